/*
 * Binds moment (community post) data to recycled list rows. assignMomentTypes first gives each
 * bean a row type from what it holds: video, images or text, each with or without comments. The
 * public bind entry points then combine private helpers for the header, title and summary, images,
 * vote and comment bar, comment preview and video player. Each helper looks up its views by id on
 * the holder. Most helpers return early when a needed bean is null. itemPage and fromPage choose
 * which identity (game, author or community) each row shows and which child clicks are registered.
 * The click listeners capture the bean and navigate when tapped.
 */
package com.vellevel.appstore.moment.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.evmebex.android.lib.base.AppMaster;
import com.evmebex.android.lib.utils.DeviceUtils;
import com.evmebex.android.lib.utils.ResUtil;
import com.evmebex.android.lib.utils.StringUtils;
import com.evmebex.image.ImageLoaderHelper;
import com.evmebex.widgets.imageview.CircleImageView;
import com.vellevel.appstore.R;
import com.vellevel.appstore.common.AppStoreApplication;
import com.vellevel.appstore.login.bean.UserInfoBean;
import com.vellevel.appstore.moment.beans.ImgBean;
import com.vellevel.appstore.moment.beans.MomentBean;
import com.vellevel.appstore.moment.beans.MomentCommentCntsBean;
import com.vellevel.appstore.moment.beans.MomentCommentInfoBean;
import com.vellevel.appstore.moment.beans.MomentFeedInfoBean;
import com.vellevel.appstore.moment.span.VerticalCenterImageSpan;
import com.vellevel.appstore.moment.view.MomListRecView;
import com.vellevel.appstore.utils.Navigator;
import com.vellevel.appstore.utils.VideoUtils;
import com.vellevel.appstore.video.PlayVideoEntity;
import com.vellevel.appstore.video.TengXunYunPlayAddr;
import com.vellevel.appstore.video.VideoViewHolder;
import com.vellevel.video.TXMStandardVideoPlayer;
import com.vellevel.video.manager.VideoPlayerManager;

import java.util.ArrayList;
import java.util.List;

public class MomentsListUtils {

    /**
     * Sets a type on each bean in place and returns a new list holding the same beans in the same
     * order. A bean whose feedinfo is null keeps whatever mType it already had. The resulting
     * types are: 1 text, 2 video, 3 image, 4 text with comments, 5 video with comments, 6 image
     * with comments. An empty input gives an empty list, and a null input throws on the for-each.
     */
    public static List<MomentBean> assignMomentTypes(ArrayList<MomentBean> data) {
        List<MomentBean> momentBeans = new ArrayList<>();
        for (MomentBean momentBean : data) {
            final MomentFeedInfoBean feedinfo = momentBean.getFeedinfo();
            final ArrayList<MomentCommentInfoBean> commentInfo = momentBean.getCommentInfo();
            if (feedinfo != null) {
                // A video with a non-empty URL wins over images, so a feed with both is typed as
                // video. A video whose URL is empty falls through to the image check.
                if (feedinfo.getVideo() != null && !StringUtils.isEmpty(feedinfo.getVideo().getUrl())) {
                    // 视频帖子
                    if (commentInfo != null && commentInfo.size() > 0) {
                        // A non-empty comment list shifts each base type by 3 (video 2 → 5, image
                        // 3 → 6, text 1 → 4).
                        momentBean.setmType(5);
                    } else {
                        momentBean.setmType(2);
                    }
                } else {
                    // 图片帖子
                    List<ImgBean> imgs = feedinfo.getImg();
                    if (imgs != null && imgs.size() > 0) {
                        if (commentInfo != null && commentInfo.size() > 0) {
                            momentBean.setmType(6);
                        } else {
                            momentBean.setmType(3);
                        }
                    } else {
                        // 文字帖子
                        if (commentInfo != null && commentInfo.size() > 0) {
                            momentBean.setmType(4);
                        } else {
                            momentBean.setmType(1);
                        }
                    }
                }
            }
            // Added even when feedinfo is null, so the output always has the same size as the
            // input.
            momentBeans.add(momentBean);
        }
        return momentBeans;
    }

    /**
     * 绑定Item
     */
    public static void bindItem(int fromPage, int itemPage, BaseViewHolder helper, MomentBean item) {
        // Text-only row. No image or video is bound, only the header, the title and summary, and
        // the bottom bar.
        bindUserInfo(fromPage, itemPage, helper, item);
        bindTitle(helper, itemPage, item);
        bindCommentBar(fromPage, itemPage, helper, item);
    }

    /**
     * 绑定FeedItem
     */
    public static void bindFeedItem(int fromPage, int itemPage, BaseViewHolder helper, MomentBean item) {
        // Same as bindItem, with the image grid bound between the header and the title.
        bindUserInfo(fromPage, itemPage, helper, item);
        bindImages(helper, itemPage, item);
        bindTitle(helper, itemPage, item);
        bindCommentBar(fromPage, itemPage, helper, item);
    }

    /**
     * 绑定CommentItem
     */
    public static void bindCommentItem(int fromPage, int itemPage, BaseViewHolder helper, MomentBean item) {
        // bindComments touches only the two comment views, which no other helper uses, so its
        // position in the order does not change the result.
        bindComments(helper, item);
        bindItem(fromPage, itemPage, helper, item);
    }

    /**
     * 绑定CommentFeedItem
     */
    public static void bindCommentFeedItem(int fromPage, int itemPage, BaseViewHolder helper, MomentBean item) {
        bindComments(helper, item);
        bindFeedItem(fromPage, itemPage, helper, item);
    }

    /**
     * bindVideo runs last. It can return early without touching the player (refresh flag set, or
     * URL not parsable), while the header, title and bar are still bound.
     */
    public static void bindVideoItem(Context context, int fromPage, int itemPage, VideoViewHolder helper, MomentBean item, int firstPosition) {
        bindUserInfo(fromPage, itemPage, helper, item);
        bindTitle(helper, itemPage, item);
        bindCommentBar(fromPage, itemPage, helper, item);
        bindVideo(context, helper, item, firstPosition);
    }

    /**
     * Video row with the comment preview added. The order follows the same pattern as
     * bindCommentItem.
     */
    public static void bindVideoCommentItem(Context context, int fromPage, int itemPage, VideoViewHolder helper, MomentBean item, int firstPosition) {
        bindComments(helper, item);
        bindVideoItem(context, fromPage, itemPage, helper, item, firstPosition);
    }

    /**
     * Fills the one-line comment preview and the "查看图片" link. The link is routed through the
     * holder's child-click mechanism, so the adapter's child-click listener handles it. A null or
     * empty comment list sets nothing.
     */
    private static void bindComments(BaseViewHolder helper, MomentBean item) {
        TextView textview = helper.getView(R.id.mom_comments_msg);
        TextView comments_image = helper.getView(R.id.mom_comments_image);
        helper.addOnClickListener(R.id.mom_comments_image);
        final ArrayList<MomentCommentInfoBean> commentInfo = item.getCommentInfo();
        //设置评论默认展示了
        if (commentInfo != null) {
            // With two or more comments, only the first two entries are checked for a text
            // comment. For example, [img, txt, txt] shows the second entry's content. The image
            // link is shown in every case here.
            if (commentInfo.size() > 1) {
                if ("txt".equals(commentInfo.get(0).getCommenttype())) {
                    textview.setText(commentInfo.get(0).getContent());
                } else if ("txt".equals(commentInfo.get(1).getCommenttype())) {
                    textview.setText(commentInfo.get(1).getContent());
                }
                comments_image.setText("查看图片");
                comments_image.setVisibility(View.VISIBLE);
            } else if (commentInfo.size() == 1) {
                if ("txt".equals(commentInfo.get(0).getCommenttype())) {
                    textview.setText(commentInfo.get(0).getContent());
                    comments_image.setVisibility(View.GONE);
                } else {
                    // A single non-text comment clears the text explicitly. Without this, a
                    // recycled holder could keep an earlier row's comment.
                    textview.setText("");
                    comments_image.setText("查看图片");
                    comments_image.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * 绑定Img
     */
    public static void bindImages(BaseViewHolder helper, int itemPage, MomentBean item) {
        //粘贴过了，就不再粘贴了
        if (item.getFeedinfo().getRefresh()) return;
        // item.getFeedinfo() must be non-null, because the refresh check above dereferences it.
        // The whole image list, the first image's background colour, the adapter position and
        // itemPage are all handed to the image view.
        MomListRecView pic_list = helper.getView(R.id.mom_image);
        List<ImgBean> imgs = item.getFeedinfo().getImg();
        // Nothing is set when the image list is null or empty.
        if (imgs != null && !imgs.isEmpty()) {
            pic_list.setLinkImages(item, imgs, imgs.get(0).getBgColor(), helper.getAdapterPosition(), itemPage);
        }
    }

    /**
     * 绑定 用户信息
     */
    private static void bindUserInfo(int fromPage, int itemPage, BaseViewHolder helper, MomentBean item) {
        // Binds the row header. It runs only when both userinfo and feedinfo are present. itemPage
        // 1 shows the game. itemPage 2 shows either the author or the game, depending on feed
        // type. Any other page shows the author.
        CircleImageView user_avatar = helper.getView(R.id.user_avatar);
        TextView user_name = helper.getView(R.id.user_name);
        TextView mom_time = helper.getView(R.id.mom_time);
        TextView mom_exit = helper.getView(R.id.mom_exit);
        ImageView mom_set = helper.getView(R.id.mom_set);
        // The settings icon is a child click, handled by the adapter and not by a listener set
        // here.
        helper.addOnClickListener(R.id.mom_set);
        UserInfoBean userInfoBean = item.getUserinfo();
        if (userInfoBean != null) {
            MomentFeedInfoBean feedInfo = item.getFeedinfo();
            if (feedInfo != null) {
                // The pass-time label is visible only when fromPage is 2 and is hidden otherwise.
                // The default branch below repeats this check.
                if (fromPage == 2) {
                    mom_time.setVisibility(View.VISIBLE);
                    mom_time.setText(feedInfo.getPassTimeLabel());
                } else {
                    mom_time.setVisibility(View.GONE);
                }
                mom_exit.setText(feedInfo.getSourceLabel());
                //设置游戏和用户信息
                if (itemPage == 1) {
                    // Game logos get a rounded corner from a dimension resource, while author
                    // avatars at itemPage 2 get radius 0. The radius is set on every bind because
                    // holders are reused across feed types.
                    user_avatar.setCornerRadius(ResUtil.getDimens(AppMaster.getInstance().getAppContext(), R.dimen.dp_8));
                    ImageLoaderHelper.getInstance().displayImageWithDefaults(feedInfo.getGameLogo(), user_avatar, R.drawable.game_area_image_bg, R.drawable.game_area_image_bg);
                    user_name.setText(feedInfo.getGameName());
                    // Avatar and name each get their own listener, both capturing the same
                    // feedInfo, and each is tagged with the screen it came from.
                    user_avatar.setOnClickListener(new OnGameClickListener(user_avatar.getContext(), feedInfo, "社区-推荐屏"));
                    user_name.setOnClickListener(new OnGameClickListener(user_name.getContext(), feedInfo, "社区-推荐屏"));
                } else if (itemPage == 2) {//关注
                    // Feed types 1 and 3 show the author and type 4 shows the game. Any other type
                    // sets nothing in the header here.
                    if (feedInfo.getFeedType() == 1 || feedInfo.getFeedType() == 3) {//设置用户信息
                        user_avatar.setCornerRadius(0);
                        ImageLoaderHelper.getInstance().displayImageWithDefaults(userInfoBean.getAvatar(), user_avatar, R.drawable.game_area_image_bg, R.drawable.game_area_image_bg);
                        user_name.setText(userInfoBean.getNickName());
                        user_avatar.setOnClickListener(new OnUserClickListener(user_avatar.getContext(), item));
                        user_name.setOnClickListener(new OnUserClickListener(user_name.getContext(), item));
                    } else if (feedInfo.getFeedType() == 4) { //设置游戏信息
                        user_avatar.setCornerRadius(ResUtil.getDimens(AppMaster.getInstance().getAppContext(), R.dimen.dp_8));
                        ImageLoaderHelper.getInstance().displayImageWithDefaults(feedInfo.getGameLogo(), user_avatar, R.drawable.game_area_image_bg, R.drawable.game_area_image_bg);
                        user_name.setText(feedInfo.getGameName());
                        user_avatar.setOnClickListener(new OnGameClickListener(user_avatar.getContext(), feedInfo, "社区-关注屏"));
                        user_name.setOnClickListener(new OnGameClickListener(user_name.getContext(), feedInfo, "社区-关注屏"));
                    }
                } else {
                    // In the default branch, the profile listeners are attached only when fromPage
                    // is not 2. With fromPage 2, the avatar and name get no new listener.
                    if (fromPage == 2) {
                        mom_time.setVisibility(View.VISIBLE);
                        mom_time.setText(feedInfo.getPassTimeLabel());
                    } else {
                        mom_time.setVisibility(View.GONE);
                        user_avatar.setOnClickListener(new OnUserClickListener(user_avatar.getContext(), item));
                        user_name.setOnClickListener(new OnUserClickListener(user_name.getContext(), item));
                    }
                    // The avatar and nickname are set whatever fromPage is.
                    ImageLoaderHelper.getInstance().displayImageWithDefaults(userInfoBean.getAvatar(), user_avatar, R.drawable.game_area_image_bg, R.drawable.game_area_image_bg);
                    user_name.setText(userInfoBean.getNickName());
                }
            }
        }
    }

    /**
     * Binds the bottom bar: the vote icons and colour, the up count, the reply count, and either a
     * community tag or an author block. Nothing is set unless feedinfo, its extra info and
     * userinfo are all non-null.
     */
    public static void bindCommentBar(int fromPage, int itemPage, BaseViewHolder helper, MomentBean item) {
        TextView comment_from = helper.getView(R.id.comment_from);
        TextView comment_Thetop = helper.getView(R.id.comment_Thetop);
        TextView comment_Stepon = helper.getView(R.id.comment_Stepon);
        TextView comment_Comments = helper.getView(R.id.comment_Comments);

        LinearLayout ll_user_info = helper.getView(R.id.ll_user_info);
        ImageView iv_user_head = helper.getView(R.id.iv_user_head);
        TextView tv_user_name = helper.getView(R.id.tv_user_name);

        // Up and down votes are child clicks, so the adapter's child-click listener handles
        // voting.
        helper.addOnClickListener(R.id.comment_Thetop);
        helper.addOnClickListener(R.id.comment_Stepon);
        MomentFeedInfoBean feedInfo = item.getFeedinfo();
        if (feedInfo != null) {
            MomentCommentCntsBean cnts = feedInfo.getExtraInfo();
            if (cnts != null) {
                UserInfoBean userInfoBean = item.getUserinfo();
                if (userInfoBean != null) {
                    // Only the up label's colour follows the vote status. The down label's colour
                    // is not changed here.
                    int status_ding = cnts.getStatus();
                    if (status_ding == 1) {// 点赞了
                        setLeftDrawable(comment_Thetop, R.drawable.icon_moment_up_select);
                        setLeftDrawable(comment_Stepon, R.drawable.icon_moment_down_noselect);
                        comment_Thetop.setTextColor(ResUtil.getColor(R.color.moment_top));
                    } else if (status_ding == 2) {//点踩了
                        setLeftDrawable(comment_Thetop, R.drawable.icon_moment_up_noselect);
                        setLeftDrawable(comment_Stepon, R.drawable.icon_moment_down_select);
                        comment_Thetop.setTextColor(ResUtil.getColor(R.color.moment_down));

                    } else {//啥都没点
                        setLeftDrawable(comment_Thetop, R.drawable.icon_moment_up_noselect);
                        setLeftDrawable(comment_Stepon, R.drawable.icon_moment_down_noselect);
                        comment_Thetop.setTextColor(ResUtil.getColor(R.color.moment_time));
                    }
                    comment_Thetop.setText(cnts.getDisplayUp());
                    // The down count text is always cleared, so only its icon shows.
                    comment_Stepon.setText("");
                    comment_Comments.setText(cnts.getReplyNum());

                    // At itemPage 2, the bar shows whichever identity the header did not. For feed
                    // types 1 and 3 the header shows the author and this bar shows the community
                    // tag. For type 4 the header shows the game and this bar shows the author.
                    if (itemPage == 2) {//关注页，判断是游戏还是用户
                        if (feedInfo.getFeedType() == 1 || feedInfo.getFeedType() == 3) {//设置具体信息
                            ll_user_info.setVisibility(View.GONE);
                            comment_from.setVisibility(View.VISIBLE);
                            helper.addOnClickListener(R.id.comment_from);
                            // For example, a community named "Foo" renders as "#Foo". The tag is
                            // clickable through the adapter.
                            comment_from.setText("#" + feedInfo.getCommunityName());
                            comment_from.setTextColor(ResUtil.getColor(R.color.moment_from));
                        } else if (feedInfo.getFeedType() == 4) {//设置用户信息
                            ll_user_info.setVisibility(View.VISIBLE);
                            ImageLoaderHelper.getInstance().displayImageWithDefaults(userInfoBean.getAvatar(), iv_user_head, R.drawable.game_area_image_bg, R.drawable.game_area_image_bg);
                            tv_user_name.setText(userInfoBean.getNickName());
                            iv_user_head.setOnClickListener(new OnUserClickListener(iv_user_head.getContext(), item));
                            tv_user_name.setOnClickListener(new OnUserClickListener(tv_user_name.getContext(), item));
                            comment_from.setVisibility(View.GONE);
                        }
                    } else if (itemPage == 1) {//推荐页
                        // At itemPage 1 the header shows the game (see bindUserInfo), so the
                        // author always goes into the bar.
                        ll_user_info.setVisibility(View.VISIBLE);
                        ImageLoaderHelper.getInstance().displayImageWithDefaults(userInfoBean.getAvatar(), iv_user_head, R.drawable.game_area_image_bg, R.drawable.game_area_image_bg);
                        tv_user_name.setText(userInfoBean.getNickName());
                        iv_user_head.setOnClickListener(new OnUserClickListener(iv_user_head.getContext(), item));
                        tv_user_name.setOnClickListener(new OnUserClickListener(tv_user_name.getContext(), item));
                        comment_from.setVisibility(View.GONE);
                    } else {
                        // On other pages, fromPage 1 shows the pass-time label in the time colour,
                        // and it is not registered as clickable. Any other fromPage shows the
                        // clickable "#community" tag.
                        if (fromPage == 1) {
                            comment_from.setText(feedInfo.getPassTimeLabel());
                            comment_from.setTextColor(ResUtil.getColor(R.color.moment_time));
                        } else {
                            helper.addOnClickListener(R.id.comment_from);
                            comment_from.setText("#" + feedInfo.getCommunityName());
                            comment_from.setTextColor(ResUtil.getColor(R.color.moment_from));
                        }
                        // Only itemPage 4 makes the reply count a child click.
                        if (itemPage == 4) {
                            helper.addOnClickListener(R.id.comment_Comments);
                        }
                    }
                }
            }
        }
    }

    /**
     * Puts an icon on the left of a TextView. setCompoundDrawables needs the drawable's bounds
     * already set, so they are set to its intrinsic size first. The call also clears any top,
     * right or bottom drawables.
     */
    private static void setLeftDrawable(TextView textview, int img) {
        final Drawable drawable = ResUtil.getDrawable(img);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        textview.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * Opens the author's profile. The user id is read from the bean when the view is clicked, not
     * when the listener is created.
     */
    public static class OnUserClickListener implements View.OnClickListener {
        private Context context;
        private MomentBean bean;

        public OnUserClickListener(Context context, MomentBean bean) {
            this.context = context;
            this.bean = bean;
        }

        @Override
        public void onClick(View v) {
            Navigator.openUserInfo(context, bean.getUserinfo().getUserId());
        }
    }

    /**
     * Opens either the community moment page or the game detail page for the captured feed. The
     * choice is made from its parentId when clicked.
     */
    public static class OnGameClickListener implements View.OnClickListener {
        private Context context;
        private MomentFeedInfoBean feedInfo;
        private String source;

        public OnGameClickListener(Context context, MomentFeedInfoBean feedInfo, String source) {
            this.context = context;
            this.feedInfo = feedInfo;
            this.source = source;
        }

        @Override
        public void onClick(View v) {
            String parentId = feedInfo.getParentId();
            // parentId must equal exactly "3" to open the community page by community id. A null,
            // empty or any other value opens the game detail with the game id and name.
            if (!TextUtils.isEmpty(parentId) && String.valueOf(3).equals(parentId)) {
                Navigator.openCommunityMoment(context, feedInfo.getCommunityId());
            } else {
                Navigator.openGameDetail(context, feedInfo.getGameId(), feedInfo.getGameName(), "", 2);
            }
        }
    }

    /**
     * Sets the title with optional icon prefixes and a summary line. At itemPage 1, 2 and 4, an
     * "excellent" flag of "1" prefixes the essence icon and "0" gives the plain title. At itemPage
     * 5 and 6, the top and essence icons are appended in that order, each followed by two spaces.
     * Any other page gets the plain title.
     */
    private static void bindTitle(BaseViewHolder helper, int itemPage, MomentBean item) {
        TextView mom_title = helper.getView(R.id.mom_title);
        TextView mom_summary = helper.getView(R.id.mom_summary);
        MomentFeedInfoBean feedInfo = item.getFeedinfo();
        if (feedInfo != null) {
            String title = feedInfo.getTitle();

            if (itemPage == 1
                    || itemPage == 2
                    || itemPage == 4
                    ) {
                if ("1".equals(feedInfo.getExcellent())) {//精华贴
                    final com.vellevel.appstore.moment.span.VerticalCenterImageSpan verticalCenterImageSpan = new com.vellevel.appstore.moment.span.VerticalCenterImageSpan(AppMaster.getInstance().getAppContext(), R.drawable.icon_moment_essence);
                    // The "-" is a one-character placeholder that the image span over index 0–1
                    // draws as the icon.
                    final SpannableString spannableString = new SpannableString("-");
                    spannableString.setSpan(verticalCenterImageSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    mom_title.setText(spannableString);
                    // append keeps the spanned prefix from setText and adds one space before the
                    // title.
                    mom_title.append(" " + title);
                } else if ("0".equals(feedInfo.getExcellent())) {//非精华贴
                    mom_title.setText(title);
                }
            } else {
                if (!(itemPage == 5
                        || itemPage == 6)) {
                    mom_title.setText(title);
                } else {
                    // The title is cleared first because everything after this point appends.
                    // Without it, a recycled holder would stack icons and titles from earlier
                    // binds.
                    mom_title.setText("");
                    final SpannableString spannableString = new SpannableString("-");
                    // The same placeholder string is reused for the top and essence icons. Top is
                    // checked first, so it comes first when both flags are "1".
                    if ("1".equals(feedInfo.getTop())) {//置顶
                        final com.vellevel.appstore.moment.span.VerticalCenterImageSpan verticalCenterImageSpan = new com.vellevel.appstore.moment.span.VerticalCenterImageSpan(AppMaster.getInstance().getAppContext(), R.drawable.icon_moment_top);
                        spannableString.setSpan(verticalCenterImageSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        mom_title.append(spannableString);
                        mom_title.append("  ");
                    }
                    if ("1".equals(feedInfo.getExcellent())) {//精华贴
                        final com.vellevel.appstore.moment.span.VerticalCenterImageSpan verticalCenterImageSpan = new com.vellevel.appstore.moment.span.VerticalCenterImageSpan(AppMaster.getInstance().getAppContext(), R.drawable.icon_moment_essence);
                        spannableString.setSpan(verticalCenterImageSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        mom_title.append(spannableString);
                        mom_title.append("  ");
                    }
                    mom_title.append(title);
                }
            }
            // The summary prefers txt, falls back to describe, and is hidden when both are empty.
            String txt = feedInfo.getTxt();
            if (!TextUtils.isEmpty(txt)) {
                mom_summary.setVisibility(View.VISIBLE);
                mom_summary.setText(txt);
            } else if (!TextUtils.isEmpty(feedInfo.getDescribe())) {
                mom_summary.setVisibility(View.VISIBLE);
                mom_summary.setText(feedInfo.getDescribe());
            } else {
                mom_summary.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sizes the player and binds the stream. Both feedinfo and its video must be non-null. The
     * refresh flag or an unparsable URL leaves the player untouched, and a null play address skips
     * all sizing and binding.
     */
    public static void bindVideo(Context context, VideoViewHolder helper, MomentBean item, int firstPosition) {
        if (item.getFeedinfo().getRefresh()) return;
        MomentFeedInfoBean feedInfo = item.getFeedinfo();
        TXMStandardVideoPlayer videoView = helper.getView(R.id.sampler_video_player);
        PlayVideoEntity videoEntity = VideoUtils.parsePlayVideoEntity(feedInfo.getVideo().getUrl());
        if (videoEntity == null) return;
        TengXunYunPlayAddr playAddr = videoEntity.getVideoInfo();
        if (playAddr != null) {
            // The outer player box is full screen width at a fixed 16:9 height, using integer
            // division. A 1080 px screen gives 1080 * 9 / 16 = 607.
            final int mWidth = DeviceUtils.getScreenWidth(AppStoreApplication.appContext);
            final int mHeight = mWidth * 9 / 16;//固定宽高比
            final int vWidth = playAddr.getWidth();
            final int vHeight = playAddr.getHeight();
            if (vWidth > 0 && vHeight > 0) {
                RelativeLayout.LayoutParams vParams = (RelativeLayout.LayoutParams) videoView.getSurfaceContainer().getLayoutParams();
                // Compares aspect ratios by cross-multiplying, so no floating point is needed. A
                // 720x1280 video on a 1080x607 box gives 1280*1080 = 1382400 > 720*607 = 437040,
                // so it fills the height: width 720*607/1280 = 341, height 607. A 2400x1000 video
                // gives 1080000 < 1456800, so it fills the width: 1080 wide, 1080*1000/2400 = 450
                // high.
                if (vHeight * mWidth > vWidth * mHeight) {//上下贴近，两边留黑边
                    vParams.width = vWidth * mHeight / vHeight;
                    vParams.height = mHeight;
                } else {
                    vParams.width = mWidth;
                    vParams.height = mWidth * vHeight / vWidth;
                }
                videoView.getSurfaceContainer().setLayoutParams(vParams);
            }
            // The outer player always gets MATCH_PARENT by the 16:9 height. When the video reports
            // a zero or negative size, the surface container's size is left as it was.
            LinearLayout.LayoutParams videoParams = (LinearLayout.LayoutParams) videoView.getLayoutParams();
            videoParams.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
            videoParams.height = mHeight;
            videoView.setLayoutParams(videoParams);
            videoView.invalidate();
            helper.bindVideo(helper.getAdapterPosition(), playAddr);
            // Only the row whose adapter position equals firstPosition starts playing. Every other
            // row is bound without starting playback.
            if (helper.getAdapterPosition() - firstPosition == 0) {//首屏自动播放
                VideoPlayerManager.getInstance().startPlay(videoView);
            }
        }
    }

}
