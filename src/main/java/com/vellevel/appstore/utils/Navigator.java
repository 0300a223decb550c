/*
 * Static helpers that start the app's screens. Each one builds an Intent, either directly or
 * through IntentManager's fluent builder, stores the extras the target activity reads under fixed
 * string keys, and starts it in one of three ways: plainly, for a result, or with a shared-element
 * transition. Short overloads fill in defaults and delegate to a fuller variant, for example
 * openMomentDetail to openMomentDetailWithPosition and openLogin to openLoginWithPoint. Where the
 * Context may not be an Activity, FLAG_ACTIVITY_NEW_TASK is added, because Android requires it
 * when starting from a non-activity context. openLoginWithPoint records an analytics event, and
 * openSearchFeedback checks login before navigating.
 */
package com.vellevel.appstore.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;

import com.evmebex.android.lib.intent.IntentManager;
import com.evmebex.android.lib.utils.StringUtils;
import com.vellevel.appstore.R;
import com.vellevel.appstore.activity.MainActivity;
import com.vellevel.appstore.analytics.SensorsTracker;
import com.vellevel.appstore.appraise.AppraiseActivity;
import com.vellevel.appstore.appraise.AppraiseDetailActivity;
import com.vellevel.appstore.appraise.bean.Appraise;
import com.vellevel.appstore.comment.CommentDetailActivity;
import com.vellevel.appstore.common.UserSession;
import com.vellevel.appstore.common.img.activity.ShowSwitchBigImage;
import com.vellevel.appstore.community.activity.MoreCommunityActivity;
import com.vellevel.appstore.community.activity.MyFollowCommunityActivity;
import com.vellevel.appstore.discover.activity.DiscoverMoreGamesActivity;
import com.vellevel.appstore.discover.activity.GameListDetailActivity;
import com.vellevel.appstore.discover.bean.GameListBean;
import com.vellevel.appstore.discover.entity.GamePlatform;
import com.vellevel.appstore.download.activity.AssistToolsActivity;
import com.vellevel.appstore.download.activity.DownloadGameActivity;
import com.vellevel.appstore.evaluation.activity.EvaluationActivity;
import com.vellevel.appstore.games.activity.CreatGameListActivity;
import com.vellevel.appstore.games.activity.CreatGameListChooseTypeActivity;
import com.vellevel.appstore.games.activity.GameDetailActivity;
import com.vellevel.appstore.games.activity.GameNewFunctionActivity;
import com.vellevel.appstore.games.activity.MyGameListActivity;
import com.vellevel.appstore.games.activity.SearchGameListActivity;
import com.vellevel.appstore.games.entity.GameEntity;
import com.vellevel.appstore.login.activity.MyMedalListActivity;
import com.vellevel.appstore.login.activity.RegisterAndLoginActivity;
import com.vellevel.appstore.me.activity.MyFriendActivity;
import com.vellevel.appstore.me.activity.UserInfoActivity;
import com.vellevel.appstore.moment.activity.CommentCreateActivity;
import com.vellevel.appstore.moment.activity.CommunityMomentActivity;
import com.vellevel.appstore.moment.activity.GiftBagListActivity;
import com.vellevel.appstore.moment.activity.MomentCreateActivity;
import com.vellevel.appstore.moment.activity.MomentDetailActivity;
import com.vellevel.appstore.recommend.activity.RecSpecialDetailActivity;
import com.vellevel.appstore.search.activity.SearchFeedbackActivity;
import com.vellevel.appstore.share.activity.ShareMedalActivity;
import com.vellevel.appstore.share.activity.ShareUserMedalActivity;
import com.vellevel.appstore.systemmsg.activity.SystemMessageActivity;
import com.vellevel.appstore.webview.activity.CommonWebViewActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Navigation全局交通管制
 */
public class Navigator {

    /**
     * 显示点击图片,共享图片查看器
     * @param context
     * @param url
     */
    public static void showBigImage(Context context, String url) {
        // The single URL is wrapped in a one-element list because the shared viewer takes a list
        // plus a start position; here the position is 0.
        ArrayList<String> messageurls = new ArrayList<>();
        messageurls.add(url);
        Intent intent = new Intent(context, ShowSwitchBigImage.class);
        // From a non-Activity context, such as the application, startActivity needs NEW_TASK or it
        // throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("position", 0);
        intent.putExtra("messageurls", messageurls);
        context.startActivity(intent);
    }

    /**
     * index is the start position within messageurls and is not range-checked here.
     */
    public static void showBigImages(Activity activity, int index, ArrayList<String> messageurls) {
        Intent intent = new Intent(activity, ShowSwitchBigImage.class);
        intent.putExtra("position", index);
        intent.putExtra("messageurls", messageurls);
        activity.startActivity(intent);
    }

    public static void openMomentDetail(Context context, String feedId, String viewReferrer) {
        // Position -1 and request code 0 mean "no list position" and "plain start"; only
        // requestCode > 0 starts for a result.
        openMomentDetailWithPosition(context, feedId, -1, 0, viewReferrer);
    }

    public static void openMomentDetailForResult(Fragment fragment, String feedId, int position, final int requestCode, String viewReferrer) {
        Intent intent = new Intent();
        intent.putExtra("feedId", feedId);
        intent.putExtra("position", position);
        intent.putExtra("viewReferrer", viewReferrer);
        intent.setClass(fragment.getActivity(), MomentDetailActivity.class);
        // A positive code starts through the fragment, so the result arrives in the fragment's
        // onActivityResult. Otherwise the host activity starts the screen and no result is
        // delivered.
        if (requestCode > 0) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            fragment.getActivity().startActivity(intent);
        }
    }

    public static void openMomentDetailWithPosition(Context context, String feedId, int position, final int requestCode, String viewReferrer) {
        Intent intent = new Intent();
        intent.putExtra("feedId", feedId);
        intent.putExtra("position", position);
        intent.putExtra("viewReferrer", viewReferrer);
        intent.setClass(context, MomentDetailActivity.class);
        // When requestCode > 0, context must be an Activity, or this cast throws
        // ClassCastException.
        if (requestCode > 0) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            context.startActivity(intent);
        }
    }

    public static void openCommentDetail(Context context, String momentId, String gameId, String commentId, Class cls) {
        // Does nothing if the context, moment id, comment id or caller class is missing. gameId is
        // not checked.
        if (context == null || StringUtils.isEmpty(momentId) || StringUtils.isEmpty(commentId) || cls == null) {
            return;
        }
        // whereFrom carries the caller's simple class name, while the appraise helpers below pass
        // getName(), the fully qualified name.
        IntentManager.get().setClass(context, CommentDetailActivity.class)
                .put("whereFrom", cls.getSimpleName())
                .put("momentId", momentId)
                .put("gameId", gameId)
                .put("commentId", commentId)
                .startActivity(context);
    }

    public static void openAppraiseDetailForResult(Activity activity, int position, String gameId, String appraiseId, Class cls, @Nullable int resultCode, String evaluateSource, String game_name) {
        // A null activity is ignored, but cls is dereferenced without a check. resultCode is the
        // value passed to startActivityForResult as the request code.
        if (activity != null) {
            IntentManager.get().setClass(activity, AppraiseDetailActivity.class)
                    .put("whereFrom", cls.getName())
                    .put("position", position)
                    .put("gameId", gameId)
                    .put("gameName", game_name)
                    .put("appraiseId", appraiseId)
                    .put("evaluateSource", evaluateSource)
                    .startActivityForResult(activity, resultCode);
        }
    }

    public static void openAppraiseDetail(Context context, int position, int requestCode, String gameId, String appraiseId, Class cls, String evaluateSource, String game_name) {
        if (context != null) {
            // Both branches put the same extras and differ only in how the activity starts. The
            // result branch casts context to Activity, so that branch needs an Activity.
            if (requestCode > 0) {
                IntentManager.get().setClass(context, AppraiseDetailActivity.class)
                        .put("whereFrom", cls.getName())
                        .put("gameId", gameId)
                        .put("gameName", game_name)
                        .put("appraiseId", appraiseId)
                        .put("position", position)
                        .put("evaluateSource", evaluateSource)
                        .startActivityForResult((Activity) context, requestCode);
            } else {
                IntentManager.get().setClass(context, AppraiseDetailActivity.class)
                        .put("whereFrom", cls.getName())
                        .put("gameId", gameId)
                        .put("gameName", game_name)
                        .put("appraiseId", appraiseId)
                        .put("position", position)
                        .put("evaluateSource", evaluateSource)
                        .startActivity(context);
            }
        }
    }

    public static void openAppraise(Activity activity, Appraise appraise, @Nullable int requestCode) {
        if (activity != null) {
            // Null activity is ignored. The only extra is the Appraise, under the "appraise" key.
            IntentManager.get().setClass(activity, AppraiseActivity.class).put("appraise", appraise).startActivityForResult(activity, requestCode);
        }
    }

    /**
     * Opens the appraise editor on the user's own comment; AppraiseActivity returns operation
     * "update" with the edited appraise.
     */
    public static void openCommentEditForResult(Activity activity, Appraise comment, int requestCode) {
        // Identical launch to openAppraise, with the comment stored under the "appraise" key.
        openAppraise(activity, comment, requestCode);
    }

    public static void openAppraiseWithIndex(Activity activity,
                                             Appraise appraise,
                                             int index,
                                             @Nullable int requestCode) {
        if (activity != null) {
            // Same launch as openAppraise with an extra "index" value.
            IntentManager.get().setClass(activity, AppraiseActivity.class)
                    .put("appraise", appraise)
                    .put("index", index)
                    .startActivityForResult(activity, requestCode);
        }
    }

    public static void openAppraiseForGame(Activity activity, GameEntity detailsBean, float score, String comefrom, @Nullable int requestCode) {
        if (activity != null) {
            // Instead of an existing Appraise, passes the game entity under "game", the preset
            // score and the caller's source under "from".
            IntentManager.get().setClass(activity, AppraiseActivity.class)
                    .put("game", detailsBean)
                    .put("score", score)
                    .put("from", comefrom)
                    .startActivityForResult(activity, requestCode);
        }
    }

    public static void openGameDetailWithAd(Context context, String gameid, String gameTitle, String detailssource, int game_flag, boolean isAd) {

        // Builds the same Bundle as openGameDetail plus key_jump_is_ad. The keys must stay in step
        // with openGameDetail and openGameDetailForResult, because all three open
        // GameDetailActivity.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        //必要参数
        bundle.putString("gameId", gameid);
        //游戏名称
        bundle.putString("gameName", gameTitle);
        //游戏详情来源
        bundle.putString("detailssource", detailssource);
        //游戏来源
        bundle.putInt("game_flag", game_flag);
        //是否是Ad来源
        bundle.putBoolean("key_jump_is_ad", isAd);
        intent.setClass(context, GameDetailActivity.class);
        intent.putExtras(bundle);
        // Unlike showBigImage, no NEW_TASK flag is added, so callers pass an Activity context.
        context.startActivity(intent);
    }

    public static void openGameDetail(Context context, String gameid, String gameTitle, String detailssource, int game_flag) {

        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        //必要参数
        bundle.putString("gameId", gameid);
        //游戏名称
        bundle.putString("gameName", gameTitle);
        //游戏详情来源
        bundle.putString("detailssource", detailssource);
        //游戏来源
        bundle.putInt("game_flag", game_flag);
        intent.setClass(context, GameDetailActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * A community is a game's circle: its page is the game detail of communityId.
     */
    public static void openCommunityDetail(Context context, String communityId, String communityName, String detailssource, int game_flag) {
        // communityId goes in as gameId and communityName as gameName, so the game detail screen
        // shows the community.
        openGameDetail(context, communityId, communityName, detailssource, game_flag);
    }

    public static void openGameDetailForResult(Fragment fragment, String gameid, String gameTitle, String detailssource, int game_flag, int requestCode) {

        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        //必要参数
        bundle.putString("gameId", gameid);
        //游戏名称
        bundle.putString("gameName", gameTitle);
        //游戏详情来源
        bundle.putString("detailssource", detailssource);
        //游戏来源
        bundle.putInt("game_flag", game_flag);
        // getContext() must be non-null, which means the fragment must be attached. The result is
        // delivered to the fragment.
        intent.setClass(fragment.getContext(), GameDetailActivity.class);
        intent.putExtras(bundle);
        fragment.startActivityForResult(intent, requestCode);
    }

    public static void openUserInfo(Context context, String userId) {
        // Returns early on a null context or empty id. openUserInfoWithIndex repeats the same
        // guard.
        if (context == null || StringUtils.isEmpty(userId)) {
            return;
        }
        // Tab index 0 is the default.
        openUserInfoWithIndex(context, userId, 0);
    }

    public static void openUserInfoWithIndex(Context context, String userId, int userInfoIndex) {
        if (context == null || StringUtils.isEmpty(userId)) {
            return;
        }
        {
            // UserInfoActivity reads the target user from "to_user_id"; openMyMedalList uses the
            // same key.
            Intent intent = new Intent();
            intent.putExtra("to_user_id", userId);
            intent.putExtra("index", userInfoIndex);
            intent.setClass(context, UserInfoActivity.class);
            context.startActivity(intent);
        }
    }

    public static void openUserInfoForResult(Fragment fragment, String userId, int position, int requestCode) {
        // getContext() is checked too, because a detached fragment has no context to build the
        // intent with.
        if (fragment == null || fragment.getContext() == null || StringUtils.isEmpty(userId)) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("to_user_id", userId);
        intent.putExtra("index", 0);
        // Index is fixed at 0. position is passed to UserInfoActivity unchanged.
        intent.putExtra("position", position);
        intent.setClass(fragment.getContext(), UserInfoActivity.class);
        fragment.startActivityForResult(intent, requestCode);
    }

    public static void openLogin(Context context) {
        // When the caller gives no source point, an empty string is used.
        openLoginWithPoint(context, "");
    }

    public static void openLoginWithPoint(Context context, String fromBurialPoint) {
        Intent intent = new Intent(context, RegisterAndLoginActivity.class);
        // fromBurialPoint is passed to the login screen and is also sent as the tracked signupPage
        // property.
        intent.putExtra("from_burial_point", fromBurialPoint);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        //埋点添加
        SensorsTracker sensorsTracker = new SensorsTracker();
        // The event is recorded right after startActivity returns, whatever the outcome of the
        // login screen.
        sensorsTracker.isCurrentUser("loginPage").addProperty("signupPage", fromBurialPoint).isLoggedIn();
    }

    /**
     * 参数使用Context，可以传递appliction，activity
     */
    public static void openSystemMessage(Context context) {
        // Same NEW_TASK rule as showBigImage, so the application context can be passed.
        Intent intent = new Intent(context, SystemMessageActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 跳转到MyFriends
     *
     * @param context
     * @param userId
     * @param index
     * @param sex
     */
    public static void openMyFriends(Context context, String userId, int index, int sex) {
        // The keys user_id, index and sex are the ones MyFriendActivity receives in its extras
        // Bundle.
        Intent intent = new Intent(context, MyFriendActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("user_id", userId);
        bundle.putInt("index", index);
        bundle.putInt("sex", sex);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public static void openWebView(Context context, String url) {
        Intent intent = new Intent();
        // The URL is not validated; a null or empty value is passed through to
        // CommonWebViewActivity.
        intent.putExtra("url", url);
        intent.setClass(context, CommonWebViewActivity.class);
        context.startActivity(intent);
    }

    /**
     * 在系统浏览器中打开
     */
    public static void openUrlInBrowser(Context context, String url) {
        Intent intent = new Intent();
        // This implicit ACTION_VIEW intent lets the system choose a handler by the URI's scheme.
        // With no matching app, startActivity throws ActivityNotFoundException, which this method
        // does not catch.
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        context.startActivity(intent);
    }


    public static void openCommunityMoment(Context context, String mGameId) {
        Intent intent = new Intent();
        // The key is literally "mGameId".
        intent.putExtra("mGameId", mGameId);
        intent.setClass(context, CommunityMomentActivity.class);
        context.startActivity(intent);
    }

    /**
     * 专题合集详情
     *
     * @param context
     * @param subject_id
     */
    public static void openSpecialDetail(Context context, String subject_id) {
        Intent intent = new Intent(context, RecSpecialDetailActivity.class);
        // Plain variant of openSpecialDetailWithTransition, without the image url or the
        // animation.
        intent.putExtra("subject_id", subject_id);
        context.startActivity(intent);
    }

    public static void openSpecialDetailWithTransition(Activity context, ImageView sharedView, String subject_id, String url) {
        Intent intent = new Intent(context, RecSpecialDetailActivity.class);
        intent.putExtra("subject_id", subject_id);
        intent.putExtra("url", url);
        // Pairs sharedView with the transition name "image_view". The target screen's view must
        // use the same name for the shared-element animation to run.
        ActivityOptionsCompat options =
                ActivityOptionsCompat.makeSceneTransitionAnimation(context, sharedView, "image_view");
        // ActivityCompat applies the options bundle where scene transitions are supported and
        // otherwise starts normally.
        ActivityCompat.startActivity(context, intent, options.toBundle());
    }

    public static void openMainAndFinish(Activity context) {
        // Starts MainActivity, finishes the caller, then passes 0, 0 so neither screen animates.
        // The override must come after startActivity and finish to apply to this switch.
        context.startActivity(new Intent(context, MainActivity.class));
        context.finish();
        context.overridePendingTransition(0, 0);
    }

    /**
     * @param context
     * @param tagName   标签名称
     * @param pageTitle 页面title
     * @param platform  游戏库游戏平台属性
     */
    public static void openDiscoverMoreGames(Context context, String tagName, String pageTitle, int platform) {
        // A null context does nothing. platform is stored as platform_id.
        if (context != null) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            intent.setClass(context, DiscoverMoreGamesActivity.class);
            bundle.putString("game_tag_name", tagName);
            bundle.putString("game_tag_page", pageTitle);
            bundle.putInt("platform_id", platform);
            intent.putExtras(bundle);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    /**
     * 游戏新功能
     *
     * @param context
     * @param gameId
     */
    public static void openGameNewFunction(Context context, String gameId) {
        // Stored under "game_id", not the "gameId" key used by the game detail helpers.
        Intent intent = new Intent(context, GameNewFunctionActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("game_id", gameId);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public static void openFollowCommunityForResult(Activity context, Fragment fragment, List<GamePlatform> gameList, int requestCode) {
        // A null list does nothing. The cast requires gameList to be an ArrayList, and its
        // elements must be Parcelable for putParcelableArrayList.
        if (gameList != null) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            // context only resolves the target class; the fragment starts the activity and
            // receives the result.
            intent.setClass(context, MyFollowCommunityActivity.class);
            bundle.putParcelableArrayList("parent_game_list", (ArrayList) gameList);
            intent.putExtras(bundle);
            fragment.startActivityForResult(intent, requestCode);
        }
    }

    public static void openCommentCreate(Activity context, int type, String feedId, String gameId, int requestCode) {
        Intent intent = new Intent(context, CommentCreateActivity.class);
        Bundle bundle = new Bundle();
        //类型
        bundle.putInt("type", type);
        //动态ID
        bundle.putString("feedId", feedId);
        //游戏id
        bundle.putString("gameId", gameId);
        intent.putExtras(bundle);
        context.startActivityForResult(intent, requestCode);
        // Called after startActivityForResult, so the new screen enters with push_bottom_in while
        // the caller has no exit animation (0).
        context.overridePendingTransition(R.anim.push_bottom_in, 0);
    }

    public static void openGameListDetail(Context context, String subjectId, String sheetSource) {
        // Opens on tab 0.
        openGameListDetailWithTab(context, subjectId, 0, sheetSource);
    }

    public static void openGameListDetailWithTab(Context context, String subjectId, int tabIndex, String sheetSource) {
        Intent intent = new Intent(context, GameListDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("subjectId", subjectId);
        bundle.putString("sheetSource", sheetSource);
        bundle.putInt("tab_index", tabIndex);
        intent.putExtras(bundle);
        // NEW_TASK for non-Activity contexts, as in showBigImage.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void openMyGameList(Context context, int gameType) {
        // A null context does nothing.
        if (context != null) {
            Intent intent = new Intent(context, MyGameListActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("my_game_type", gameType);
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
    }

    public static void openCreateGameListChooseType(Context context) {
        context.startActivity(new Intent(context, CreatGameListChooseTypeActivity.class));
    }

    public static void openCreateGameList(Activity context, int type, GameListBean gameListBean) {
        Intent intent = new Intent(context, CreatGameListActivity.class);
        intent.putExtra("type", type);
        if (gameListBean != null) {
            // game_list_bean is only set when a bean is given, so openCreateGameListDefault sends
            // just the type.
            intent.putExtra("game_list_bean", gameListBean);
        }
        // Fixed request code 1007; the caller's onActivityResult has to match it.
        // openSearchGameList uses 1003.
        context.startActivityForResult(intent, 1007);
    }

    public static void openCreateGameListDefault(Activity context, int type) {
        openCreateGameList(context, type, null);
    }

    public static void openSearchGameList(Activity context, int type) {
        Intent intent = new Intent(context, SearchGameListActivity.class);
        intent.putExtra("type", type);
        // Fixed request code 1003.
        context.startActivityForResult(intent, 1003);
    }

    public static void openDownloadGame(Context context, int resource) {
        Intent intent = new Intent(context, DownloadGameActivity.class);
        // The resource argument is stored under the "type" key.
        intent.putExtra("type", resource);
        context.startActivity(intent);
    }

    public static void openAssistTools(Context context) {
        context.startActivity(new Intent(context, AssistToolsActivity.class));
    }

    public static void openGiftBagListForResult(Fragment fragment, int gameId, String packageName, String gameState, final int giftBagCount, final int requestCode) {
        // giftBagCount goes under the "status" key. gameId is an int here, while the game detail
        // helpers pass ids as strings.
        Intent intent = new Intent(fragment.getActivity(), GiftBagListActivity.class);
        intent.putExtra("game_id", gameId);
        intent.putExtra("package_name", packageName);
        intent.putExtra("game_state", gameState);
        intent.putExtra("status", giftBagCount);
        fragment.startActivityForResult(intent, requestCode);
    }

    public static void openEvaluationWithAd(Activity activity, String evaluationId, String from, boolean isAd){
        if (activity != null) {
            // Same as openEvaluation plus key_jump_is_ad, the key openGameDetailWithAd also uses.
            Intent intent = new Intent(activity, EvaluationActivity.class);
            intent.putExtra("evaluation_id", evaluationId);
            intent.putExtra("from", from);
            intent.putExtra("key_jump_is_ad", isAd);
            activity.startActivity(intent);
        }
    }

    public static void openEvaluation(Activity activity, String evaluationId, String from) {
        if (activity != null) {
            Intent intent = new Intent(activity, EvaluationActivity.class);
            intent.putExtra("evaluation_id", evaluationId);
            intent.putExtra("from", from);
            activity.startActivity(intent);
        }
    }

    public static void openEvaluationWithTransition(Activity activity, View view, String evaluationId,
                                                    String url, String from, boolean isAd) {
        if (activity != null) {
            Intent intent = new Intent(activity, EvaluationActivity.class);
            // Same "image_view" shared-element name as openSpecialDetailWithTransition.
            ActivityOptionsCompat options =
                    ActivityOptionsCompat.makeSceneTransitionAnimation(activity, view, "image_view");
            intent.putExtra("evaluation_id", evaluationId);
            intent.putExtra("from", from);
            intent.putExtra("url", url);
            intent.putExtra("key_jump_is_ad", isAd);
            ActivityCompat.startActivity(activity, intent, options.toBundle());
        }
    }

    public static void openSearchFeedback(Context context, String defaultKeyword) {
        if (context != null) {
            // A logged-out user is sent to login instead, and defaultKeyword is dropped; this code
            // does not open the feedback screen after login.
            if (!UserSession.getInstance().isLoggedIn()) {
                openLogin(context);
            } else {
                Intent intent = new Intent(context, SearchFeedbackActivity.class);
                intent.putExtra("search_keyword", defaultKeyword);
                context.startActivity(intent);
            }
        }
    }

    public static void openMoreCommunity(Context context, int communityType) {
        if (context != null) {
            // A null context does nothing.
            Intent intent = new Intent(context, MoreCommunityActivity.class);
            intent.putExtra("community_type", communityType);
            context.startActivity(intent);
        }
    }

    public static void openShareMedal(Context context, String medalId) {
        if (context != null) {
            Intent intent = new Intent(context, ShareMedalActivity.class);
            intent.putExtra("intent_medal_id", medalId);
            // This cast requires context to be an Activity. dialog_no_anim is applied as the enter
            // animation and there is no exit animation.
            context.startActivity(intent);
            ((Activity)context).overridePendingTransition(R.anim.dialog_no_anim, 0);
        }
    }

    public static void openMyMedalList(Context context, String userId, String userName, String userAvatar) {
        if (context != null) {
            Intent intent = new Intent(context, MyMedalListActivity.class);
            intent.putExtra("user_avatar", userAvatar);
            intent.putExtra("user_name", userName);
            // to_user_id is the same key UserInfoActivity receives.
            intent.putExtra("to_user_id", userId);
            context.startActivity(intent);
        }
    }

    public static void openShareUserMedal(Context context, int medalId, int medalType) {
        if (context != null) {
            Intent intent = new Intent(context, ShareUserMedalActivity.class);
            // medalId is an int here, while openShareMedal puts a String under the same
            // intent_medal_id key.
            intent.putExtra("intent_medal_id", medalId);
            intent.putExtra("medal_type", medalType);
            context.startActivity(intent);
        }
    }

    public static void openMomentCreate(Context context, GameEntity gameEntity) {
        if (context != null) {
            Intent intent = new Intent(context, MomentCreateActivity.class);
            // A null context does nothing. The entity is passed under game_entity.
            intent.putExtra("game_entity", gameEntity);
            context.startActivity(intent);
        }
    }
}
