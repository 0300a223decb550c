/*
 * Error kinds paired with integer codes: negative values for authentication and session problems,
 * and 10000 for device binding.
 */
package com.vellevel.appstore.im.sdk.constant;

/**
 * 错误编码。
 */
public enum ErrorCode {

    AuthFailed(-1),

    Conflict(-2),

    ServerBusy(-3),

    /**
     * 被踢下线。
     */
    KickOff(-4),

    /**
     * 设备绑定异常。
     */
    DeviceBindError(10000);

    private int code;

    ErrorCode(int code) {
        this.code = code;
    }

    /**
     * 获取枚举值编码。
     */
    public int getCode() {
        return this.code;
    }

    /**
     * 根据状态编码获取枚举类型。
     */
    public static ErrorCode fromCode(int code) {
        // Codes with no match, such as 0 or 1, give null. A null check therefore separates known
        // errors from everything else.
        ErrorCode error = null;

        switch (code) {
            case -1:
                error = AuthFailed;
                break;
            case -2:
                error = Conflict;
                break;
            case -3:
                error = ServerBusy;
                break;
            case -4:
                error = KickOff;
                break;
            case 10000:
                error = DeviceBindError;
                break;
            default:
                break;
        }

        return error;
    }

}
