package com.vellevel.appstore.im.sdk.constant;

/**
 * 通知提醒方式。Each value is its own bit, so NotificationToolkit tests them with a mask.
 */
public enum NotificationType {
    VibrateOnly(1),
    SoundOnly(2),
    VibrateSound(4);

    private int value;

    NotificationType(int value) {
        this.value = value;
    }

    /**
     * 获取枚举值。
     */
    public int getValue() {
        return this.value;
    }
}
