package com.jalrevio.DYHRepair.event;

/**
 * UserInfoModifyEvent 用户信息后event
 */

public class UserInfoModifyEvent {
}
