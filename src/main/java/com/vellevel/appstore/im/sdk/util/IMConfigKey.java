package com.vellevel.appstore.im.sdk.util;

/**
 * Keys of the IM config store (IMConfigToolkit). The constant's name is the stored key.
 */
public enum IMConfigKey implements ConfigKey {
    ActiveDeviceCode,
    AuthType,
    BackgroundMessageListener,
    Conflicted,
    Connected,
    Connecting,
    Cookie,
    CurrentSocketHost,
    Destroyed,
    DeviceCode,
    FcmPushBridge,
    HWPushBridge,
    LastHeartbeatTime,
    LastMessageSeq,
    LastStartTime,
    LoggedIn,
    MZPushBridge,
    MiPushBridge,
    NotificationType,
    RuntimeParams,
    Stopped,
    UserDeviceBindValue,
    UserHost,
    UserId,
    UserLoginMessageSeq,
    UserPort,
    sessionIdleTime;

    @Override
    public String getName() {
        return name();
    }
}
