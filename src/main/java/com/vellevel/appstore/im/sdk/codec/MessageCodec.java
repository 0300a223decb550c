package com.vellevel.appstore.im.sdk.codec;

import android.util.Log;

import com.vellevel.appstore.im.sdk.bean.IMMessage;
import com.vellevel.appstore.im.sdk.util.IMUtil;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.CumulativeProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolCodecFactory;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolDecoderException;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;
import org.apache.mina.filter.codec.ProtocolEncoder;
import org.apache.mina.filter.codec.ProtocolEncoderAdapter;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;

/**
 * MINA codec of the IM socket. A packet is
 * [0..3] body length (big-endian) [4] PacketType [5] PacketFormat [CRLF] [body: JSON bytes],
 * written by IMMessage.toBytes and read by IMMessage.fromBytes.
 */
public class MessageCodec implements ProtocolCodecFactory {

    private static final String TAG = MessageCodec.class.getSimpleName();

    /**
     * Length, type and format bytes before the CRLF.
     */
    private static final int HEADER_LENGTH = 6;

    /**
     * Larger bodies are taken as a broken stream.
     */
    private static final int MAX_BODY_LENGTH = 16 * 1024 * 1024;

    private final ProtocolEncoder encoder = new MessageEncoder();

    @Override
    public ProtocolEncoder getEncoder(IoSession session) throws Exception {
        return encoder;
    }

    /**
     * One decoder per session, since it keeps the bytes of an incomplete packet.
     */
    @Override
    public ProtocolDecoder getDecoder(IoSession session) throws Exception {
        return new MessageDecoder();
    }

    private static class MessageEncoder extends ProtocolEncoderAdapter {
        /**
         * Builds the message and writes its bytes. A message that can't be built throws, so the
         * write fails.
         */
        @Override
        public void encode(IoSession session, Object message, ProtocolEncoderOutput out) throws Exception {
            if (!(message instanceof IMMessage)) {
                throw new IllegalArgumentException("Not an IMMessage: " + message);
            }
            IMMessage imMessage = (IMMessage) message;
            imMessage.build();
            byte[] bytes = imMessage.toBytes();
            if (bytes == null) {
                throw new IllegalStateException("Message bytes empty.");
            }
            IoBuffer buffer = IoBuffer.allocate(bytes.length);
            buffer.put(bytes);
            buffer.flip();
            out.write(buffer);
        }
    }

    private static class MessageDecoder extends CumulativeProtocolDecoder {
        /**
         * Decodes one whole packet, or waits for more bytes. Packets of a type without a body
         * class (or unreadable ones) are dropped.
         */
        @Override
        protected boolean doDecode(IoSession session, IoBuffer in, ProtocolDecoderOutput out) throws Exception {
            int start = in.position();
            int limit = in.limit();
            if (limit - start < HEADER_LENGTH) {
                return false;
            }
            byte[] lengthBytes = new byte[4];
            for (int i = 0; i < 4; i++) {
                lengthBytes[i] = in.get(start + i);
            }
            int bodyLength = IMUtil.parsePacketLength(lengthBytes);
            if (bodyLength < 0 || bodyLength > MAX_BODY_LENGTH) {
                throw new ProtocolDecoderException("Incorrect packet length " + bodyLength + ".");
            }
            // The body starts after the first CRLF that follows the type and format bytes.
            int bodyStart = -1;
            for (int i = start + HEADER_LENGTH; i + 1 < limit; i++) {
                if (in.get(i) == '\r' && in.get(i + 1) == '\n') {
                    bodyStart = i + 2;
                    break;
                }
            }
            if (bodyStart < 0 || limit - bodyStart < bodyLength) {
                return false;
            }
            byte[] packet = new byte[bodyStart - start + bodyLength];
            in.get(packet);
            IMMessage message = IMMessage.fromBytes(packet);
            if (message != null) {
                out.write(message);
            } else {
                Log.w(TAG, "Dropped packet of type " + packet[4] + ".");
            }
            return true;
        }
    }
}
