/*
 * Renders one moment's detail inside a frame. setMomentData takes a detail bean and fills the
 * author's name and avatar first, then the feed's time label, title badges, rich content, game row
 * and follow button. The rich content is rebuilt on each call, with runs of adjacent text items
 * merged into one text view, and a one-shot pre-draw listener then reports the laid-out content
 * height to the content view. When the host context is a MomentDetailActivity, the view pushes the
 * state, title, community name and content types back to it. The stored detail bean is shared with
 * the follow and user click listeners, which read it at click time.
 */
package com.vellevel.appstore.moment.view;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evmebex.android.lib.base.AppMaster;
import com.evmebex.android.lib.retrofit.ApiException;
import com.evmebex.android.lib.utils.ResUtil;
import com.evmebex.android.lib.utils.StringUtils;
import com.evmebex.android.lib.utils.ToastUtil;
import com.evmebex.base.observer.BaseObserver;
import com.evmebex.image.ImageLoaderHelper;
import com.evmebex.widgets.imageview.CircleImageView;
import com.evmebex.widgets.rich.RichEditData;
import com.vellevel.appstore.R;
import com.vellevel.appstore.common.UserSession;
import com.vellevel.appstore.login.bean.UserInfoBean;
import com.vellevel.appstore.me.repository.MeRepository;
import com.vellevel.appstore.moment.activity.MomentDetailActivity;
import com.vellevel.appstore.moment.beans.MomentDetailBean;
import com.vellevel.appstore.moment.beans.MomentFeedInfoBean;
import com.vellevel.appstore.moment.span.VerticalCenterImageSpan;
import com.vellevel.appstore.moment.utils.RichDataUtil;
import com.vellevel.appstore.utils.Navigator;

import java.util.ArrayList;
import java.util.List;

/**
 * 圈子动态信息
 *
 */

public class MomentDetailView extends FrameLayout {

    /**
     * Kept from initView and used for string lookups, toasts, navigation and the instanceof
     * MomentDetailActivity checks.
     */
    private Context context;

    private TextView titleText;
    private TextView nameText;
    private TextView msgText;
    private View gameLayout;
    private CircleImageView gameIconImage;
    private TextView gameNameText;
    private CircleImageView avatarImage;
    private TextView followButton;
    private TextView allCommentText;
    private RichShowView contentView;

    /**
     * Set by setMomentData and read later by the click listeners. While it is null, follow and
     * profile clicks do nothing.
     */
    private MomentDetailBean momentDetail;
    /**
     * Colours passed to RichDataUtil.buildSpannableText for every text item. Both are resolved
     * once in initView.
     */
    private int richTextColor, richTextColorAlt;

    public MomentDetailView(Context context) {
        this(context, null);
    }

    public MomentDetailView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MomentDetailView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;

        // Passing this as the root attaches the inflated layout to this frame, so the lookups
        // below search this view's own children.
        View view = inflate(this.context, R.layout.view_moment_detail, this);
        gameLayout = view.findViewById(R.id.rl_moment_game);
        allCommentText = view.findViewById(R.id.all_comment_text);
        gameNameText = view.findViewById(R.id.moment_game_name);
        gameIconImage = view.findViewById(R.id.moment_game_icon);
        titleText = view.findViewById(R.id.moment_title_text);
        avatarImage = view.findViewById(R.id.user_avatar_img);
        followButton = view.findViewById(R.id.user_follow_btn);
        nameText = view.findViewById(R.id.user_name_text);
        msgText = view.findViewById(R.id.user_msg_text);
        contentView = view.findViewById(R.id.moment_content_view);
        followButton.setOnClickListener(new FollowOnClickListener());

        richTextColor = ResUtil.getColor(this.context, R.color.color_1A1A1A);
        richTextColorAlt = ResUtil.getColor(this.context, R.color.color_1A1A1A);
        
        avatarImage.setOnClickListener(new UserOnClickListener());
        nameText.setOnClickListener(new UserOnClickListener());
    }

    /**
     * Gives 0 before layout as well as when the view is missing, because getHeight stays 0 until
     * the view has been measured.
     */
    public int getRlAllCommentHight() {
        return allCommentText != null ? allCommentText.getHeight() : 0;
    }

    /**
     * Author info is shown first because its user id decides whether the follow button is hidden
     * on the current user's own moment. A null detail leaves every view unchanged.
     */
    public void setMomentData(MomentDetailBean detail) {
        momentDetail = detail;
        if (momentDetail != null) {
            String userId = showUserInfo(momentDetail.getUserInfo());
            showMomentDetail(momentDetail.getDynamicDetail(), userId);
        }
    }

    /**
     * Returns the author's id, or an empty string for a null bean. An empty id never matches the
     * session id, because showMomentDetail only compares non-empty session ids.
     */
    private String showUserInfo(UserInfoBean info) {
        if (info != null) {
            nameText.setText(info.getNickName());
            ImageLoaderHelper.getInstance().displayAvatar(info.getAvatar(), avatarImage);
            return info.getUserId();
        }
        return "";
    }

    /**
     * 显示详情
     */
    private void showMomentDetail(final MomentFeedInfoBean feed, String userId) {
        if (feed != null) {

            msgText.setText(context.getString(R.string.a_9021, feed.getPassTimeLabel()));

            // State 4 replaces the content with a single image item built from getDeteleUrl and
            // reports that state to the host activity.
            if (feed.getState() == 4) {
                RichEditData richEditData = new RichEditData(RichDataUtil.RichInputType.img.toString());
                richEditData.setUrl(feed.getDeteleUrl());
                List<RichEditData> list = new ArrayList<>();
                list.add(richEditData);
                setRichEditData(list);

                //被删除 不显示标题
                titleText.setText("");
                titleText.setVisibility(GONE);

                Activity activity = (Activity) context;
                if (activity != null && activity instanceof MomentDetailActivity) {
                    ((MomentDetailActivity) context).setMomentState(feed.getState());
                }

            } else {
                // Cleared before setTitle because setTitle appends badges and text rather than
                // replacing them. Without this, a second setMomentData call would stack one title
                // onto another.
                titleText.setText("");
                titleText.setVisibility(VISIBLE);

                setTitle(feed);

                setRichEditData(feed.getContent());
            }

            gameNameText.setText(context.getString(R.string.a_9032, feed.getGameName()));
            ImageLoaderHelper.getInstance().displayAvatar(feed.getGameLogo(), gameIconImage);

            // The listener captures this call's feed, so each setMomentData call installs a new
            // listener bound to the new feed.
            gameLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (feed != null) {
                        String parentId = feed.getParentId();
                        // A parent id of "3" routes to the community page. Any other value,
                        // including an empty one, opens the game detail page.
                        if (!TextUtils.isEmpty(parentId) && String.valueOf(3).equals(parentId)) {
                            Navigator.openCommunityMoment(context, feed.getCommunityId());
                        } else {
                            Navigator.openGameDetail(context, feed.getGameId(), feed.getGameName(), "动态详情", 2);
                        }
                    }
                }
            });

            Activity activity = (Activity) context;
            if (activity != null && activity instanceof MomentDetailActivity) {
                ((MomentDetailActivity) context).setContentTitle(feed.getTitle());
                ((MomentDetailActivity) context).setContentGame(feed.getCommunityName());
            }

            // When the session id is empty, the own-moment check is skipped, so the button's
            // visibility then depends only on the follow relation.
            String s1 = UserSession.getInstance().getUserId();
            if (!StringUtils.isEmpty(s1) && s1.equals(userId)) {
                //自己发的动态
                followButton.setVisibility(GONE);
            } else {
                //关注显示不显示
                int heads = feed.getFollowRelation();
                if (heads == 2 || heads == 3) {
                    //已关注
                    followButton.setVisibility(GONE);
                } else {
                    //未关注
                    followButton.setVisibility(VISIBLE);
                }
            }
        }
    }

    /**
     * Each badge is a one-character "-" string whose single character is covered by an image span
     * over [0,1). The top badge comes before the excellent badge and each is followed by a space,
     * so a moment with both flags reads icon, space, icon, space, title.
     */
    private void setTitle(MomentFeedInfoBean feed) {
        String title = feed.getTitle();
        if ("1".equals(feed.getTop())) {
            SpannableString spannableString = new SpannableString("-");
            spannableString.setSpan(new VerticalCenterImageSpan(AppMaster.getInstance().getAppContext(), R.drawable.icon_moment_top), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            titleText.append(spannableString);
            titleText.append(" ");
        }
        if ("1".equals(feed.getExcellent())) {
            SpannableString spannableString = new SpannableString("-");
            spannableString.setSpan(new VerticalCenterImageSpan(AppMaster.getInstance().getAppContext(), R.drawable.icon_moment_detail_essence), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            titleText.append(spannableString);
            titleText.append(" ");
        }
        titleText.append(title);
    }

    /**
     * 设置富文本
     */
    private void setRichEditData(@Nullable List<RichEditData> richEditList) {
        // Old child views are removed before the new list is set, so repeated calls rebuild the
        // content rather than append to it.
        contentView.removeAllViews();
        contentView.setRichDatas(richEditList);

        if (richEditList != null && !richEditList.isEmpty()) {
            Activity activity = (Activity) context;
            if (activity != null && activity instanceof MomentDetailActivity) {
                ((MomentDetailActivity) context).setContentType(richEditList);
            }

            final int itemSize = richEditList.size();
            // The txt case advances i itself, so items already merged into a text run are not
            // visited again by this loop.
            for (int i = 0; i < itemSize; i++) {
                RichEditData data = richEditList.get(i);
                final RichDataUtil.RichInputType inputType = RichDataUtil.RichInputType.fromValue(data.getType());
                switch (inputType) {
                    case img:
                        contentView.addImageView(contentView.getLastIndex(), data);
                        break;
                    case txt:
                        // consecutive text items are merged into a single text view
                        SpannableStringBuilder txtSpan = new SpannableStringBuilder();
                        txtSpan.append(RichDataUtil.buildSpannableText(context, data, richTextColor, richTextColorAlt));
                        // Example: the types txt, txt, img, txt give three views. The first is a
                        // text view holding items 0 and 1, with i set to 1 after the merge. The
                        // for-loop then handles item 2 as an image view and item 3 as a second
                        // text view.
                        if (i < itemSize - 1) {
                            int nextIndex = i + 1;
                            while (nextIndex < itemSize) {
                                RichEditData nextData = richEditList.get(nextIndex);
                                if (RichDataUtil.RichInputType.fromValue(nextData.getType()) == RichDataUtil.RichInputType.txt) {
                                    txtSpan.append(RichDataUtil.buildSpannableText(context, nextData, richTextColor, richTextColorAlt));
                                    i = nextIndex;
                                    nextIndex++;
                                } else {
                                    break;
                                }
                            }
                        }
                        contentView.addTextView(contentView.getLastIndex(), txtSpan);
                        break;
                    case video:
                        contentView.addVideoView(contentView.getLastIndex(), data);
                        break;
                    // Any type that fromValue does not map to img, txt or video goes to
                    // addUnknownView.
                    default:
                        contentView.addUnknownView(contentView.getLastIndex(), data);
                        break;
                }
            }

            // Runs only for a non-empty list, so empty or null content never registers a height
            // listener.
            adjustContentHeight();
        }
    }

    /**
     * Waits for the next pre-draw pass so the content has been laid out, then passes its height to
     * onScrollEnd. The listener removes itself first, so it fires once per call, and it returns
     * true so that frame is still drawn.
     */
    private void adjustContentHeight() {
        final ViewTreeObserver observer = getViewTreeObserver();
        observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                getViewTreeObserver().removeOnPreDrawListener(this);
                contentView.onScrollEnd(contentView.getHeight());
                return true;
            }
        });
    }

    public void clearContent() {
        contentView.release();
    }

    public void removeRichItemAt(int index) {
        contentView.onScroll(index);
    }

    /**
     * 关注用户
     */
    class FollowOnClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            followUser();
        }
    }

    /**
     * A user who is not logged in is sent to login. Otherwise a follow request for the author is
     * sent only when the cached relation is neither 2 nor 3. On success the relation is updated
     * from getBothStatus, the button is hidden and a toast is shown, and on failure the API error
     * message is toasted.
     */
    private void followUser() {
        if (momentDetail != null) {
            if (!UserSession.getInstance().isLoggedIn()) {
                Navigator.openLoginWithPoint(context, "");
            } else {
                final UserInfoBean user = momentDetail.getUserInfo();
                if (user != null) {

                    final MomentFeedInfoBean feed = momentDetail.getDynamicDetail();
                    if (feed != null) {
                        // Built before the relation check but passed to updateUserInfo only in the
                        // not-yet-followed branch.
                        BaseObserver<UserInfoBean> observable = new BaseObserver<>(null, new BaseObserver.Callback<UserInfoBean>() {
                            @Override
                            public void onSuccess(UserInfoBean userInfoBean) {
                                feed.setFollowRelation(userInfoBean.getBothStatus());
                                followButton.setVisibility(GONE);
                                ToastUtil.show(context, R.string.a_3505);
                            }
                        }, new BaseObserver.Options2() {

                            @Override
                            public void onError(ApiException e) {
                                ToastUtil.showToast(context, e.getErrorMsg());
                            }
                        });

                        int heads = feed.getFollowRelation();
                        if (heads == 2 || heads == 3) {
                            //已关注
                            followButton.setVisibility(GONE);
                        } else {
                            // Sends the session user's id together with the author's id.
                            MeRepository.getInstance().updateUserInfo(null, UserSession.getInstance().getUserId(), user.getUserId(), "1", observable);
                        }
                    }
                }
            }
        }
    }

    /**
     * Shared by the avatar and the name. It opens the author's profile and does nothing until a
     * detail with user info has been set.
     */
    class UserOnClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            if (momentDetail != null) {
                UserInfoBean user = momentDetail.getUserInfo();
                if (user != null) {
                    Navigator.openUserInfo(context, user.getUserId());
                }
            }
        }
    }

}
