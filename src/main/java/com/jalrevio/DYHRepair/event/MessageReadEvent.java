package com.jalrevio.DYHRepair.event;

/**
 * MessageReadEvent 消息已读后event: the id of the message (or order) that was read.
 */

public class MessageReadEvent {
    /**
     * Null unless the sender sets it, so receivers must allow for null.
     */
    public String id;
}
