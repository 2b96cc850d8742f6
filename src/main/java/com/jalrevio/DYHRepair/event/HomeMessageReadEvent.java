/*
 * Pairs a message type string with an int count that defaults to zero.
 */
package com.jalrevio.DYHRepair.event;

public class HomeMessageReadEvent {
    public String msgType;//消息类型
    public int msgCount;//消息数量
}
