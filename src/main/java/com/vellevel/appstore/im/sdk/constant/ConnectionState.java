/*
 * Four connection lifecycle states, held as plain constants with no numeric codes.
 */
package com.vellevel.appstore.im.sdk.constant;

/**
 * 连接状态。
 */
public enum ConnectionState {

    Normal,

    Stoped,

    Destroyed,

    Closed

}
