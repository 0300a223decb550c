/*
 * Packet kinds carried in the type byte of an IMMessage frame, numbered 1 to 8.
 */
package com.vellevel.appstore.im.sdk.constant;

/**
 * 聊天消息数据包的类型。
 */
public enum PacketType {

    /**
     * 消息送达报告。
     */
    MessageDeliveryReport(1),

    /**
     * 聊天内容消息列表。
     */
    ContentMessageList(2),

    /**
     * 数据消息的应答包。
     */
    Response(3),

    /**
     * 心跳检测请求包。
     */
    HeartbeatReq(4),

    /**
     * 心跳检测应答包。
     */
    HeartbeatResp(5),

    /**
     * 授权包。
     */
    AuthRequest(6),

    /**
     * 系统指令。
     */
    SysCMD(7),

    /**
     * 系统上报。
     */
    SysReport(8);

    private int value;

    PacketType(int value) {
        this.value = value;
    }

    /**
     * 获取枚举值。
     */
    public int getValue() {
        return this.value;
    }

    /**
     * 根据值获取枚举类型。
     */
    public static PacketType fromValue(int value) {
        // Returns null for 0 and for any value above 8; 2, for example, gives ContentMessageList.
        // IMMessage.fromBytes() accepts 0 through 8, so a type of 0 passes that check only to be
        // dropped here.
        PacketType type = null;

        switch (value) {
            case 1:
                type = MessageDeliveryReport;
                break;
            case 2:
                type = ContentMessageList;
                break;
            case 3:
                type = Response;
                break;
            case 4:
                type = HeartbeatReq;
                break;
            case 5:
                type = HeartbeatResp;
                break;
            case 6:
                type = AuthRequest;
                break;
            case 7:
                type = SysCMD;
                break;
            case 8:
                type = SysReport;
                break;
            default:
                break;
        }

        return type;
    }

}
