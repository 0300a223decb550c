/*
 * Binds Comment items to list rows. Each row gets the author's avatar and name, its rich content
 * split into a leading text, one image and trailing text, a vote bar, and up to two reply
 * previews. The int sourceType set at construction or through its setter drives many branches: the
 * floor label, the vote binding, the delete request, the report type, and the extras sent to the
 * comment-detail screen. Click handling lives in inner listener classes that read the adapter's
 * fields only when fired. Positions are stored as adapter positions and turned into data indexes
 * by subtracting the header count.
 */
package com.vellevel.appstore.moment.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v4.content.LocalBroadcastManager;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.evmebex.android.lib.intent.IntentManager;
import com.evmebex.android.lib.retrofit.ApiException;
import com.evmebex.android.lib.utils.DeviceUtils;
import com.evmebex.android.lib.utils.ResUtil;
import com.evmebex.android.lib.utils.StringUtils;
import com.evmebex.android.lib.utils.ToastUtil;
import com.evmebex.base.observer.BaseObserver;
import com.evmebex.callback.ListDialogHelper;
import com.evmebex.dialog.DialogFactory;
import com.evmebex.image.ImageLoaderHelper;
import com.evmebex.widgets.LinkNoMovementClickMethod;
import com.evmebex.widgets.imageview.CircleImageView;
import com.evmebex.widgets.rich.RichEditData;
import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;
import com.vellevel.appstore.R;
import com.vellevel.appstore.appraise.action.AppraiseVoteBinder;
import com.vellevel.appstore.appraise.action.VoteListener;
import com.vellevel.appstore.comment.CommentDetailActivity;
import com.vellevel.appstore.comment.bean.Comment;
import com.vellevel.appstore.comment.bean.CommentReply;
import com.vellevel.appstore.comment.request.CommentRequest;
import com.vellevel.appstore.common.UserSession;
import com.vellevel.appstore.common.img.activity.ShowSwitchBigImage;
import com.vellevel.appstore.common.startup.StartupHelper;
import com.vellevel.appstore.login.bean.UserInfoBean;
import com.vellevel.appstore.moment.activity.MomentDetailActivity;
import com.vellevel.appstore.moment.network.MomentRequest;
import com.vellevel.appstore.moment.span.ColorClickableSpan;
import com.vellevel.appstore.moment.utils.RichDataUtil;
import com.vellevel.appstore.utils.Navigator;

import io.reactivex.functions.Consumer;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.util.ArrayList;
import java.util.List;

public class MomentCommentAdapter extends BaseQuickAdapter<Comment, BaseViewHolder> {

    /**
     * Used for resources and also as the host screen: the click handlers and the delete callback
     * cast it to Activity, so the adapter must be built with an Activity context.
     */
    private Context context;
    private String momentId;
    private String gameId;
    /**
     * Value 3 shows floor labels and sends gameId to the detail screen. Values 2 and 1 each pick
     * their own vote entrance, delete request and report type. Any other value takes the default
     * branches.
     */
    private int sourceType; // 1:游戏  2:专题  3:游戏动态
    private int maxImageWidth;
    private int textColorDark;
    private int textColorGray;
    private int nameColor;
    /**
     * Inserted between the replier's name and the replied-to user's name in each reply preview.
     */
    private String replyWord;
    private int textMaxWidth;
    /**
     * Receives the vote results forwarded from each row's vote callback; each callback checks it
     * for null before use.
     */
    private VoteListener appraiseListener;

    public MomentCommentAdapter(Context context, String momentId, String gameId, int sourceType) {
        super(R.layout.adapter_moment_comment);
        this.context = context;
        this.momentId = momentId;
        this.gameId = gameId;
        this.sourceType = sourceType;
        // Colors and the reply word are resolved once here, and every row bind reuses them.
        textColorDark = ResUtil.getColor(this.context, R.color.color_484848);
        textColorGray = ResUtil.getColor(this.context, R.color.color_7c);
        nameColor = ResUtil.getColor(context, R.color.color_3E);
        replyWord = ResUtil.getString(R.string.a_9024);
        // Two thirds of the screen width; for example, 1080 px gives 720. bindImage passes it as
        // the image height.
        this.maxImageWidth = (int) (DeviceUtils.getScreenWidth(this.context) / 3.0f * 2);
        this.textMaxWidth = DeviceUtils.getScreenWidth(this.context) - DeviceUtils.dip2px(this.context, ResUtil.getDimens(this.context, R.dimen.dp_90));
    }

    /**
     * The listeners read this field when a click fires, so a change affects clicks on rows already
     * bound. The floor label and vote binding change only when a row is rebound.
     */
    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    /**
     * Only the sourceType 3 navigation paths require and pass it, and they read it when the click
     * fires.
     */
    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    /**
     * Counts data items only, without headers, and returns 0 before any data is set.
     */
    public int getDataCount() {
        return mData == null ? 0 : mData.size();
    }

    /**
     * The base adapter calls this for each row it binds; all the work is delegated to bindComment.
     */
    @Override
    protected void convert(BaseViewHolder helper, Comment item) {
        bindComment(helper, item);
    }

    /**
     * Fills one row in a fixed order: user header, content, time and click targets, floor label,
     * vote binding, vote display, then replies. Every listener gets the adapter position captured
     * here, which still counts headers.
     */
    protected void bindComment(BaseViewHolder helper, Comment item) {
        if (item == null) {
            return;
        }
        final int position = helper.getAdapterPosition();
        final String commentId = item.getCommentId();
        final String subjectId = item.getSubjectId(); //专题id
        final String gameSubjectId = item.getGameSubjectId(); //游戏id
        final UserInfoBean user = item.getUser();
        // Avatar, name and the operate button get their listeners only when the comment has a
        // user, because all three need the user id.
        if (user != null) {
            final String userId = user.getUserId();
            CircleImageView imgBtn = (CircleImageView) helper.getView(R.id.comment_user_avatar);
            ImageLoaderHelper.getInstance().displayAvatar(user.getAvatar(), imgBtn);
            TextView userText = (TextView) helper.getView(R.id.comment_user_text);
            userText.setText(user.getNickName());
            imgBtn.setOnClickListener(new UserClickListener(position, userId));
            userText.setOnClickListener(new UserClickListener(position, userId));
            helper.getView(R.id.comment_operate_image).setOnClickListener(new OperateClickListener(userId, commentId, position));

        }
        TextView contentTv = (TextView) helper.getView(R.id.comment_content_text);
        TextView contentTv2 = (TextView) helper.getView(R.id.comment_content_text_bottom);
        ImageView contentImgBtn = (ImageView) helper.getView(R.id.comment_content_image);
        TextView typeTv = (TextView) helper.getView(R.id.comment_imagetype);
        bindContent(contentTv, contentTv2, contentImgBtn, typeTv, item.getContent(), position);
        TextView timeTv = (TextView) helper.getView(R.id.comment_time_text);
        timeTv.setText(item.getPassTimeLabel());
        // The floor button and the whole item both open the comment detail; the last argument
        // records which of the two was tapped.
        helper.getView(R.id.comment_floor_btn).setOnClickListener(new FloorClickListener(commentId, position, true));
        helper.getView(R.id.moment_comment_item).setOnClickListener(new FloorClickListener(commentId, position, false));

        TextView upNumView = (TextView) helper.getView(R.id.comment_upnum_text);
        ImageView upimg = (ImageView) helper.getView(R.id.comment_up_btn);
        ImageView downimg = (ImageView) helper.getView(R.id.comment_down_btn);

        // Only sourceType 3 shows a floor label; for example, floor 5 formats string a_9022 with
        // "5". Other types collapse the view, because setGone with false hides it.
        if (sourceType == 3) {
            helper.setVisible(R.id.comment_floor_text, true);
            helper.setText(R.id.comment_floor_text, context.getString(R.string.a_9022, String.valueOf(item.getFloor())));
        } else {
            helper.setGone(R.id.comment_floor_text, false);
        }

        // Each source type binds votes against a different id and entrance value: 2 uses the
        // subject id, 1 uses the game subject id, and every other value uses the moment id through
        // bindCommentVote. All three forward the result to appraiseListener.
        if (sourceType == 2) {
            AppraiseVoteBinder.bindCommentVoteWithEntrance(context, item, upNumView, subjectId, commentId, upimg, downimg, "6", "", "", new VoteListener() {
                @Override
                public void onVoteResult(boolean isUp, String voteResult, int errorCode) {
                    if (appraiseListener != null) {
                        appraiseListener.onVoteResult(isUp, voteResult, errorCode);
                    }
                }
            });
        } else if (sourceType == 1) {
            AppraiseVoteBinder.bindCommentVoteWithEntrance(context, item, upNumView, gameSubjectId, commentId, upimg, downimg, "5", "", "", new VoteListener() {
                @Override
                public void onVoteResult(boolean isUp, String voteResult, int errorCode) {
                    if (appraiseListener != null) {
                        appraiseListener.onVoteResult(isUp, voteResult, errorCode);
                    }
                }
            });
        } else {
            AppraiseVoteBinder.bindCommentVote(context, item, upNumView, momentId, commentId, upimg, downimg, "2", "动态详情", new VoteListener() {
                @Override
                public void onVoteResult(boolean isUp, String voteResult, int errorCode) {
                    if (appraiseListener != null) {
                        appraiseListener.onVoteResult(isUp, voteResult, errorCode);
                    }
                }
            });
        }

        // Runs after the vote binder so the icons and count show this item's stored vote state and
        // display string.
        bindUpDown(item.getUpAndDown(), item.getDisplayUp(), upNumView, upimg, downimg);

        // The reply preview views are passed in the order first, second, view-all.
        bindReplies((LinearLayout) helper.getView(R.id.comment_floor_layout), (TextView) helper.getView(R.id.reply_1_text), (TextView) helper.getView(R.id.reply_2_text)
                , (TextView) helper.getView(R.id.reply_all_btn), item, commentId, position);
    }

    /**
     * Every target view is hidden first, so a recycled row shows nothing stale, and a null or
     * empty list leaves them all hidden. The first non-empty text seen before any image goes to
     * the top view, the first image goes to the image view, and every other text piece is joined
     * into the bottom view. Example: [txt "a", img, img, txt "b", txt "c"] shows "a", the first
     * image, and "bc" below it.
     */
    private void bindContent(TextView textView, TextView textView2, ImageView imageView, TextView typeText, final List<RichEditData> richEditDatas, int position) {
        textView2.setVisibility(View.GONE);
        textView.setVisibility(View.GONE);
        imageView.setVisibility(View.GONE);
        typeText.setVisibility(View.GONE);
        if (richEditDatas == null || richEditDatas.isEmpty()) {
            return;
        }
        boolean isShowImage = false;
        boolean gotFirstTxt = false;
        SpannableStringBuilder sbusf = new SpannableStringBuilder();
        for (int i = 0, size = richEditDatas.size(); i < size; i++) {
            RichEditData richData = richEditDatas.get(i);
            if (richData == null) {
                continue;
            }
            RichDataUtil.RichInputType richInputType = RichDataUtil.RichInputType.fromValue(richData.getType());
            switch (richInputType) {
                case txt:
                    // Once an image has been shown, even the first text goes to the bottom view,
                    // so text read after an image always sits below it.
                    if (!isShowImage && !gotFirstTxt && !TextUtils.isEmpty(richData.getContent())) {
                        gotFirstTxt = true;
                        textView.setVisibility(View.VISIBLE);
                        textView.setText(richData.getContent());
                    } else {
                        sbusf.append(richData.getContent());
                    }
                    break;
                case img:
                    // Later images are dropped, since the row has a single image slot.
                    if (!isShowImage) {
                        isShowImage = true;
                        bindImage(richData, imageView, typeText, position);
                    }
                    break;
                default:
                    break;
            }
        }
        // The bottom view appears only when the joined text is non-empty.
        if (!TextUtils.isEmpty(sbusf)) {
            textView2.setVisibility(View.VISIBLE);
            textView2.setText(sbusf);
        } else {
            textView2.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the image at full width with the fixed height, then labels it. GIF URLs load a still
     * JPG version and show tag a_9027. URLs that pass the aspect-ratio check against 2.0 show tag
     * a_9026. Other URLs load as they are. The click always opens the original URL, so a GIF opens
     * in full even though the row shows a still.
     */
    private void bindImage(RichEditData richData, ImageView imageView, TextView typeText, int position) {
        String imageUrl = richData.getUrl();
        imageView.setVisibility(View.VISIBLE);
        setImageHeight(imageView, this.maxImageWidth);
        if (ImageLoaderHelper.isGifUrl(imageUrl)) {
            String stillUrl = ImageLoaderHelper.replaceGifWithJpg(imageUrl);
            ImageLoaderHelper.getInstance().displayImageWithDefaults(stillUrl, imageView, R.drawable.default_pic, R.drawable.default_pic);
            typeText.setText(R.string.a_9027);
            typeText.setVisibility(View.VISIBLE);
        } else if (ImageLoaderHelper.isAspectRatioAbove(imageUrl, 2.0f)) {
            typeText.setText(R.string.a_9026);
            typeText.setVisibility(View.VISIBLE);
            ImageLoaderHelper.getInstance().displayImageWithDefaults(imageUrl, imageView, R.drawable.default_pic, R.drawable.default_pic);
        } else {
            ImageLoaderHelper.getInstance().displayImageWithDefaults(imageUrl, imageView, R.drawable.default_pic, R.drawable.default_pic);
        }
        imageView.setOnClickListener(new BigImageClickListener(position, imageUrl));
    }

    /**
     * Edits the existing layout params in place. The image view must therefore sit in a
     * RelativeLayout, or the cast throws ClassCastException.
     */
    private void setImageHeight(final ImageView imageView, int imageHeight) {
        RelativeLayout.LayoutParams para;
        para = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        para.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        para.height = imageHeight;
    }

    /**
     * Shows the reply block only when the comment has replies. At most the first two are
     * previewed, each capped at two lines. The view-all button appears only when the list holds
     * more than two replies. Its label uses getReplyNum rather than the list size; for example,
     * three listed replies with a reply number of 12 show 12.
     */
    private void bindReplies(LinearLayout floor, TextView r1, TextView r2, TextView rAll, Comment item
            , String commentId, int position) {
        if (item == null) {
            return;
        }
        // A null or empty reply list hides the whole block in the else branch.
        List<CommentReply> replies = item.getReplys();
        if (replies != null && !replies.isEmpty()) {
            r1.setMaxLines(2);
            r2.setMaxLines(2);
            floor.setVisibility(View.VISIBLE);
            // Both previews start hidden. bindReply reveals one only when that reply has a user
            // and content, so a skipped reply leaves its slot empty.
            r1.setVisibility(View.GONE);
            r2.setVisibility(View.GONE);
            int rSize = replies.size();
            for (int i = 0; i < rSize; i++) {
                if (i == 0) {
                    bindReply(r1, replies.get(i), commentId, position);
                } else if (i == 1) {
                    bindReply(r2, replies.get(i), commentId, position);
                    // Stops after the second reply; any further replies show only through the
                    // view-all label.
                    break;
                }
            }

            if (rSize > 2) {
                rAll.setVisibility(View.VISIBLE);
                rAll.setText(context.getString(R.string.a_9023, "" + item.getReplyNum()));
            } else {
                rAll.setVisibility(View.GONE);
            }
            // Tapping anywhere in the reply block opens the comment detail, the same as tapping
            // the item.
            floor.setOnClickListener(new FloorClickListener(commentId, position, false));
        } else {
            floor.setVisibility(View.GONE);
        }
    }

    /**
     * Builds one preview line: the replier's name in bold and clickable, then for a reply to
     * someone a gray reply word and that user's name in bold and clickable, then a bold colon,
     * then the reply's text pieces. Sizes are 14 sp for names and colon, 12 sp for the reply word
     * and 13 sp for the text. Example: A replying to B with "hi" renders A, replyWord, B, "：hi".
     * Names open the user's profile, and the text opens the comment detail.
     */
    private void bindReply(TextView textView, CommentReply commentReply, String commentId, int position) {
        if (commentReply == null) {
            return;
        }
        UserInfoBean userReply = commentReply.getUser();
        if (userReply == null) {
            return;
        }
        List<RichEditData> contents = commentReply.getContent();
        if (contents == null || contents.isEmpty()) {
            return;
        }
        // Revealed only after all three checks pass, so an incomplete reply stays hidden as
        // bindReplies left it.
        textView.setVisibility(View.VISIBLE);

        SpannableStringBuilder sbusf = new SpannableStringBuilder();

        // user
        SpannableString userString = new SpannableString(userReply.getNickName());
        userString.setSpan(new StyleSpan(Typeface.BOLD), 0, userString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        userString.setSpan(new ForegroundColorSpan(nameColor), 0, userString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        userString.setSpan(new ColorClickableSpan(nameColor, new UserSpanClickListener(position, userReply.getUserId())), 0, userString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        userString.setSpan(new AbsoluteSizeSpan(14, true), 0, userString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sbusf.append(userString);

        // reply
        UserInfoBean toUser = commentReply.getToUser();
        if (toUser != null) {
            SpannableString replyString = new SpannableString(replyWord);
            replyString.setSpan(new ForegroundColorSpan(textColorGray), 0, replyString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            replyString.setSpan(new AbsoluteSizeSpan(12, true), 0, replyString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sbusf.append(replyString);
            SpannableString userString2 = new SpannableString(toUser.getNickName());
            userString2.setSpan(new StyleSpan(Typeface.BOLD), 0, userString2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            userString2.setSpan(new ForegroundColorSpan(nameColor), 0, userString2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            userString2.setSpan(new ColorClickableSpan(nameColor, new UserSpanClickListener(position, toUser.getUserId())), 0, userString2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            userString2.setSpan(new AbsoluteSizeSpan(14, true), 0, userString2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sbusf.append(userString2);
        }
        // colon
        SpannableString colon = new SpannableString("：");
        colon.setSpan(new StyleSpan(Typeface.BOLD), 0, colon.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        colon.setSpan(new ForegroundColorSpan(nameColor), 0, colon.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        colon.setSpan(new AbsoluteSizeSpan(14, true), 0, colon.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sbusf.append(colon);

        // Only text pieces are joined; images and other types are skipped in the preview.
        StringBuilder txtSb = new StringBuilder();
        for (int i = 0, size = contents.size(); i < size; i++) {
            RichEditData richData = contents.get(i);
            if (richData == null) {
                continue;
            }
            if (RichDataUtil.RichInputType.fromValue(richData.getType()) == RichDataUtil.RichInputType.txt) {
                txtSb.append(richData.getContent());
            }
        }
        SpannableString commentString = new SpannableString(txtSb);
        commentString.setSpan(new ForegroundColorSpan(textColorDark), 0, commentString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        commentString.setSpan(new AbsoluteSizeSpan(13, true), 0, commentString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        commentString.setSpan(new ColorClickableSpan(textColorDark, new CommentContentClickListener(position, commentId)), 0, commentString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sbusf.append(commentString);

        textView.setText(sbusf, TextView.BufferType.SPANNABLE);
        // Clickable spans get taps only once a movement method is set on the TextView.
        textView.setMovementMethod(LinkNoMovementClickMethod.getInstance());
    }

    /**
     * Opens the comment detail for result with request code 20 when a reply's text span is tapped.
     * sourceType 3 also needs a non-empty gameId and passes it, with MomentDetailActivity's class
     * name as the origin; other types pass a fixed origin string. If any required id is empty, the
     * tap does nothing. The position sent is a data index; for example, adapter position 4 with
     * one header sends 3.
     */
    public class CommentContentClickListener implements ColorClickableSpan.ClickCallback {

        String commentId;
        int position;

        public CommentContentClickListener(int position, String commentId) {
            this.commentId = commentId;
            this.position = position;
        }

        @Override
        public void onTriggered() {
            if (sourceType != 3) {
                if (context != null && !StringUtils.isEmpty(momentId) && !StringUtils.isEmpty(commentId)) {
                    Activity activity = (Activity) context;
                    IntentManager.get().setClass(activity, CommentDetailActivity.class).
                            put("whereFrom", "RecommendDiscussActivity").put("position", position - getHeaderLayoutCount())
                            .put("momentId", momentId).put("commentId", commentId).startActivityForResult(activity, 20);
                }
            } else {
                if (context != null && !StringUtils.isEmpty(momentId) && !StringUtils.isEmpty(gameId) && !StringUtils.isEmpty(commentId)) {
                    Activity activity = (Activity) context;
                    IntentManager.get().setClass(activity, CommentDetailActivity.class).
                            put("whereFrom", MomentDetailActivity.class.getName()).put("position", position - getHeaderLayoutCount())
                            .put("momentId", momentId).put("gameId", gameId).put("commentId", commentId).startActivityForResult(activity, 20);
                }
            }
        }
    }

    /**
     * Opens the profile of the user whose name span was tapped; the stored position plays no part.
     */
    public class UserSpanClickListener implements ColorClickableSpan.ClickCallback {

        String userId;
        int position;

        public UserSpanClickListener(int position, String userId) {
            this.userId = userId;
            this.position = position;
        }

        @Override
        public void onTriggered() {
            Navigator.openUserInfo(context, userId);
        }
    }

    /**
     * Sets the vote icon states through the vote binder, then shows the display count string
     * exactly as given.
     */
    private void bindUpDown(int upAndDown, String upNum, TextView upnumText, ImageView upBtn, ImageView downBtn) {
        AppraiseVoteBinder.updateVoteViews(upAndDown, upnumText, upBtn, downBtn);
        upnumText.setText(upNum);
    }

    /**
     * Handles the row's operate button. The login check runs first, and the popup menu opens only
     * from its callback.
     */
    class OperateClickListener implements View.OnClickListener {
        int position;
        String commentId;
        String userId;

        public OperateClickListener(String userId, String commentId, int position) {
            this.position = position;
            this.commentId = commentId;
            this.userId = userId;
        }

        // AspectJ join point for the click advice
        private JoinPoint.StaticPart clickStaticPart = null;

        {
            // The instance initializer builds the static join point before any click, so onClick
            // always has it.
            initStaticPart();
        }

        private void initStaticPart() {
            Factory factory = new Factory("MomentCommentAdapter.java", OperateClickListener.class);
            // Describes this class's public onClick(View) returning void as a method-execution
            // signature.
            clickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.vellevel.appstore.moment.adapter.MomentCommentAdapter$OperateClickListener", "android.view.View", "v", "", "void"), 597);
        }

        @Override
        public void onClick(View v) {
            // The join point is made before the body runs and the tracking advice runs in finally,
            // so the click is reported even if the body throws.
            JoinPoint joinPoint = Factory.makeJP(clickStaticPart, this, this, v);
            try {
                StartupHelper.checkLogin((Activity) context, new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        showPopupMenu(v, userId, commentId, position);
                    }
                }, "游戏动态页");
            } finally {
                ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(joinPoint);
            }
        }
    }

    /**
     * Keeps delete for the comment's own author and report for anyone else, including a user whose
     * session id is empty. Delete asks for confirmation before deleteComment runs; report lists
     * the reasons and sends the chosen one. Both handled items return true to consume the tap; any
     * other id returns false.
     */
    private void showPopupMenu(View v, String userId, final String commentId, final int position) {
        PopupMenu popupMenu = new PopupMenu(context, v);
        popupMenu.inflate(R.menu.menu_moment);
        String myId = UserSession.getInstance().getUserId();
        if (!TextUtils.isEmpty(myId) && myId.equals(userId)) {
            popupMenu.getMenu().removeItem(R.id.menu_report);
        } else {
            popupMenu.getMenu().removeItem(R.id.menu_delete);
        }

        popupMenu.setOnMenuItemClickListener(item -> {
            switch (item.getItemId()) {
                case R.id.menu_delete:
                    DialogFactory.createDualButtonDialog(context, R.string.a_0029, R.string.a_0016, R.string.a_0027, (dialog, which) -> deleteComment(commentId, position), (dialog, which) -> {
                    });
                    return true;
                case R.id.menu_report:
                    // The reasons array is read when the menu item is tapped, and the chosen index
                    // maps back into this same array, so the sent text matches the text shown.
                    final String[] reportList = context.getResources().getStringArray(R.array.momentReportList);
                    ListDialogHelper.showListDialog(context, reportList, (dialogSe, itemView, position1, text) -> {
                        reportComment(commentId, reportList[position1]);
                    });
                    return true;
                default:
                    break;
            }
            return false;
        });
        popupMenu.show();
    }

    /**
     * Sends the request chosen by sourceType. On success it drops the row locally; on failure it
     * shows the server's error message in a toast. For sourceType 1 with a non-null response, the
     * response's replyNum goes out as a local broadcast. The row index subtracts the header count
     * from the bind-time position. When no data is left, a MomentDetailActivity host is notified
     * through commentSucNoData.
     */
    private void deleteComment(String commentId, int position) {

        BaseObserver<Object> baseObserver = new BaseObserver<Object>(null, new BaseObserver.Callback<Object>() {
            @Override
            public void onSuccess(Object o) {
                int index = position - getHeaderLayoutCount();
                if (sourceType == 1 && o != null) {
                    // Converts the untyped response to JSON with Gson, then reads replyNum from
                    // that JSON with fastjson.
                    int replyNum = JSON.parseObject(new Gson().toJson(o)).getInteger("replyNum");
                    Intent intent = new Intent();
                    intent.setAction("comment_update_num;");
                    intent.putExtra("replyNum", replyNum);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                }
                ToastUtil.show(context, R.string.a_3500);
                // Runs after the toast and broadcast; the empty check below sees the data after
                // this removal.
                remove(index);
                List<Comment> commentList = getData();
                if (commentList == null || commentList.size() == 0) {
                    Activity activity = (Activity) context;
                    if (activity != null && activity instanceof MomentDetailActivity) {
                        ((MomentDetailActivity) activity).commentSucNoData();
                    }
                }
            }
        }, new BaseObserver.Options() {
            @Override
            public void onError(ApiException e) {
                ToastUtil.showToast(context, e.getErrorMsg());
            }
        });

        if (sourceType == 2) {
            CommentRequest.getInstance().upvoteComment(null, momentId, commentId, baseObserver);
        } else if (sourceType == 1) {
            CommentRequest.getInstance().downvoteComment(null, momentId, commentId, baseObserver);
        } else {
            CommentRequest.getInstance().deleteComment(null, momentId, commentId, baseObserver);
        }
    }

    /**
     * Files a report whose content is the reason text. The type number comes from sourceType: 2
     * gives 6, 1 gives 8, and any other value gives 4. Success and failure each only show a toast.
     */
    private void reportComment(String commentId, String reportReason) {
        BaseObserver baseObserver = new BaseObserver(null, o -> {
            ToastUtil.show(context, R.string.a_3501);
        }, e -> {
            ToastUtil.showToast(context, e.getErrorMsg());
        });
        int momentType = sourceType == 2 ? 6 : sourceType == 1 ? 8 : 4;
        MomentRequest.getInstance().sendComment(momentType, reportReason, commentId, "", baseObserver);
    }

    /**
     * Opens the comment detail for result with request code 20 from the floor button, the item
     * body or the reply block. For types other than 3, sourceType 1 sends its own origin string
     * and the rest send a fixed one. Type 3 requires and passes gameId. If a required id is empty,
     * the click does nothing.
     */
    class FloorClickListener implements View.OnClickListener {
        int position;
        String commentId;
        boolean isFloor;

        public FloorClickListener(String commentId, int position, boolean isFloor) {
            this.position = position;
            this.commentId = commentId;
            this.isFloor = isFloor;
        }

        // AspectJ join point for the click advice
        private JoinPoint.StaticPart clickStaticPart = null;

        {
            initStaticPart();
        }

        private void initStaticPart() {
            Factory factory = new Factory("MomentCommentAdapter.java", FloorClickListener.class);
            clickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.vellevel.appstore.moment.adapter.MomentCommentAdapter$FloorClickListener", "android.view.View", "v", "", "void"), 445);
        }

        @Override
        public void onClick(View v) {
            JoinPoint joinPoint = Factory.makeJP(clickStaticPart, this, this, v);
            try {
                if (sourceType != 3) {
                    if (context != null && !StringUtils.isEmpty(momentId) && !StringUtils.isEmpty(commentId)) {
                        // This origin is sent for every non-3 type except 1, which overrides it
                        // just below.
                        String whereFrom = "RecommendDiscussActivity";
                        if (sourceType == 1) {
                            whereFrom = "GameListCommentFragment";
                        }
                        Activity activity = (Activity) context;
                        IntentManager.get().setClass(activity, CommentDetailActivity.class).
                                put("whereFrom", whereFrom).put("position", position - getHeaderLayoutCount())
                                .put("momentId", momentId).put("commentId", commentId).startActivityForResult(activity, 20);
                    }
                } else {
                    if (context != null && !StringUtils.isEmpty(momentId) && !StringUtils.isEmpty(gameId) && !StringUtils.isEmpty(commentId)) {
                        String whereFrom = MomentDetailActivity.class.getName();
                        Activity activity = (Activity) context;
                        IntentManager.get().setClass(activity, CommentDetailActivity.class).
                                put("whereFrom", whereFrom).put("position", position - getHeaderLayoutCount())
                                .put("momentId", momentId).put("gameId", gameId).put("commentId", commentId).startActivityForResult(activity, 20);
                    }
                }
            } finally {
                ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(joinPoint);
            }
        }
    }

    /**
     * Opens the full-size viewer with a one-item list holding this image's URL, starting at index
     * 0.
     */
    class BigImageClickListener implements View.OnClickListener {

        String imageUrl;
        int position;

        public BigImageClickListener(int position, String imageUrl) {
            this.imageUrl = imageUrl;
            this.position = position;
        }

        // AspectJ join point for the click advice
        private JoinPoint.StaticPart clickStaticPart = null;

        {
            initStaticPart();
        }

        private void initStaticPart() {
            Factory factory = new Factory("MomentCommentAdapter.java", BigImageClickListener.class);
            clickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.vellevel.appstore.moment.adapter.MomentCommentAdapter$BigImageClickListener", "android.view.View", "v", "", "void"), 572);
        }

        @Override
        public void onClick(View v) {
            JoinPoint joinPoint = Factory.makeJP(clickStaticPart, this, this, v);
            try {
                ArrayList<String> messageurls = new ArrayList<>();
                messageurls.add(imageUrl);
                Intent GoBigImage = new Intent(context, ShowSwitchBigImage.class);
                GoBigImage.putExtra("position", 0);
                GoBigImage.putExtra("messageurls", messageurls);
                context.startActivity(GoBigImage);
            } finally {
                ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(joinPoint);
            }
        }
    }

    /**
     * Opens the author's profile from the avatar or the name. As in the other listeners, the click
     * is reported to the tracking aspect after the body runs.
     */
    public class UserClickListener implements View.OnClickListener {

        String userId;
        int position;

        public UserClickListener(int position, String UserId) {
            this.userId = UserId;
            this.position = position;
        }

        // AspectJ join point for the click advice
        private JoinPoint.StaticPart clickStaticPart = null;

        {
            initStaticPart();
        }

        private void initStaticPart() {
            Factory factory = new Factory("MomentCommentAdapter.java", UserClickListener.class);
            clickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.vellevel.appstore.moment.adapter.MomentCommentAdapter$UserClickListener", "android.view.View", "v", "", "void"), 553);
        }

        @Override
        public void onClick(View v) {
            JoinPoint joinPoint = Factory.makeJP(clickStaticPart, this, this, v);
            try {
                Navigator.openUserInfo(context, userId);
            } finally {
                ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(joinPoint);
            }

        }
    }

}
