/*
 * Represents one chat packet and converts it to and from a framed byte layout: a length header,
 * one type byte, one format byte, a CRLF separator, then a JSON body. To send a packet, a caller
 * sets a MessageBody, then calls build() to serialize it and cache the JSON bytes and header, then
 * calls toBytes(). toBytes() refuses to run until a build has succeeded. fromBytes() undoes the
 * framing, gunzips the body when the format byte asks for it, and uses the type byte to choose
 * which MessageBody subclass the JSON is parsed into.
 */
package com.vellevel.appstore.im.sdk.bean;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.vellevel.appstore.im.sdk.constant.PacketFormat;
import com.vellevel.appstore.im.sdk.constant.PacketType;
import com.vellevel.appstore.im.sdk.util.IMConst;
import com.vellevel.appstore.im.sdk.util.IMUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 聊天消息对象。
 */
public class IMMessage implements Serializable {
    private static final long serialVersionUID = 1090004018524782278L;

    private static final String TAG = IMMessage.class.getSimpleName();

    private PacketFormat packetFormat;

    private PacketType packetType;

    private MessageBody body;

    /**
     * Set to true only at the end of a build() that passed every check. toBytes() depends on it,
     * so a failed build leaves the message unable to produce bytes.
     */
    private boolean hadBuilt;

    private String packetData;

    private byte[] packetLength;

    /**
     * Cached encoding of packetData. Its byte length, not the string's character count, feeds the
     * header, so a multibyte character counts as several bytes.
     */
    private byte[] packetBytes;

    public IMMessage(PacketType packetType) {
        // New messages default to plain framing; setPacketFormat() can change the format byte
        // later.
        this.packetFormat = PacketFormat.Plain;

        this.setPacketType(packetType);
    }

    /**
     * 构建消息包，完成消息打包操作。
     */
    public void build() {
        // Clearing the cached state first means a failed rebuild cannot leave bytes from an
        // earlier body behind.
        this.hadBuilt = false;
        this.packetData = null;
        this.packetLength = null;
        this.packetBytes = null;
        try {
            if (this.body == null) {
                throw new IllegalArgumentException("No packet body.");
            }

            this.packetData = this.body.toJSONString(); // body转json字符串
            if (this.packetData == null || this.packetData.isEmpty()) {
                throw new IllegalArgumentException("Packet body incorrect.");
            }

            // The four-byte length header is derived from the encoded JSON bytes' length.
            this.packetBytes = this.packetData.getBytes();
            this.packetLength = IMUtil.buildPacketLength(this.packetBytes.length);
            this.hadBuilt = true;
        } catch (Exception e) {
            Log.e(TAG, "Build json string error.", e);
        }
    }

    /**
     * 获取消息包内容数据。
     */
    public String getPacketData() {
        return this.packetData;
    }

    /**
     * 获取消息包长度字节组。
     */
    private byte[] getPacketLength() {
        return this.packetLength;
    }

    /**
     * 转换为消息字节数据。
     */
    public byte[] toBytes() {
        if (!this.hadBuilt) {
            throw new IllegalStateException("Must call build() frist.");
        }

        // Stays null if any write fails, so callers must handle a null result.
        byte[] bytes = null;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            // [0,1,2,3]：4个字节：[消息内容的数据长度]
            bos.write(this.getPacketLength());
            // [4]：1个字节：[消息类型]
            bos.write(this.getPacketType().getValue());
            // [5]：1个字节：[data格式(1:gzip 0:普通文本)]
            bos.write(this.getPacketFormat().getValue());
            // [6,7]：2个字节：<CRLF> 行终止符 CRLF分隔符
            // [8,m]：m个字节：[json字符串]
            bos.write(IMConst.LINE_SEP);
            // These are the JSON bytes from build(). packetFormat only decides the byte at offset
            // 5, and nothing in this method compresses the body.
            bos.write(this.packetBytes);
            bytes = bos.toByteArray();
        } catch (Exception e) {
            Log.e(TAG, "Write bytes error.", e);
        }

        return bytes;
    }

    /**
     * 获取数据包的格式。
     */
    public PacketFormat getPacketFormat() {
        return packetFormat;
    }

    /**
     * 设置数据包的格式。
     */
    public void setPacketFormat(PacketFormat packetFormat) {
        this.packetFormat = packetFormat;
    }

    /**
     * 获取数据包的类型。
     */
    public PacketType getPacketType() {
        return packetType;
    }

    /**
     * 设置数据包的类型。
     */
    public void setPacketType(PacketType packetType) {
        this.packetType = packetType;
    }

    /**
     * 获取数据包的消息体。
     */
    public MessageBody getBody() {
        return body;
    }

    /**
     * 设置数据包的消息体。
     */
    public void setBody(MessageBody body) {
        this.body = body;
    }

    /**
     * 判断是否是聊天内容包。
     */
    public boolean isContentMessage() {
        return this.getPacketType() == PacketType.ContentMessageList;
    }

    /**
     * 判断是否是命令包。
     */
    public boolean isCMDMessage() {
        return this.getPacketType() == PacketType.SysCMD;
    }

    /**
     * 判断是否是离线聊天包。
     */
    public boolean isOfflineMessage() {
        if (this.isContentMessage() && this.body != null && this.body instanceof ContentMessageListBody) {
            return ((ContentMessageListBody) this.body).getOffline() == 1;
        }

        return false;
    }

    /**
     * 获取内容包中的聊天内容列表。
     */
    public List<ContentMessage> getContentMessages() {
        // A new list is returned on every call, so adding to or removing from it leaves the body's
        // own list unchanged.
        List<ContentMessage> messages = new ArrayList<>();
        if (this.isContentMessage() && this.body != null && this.body instanceof ContentMessageListBody) {
            messages.addAll(((ContentMessageListBody) this.body).getMessages());
        }

        return messages;
    }

    /**
     * 将IM消息包的子集消息重置为指定消息。
     */
    public void resetContentMessages(List<ContentMessage> messages) {
        if (this.isContentMessage() && this.body != null && this.body instanceof ContentMessageListBody) {
            // A null or empty list is ignored, so this method can replace the messages but can
            // never clear them.
            if (messages != null && !messages.isEmpty()) {
                ((ContentMessageListBody) this.body).setMessages(messages);
            }
        }
    }

    /**
     * 将消息字节数据转换为消息对象。
     */
    public static IMMessage fromBytes(byte[] bytes) {
        // Bad input throws here, but every later failure is logged and becomes a null return.
        if (bytes == null || bytes.length == 0) {
            throw new IllegalArgumentException("No message bytes.");
        }

        IMMessage message = null;
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes));
        try {
            // [0,1,2,3]：4个字节：[消息内容的数据长度]
            byte[] lengths = new byte[4];
            in.readFully(lengths);
            // [4]：1个字节：[消息类型]
            int packetType = in.readByte();
            // readByte() is signed, so type bytes 0x80 and above arrive as negative numbers and
            // are rejected here. Type 0 passes this check, but it has no PacketType, so
            // parseMessage() returns null for it.
            if (packetType >= 0 && packetType <= 8) {
                // [5]：1个字节：[data格式(1:gzip 0:普通文本)]
                int packetFormat = in.readByte();

                // [6,7]：2个字节：<CRLF> 行终止符 CRLF分隔符
                skipToLineFeed(in);

                // [8,m]：m个字节：[json字符串]
                int contentLength = IMUtil.parsePacketLength(lengths);
                // On a byte-array stream, available() is the number of unread bytes. For a 20-byte
                // packet with an 8-byte header, 12 bytes remain, so a declared length of 13 is
                // rejected before any buffer is allocated.
                if (contentLength < 0 || contentLength > in.available()) {
                    throw new IOException("Incorrect packet length " + contentLength + ".");
                }
                byte[] content = new byte[contentLength];
                in.readFully(content);
                // Only the GZip value triggers decompression; any other format byte leaves the
                // body as it was read.
                if (packetFormat == PacketFormat.GZip.getValue()) {
                    content = IMUtil.unGZip(content);
                }

                // If decompression yields null, parsing is skipped and the method returns null.
                if (content != null) {
                    message = parseMessage(packetType, packetFormat, content);
                }
            } else {
                throw new IOException("Unsupported packet type " + packetType + ".");
            }

        } catch (Exception e) {
            Log.e(TAG, "Read bytes error.", e);
        } finally {
            try {
                in.close();
            } catch (Exception e) {
                Log.e(TAG, "Close stream error.", e);
            }
        }

        return message;
    }

    /**
     * 跳过换行符。
     */
    private static void skipToLineFeed(DataInputStream in) throws IOException {
        // Reads one byte, and reads the next one only if the first is '\r'. It returns once that
        // next byte is '\n'; otherwise it calls itself and keeps consuming bytes. Running out of
        // bytes makes readByte() throw EOFException, which fromBytes() logs.
        if (in.readByte() != '\r' || in.readByte() != '\n') {
            skipToLineFeed(in);
        }
    }

    /**
     * 解析IM消息。
     */
    private static IMMessage parseMessage(int packetType, int packetFormat, byte[] content) {
        IMMessage message = null;

        PacketType typeEnum = PacketType.fromValue(packetType);
        Class<?> braz = null;
        if (typeEnum != null) {
            // Only these five types have a body class. MessageDeliveryReport, AuthRequest and
            // SysReport fall through to default, and the method returns null for them.
            switch (typeEnum) {
                case ContentMessageList:
                    braz = ContentMessageListBody.class;
                    break;
                case Response:
                    braz = ResponseMessageBody.class;
                    break;
                case HeartbeatReq:
                case HeartbeatResp:
                    braz = HeartbeatMessageBody.class;
                    break;
                case SysCMD:
                    braz = CMDMessageBody.class;
                    break;
                default:
                    break;
            }
        }
        if (braz != null) {
            message = new IMMessage(typeEnum);

            // 校验和修正数据包格式
            String packetData = new String(content);
            PacketFormat dataFormat = PacketFormat.fromValue(packetFormat);
            // The stored format records the wire byte even though the content has already been
            // decompressed. Unknown values fall back to Plain.
            message.setPacketFormat(dataFormat == null ? PacketFormat.Plain : dataFormat);

            try {
                @SuppressWarnings("unchecked")
                MessageBody body = (MessageBody) JSON.parseObject(packetData, braz);
                message.setBody(body);
            } catch (Exception e) {
                // A JSON parse failure is only printed, and the message is still returned with a
                // null body.
                e.printStackTrace();
            }
        }

        return message;
    }

}
