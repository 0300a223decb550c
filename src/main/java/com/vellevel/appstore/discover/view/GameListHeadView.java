/*
 * Header view for a game list's detail page that inflates its layout, keeps references to the
 * child views and binds a GameListBean to them in setData. setData fills the cover, title,
 * platform, thumb-up count, author row and collect icon. It then calls setSubjectUpAndDown to wire
 * the up and down texts. Each click passes a chain of checks before it sends a request through
 * CommentRequest. A successful response writes the new counts back into the bean and repaints both
 * texts through refreshUpAndDown. The cover height comes from the screen width and the image size
 * read from the cover URL, clamped between a 16:9 height and a square.
 */
package com.vellevel.appstore.discover.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evmebex.android.lib.mvp.basemvps.MvpView;
import com.evmebex.android.lib.utils.DeviceUtils;
import com.evmebex.android.lib.utils.ResUtil;
import com.evmebex.android.lib.utils.StringUtils;
import com.evmebex.android.lib.utils.ToastUtil;
import com.evmebex.base.activity.BaseMvpActivity;
import com.evmebex.base.observer.LoadingObserver;
import com.evmebex.image.ImageLoaderHelper;
import com.evmebex.widgets.imageview.CircleImageView;
import com.vellevel.appstore.R;
import com.vellevel.appstore.comment.bean.Comment;
import com.vellevel.appstore.comment.request.CommentRequest;
import com.vellevel.appstore.common.UserSession;
import com.vellevel.appstore.discover.bean.GameListBean;
import com.vellevel.appstore.utils.Navigator;

public class GameListHeadView extends RelativeLayout implements View.OnClickListener {

    private View rootView;
    private Context context;
    private ImageView coverImage;
    private ImageView backImage;
    private ImageView collectionImage;
    private ImageView shareImage;
    private ImageView moreImage;
    private TextView platformText;
    private LinearLayout commentLayout;
    private TextView thumbUpText;
    private TextView thumbDownText;
    private TextView titleText;
    private CircleImageView userAvatar;
    private TextView userNameText;
    private LinearLayout userLayout;
    private TextView fromText;
    /**
     * Screen width in pixels, read once when the view is built; bindCover derives the cover height
     * from it.
     */
    private int screenWidth;



    public GameListHeadView(Context context) {
        super(context);
        initViews(context);
    }

    public GameListHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public GameListHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * All three constructors end here; inflating with this view as the root attaches the layout's
     * children directly to it, so the findViewById calls below resolve against them.
     */
    private void initViews(Context context) {
        this.context = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.game_list_head_view, this);
        coverImage = findViewById(R.id.game_list_image);
        backImage = findViewById(R.id.game_list_back_image);
        collectionImage = findViewById(R.id.game_list_collection_image);
        shareImage = findViewById(R.id.game_list_share_image);
        moreImage = findViewById(R.id.game_list_more_image);
        platformText = findViewById(R.id.game_list_platform);
        commentLayout = findViewById(R.id.ll_comment);
        thumbUpText = findViewById(R.id.comment_thetop);
        thumbDownText = findViewById(R.id.comment_stepon);
        titleText = findViewById(R.id.tv_game_title);
        userAvatar = findViewById(R.id.civ_user_icon);
        userNameText = findViewById(R.id.tv_user_name);
        userLayout = findViewById(R.id.ll_user);
        fromText = findViewById(R.id.tv_from);
        screenWidth = DeviceUtils.getScreenWidth(this.context);
    }

    public void setData(GameListBean data) {
        if (data != null) {
            bindCover(data);
            platformText.setVisibility(VISIBLE);
            platformText.setVisibility(VISIBLE);
            commentLayout.setVisibility(VISIBLE);
            // An empty display count is shown as "0".
            thumbUpText.setText(StringUtils.isEmpty(data.getDisplayUp()) ? "0" : data.getDisplayUp());
            refreshUpAndDown(data.getUpAndDown(), thumbUpText, thumbDownText);
            titleText.setText(data.getGameSubjectName());
            platformText.setText(data.getPlatform());
            // When userId is empty or "0", the author row is hidden and fromText is shown;
            // otherwise the author's name and avatar are bound and fromText is hidden.
            if (StringUtils.isEmpty(data.getUserId()) || "0".equals(data.getUserId())) {
                userLayout.setVisibility(GONE);
                fromText.setVisibility(VISIBLE);
            } else {
                fromText.setVisibility(GONE);
                userLayout.setVisibility(VISIBLE);
                userNameText.setText(data.getUserName());
                ImageLoaderHelper.getInstance().displayAvatar(data.getUserAvatar(), userAvatar);
            }
            //是否是当前用户
            if (UserSession.getInstance().isCurrentUser(data.getUserId())) {
                collectionImage.setVisibility(GONE);
            } else {
                collectionImage.setVisibility(VISIBLE);
            }

            if(data.getIsCollect()){
                collectionImage.setImageResource(R.drawable.icon_game_list_collection_select);
            }else{
                collectionImage.setImageResource(R.drawable.icon_game_list_collection);
            }
            //游单点赞踩
            if (!StringUtils.isEmpty(data.getGameSubjectId())) {
                setSubjectUpAndDown(context, data, data.getGameSubjectId(),
                        data.getGameSubjectId(),
                        thumbUpText, thumbDownText,
                        "4", "", "游单内页");
            }

        }
    }

    /**
     * 游单点赞，踩
     */
    public static <T>
    void setSubjectUpAndDown(Context context, final GameListBean gameListBean, String ext, String commentId, TextView tempUpText, TextView tempDownText, String package_name, String track, String position) {
        // A click runs these checks in order and stops at the first that fails. A context that is
        // not both an MvpView and a BaseMvpActivity makes the click do nothing, and no network
        // shows a toast. A user who is not logged in is sent to login, and an empty ext shows a
        // toast. The request's third argument is true here for the up vote and false in the down
        // listener. The lifecycle provider is the context when it implements LifecycleProvider,
        // otherwise null.
        tempUpText.setOnClickListener(view -> {
            if (null == context || !(context instanceof MvpView) || !(context instanceof BaseMvpActivity)) {
                return;
            }
            if (!DeviceUtils.isNetWorkConnected(context)) {
                ToastUtil.showToast(context, context.getString(R.string.a_0210));
                return;
            }
            if (!UserSession.getInstance().isLoggedIn()) {
                Navigator.openLoginWithPoint(context, "游单内页");
                return;
            }
            if (StringUtils.isEmptyOrNullStr(ext)) {
                ToastUtil.showLongToastById(context, R.string.a_0070);
                return;
            }
            CommentRequest.getInstance().loadCommentListFiltered(context instanceof com.trello.rxlifecycle2.LifecycleProvider ? (com.trello.rxlifecycle2.LifecycleProvider) context : null, commentId, ext, true, false,
                    package_name, track, position,
                    new LoadingObserver<Comment>((MvpView) context, comment -> {
                        // If the host is no longer alive the response is dropped, so no view of a
                        // finished activity is touched; the loading view is not dismissed on this
                        // path.
                        if (!((MvpView) context).isAlived()) {
                            return;
                        }
                        if (comment != null) {
                            // Writing the server's values into the bean keeps it in step with the
                            // screen, so calling setData again with the same bean repaints the
                            // current state.
                            gameListBean.setDisplayUp(comment.getDisplayUp());
                            gameListBean.setUpAndDown(comment.getUpAndDown());
                            // Only the up text receives the new count; the down text changes only
                            // its icon.
                            tempUpText.setText(comment.getDisplayUp());
                            refreshUpAndDown(comment.getUpAndDown(), tempUpText, tempDownText);
                        }
                        ((BaseMvpActivity) context).simpleLoadingViewDismiss();
                    }, e -> {
                        if (!((MvpView) context).isAlived()) {
                            return;
                        }
                        ((BaseMvpActivity) context).simpleLoadingViewDismiss();
                        ToastUtil.showToast(context, e.getErrorMsg());
                    }));


        });
        // Mirrors the up listener step for step; the only difference is false as the third
        // argument to the request.
        tempDownText.setOnClickListener(view -> {
            if (null == context || !(context instanceof MvpView) || !(context instanceof BaseMvpActivity)) {
                return;
            }
            if (!DeviceUtils.isNetWorkConnected(context)) {
                ToastUtil.showToast(context, context.getString(R.string.a_0210));
                return;
            }
            if (!UserSession.getInstance().isLoggedIn()) {
                Navigator.openLoginWithPoint(context, "游单内页");
                return;
            }
            if (StringUtils.isEmptyOrNullStr(ext)) {
                ToastUtil.showLongToastById(context, R.string.a_0070);
                return;
            }

            CommentRequest.getInstance().loadCommentListFiltered(context instanceof com.trello.rxlifecycle2.LifecycleProvider ? (com.trello.rxlifecycle2.LifecycleProvider) context : null, commentId, ext, false, false,
                    package_name, track, position,
                    new LoadingObserver<Comment>((MvpView) context, comment -> {
                        if (!((MvpView) context).isAlived()) {
                            return;
                        }
                        if (comment != null) {
                            gameListBean.setDisplayUp(comment.getDisplayUp());
                            gameListBean.setUpAndDown(comment.getUpAndDown());
                            tempUpText.setText(comment.getDisplayUp());
                            refreshUpAndDown(comment.getUpAndDown(), tempUpText, tempDownText);
                        }
                        ((BaseMvpActivity) context).simpleLoadingViewDismiss();
                    }, e -> {
                        if (!((MvpView) context).isAlived()) {
                            return;
                        }
                        ((BaseMvpActivity) context).simpleLoadingViewDismiss();
                        ToastUtil.showToast(context, e.getErrorMsg());
                    }));
        });

    }


    /**
     * 0 shows both icons unselected with a white up text, 1 selects the up icon, and 2 selects the
     * down icon. Any other value changes nothing. Only the up text's color is changed in every
     * case; the down text keeps its color.
     */
    private static void refreshUpAndDown(int upAndDownBit, TextView tempUpText, TextView tempDownText) {
        switch (upAndDownBit) {
            case 0:
                setTextDrawable(tempUpText, R.drawable.icon_games_up_noselect);
                setTextDrawable(tempDownText, R.drawable.icon_games_down_noselect);
                tempUpText.setTextColor(ResUtil.getColor(R.color.white));
                break;
            case 1:
                setTextDrawable(tempUpText, R.drawable.icon_moment_up_select);
                setTextDrawable(tempDownText, R.drawable.icon_games_down_noselect);
                tempUpText.setTextColor(ResUtil.getColor(R.color.moment_top));
                break;
            case 2:
                setTextDrawable(tempUpText, R.drawable.icon_games_up_noselect);
                setTextDrawable(tempDownText, R.drawable.icon_moment_down_select);
                tempUpText.setTextColor(ResUtil.getColor(R.color.moment_down));
                break;
            default:
                break;
        }
    }

    /**
     * 绑定游单封面
     */
    private void bindCover(GameListBean data) {
        String cover = data.getCover();
        // The cast requires coverImage to sit directly inside a RelativeLayout in the inflated
        // layout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) coverImage.getLayoutParams();
        layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        //根据屏幕宽度按比例缩放
        int urlHeight = ImageLoaderHelper.getHeightFromUrl(cover);
        int urlWidth = ImageLoaderHelper.getWidthFromUrl(cover);
        // If either size read from the URL is 0, the height falls back to 9/16 of the screen
        // width.
        if (urlHeight == 0 || urlWidth == 0) {
            layoutParams.height = screenWidth * 9 / 16;
        } else {
            // The image is scaled to fill the screen width, and its height is clamped. With
            // screenWidth 1080, a 540x720 image gives factor 2 and height 1440, which is capped at
            // 1080. A 1000x500 image gives about 540, which is raised to the floor of 1080*9/16 =
            // 607. A 1080x800 image keeps 800.
            float elv = (float) screenWidth / (float) urlWidth;
            int scaledHeight = (int) (urlHeight * elv);
            if (scaledHeight >= screenWidth) {
                layoutParams.height = screenWidth;
            } else if (scaledHeight <= screenWidth * 9 / 16) {
                layoutParams.height = screenWidth * 9 / 16;
            } else {
                layoutParams.height = scaledHeight;
            }
        }
        ImageLoaderHelper.getInstance().displayImageWithDefaults(cover, coverImage, R.drawable.default_pic, R.drawable.default_pic);
        // The author row's click listener is replaced on every bind and opens the profile of this
        // bean's userId.
        userLayout.setOnClickListener(view -> Navigator.openUserInfo(context, data.getUserId()));

    }

    @Override
    public void onClick(View v) {
        // Only the back image's id is handled, and it finishes the hosting Activity; this requires
        // the view's context to be an Activity.
        switch (v.getId()) {
            case R.id.game_list_back_image:
                ((Activity) context).finish();
                break;
        }
    }

    private static void setTextDrawable(TextView textView, int resourceId) {
        Drawable drawable = ResUtil.getDrawable(resourceId);
        // setCompoundDrawables draws nothing without bounds, so the drawable's intrinsic size is
        // used. It places the drawable on the left and clears the other three sides.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        textView.setCompoundDrawables(drawable, null, null, null);
    }
}
