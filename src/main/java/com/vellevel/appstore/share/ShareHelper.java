/*
 * Routes share requests from the app to WeChat, Weibo, QQ and Qzone, and handles the local actions
 * too: copying a link, saving a card image to the gallery and sending text through the system
 * chooser. The public entry methods start a share screen, pass the ShareEntity (and optionally
 * game details or an appraise) as intent extras, and store the callback in ShareActivity's static
 * slot. From that screen the per-platform methods pick each platform-specific field, falling back
 * to the generic one when it is empty. They load images through ImageLoaderHelper and build the
 * SDK message. WeChat sends all go through the shared static wxApi, which must be registered
 * first; the async paths register it again if it was cleared. Most share branches also report an
 * analytics event.
 */
package com.vellevel.appstore.share;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.widget.ImageView;

import com.evmebex.android.lib.base.AppMaster;
import com.evmebex.android.lib.utils.LogUtils;
import com.evmebex.android.lib.utils.ResUtil;
import com.evmebex.android.lib.utils.StringUtils;
import com.evmebex.android.lib.utils.ToastUtil;
import com.evmebex.base.activity.BaseMvpActivity;
import com.evmebex.image.ImageLoaderHelper;
import com.evmebex.image.callback.Callbacks;
import com.evmebex.image.utils.BitmapUtils;
import com.evmebex.image.utils.GalleryUtils;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.MultiImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.vellevel.appstore.R;
import com.vellevel.appstore.analytics.SensorsTracker;
import com.vellevel.appstore.appraise.bean.Appraise;
import com.vellevel.appstore.common.AppStoreApplication;
import com.vellevel.appstore.common.bean.ShareEntity;
import com.vellevel.appstore.moment.entity.GameDetailsData;
import com.vellevel.appstore.share.activity.ShareActivity;
import com.vellevel.appstore.share.activity.ShareGameCardActivity;
import com.vellevel.appstore.share.activity.ShareReviewCardActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static members; the one piece of mutable state is the WeChat handle below.
 */
public class ShareHelper {

    /**
     * Null until registerWeChat gets a non-null context, and reset to null by unregisterWeChat.
     * sendWeChatWebpage and sendWeChatImage call it without a null check, so every path that
     * reaches them registers it first when it is null.
     */
    private static IWXAPI wxApi;

    /**
     * 微信api必须注册
     */
    public static void registerWeChat(Context context) {
        if (context != null) {
            // Each call replaces any earlier handle without unregistering it; the false argument
            // turns off the SDK's signature check.
            wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", false);
        }
    }

    /**
     * 微信取消注册
     */
    public static void unregisterWeChat() {
        if (wxApi != null) {
            // Unregister and then clear the field, so isWeChatAvailable reports false and the
            // async callbacks create a fresh handle before they send.
            wxApi.unregisterApp();
            wxApi = null;
        }
    }

    /**
     * 通用分享
     *
     * @param context
     * @param entity
     * @param platformType
     * @param callback
     */
    public static void shareWithPlatform(Context context, final ShareEntity entity, int platformType, ShareCallback callback) {
        // A null entity is ignored silently, and the callback is never invoked.
        if (entity == null) {
            return;
        }
        // The platform is written into the entity itself, so the share screen reads it back from
        // the same parcelled extra; the caller's object is changed in place.
        entity.setPlatform(platformType);
        // A plain share attaches neither game details nor an appraise.
        startShareActivity(context, entity, null, null, callback);
    }

    /**
     * 分享时候传递gameDetail
     *
     * @param context
     * @param entity
     * @param data
     * @param platform
     * @param callback
     */
    public static void shareGameDetailWithPlatform(Context context, final ShareEntity entity, GameDetailsData data, int platform, ShareCallback callback) {
        // Same null rule as shareWithPlatform; here the game details ride along with the entity.
        if (entity == null) {
            return;
        }
        entity.setPlatform(platform);
        startShareActivity(context, entity, data, null, callback);
    }

    /**
     * 分享时候传递appraise
     *
     * @param context
     * @param entity
     * @param data
     * @param platform
     * @param callback
     */
    public static void shareAppraiseWithPlatform(Context context, final ShareEntity entity, Appraise data, int platform, ShareCallback callback) {
        // Same null rule; only the appraise is attached, with no game details.
        if (entity == null) {
            return;
        }
        entity.setPlatform(platform);
        startShareActivity(context, entity, null, data, callback);
    }

    /**
     * 分享时候传递gameDetail和Appraise
     *
     * @param context
     * @param entity
     * @param data
     * @param appraise
     * @param callback
     */
    public static void startShareActivity(Context context, final ShareEntity entity, GameDetailsData data, Appraise appraise, ShareCallback callback) {
        // A null context or entity stops silently. Null data or appraise only leaves that extra
        // out.
        if (context == null || entity == null) {
            return;
        }
        Intent intent = new Intent();
        // The extra keys must match the ones the receiving share activities read; the entity and
        // beans have to be storable as intent extras.
        intent.putExtra("share_lyg_entity", entity);
        if (data != null) {
            intent.putExtra("share_lyg_game_detail", data);
        }
        if (appraise != null) {
            intent.putExtra("share_lyg_appraise", appraise);
        }
        intent.setClass(context, ShareActivity.class);
        // Starting an activity from a non-Activity context, such as the application, needs
        // FLAG_ACTIVITY_NEW_TASK, otherwise the platform throws; an Activity context launches into
        // its own task.
        if (context instanceof Activity) {

            context.startActivity(intent);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        // startActivity only queues the launch, so on the main thread the callback stored right
        // after it is in place before the new screen is created. The slot holds one callback, so a
        // later share replaces an earlier one.
        ShareActivity.setOnShareCallback(callback);
    }

    /**
     * 开始分享GameCard
     */
    public static void startShareGameCardActivity(Context context, final ShareEntity entity, GameDetailsData data, ShareCallback callback) {
        // Card sharing needs the game details to draw the card, so null data also aborts.
        if (context == null || entity == null || data == null) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("share_lyg_entity", entity);
        intent.putExtra("share_lyg_game_detail", data);
        // Same launch rules as startShareActivity, but the target is the game-card screen.
        intent.setClass(context, ShareGameCardActivity.class);
        if (context instanceof Activity) {

            context.startActivity(intent);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        // The game-card screen still reports through ShareActivity's static callback slot.
        ShareActivity.setOnShareCallback(callback);
    }

    /**
     * 开始分享ReviewCard
     */
    public static void startShareReviewCardActivity(Context context, final ShareEntity entity, Appraise data, ShareCallback callback) {
        // The review card needs the appraise, so a null appraise aborts like a null context or
        // entity.
        if (context == null || entity == null || data == null) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("share_lyg_entity", entity);
        intent.putExtra("share_lyg_appraise", data);
        intent.setClass(context, ShareReviewCardActivity.class);
        if (context instanceof Activity) {

            context.startActivity(intent);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        // Shares the same static callback slot as the other launchers.
        ShareActivity.setOnShareCallback(callback);
    }

    /**
     * Launches ShareActivity with the entity alone and does not set the platform, unlike
     * shareWithPlatform; the null and flag rules match startShareActivity.
     */
    public static void startShareEntityActivity(Context context, ShareEntity shareEntity, ShareCallback callback) {
        if (context == null || shareEntity == null) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("share_lyg_entity", shareEntity);
        intent.setClass(context, ShareActivity.class);
        if (context instanceof Activity) {
            context.startActivity(intent);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        ShareActivity.setOnShareCallback(callback);
    }

    /**
     * 是否支持此平台
     *
     * @param platform
     * @return
     */
    public static boolean isSupportedPlatform(int platform) {
        // Values 1 to 5 fall through to true; per the comments 1 is WeChat moments and 2 is a
        // WeChat friend. Any other value, for example 0 or 6, reaches default and returns false.
        switch (platform) {
            case 1:
                //朋友圈
            case 2:
                //微信好友
            case 3:
            case 4:
            case 5:
                return true;
            default:
                break;
        }
        return false;
    }

    /**
     * 保存生成的分享图到本地相册
     *
     * @param context
     * @param entity
     */
    public static void saveSharePicture(Context context, ShareEntity entity) {
        if (entity == null) {
            return;
        }
        // Without a generated card path there is nothing to save, so the user sees a toast and the
        // dialog is left open.
        if (StringUtils.isEmptyOrNullStr(entity.getLocalPicPath())) {
            ToastUtil.show(context, R.string.a_4013);
            return;
        }
        // The save uses the application context no matter which context was passed in; only the
        // dialog dismissal and the toasts use the caller's context.
        GalleryUtils.saveToGallery(entity.getLocalPicPath(), AppMaster.getInstance().getAppContext());
        // Dismisses the dialog only when the context is a BaseMvpActivity; see
        // dismissLoadingDialog.
        dismissLoadingDialog(context);
        ToastUtil.show(context, R.string.a_4023);
    }

    public static void sendEmptyShare(Context context, final ShareEntity entity, ShareCallback callback) {
    }

    /* *************************************
     * WeChat
     ****************************************/

    /**
     * Share to WeChat
     *
     * @param context
     * @param shareEntity
     * @param platform    1为朋友圈，2为微信
     * @param callback
     */
    public static void shareToWeChat(final Context context, final Handler uiHandler, final ShareEntity shareEntity
            , final int platform, ShareCallback callback) {
        // Returns before registering, so a null entity leaves wxApi untouched.
        if (shareEntity == null) {
            return;
        }
        // Registers on every call so isWeChatAvailable has a handle to query; this replaces any
        // handle left from an earlier share.
        registerWeChat(context);
        // 是否安装了微信或者微信API版本是否支持
        if (!isWeChatAvailable()) {
            // WeChat is missing or too old: the user sees a toast, the handle is released and the
            // calling screen closes. Here the context must be an Activity.
            ToastUtil.show(AppStoreApplication.appContext, R.string.a_4000);
            unregisterWeChat();
            ((Activity) context).finish();
            return;
        }
        // A generated card image on disk takes priority over the link share.
        if (!StringUtils.isEmpty(shareEntity.getLocalPicPath())) {//生成卡片分享
            final String localPath = shareEntity.getLocalPicPath();
            //判断本地是否存在该文件
            if (!isLocalFileExists(localPath)) {
                // The card path is set but the file is gone, so the share screen closes with an
                // error toast; here the context must be a ShareActivity.
                ToastUtil.show(AppStoreApplication.appContext, R.string.a_4003);
                ((ShareActivity) context).finish();
                return;
            }
            // The card is sent right away and the same file serves as both the shared image and
            // its thumbnail source.
            sendWeChatImage(shareEntity, localPath, new File(localPath), platform, callback);
            String action = "";
            // Platform 2 gets the friend label; any other value, including 1, gets the moments
            // label.
            if (platform == 2) {
                action = "微信好友";
            } else {
                action = "微信朋友圈";
            }
            // The event is reported after the request is handed to the SDK; it does not wait for a
            // result from WeChat.
            reportShareEvent(shareEntity, "生成卡片", action);
        } else {
            final String originUrl = shareEntity.getLarge();//原图URL
            // With no original image URL the share falls back to a web link; otherwise the
            // two-stage download starts with the original picture and retry count 0.
            if (StringUtils.isEmptyOrNullStr(originUrl)) {//没有原图，直接创建微信链接
                shareWeChatContent(context, shareEntity, platform, callback);
            } else {
                // The original-picture stage never reads this path; the second stage gets the
                // downloaded original's path in this slot instead.
                String smallUrl = "";//实际没有使用
                downloadSharePic(context, uiHandler, shareEntity, originUrl, smallUrl, true, 0, platform, callback);
            }
            String action = "";
            if (platform == 2) {
                action = "微信好友";
            } else {
                action = "微信朋友圈";
            }
            // The event is reported at once, even though the download and send may still fail
            // asynchronously.
            reportShareEvent(shareEntity, "h5链接", action);
        }

    }

    /**
     * WeChat Html
     *
     * @param context
     * @param shareEntity
     * @param platform
     */
    private static void shareWeChatContent(Context context, final ShareEntity shareEntity
            , int platform, ShareCallback callback) {
        // All fields start empty, so a platform value other than 1 or 2 leaves them unused before
        // the early return below.
        String shareUrl = "";
        String title = "";
        String content = "";
        String imageUrl = "";
        String jsParam = "";
        if (platform == 2) {
            // Each value takes the WeChat-friend field when present, else the generic one; for
            // example, an empty share_url_wechat means getShare_url is used.
            shareUrl = StringUtils.isEmptyOrNullStr(shareEntity.getShare_url_wechat()) ? shareEntity.getShare_url() : shareEntity.getShare_url_wechat();
            title = StringUtils.isEmptyOrNullStr(shareEntity.getTitle_wechat()) ? shareEntity.getTitle() : shareEntity.getTitle_wechat();
            content = StringUtils.isEmptyOrNullStr(shareEntity.getShare_content_wechat()) ? shareEntity.getShare_content() : shareEntity.getShare_content_wechat();
            imageUrl = StringUtils.isEmptyOrNullStr(shareEntity.getImageurl_wechat()) ? shareEntity.getImageurl() : shareEntity.getImageurl_wechat();
            jsParam = StringUtils.isEmptyOrNullStr(shareEntity.getJsParam_wechat()) ? shareEntity.getJsParam() : shareEntity.getJsParam_wechat();
        } else if (platform == 1) {
            // Same fallback rule, using the moments fields for platform 1.
            shareUrl = StringUtils.isEmptyOrNullStr(shareEntity.getShare_url_moments()) ? shareEntity.getShare_url() : shareEntity.getShare_url_moments();
            title = StringUtils.isEmptyOrNullStr(shareEntity.getTitle_moments()) ? shareEntity.getTitle() : shareEntity.getTitle_moments();
            content = StringUtils.isEmptyOrNullStr(shareEntity.getShare_content_moments()) ? shareEntity.getShare_content() : shareEntity.getShare_content_moments();
            imageUrl = StringUtils.isEmptyOrNullStr(shareEntity.getImageurl_moments()) ? shareEntity.getImageurl() : shareEntity.getImageurl_moments();
            jsParam = StringUtils.isEmptyOrNullStr(shareEntity.getJsParam_moments()) ? shareEntity.getJsParam() : shareEntity.getJsParam_moments();
        } else {
            // Only 1 and 2 are WeChat scenes here; any other platform closes the share screen with
            // an error toast.
            ToastUtil.show(AppStoreApplication.appContext, R.string.a_4003);
            ((ShareActivity) context).finish();
            return;
        }
        // A fresh entity holds only the resolved values, so sendWeChatWebpage can read the generic
        // getters without knowing the platform.
        final ShareEntity entity = new ShareEntity();
        entity.setShare_url(shareUrl);
        entity.setTitle(title);
        entity.setShare_content(content);
        entity.setImageurl(imageUrl);
        entity.setJsParam(jsParam);

        // Without an image URL the link goes out with no thumbnail and with no download.
        if (StringUtils.isEmptyOrNullStr(imageUrl)) {
            sendWeChatWebpage(entity, null, platform, callback);
        } else {
            // The image loads asynchronously; success and failure both send the link, and only the
            // thumbnail differs.
            ImageLoaderHelper.getInstance().loadImageWithCallback(imageUrl, new Callbacks.LoadCallback() {
                @Override
                public void onSuccess(File file) {
                    Bitmap bitmap = BitmapUtils.loadBitmapFromFile(file);
                    // The thumbnail bytes come from BitmapUtils with 150 by 150 bounds; a null or
                    // empty result is skipped by sendWeChatWebpage.
                    byte[] thumbData = BitmapUtils.compressToBytes(bitmap, 150, 150, 32);
                    // The handle may have been cleared while the image loaded, so it is registered
                    // again before sendReq dereferences it.
                    if (wxApi == null) {
                        registerWeChat(context);
                    }
                    sendWeChatWebpage(entity, thumbData, platform, callback);
                }

                @Override
                public void onError() {
                    if (wxApi == null) {
                        registerWeChat(context);
                    }
                    // A failed image load does not stop the share; the link is sent without a
                    // thumbnail.
                    sendWeChatWebpage(entity, null, platform, callback);
                }
            });
        }
    }

    /**
     * Builds and sends a WeChat web-page message, then hands jsParam to the callback. wxApi must
     * already be registered.
     */
    private static void sendWeChatWebpage(ShareEntity entity, byte[] thumbData, int platform, ShareCallback callback) {
        WXWebpageObject webpageObject = new WXWebpageObject();
        webpageObject.webpageUrl = entity.getShare_url();
        WXMediaMessage message = new WXMediaMessage(webpageObject);
        message.title = entity.getTitle();
        message.description = entity.getShare_content();
        // An empty thumbnail array is left off the message rather than sent as an empty image.
        if (thumbData != null && thumbData.length > 0) {
            message.thumbData = thumbData;
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction is "webpage" followed by the current milliseconds.
        req.transaction = createTransaction("webpage");
        req.message = message;
        // Platform 2 posts to a chat session, and any other value posts to the timeline; see
        // toWeChatScene.
        req.scene = toWeChatScene(platform);
        wxApi.sendReq(req);

        // The callback fires right after the request is handed to the SDK, not when WeChat reports
        // a result, and only when jsParam is non-empty.
        String jsParam = entity.getJsParam();
        if (StringUtils.isEmpty(jsParam)) {
            return;
        }
        if (callback != null) {
            callback.onShareResult(jsParam.toString());
        }
    }

    /**
     * Downloads with retries in two stages. With isBigPic true, url is the original picture; after
     * it arrives, the share picture (large_small) is fetched with localPath set to the original's
     * file and the count reset. With isBigPic false, the original at localPath is shared and the
     * downloaded share picture serves as its thumbnail.
     */
    private static void downloadSharePic(final Context context, final Handler handler, final ShareEntity shareEntity, final String url
            , final String localPath, final boolean isBigPic, final int count, final int platform, final ShareCallback callback) {
        LogUtils.i("sharePicDownload", "sharePicDownload==isBigPic==" + isBigPic + "==count==" + count);
        ImageLoaderHelper.getInstance().loadImageWithCallback(url, new Callbacks.LoadCallback() {
            @Override
            public void onSuccess(File file) {
                // A success callback with a null or missing file is treated as a failure, so it
                // uses the same retry counter.
                boolean fileExists = file != null && file.exists();
                if (!fileExists) {
                    onError();
                    return;
                }
                if (isBigPic) {
                    String bigPicPath = file.getAbsolutePath();
                    String smallUrl = shareEntity.getLarge_small();
                    //原图下载成功，开始下载分享图
                    if (!StringUtils.isEmptyOrNullStr(smallUrl)) {
                        // The count restarts at 0, so the share-picture stage gets its own full
                        // set of retries.
                        downloadSharePic(context, handler, shareEntity, smallUrl, bigPicPath, false, 0, platform, callback);
                    } else {//没有分享图，直接使用原图
                        if (wxApi == null) {
                            registerWeChat(context);
                        }
                        // With no share-picture URL the original is both the shared image and the
                        // thumbnail source.
                        sendWeChatImage(shareEntity, bigPicPath, file, platform, callback);
                    }
                } else {
                    if (wxApi == null) {
                        registerWeChat(context);
                    }
                    // The shared image path is the original picture, while the thumbnail comes
                    // from the smaller share picture that just downloaded.
                    sendWeChatImage(shareEntity, localPath, file, platform, callback);
                }
            }

            @Override
            public void onError() {
                //失败后延迟100毫秒重试，最多10次
                if (count < 10) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Each closure holds its own final count, so the next attempt gets a
                            // new value one higher instead of changing shared state.
                            int offset = count + 1;
                            downloadSharePic(context, handler, shareEntity, url, localPath, isBigPic, offset, platform, callback);
                        }
                    }, 100);
                    return;
                }
                //原图失败，直接提示失败
                if (isBigPic) {
                    // The original never downloaded, so the share is abandoned: toast, release the
                    // handle, and close the share screen, whose context must be a ShareActivity.
                    ToastUtil.showToast(AppStoreApplication.appContext, ResUtil.getString(AppStoreApplication.appContext, R.string.a_4003));
                    unregisterWeChat();
                    ((ShareActivity) context).finish();
                } else {
                    //分享图失败，直接发送原图
                    File file = new File(localPath);
                    // The share picture failed every attempt, so the original downloaded earlier
                    // is sent, with its thumbnail built from the original too.
                    if (wxApi == null) {
                        registerWeChat(context);
                    }
                    sendWeChatImage(shareEntity, localPath, file, platform, callback);
                }
            }
        });
    }

    /**
     * Sends a local image file to WeChat by path, with a thumbnail built from file, which can be a
     * different and smaller picture than path.
     */
    private static void sendWeChatImage(ShareEntity shareEntity, String path, File file, int platform, ShareCallback callback) {
        WXImageObject imageObject = new WXImageObject();
        // WeChat reads the image from this path itself, so the file must still exist when the
        // request is handled.
        imageObject.setImagePath(path);

        WXMediaMessage message = new WXMediaMessage();
        message.mediaObject = imageObject;

        Bitmap bitmap = BitmapUtils.loadBitmapFromFile(file);
        // Same 150 by 150 thumbnail step as the web-page send; an empty result leaves the message
        // without a thumbnail.
        final byte[] thumbData = BitmapUtils.compressToBytes(bitmap, 150, 150, 32);
        if (thumbData != null && thumbData.length > 0) {
            message.thumbData = thumbData;
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction is "img" followed by the current milliseconds.
        req.transaction = createTransaction("img");
        req.message = message;
        req.scene = toWeChatScene(platform);
        wxApi.sendReq(req);

        // jsParam is resolved per platform with the same fallback as shareWeChatContent; for any
        // platform other than 1 or 2 it stays empty and no callback fires.
        String jsParam = "";
        if (platform == 2) {
            jsParam = StringUtils.isEmptyOrNullStr(shareEntity.getJsParam_wechat()) ? shareEntity.getJsParam() : shareEntity.getJsParam_wechat();
        } else if (platform == 1) {
            jsParam = StringUtils.isEmptyOrNullStr(shareEntity.getJsParam_moments()) ? shareEntity.getJsParam() : shareEntity.getJsParam_moments();
        }
        if (StringUtils.isEmpty(jsParam)) {
            return;
        }
        if (callback != null) {
            callback.onShareResult(jsParam.toString());
        }
    }

    private static int toWeChatScene(int platformType) {
        // Only 2 maps to a chat session; 1 and every other value map to the timeline.
        return platformType == 2 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
    }

    /**
     * Create transaction
     *
     * @param type data type
     * @return transaction id
     */
    private static String createTransaction(String type) {
        // A null type gives just the millisecond count; otherwise the type prefixes it, so two
        // calls in the same millisecond with the same type yield equal ids.
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    private static boolean isWeChatAvailable() {
        // The null check comes first so the SDK queries never run on a missing handle; the
        // installed client must also support at least the SDK's minimum API level.
        return wxApi != null && wxApi.isWXAppInstalled() && wxApi.getWXAppSupportAPI() >= com.tencent.mm.opensdk.constants.Build.MIN_SDK_INT;
    }

    /* *************************************
     * Weibo
     ****************************************/

    public static void shareToWeibo(Context context, final ShareEntity entity, WbShareHandler handler) {
        // A null entity ends quietly with no toast and no event.
        if (entity == null) {
            return;
        }
        // Each Weibo value takes the sina-specific field when present, else the generic one; the
        // link doubles as the action URL.
        String shareUrl = StringUtils.isEmptyOrNullStr(entity.getShare_url_sina()) ? entity.getShare_url() : entity.getShare_url_sina();
        String title = StringUtils.isEmptyOrNullStr(entity.getTitle_sina()) ? entity.getTitle() : entity.getTitle_sina();
        String actionUrl = shareUrl;
        String description = StringUtils.isEmptyOrNullStr(entity.getShare_content_sina()) ? entity.getShare_content() : entity.getShare_content_sina();
        // The extra text has no platform-specific variant.
        String text = entity.getExt();

        String localPath = entity.getLocalPicPath();
        if (!StringUtils.isEmpty(localPath)) {//生成卡片分享
            // A missing card file closes the share screen with the same toast as saveSharePicture
            // uses, not the WeChat one.
            if (!isLocalFileExists(localPath)) {
                ToastUtil.show(AppStoreApplication.appContext, R.string.a_4013);
                ((ShareActivity) context).finish();
                return;
            }
            // The text appends the generic share URL, not the sina one, and the action URL is
            // empty, so the text object leaves actionUrl unset.
            sendWeiboImage(context, title, description, text + " " + entity.getShare_url(), "", localPath, handler);
            reportShareEvent(entity, "生成卡片", "微博");
        } else {
            // The thumbnail source follows the same sina-first fallback; both load outcomes send
            // the message, and the launcher icon stands in when the image fails.
            String imageUrl = StringUtils.isEmptyOrNullStr(entity.getImageurl_sina()) ? entity.getImageurl() : entity.getImageurl_sina();
            ImageLoaderHelper.getInstance().loadImageWithCallback(imageUrl, new Callbacks.LoadCallback() {
                @Override
                public void onSuccess(File file) {
                    sendWeiboMessage(context, title, description, text, actionUrl, file, handler);
                }

                @Override
                public void onError() {
                    sendWeiboMessage(context, title, description, text, actionUrl, null, handler);
                }
            });
            // The event is reported before the image load finishes.
            reportShareEvent(entity, "h5链接", "微博");
        }
    }

    /**
     * Pairs a text object with a web-page card that carries the thumbnail; the handler is the one
     * the calling screen supplies.
     */
    private static void sendWeiboMessage(Context context, String title, String description, String text, String actionUrl, File file, WbShareHandler handler) {
        WeiboMultiMessage multiMessage = new WeiboMultiMessage();
        multiMessage.textObject = createTextObject(title, description, text, actionUrl);
        multiMessage.mediaObject = createWebpageObject(context, title, description, actionUrl, file);
        handler.shareMessage(multiMessage, false);
    }

    private static TextObject createTextObject(String title, String description, String text, String actionUrl) {
        TextObject textObject = new TextObject();
        textObject.title = title;
        textObject.text = text;
        textObject.description = description;
        // An empty action URL is left unset instead of being written as an empty string.
        if (!TextUtils.isEmpty(actionUrl)) {
            textObject.actionUrl = actionUrl;
        }
        return textObject;
    }

    private static WebpageObject createWebpageObject(Context context, String title, String description, String actionUrl, File file) {
        WebpageObject mediaObject = new WebpageObject();
        // A fresh GUID per message gives each web-page object its own identifier.
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = title;
        mediaObject.description = description;
        Bitmap bitmap;
        // A downloaded file is scaled to a 150 by 150 thumbnail; without one the launcher icon is
        // decoded, and a null bitmap leaves the thumbnail unset.
        if (file != null && file.exists()) {
            Bitmap source = BitmapUtils.loadBitmapFromFile(file);
            bitmap = BitmapUtils.compressToBitmap(source, 150, 150, 32);
        } else {
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
        }
        if (bitmap != null) {
            mediaObject.setThumbImage(bitmap);
        }
        mediaObject.actionUrl = actionUrl;
        // The default text is the app's own name string, not the share content.
        mediaObject.defaultText = ResUtil.getString(AppStoreApplication.appContext, R.string.a_0001);
        return mediaObject;
    }

    private static void sendWeiboImage(Context context, String title, String description, String text
            , String actionUrl, String localPath, WbShareHandler handler) {
        WeiboMultiMessage multiMessage = new WeiboMultiMessage();
        multiMessage.textObject = createTextObject(title, description, text, actionUrl);
        // Clients that accept multiple images get the file by Uri; older ones get a single decoded
        // bitmap.
        if (WbSdk.supportMultiImage(context)) {
            List<String> dataList = new ArrayList<>();
            dataList.add(localPath);
            multiMessage.multiImageObject = createMultiImageObject(dataList);
        } else {
            multiMessage.imageObject = createImageObject(localPath);
        }
        handler.shareMessage(multiMessage, false);
    }

    private static MultiImageObject createMultiImageObject(List<String> fileList) {
        MultiImageObject mImageObject;
        // A null or empty list yields an empty object with no image list set.
        if (fileList == null || fileList.isEmpty()) {
            mImageObject = new MultiImageObject();
            return mImageObject;
        }
        mImageObject = new MultiImageObject();
        ArrayList<Uri> contentUris = new ArrayList<>();
        for (String str : fileList) {
            // Each path becomes a file Uri in list order.
            contentUris.add(Uri.fromFile(new File(str)));
        }
        mImageObject.setImageList(contentUris);
        return mImageObject;
    }

    private static ImageObject createImageObject(String locationPic) {
        ImageObject imageObject = new ImageObject();
        // The full bitmap is decoded from the path with no scaling here.
        imageObject.setImageObject(BitmapUtils.loadBitmapFromPath(locationPic));
        return imageObject;
    }

    /* *************************************
     * QQ & QZone
     ***************************************/
    private static Tencent createTencent(Context context) {
        // An Activity is swapped for its Application before it goes to the SDK factory; any other
        // context is passed unchanged. Each share call creates a new instance.
        Context applicationContext = context instanceof Activity ? ((Activity) context).getApplication() : context;
        return Tencent.createInstance("YOUR_QQ_APP_ID", applicationContext);
    }

    /**
     * Shares a local card image or a web link to QQ; the SDK call runs through uiHandler and
     * results arrive on listener.
     */
    public static void shareToQQ(final Context context, Handler uiHandler, ShareEntity shareEntity, IUiListener listener) {
        if (shareEntity == null) {
            return;
        }
        final Tencent tencent = createTencent(context);
        boolean installed = tencent.isQQInstalled(context);
        if (!installed) {
            // A missing QQ client is reported to the listener as code -6 with empty messages; no
            // toast is shown and no event is reported.
            listener.onError(new UiError(-6, "", ""));
            return;
        }
        final Bundle params = new Bundle();
        if (!StringUtils.isEmpty(shareEntity.getLocalPicPath())) {//生成卡片分享
            String localPath = shareEntity.getLocalPicPath();
            // A missing card file closes the share screen; the context must be a ShareActivity
            // here.
            if (!isLocalFileExists(localPath)) {
                ToastUtil.show(AppStoreApplication.appContext, R.string.a_4003);
                ((ShareActivity) context).finish();
                return;
            }
            // The card path uses req_type 5 with the local file; the link path below uses req_type
            // 1 with title, summary and target URL.
            params.putInt("req_type", 5);
            params.putString("imageLocalUrl", localPath);
            reportShareEvent(shareEntity, "生成卡片", "QQ");
        } else {
            params.putInt("req_type", 1);
            // Each value takes the QQ-specific field when present, else the generic one.
            String shareUrl = StringUtils.isEmptyOrNullStr(shareEntity.getShare_url_qq()) ? shareEntity.getShare_url() : shareEntity.getShare_url_qq();
            String title = StringUtils.isEmptyOrNullStr(shareEntity.getTitle_qq()) ? shareEntity.getTitle() : shareEntity.getTitle_qq();
            String description = StringUtils.isEmptyOrNullStr(shareEntity.getShare_content_qq()) ? shareEntity.getShare_content() : shareEntity.getShare_content_qq();
            String imageUrl = StringUtils.isEmptyOrNullStr(shareEntity.getImageurl_qq()) ? shareEntity.getImageurl() : shareEntity.getImageurl_qq();
            params.putString("title", title);
            params.putString("summary", description);
            params.putString("targetUrl", shareUrl);
            // The image URL is added only when non-empty, so a link without a picture still
            // shares.
            if (!StringUtils.isEmpty(imageUrl)) {
                params.putString("imageUrl", imageUrl);
            }
            reportShareEvent(shareEntity, "h5链接", "QQ");
        }
        // The app name is the app's name string with the QQ app id appended, and it is set for
        // both branches.
        params.putString("appName", ResUtil.getString(AppStoreApplication.appContext, R.string.a_0001) + "YOUR_QQ_APP_ID");
        // The SDK call is posted to the caller's handler; a non-Activity context is passed to the
        // SDK as null.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                Activity activity = context instanceof Activity ? (Activity) context : null;
                tencent.shareToQQ(activity, params, listener);
            }
        });
    }

    /**
     * Qzone version of shareToQQ with the same install check and fallbacks; the card path
     * publishes the image and the link path shares the URL.
     */
    public static void shareToQzone(final Context context, Handler uiHandler, ShareEntity shareEntity, IUiListener listener) {
        if (shareEntity == null) {
            return;
        }

        final Tencent tencent = createTencent(context);
        boolean installed = tencent.isQQInstalled(context);
        if (!installed) {
            listener.onError(new UiError(-6, "", ""));
            return;
        }
        final Bundle params = new Bundle();
        // Set before branching, so both the card and the link requests carry the app name.
        params.putString("appName", ResUtil.getString(AppStoreApplication.appContext, R.string.a_0001) + "YOUR_QQ_APP_ID");
        if (!StringUtils.isEmpty(shareEntity.getLocalPicPath())) {//生成卡片分享
            String localPath = shareEntity.getLocalPicPath();
            if (!isLocalFileExists(localPath)) {
                ToastUtil.show(AppStoreApplication.appContext, R.string.a_4003);
                ((ShareActivity) context).finish();
                return;
            }
            // The card uses req_type 3 and publishToQzone; the local path goes in a one-element
            // list under the same "imageUrl" key the link branch uses for URLs.
            params.putInt("req_type", 3);
            ArrayList<String> arrayList = new ArrayList<>();
            arrayList.add(localPath);
            params.putStringArrayList("imageUrl", arrayList);
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    Activity activity = context instanceof Activity ? (Activity) context : null;
                    tencent.publishToQzone(activity, params, listener);
                }
            });
            reportShareEvent(shareEntity, "生成卡片", "qq空间");
        } else {
            // The link share uses req_type 1 with Qzone-first field fallback.
            params.putInt("req_type", 1);
            String shareUrl = StringUtils.isEmptyOrNullStr(shareEntity.getShare_url_qzone()) ? shareEntity.getShare_url() : shareEntity.getShare_url_qzone();
            String title = StringUtils.isEmptyOrNullStr(shareEntity.getTitle_qzone()) ? shareEntity.getTitle() : shareEntity.getTitle_qzone();
            String description = StringUtils.isEmptyOrNullStr(shareEntity.getShare_content_qzone()) ? shareEntity.getShare_content() : shareEntity.getShare_content_qzone();
            String imageUrl = StringUtils.isEmptyOrNullStr(shareEntity.getImageurl_qzone()) ? shareEntity.getImageurl() : shareEntity.getImageurl_qzone();

            params.putString("title", title);
            params.putString("summary", description);
            params.putString("targetUrl", shareUrl);
            // Qzone takes image URLs as a list; an empty URL omits the key entirely.
            if (!TextUtils.isEmpty(imageUrl)) {
                ArrayList<String> urlList = new ArrayList<>();
                urlList.add(imageUrl);
                params.putStringArrayList("imageUrl", urlList);
            }
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    Activity activity = context instanceof Activity ? (Activity) context : null;
                    tencent.shareToQzone(activity, params, listener);
                }
            });
            // Both branches report after posting, before the SDK has run.
            reportShareEvent(shareEntity, "h5链接", "qq空间");

        }
    }

    //保存图片
    public static void savePictureToGallery(Context context, ShareEntity entity) {
        // Unlike saveSharePicture, this saves with the caller's context, does not dismiss any
        // dialog and uses its own toast strings.
        String filepath = entity.getLocalPicPath();
        if (StringUtils.isEmptyOrNullStr(filepath)) {
            ToastUtil.show(AppStoreApplication.appContext, R.string.a_0068);
            return;
        }
        GalleryUtils.saveToGallery(filepath, context);
        ToastUtil.show(AppStoreApplication.appContext, R.string.a_0065);
    }

    //复制链接
    public static void copyShareLink(Context context, ShareEntity entity) {
        // Copies only the generic share URL; no platform-specific link is used.
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setPrimaryClip(ClipData.newPlainText("text", entity.getShare_url()));
        ToastUtil.show(AppStoreApplication.appContext, R.string.a_4014);
    }

    //分享文本，选系统中支持分享的应用分享
    public static void shareText(Context context, String text) {
        // A null context or empty text is ignored without feedback.
        if (context == null || StringUtils.isEmpty(text)) {
            return;
        }
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, text);
        shareIntent.setType("text/plain");

        String shareArticle = ResUtil.getString(AppStoreApplication.appContext, R.string.a_4015);
        // The chooser is titled with an app string and lets the user pick any app that accepts
        // text/plain.
        Intent myIntent = Intent.createChooser(shareIntent, shareArticle);
        context.startActivity(myIntent);
    }

    /**
     * 判断本地文件是否存在
     */
    public static boolean isLocalFileExists(String localPath) {
        // Empty or null paths count as missing without touching the file system.
        if (StringUtils.isEmptyOrNullStr(localPath)) {
            return false;
        }
        File file = new File(localPath);
        if (file != null && file.exists()) {
            return true;
        }
        return false;
    }

    private static void dismissLoadingDialog(Context context) {
        if (context == null) {
            return;
        }
        // Only BaseMvpActivity screens have a loading dialog; any other context is a no-op.
        if (!(context instanceof BaseMvpActivity)) {
            return;
        }
        ((BaseMvpActivity) context).dismissLoadingDialog();
    }

    /**
     * 上报分享事件
     *
     * @param shareEntity
     * @param shareway
     * @param shareChannel
     */
    public static void reportShareEvent(ShareEntity shareEntity, String shareway, String shareChannel) {
        // Sends a "share" tracker event with the entity's id, generic title and type plus the
        // caller's way and channel labels. The entity must be non-null, and every caller here
        // checks that earlier.
        new SensorsTracker()
                .isCurrentUser("share")
                .addProperty("shareID", shareEntity.getShareID())
                .addProperty("shareTitle", shareEntity.getTitle())
                .addProperty("sharetype", shareEntity.getShareType())
                .addProperty("shareway", shareway)
                .addProperty("shareChannel", shareChannel)
                .isLoggedIn();
    }

    /**
     * 生成分享图片
     *
     * @param shareView
     * @param qrImageView
     * @param qrWxImageView
     * @return
     */
    public static Bitmap composeShareCard(CardView shareView, ImageView qrImageView, ImageView qrWxImageView) {
        // Returns null when the card view or the background image view is missing. All views must
        // be laid out, because a zero width or height makes Bitmap.createBitmap throw.
        if (shareView == null || qrWxImageView == null) {
            return null;
        }
        // Side and vertical margins of the final image come from these dimension resources.
        int padding20 = ResUtil.getDimens(AppStoreApplication.appContext, R.dimen.lyg_padding_20);
        int padding70 = ResUtil.getDimens(AppStoreApplication.appContext, R.dimen.lyg_padding_70);
        int padding90 = ResUtil.getDimens(AppStoreApplication.appContext, R.dimen.lyg_padding_90);

        int shareWidth = shareView.getWidth();
        int shareHeight = shareView.getHeight();
        // Renders the card view at its current on-screen size into an ARGB bitmap.
        Bitmap shareBitmap = Bitmap.createBitmap(shareWidth, shareHeight, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(shareBitmap);
        //数据的view
        c.drawColor(ResUtil.getColor(AppStoreApplication.appContext, R.color.transparent));
        shareView.draw(c);
        c.drawBitmap(shareBitmap, 0, 0, null);
        c.save(Canvas.ALL_SAVE_FLAG);
        c.restore();

        // The QR view is rendered the same way and later centred below the card.
        int qrw = qrImageView.getWidth();
        int qrh = qrImageView.getHeight();
        Bitmap qrBitmap = Bitmap.createBitmap(qrw, qrh, Bitmap.Config.ARGB_8888);
        c = new Canvas(qrBitmap);
        c.drawColor(ResUtil.getColor(AppStoreApplication.appContext, R.color.transparent));
        qrImageView.draw(c);
        c.drawBitmap(qrBitmap, 0, 0, null);
        c.save(Canvas.ALL_SAVE_FLAG);
        c.restore();

        // This view's rendering becomes the background, scaled to fill the whole result.
        int qrWxw = qrWxImageView.getWidth();
        int qrWxh = qrWxImageView.getHeight();
        Bitmap qrWxBitmap = Bitmap.createBitmap(qrWxw, qrWxh, Bitmap.Config.ARGB_8888);
        c = new Canvas(qrWxBitmap);
        c.drawColor(ResUtil.getColor(AppStoreApplication.appContext, R.color.transparent));
        qrWxImageView.draw(c);
        c.drawBitmap(qrWxBitmap, 0, 0, null);
        c.save(Canvas.ALL_SAVE_FLAG);
        c.restore();
        // Example: a 600 by 800 card with paddings of 20, 70 and 90 px gives a 640 by 960 result.
        int resultWidth = shareWidth + 2 * padding20;
        int resultHeigt = shareHeight + padding70 + padding90;
        // 背景图缩放到结果尺寸，再叠加内容图和二维码
        Bitmap resultTmp = BitmapUtils.scaleBitmap(qrWxBitmap, resultWidth, resultHeigt);
        Bitmap result = Bitmap.createBitmap(resultWidth, resultHeigt, Bitmap.Config.ARGB_8888);
        c = new Canvas(result);
        c.drawBitmap(resultTmp, 0, 0, null);
        // The card sits padding20 from the left and padding70 from the top.
        c.drawBitmap(shareBitmap, padding20, padding70, null);
        // The QR code is centred horizontally with integer division and sits padding20 below the
        // card; with the example above and a 120 px QR, x = 320 - 60 = 260 and y = 70 + 800 + 20 =
        // 890.
        c.drawBitmap(qrBitmap, resultWidth / 2 - qrw / 2, padding70 + shareHeight + padding20, null);
        // The intermediate bitmaps are already drawn into result, so they are recycled to free
        // their pixel memory.
        if (shareBitmap != null && !shareBitmap.isRecycled()) {
            shareBitmap.recycle();
        }
        if (qrBitmap != null && !qrBitmap.isRecycled()) {
            qrBitmap.recycle();
        }
        if (resultTmp != null) {
            if (!resultTmp.isRecycled()) {
                resultTmp.recycle();
            }
        }

        // The caller owns the returned bitmap and must recycle it when done.
        return result;
    }

}
