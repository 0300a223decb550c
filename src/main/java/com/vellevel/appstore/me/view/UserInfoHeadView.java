/*
 * Header for a user's profile page: it inflates the avatar, name, number, sex and age, location,
 * constellation, signature, follow, fan and like counts and a medal strip, and restyles a title
 * bar. setData is the entry point, and it stores the user id and bean that the click handlers and
 * isSelf later read. Clicks on the follow, fans and like areas therefore do nothing until a
 * non-null bean has been set. Navigation and the avatar preview cast the construction context to
 * Activity, so the view must be built with an Activity context.
 */
package com.vellevel.appstore.me.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.evmebex.android.lib.utils.DeviceUtils;
import com.evmebex.android.lib.utils.NoDoubleClickProxy;
import com.evmebex.android.lib.utils.ResUtil;
import com.evmebex.android.lib.utils.StringUtils;
import com.evmebex.dialog.DialogFactory;
import com.evmebex.image.ImageLoaderHelper;
import com.evmebex.widgets.TitleBarWhite;
import com.evmebex.widgets.imageview.CircleImageView;
import com.vellevel.appstore.R;
import com.vellevel.appstore.common.AppStoreApplication;
import com.vellevel.appstore.common.UserSession;
import com.vellevel.appstore.login.bean.UserInfoBean;
import com.vellevel.appstore.share.bean.ShareMedalDetail;
import com.vellevel.appstore.utils.Navigator;

import java.util.ArrayList;

/**
 * 用户基本信息头部View
 *
 */
public class UserInfoHeadView extends LinearLayout implements View.OnClickListener {

    private CircleImageView avatarView;
    private TextView sexText;
    private TextView addressText;
    private TextView nameText;
    private TextView idText;
    private TextView signText;
    private TextView followText;
    private TextView addFollowText;
    private TextView fansText;
    private TextView constellationText;
    private TextView fabulousText;
    private TitleBarWhite titleBar;
    private LinearLayout medalLayout;
    private Context context;
    /**
     * Id of the profiled user, compared with the session user in isSelf; only setData assigns it.
     */
    private String userId;
    private UserInfoBean userInfo;

    public UserInfoHeadView(Context context) {
        super(context);
        initViews(context);
    }

    public UserInfoHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public UserInfoHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {

        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.user_info_head_view, this);

        avatarView = findViewById(R.id.cv_head);
        nameText = findViewById(R.id.tv_name);
        addFollowText = findViewById(R.id.tv_add_follow);
        idText = findViewById(R.id.tv_id);
        constellationText = findViewById(R.id.tv_constellation);
        sexText = findViewById(R.id.tv_sex);
        addressText = findViewById(R.id.tv_address);
        signText = findViewById(R.id.tv_signer);
        followText = findViewById(R.id.tv_follow);
        fansText = findViewById(R.id.tv_fans);
        medalLayout = findViewById(R.id.ll_user_medal);

        titleBar = findViewById(R.id.tb_container);
        fabulousText = findViewById(R.id.tv_fabulous);
        // Transparent background, no bottom line and a white back icon replace the title bar's
        // defaults.
        titleBar.setTitleBarBackground(android.R.color.transparent);
        titleBar.setLineVisibility(GONE);
        titleBar.setLeftImage(ResUtil.getDrawable(AppStoreApplication.appContext, R.drawable.login_white_back));

        // All three count areas share this view's onClick, which dispatches on their ids.
        findViewById(R.id.ll_follow).setOnClickListener(this);
        findViewById(R.id.ll_fans).setOnClickListener(this);
        findViewById(R.id.ll_fabulous).setOnClickListener(this);
    }

    public void setData(UserInfoBean mUserInfoBean, String userId) {
        this.userId = userId;
        this.userInfo = mUserInfoBean;

        // A null bean hides the text fields but leaves the avatar and medal strip from any earlier
        // call in place.
        if (mUserInfoBean == null) {

            hideUserInfo();
        } else {
            nameText.setVisibility(VISIBLE);
            idText.setVisibility(VISIBLE);
            signText.setVisibility(VISIBLE);
            sexText.setVisibility(VISIBLE);
            addressText.setVisibility(VISIBLE);
            constellationText.setVisibility(VISIBLE);
            addFollowText.setVisibility(VISIBLE);
            findViewById(R.id.ll_follow_fans).setVisibility(VISIBLE);
            findViewById(R.id.view).setVisibility(VISIBLE);
            final String avatar = mUserInfoBean.getAvatar();
            // With an empty avatar URL neither the image nor the tap-to-enlarge listener is set,
            // so a previously set avatar and listener remain.
            if (!StringUtils.isEmpty(avatar)) {
                ImageLoaderHelper.getInstance().displayAvatar(avatar, avatarView);
                avatarView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ArrayList<String> urls = new ArrayList<>();
                        urls.add(avatar);
                        // Opens the image viewer at index 0 of a one-item list that holds this
                        // avatar.
                        Navigator.showBigImages(((Activity) context), 0, urls);
                    }
                });
            }
            nameText.setText(mUserInfoBean.getNickName());
            idText.setText(String.format(ResUtil.getString(context, R.string.user_number_format), mUserInfoBean.getUserNumber()));
            Drawable drawable;
            // Sex code 2 selects the girl icon; every other value, including unknown ones, shows
            // the boy icon.
            if (mUserInfoBean.getSex() == 2) {
                drawable = ResUtil.getDrawable(context, R.drawable.girl);
            } else {
                drawable = ResUtil.getDrawable(context, R.drawable.boy);
            }
            // setCompoundDrawables needs explicit bounds, so the icon is sized to its intrinsic
            // width and height first.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            sexText.setCompoundDrawables(drawable, null, null, null);
            // An empty age or "0" shows the icon alone with zero padding; otherwise the age
            // follows the icon after a 3dp gap, so age "25" shows as icon, gap, "25".
            if (StringUtils.isEmpty(mUserInfoBean.getAge()) || "0".equals(mUserInfoBean.getAge())) {
                sexText.setText("");
                sexText.setCompoundDrawablePadding(0);
            } else {
                sexText.setCompoundDrawablePadding(DeviceUtils.dip2px(getContext(), 3));
                sexText.setText(mUserInfoBean.getAge());
            }
            if (StringUtils.isEmpty(mUserInfoBean.getLocation())) {
                addressText.setVisibility(GONE);
            } else {
                addressText.setVisibility(VISIBLE);
                addressText.setText(mUserInfoBean.getLocation());
            }
            if (StringUtils.isEmpty(mUserInfoBean.getConstellation())) {
                constellationText.setVisibility(GONE);
            } else {
                constellationText.setVisibility(VISIBLE);
                constellationText.setText(mUserInfoBean.getConstellation());
            }
            signText.setText(StringUtils.isEmpty(mUserInfoBean.getSign()) ? "" : mUserInfoBean.getSign());
            // Missing counts display as "0" rather than blank.
            followText.setText(StringUtils.isEmpty(mUserInfoBean.getFollow()) ? "0" : mUserInfoBean.getFollow());
            fansText.setText(StringUtils.isEmpty(mUserInfoBean.getFans()) ? "0" : mUserInfoBean.getFans());
            fabulousText.setText(StringUtils.isEmpty(mUserInfoBean.getUpNumberFormat()) ? "0" : mUserInfoBean.getUpNumberFormat());

            // Runs after userId is stored above, since the medal filter calls isSelf.
            showMedals(mUserInfoBean);

        }
    }

    public void hideUserInfo() {
        sexText.setVisibility(GONE);
        addressText.setVisibility(GONE);
        constellationText.setVisibility(GONE);
        nameText.setVisibility(GONE);
        idText.setVisibility(GONE);
        signText.setVisibility(GONE);
        findViewById(R.id.ll_follow_fans).setVisibility(GONE);
        findViewById(R.id.view).setVisibility(GONE);
        findViewById(R.id.tv_add_follow).setVisibility(GONE);
    }

    private void showMedals(final UserInfoBean mUserInfoBean) {
        // A null or empty medal list leaves the strip's visibility and children unchanged.
        ArrayList<ShareMedalDetail> medals = mUserInfoBean.getMedal();
        if (medals != null && !medals.isEmpty()) {
            if (medalLayout != null) {
                medalLayout.setVisibility(VISIBLE);
                // Clearing first keeps repeated setData calls from stacking medal icons.
                medalLayout.removeAllViews();
                for (int i = 0, count = medals.size(); i < count; i++) {
                    final ShareMedalDetail medalDetail = medals.get(i);
                    // others only see medals that are in use
                    if (isSelf() || medalDetail.getUse() == 1) {
                        // For example, a visitor viewing three medals with use flags 1, 0, 1 gets
                        // two icons, while the owner gets all three.
                        View medalItemView = LayoutInflater.from(getContext()).inflate(R.layout.user_info_head_medal_view, null);
                        ImageView mIvMedal = medalItemView.findViewById(R.id.iv_medal);
                        ImageLoaderHelper.getInstance().displayImageWithDefaultAvatar(medalDetail.getMedalIcon(), mIvMedal);
                        // Tapping a medal opens the medal list only on one's own profile; on
                        // another user's profile the click does nothing.
                        mIvMedal.setOnClickListener(new NoDoubleClickProxy(v -> {
                            if (isSelf()) {
                                Navigator.openMyMedalList(getContext(), userId, mUserInfoBean.getNickName(), mUserInfoBean.getAvatar());
                            }
                        }));
                        medalLayout.addView(medalItemView);
                    }
                }

                // If every medal was filtered out, the emptied strip is hidden instead of leaving
                // a blank row.
                if (medalLayout.getChildCount() <= 0) {
                    medalLayout.setVisibility(GONE);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Ignored until setData has stored a non-null bean, because each branch reads the sex,
        // name or like count from it.
        if (userInfo != null) {
            switch (v.getId()) {
                case R.id.ll_follow:
                    // The third argument is 0 from the follow area and 1 from the fans area; the
                    // profiled user's sex is passed along too.
                    Navigator.openMyFriends((Activity) context, userId, 0, userInfo.getSex());
                    break;
                case R.id.ll_fans:
                    Navigator.openMyFriends((Activity) context, userId, 1, userInfo.getSex());
                    break;
                case R.id.ll_fabulous:
                    if (userInfo != null) {
                        // The dialog gets the raw integer like count, whereas the header text uses
                        // the preformatted string from getUpNumberFormat.
                        showFabulousDialog(userInfo.getNickName(), userInfo.getUpNumber());
                    }
                    break;
                default:
                    break;
            }
        }
    }

    public TitleBarWhite getTitleBar() {
        return titleBar != null ? titleBar : null;
    }

    private void showFabulousDialog(String name, int number) {
        MaterialDialog dialog = DialogFactory.createProgressDialog(context, R.layout.user_info_fabulous_dialog);
        View inflate = dialog.getCustomView();
        // Without a custom view nothing is filled in and no close listener is attached.
        if (inflate != null) {
            TextView tvFabulousName = inflate.findViewById(R.id.tv_fabulous);
            TextView tvFabulousNumber = inflate.findViewById(R.id.tv_fabulous_num);
            // The nickname is substituted into the fabulous_format string, and the count goes into
            // its own label.
            String fabulousStr = String.format(ResUtil.getString(R.string.fabulous_format), name);
            tvFabulousName.setText(fabulousStr);
            tvFabulousNumber.setText(String.valueOf(number));
            inflate.findViewById(R.id.rl_fabulous_close).setOnClickListener(v -> {
                // The close control dismisses the same dialog instance captured here.
                dialog.dismiss();
            });
        }
    }

    //是否是自己
    private boolean isSelf() {
        //自己的id和传过来的id相同
        return userId.equals(UserSession.getInstance().getUserId());
    }
}
