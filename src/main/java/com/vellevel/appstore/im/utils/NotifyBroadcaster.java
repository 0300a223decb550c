/*
 * Turns a JSON command string into one of four notification beans, marks it with state 1 and,
 * except for notices, the given sequence. It then sends two local broadcasts: a type-specific
 * tab-count update with need_notify_adapter set to true, and a shared total-count update. Finally
 * it builds an activity Intent through NotifyIntentBuilder and, when one is returned, sets
 * clear-top and single-top flags on it.
 */
package com.vellevel.appstore.im.utils;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSONObject;
import com.vellevel.appstore.im.cmd.NotifyIntentBuilder;
import com.vellevel.appstore.im.cmd.bean.FabulousBeanCMD;
import com.vellevel.appstore.im.cmd.bean.FollowBeanCMD;
import com.vellevel.appstore.im.cmd.bean.NoticeBeanCMD;
import com.vellevel.appstore.im.cmd.bean.ReplyBeanCMD;

/**
 * 发送通知
 **/
public class NotifyBroadcaster {


    /**
     * cmd must parse as FabulousBeanCMD JSON; a null result from parsing would fail at setST.
     */
    public static void sendFabulousNotification(Context mContext, String sequence, String cmd, long delay, boolean offline) {
        //点赞消息
        FabulousBeanCMD bean = JSONObject.parseObject(cmd, FabulousBeanCMD.class);
        bean.setST(sequence);
        bean.setState(1);
        Intent intent = new Intent();
        // The action strings end with a semicolon, so receivers must register with exactly the
        // same text.
        intent.setAction("notify_tab_fabulous_num;");
        intent.putExtra("need_notify_adapter", true);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        //本地广播更新小红点
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("tab_total_num_broadcast;"));
        // Clear-top with single-top makes an existing instance of the target activity come forward
        // with the activities above it removed, rather than a new instance being stacked.
        Intent fabulousIntent = NotifyIntentBuilder.buildFabulousIntent(mContext, bean);
        if (fabulousIntent != null) {
            fabulousIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
    }


    /**
     * Same sequence as the like notification, using ReplyBeanCMD and the reply tab action.
     */
    public static void sendReplyNotification(Context mContext, String sequence, String cmd, long delay, boolean offline) {
        //评论消息
        ReplyBeanCMD bean = JSONObject.parseObject(cmd, ReplyBeanCMD.class);
        bean.setST(sequence);
        bean.setState(1);
        Intent intent = new Intent();
        intent.setAction("notify_tab_reply_num;");
        intent.putExtra("need_notify_adapter", true);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        //本地广播更新小红点
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("tab_total_num_broadcast;"));
        Intent fabulousIntent = NotifyIntentBuilder.buildReplyIntent(mContext, bean);
        if (fabulousIntent != null) {
            fabulousIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
    }


    /**
     * Same sequence as the like notification, using FollowBeanCMD and the follow tab action.
     */
    public static void sendFollowNotification(Context mContext, String sequence, String cmd, long delay, boolean offline) {
        FollowBeanCMD bean = JSONObject.parseObject(cmd, FollowBeanCMD.class);
        bean.setST(sequence);
        bean.setState(1);
        Intent intent = new Intent();
        intent.setAction("notify_tab_follow_num;");
        intent.putExtra("need_notify_adapter", true);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        //本地广播更新小红点
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("tab_total_num_broadcast;"));
        Intent fabulousIntent = NotifyIntentBuilder.buildFollowIntent(mContext, bean);
        if (fabulousIntent != null) {
            fabulousIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
    }


    /**
     * Unlike the other three, the notice bean gets no sequence; only its state is set.
     */
    public static void sendNoticeNotification(Context mContext, String sequence, String cmd, long delay, boolean offline) {
        NoticeBeanCMD bean = JSONObject.parseObject(cmd, NoticeBeanCMD.class);
        bean.setState(1);
        Intent intent = new Intent();
        intent.setAction("notify_tab_notice_num;");
        intent.putExtra("need_notify_adapter", true);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        //本地广播更新小红点
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("tab_total_num_broadcast;"));
        Intent fabulousIntent = NotifyIntentBuilder.buildNoticeIntent(mContext, bean);
        if (fabulousIntent != null) {
            fabulousIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
    }



}
