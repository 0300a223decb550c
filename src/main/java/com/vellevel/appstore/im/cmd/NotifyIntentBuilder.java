/*
 * Turns each of the four message beans into a system notification, but only while the app is in
 * the background. Each builder reads its text from the bean and checks AppStoreApplication's
 * foreground flag at call time. When the app is not in the foreground, it packs notify_type 10001
 * plus a kind-specific notify_sub_type into a Bundle for NotificationPoster.showNotification and
 * returns the Intent that call gives back. A null bean or a foreground app yields null, so callers
 * must handle a null result, and all four methods share the class lock.
 */
package com.vellevel.appstore.im.cmd;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.vellevel.appstore.common.AppStoreApplication;
import com.vellevel.appstore.im.cmd.bean.FabulousBeanCMD;
import com.vellevel.appstore.im.cmd.bean.FollowBeanCMD;
import com.vellevel.appstore.im.cmd.bean.NoticeBeanCMD;
import com.vellevel.appstore.im.cmd.bean.ReplyBeanCMD;
import com.vellevel.appstore.im.model.NotificationPoster;

/**
 * 通知栏消息生成器
 *
 */
public class NotifyIntentBuilder {

    public synchronized static Intent buildFabulousIntent(Context context, FabulousBeanCMD beanCMD){
        Intent intent = null;
        if (beanCMD != null){
            //点赞
            String userNickName = beanCMD.getUserNickName();
            String operate = beanCMD.getOperate();
            // Nickname and operate are joined with no separator, so any spacing must already be
            // inside operate. A null part becomes the text "null" through Java string
            // concatenation.
            String message = userNickName + operate;
            boolean isForeground = AppStoreApplication.getInstance().isForeground();
            if (!isForeground){
                Bundle bundle = new Bundle();
                bundle.putInt("notify_type",10001);
                // The sub types tell the kinds apart: 10001 reply, 10002 notice, 10003 fabulous
                // and 10004 follow.
                bundle.putInt("notify_sub_type",10003);
                intent = NotificationPoster.showNotification(context, message,null,null,bundle,-1);
            }
        }
        return intent;
    }

    public synchronized static Intent buildFollowIntent(Context context, FollowBeanCMD beanCMD){
        Intent intent = null;
        if (beanCMD != null){
            //关注
            String userNickName = beanCMD.getUserNickName();
            String operate = beanCMD.getOperate();
            String message = userNickName + operate;
            boolean isForeground = AppStoreApplication.getInstance().isForeground();
            if (!isForeground){
                Bundle bundle = new Bundle();
                bundle.putInt("notify_type",10001);
                bundle.putInt("notify_sub_type",10004);
                intent = NotificationPoster.showNotification(context, message,null,null,bundle,-1);
            }
        }
        return intent;
    }

    public synchronized static Intent buildNoticeIntent(Context context, NoticeBeanCMD beanCMD){
        Intent intent = null;
        if (beanCMD != null){
            //公告
            String content = beanCMD.getContent();
            String agreement = beanCMD.getAgreement();
            boolean isForeground = AppStoreApplication.getInstance().isForeground();
            if (!isForeground){
                Bundle bundle = new Bundle();
                bundle.putInt("notify_type",10001);
                bundle.putInt("notify_sub_type",10002);
                // Only notices carry an extra value: the bean's agreement, stored under
                // notify_sub_agreement even when it is null.
                bundle.putString("notify_sub_agreement",agreement);
                intent =  NotificationPoster.showNotification(context, content,beanCMD.getTitle(),null,bundle,-1);
            }
        }
        return intent;
    }

    public synchronized static Intent buildReplyIntent(Context context, ReplyBeanCMD beanCMD){
        Intent intent = null;
        if (beanCMD != null){
            //回复
            String userNickName = beanCMD.getUserNickName();
            String comment = beanCMD.getComment();
            String operate = beanCMD.getOperate();
            // Unlike fabulous and follow, here nickname plus operate becomes the title and the
            // comment text becomes the body.
            String title = userNickName + operate;
            boolean isForeground = AppStoreApplication.getInstance().isForeground();
            if (!isForeground){
                Bundle bundle = new Bundle();
                bundle.putInt("notify_type",10001);
                bundle.putInt("notify_sub_type",10001);
                intent =  NotificationPoster.showNotification(context, comment,title,null,bundle,-1);
            }
        }
        return intent;
    }
}
