/*
 * Routes an incoming content message to one notification kind chosen by its action code. dispatch
 * reads the content text, skips messages that StringUtils.isEmpty reports as empty, thins out
 * offline messages through the shared static counter, and then passes content, timestamp and
 * offline flag to dispatchByType. dispatchByType maps action codes onto the NotifyBroadcaster send
 * methods for reply, notice, fabulous and follow messages and ignores any other code. Any
 * exception raised on this path inside dispatch is printed and swallowed, so callers never see a
 * failure.
 */
package com.vellevel.appstore.im.cmd;

import android.content.Context;

import com.evmebex.android.lib.utils.StringUtils;
import com.vellevel.appstore.im.sdk.bean.ContentMessage;
import com.vellevel.appstore.im.utils.NotifyBroadcaster;

/**
 * CMD消息分发器
 *
 */

public class MessageDispatcher {

    /**
     * Count of offline messages seen since the last reset. It is shared by every caller of
     * dispatch, online messages never change it, and in sequential use it holds only 0 or 1
     * between calls.
     */
    private static int offlineCount = 0;

    public static void dispatch(Context context, ContentMessage message, String action){
        String content = null;
        if (message != null){
            content = message.getContent();
        }
        if (!StringUtils.isEmpty(content)){
            try {
                boolean offline = message.isOffline();
                /**
                 * 通过offlineCount统计收到的离线消息，
                 * 计数大于1时重置计数并不处理该条消息.
                 */
                if (offline){
                    // Trace for three offline messages in a row: the first raises the count to 1
                    // and is dispatched; the second raises it to 2, resets it to 0 and is dropped;
                    // the third raises it to 1 and is dispatched. So every second offline message
                    // is skipped.
                    offlineCount ++ ;
                    if (offlineCount > 1){
                        offlineCount = 0;
                        return;
                    }
                }
                dispatchByType(context,action,content,message.getTimestamp(),offline);
            } catch (Exception e) {
                // The stack trace is only printed. The offline count may already have changed by
                // this point, and a null action rejected by the switch also ends up here.
                com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
            }
        }
    }

    /**
     * Calls are serialized on the MessageDispatcher class lock. A String switch throws
     * NullPointerException for a null action, so action must be non-null.
     */
    public static synchronized void dispatchByType(Context context,String action,String content,long timestamp,boolean offline) {
        switch (action) {
            // Codes 1001 to 1008 all go to the reply notification, and the action is forwarded so
            // the broadcaster still sees which code arrived.
            case "1001":
                NotifyBroadcaster.sendReplyNotification(context,action, content,timestamp, offline);
                break;
            case "1002":
                NotifyBroadcaster.sendReplyNotification(context,action, content,timestamp, offline);
                break;
            case "1003":
                NotifyBroadcaster.sendReplyNotification(context,action, content,timestamp, offline);
                break;
            case "1004":
                NotifyBroadcaster.sendReplyNotification(context,action, content,timestamp, offline);
                break;
            case "1005":
                NotifyBroadcaster.sendReplyNotification(context,action, content,timestamp, offline);
                break;
            case "1008":
                NotifyBroadcaster.sendReplyNotification(context,action, content,timestamp, offline);
                break;
            case "1007":
                NotifyBroadcaster.sendReplyNotification(context,action, content,timestamp, offline);
                break;
            case "1006":
                NotifyBroadcaster.sendReplyNotification(context,action, content,timestamp, offline);
                break;

            case "2001":
                NotifyBroadcaster.sendNoticeNotification(context,action, content,timestamp, offline);
                break;

            // Codes 3001 to 3008 all go to the fabulous notification, with the action forwarded
            // unchanged.
            case "3001":
                NotifyBroadcaster.sendFabulousNotification(context,action, content,timestamp, offline);
                break;
            case "3002":
                NotifyBroadcaster.sendFabulousNotification(context,action, content,timestamp, offline);
                break;
            case "3003":
                NotifyBroadcaster.sendFabulousNotification(context,action, content,timestamp, offline);
                break;
            case "3004":
                NotifyBroadcaster.sendFabulousNotification(context,action, content,timestamp, offline);
                break;
            case "3005":
                NotifyBroadcaster.sendFabulousNotification(context,action, content,timestamp, offline);
                break;
            case "3008":
                NotifyBroadcaster.sendFabulousNotification(context,action, content,timestamp, offline);
                break;
            case "3006":
                NotifyBroadcaster.sendFabulousNotification(context,action, content,timestamp, offline);
                break;
            case "3007":
                NotifyBroadcaster.sendFabulousNotification(context,action, content,timestamp, offline);
                break;

            // 4001 is the only follow code. Any unlisted action, such as 1009 or 2002, falls to
            // default and produces nothing.
            case "4001":
                NotifyBroadcaster.sendFollowNotification(context, action, content,timestamp, offline);
                break;
            default:
        }
    }
}
