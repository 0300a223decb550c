/*
 * Binds a list of user rows inside a fragment, each with an avatar, a nickname, a secondary line
 * and a follow button. convert hands each row to bindUserItem. In fans mode the secondary line
 * shows the user number; otherwise it shows the signature. The follow button is hidden on the
 * signed-in user's own row, and on other rows setFollowButtonStyle styles it from getBothStatus.
 * Follow taps pass a network check and a login check before reaching the listener registered with
 * setFollowListener, and row taps open the user's profile for a result on the hosting fragment.
 */
package com.vellevel.appstore.me.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evmebex.android.lib.utils.DeviceUtils;
import com.evmebex.android.lib.utils.ResUtil;
import com.evmebex.android.lib.utils.StringUtils;
import com.evmebex.android.lib.utils.ToastUtil;
import com.evmebex.image.ImageLoaderHelper;
import com.evmebex.widgets.imageview.CircleImageView;
import com.vellevel.appstore.R;
import com.vellevel.appstore.common.AppStoreApplication;
import com.vellevel.appstore.common.UserSession;
import com.vellevel.appstore.login.bean.UserInfoBean;
import com.vellevel.appstore.utils.Navigator;

public class FansFollowListAdapter extends BaseQuickAdapter<UserInfoBean, BaseViewHolder> {

    private OnFollowClickListener followListener;
    private Fragment fragment;
    private Context context;
    /**
     * Chooses which field fills tv_sign; only the constructor sets it, from a primitive, so the
     * unboxing in bindUserItem never meets null.
     */
    private Boolean fansMode;

    public FansFollowListAdapter(Fragment fragment, boolean fansMode) {
        super(R.layout.item_friend_fans);
        this.fragment = fragment;
        this.fansMode = fansMode;
        // Taken once from the fragment when the adapter is built, so the fragment should already
        // be attached; this context serves string lookups, the network check, the toast and login
        // navigation.
        this.context = fragment.getContext();
    }

    @Override
    protected void convert(BaseViewHolder helper, UserInfoBean item) {
        bindUserItem(helper, item);
    }

    protected void bindUserItem(final BaseViewHolder holder, final UserInfoBean userInfo) {
        CircleImageView civ_avatar = holder.getView(R.id.civ_avatar);
        ImageLoaderHelper.getInstance().displayAvatar(userInfo.getAvatar(), civ_avatar);

        holder.setText(R.id.tv_name, StringUtils.isEmpty(userInfo.getNickName()) ? "" : userInfo.getNickName());
        if (fansMode) {
            // setGone shows tv_sign only when there is a user number; the text then formats that
            // number into string a_3104, or an empty string when there is none.
            holder.setGone(R.id.tv_sign, !StringUtils.isEmpty(userInfo.getUserNumber()));
            holder.setText(R.id.tv_sign, String.format(ResUtil.getString(context, R.string.a_3104),
                    StringUtils.isEmpty(userInfo.getUserNumber()) ? "" : userInfo.getUserNumber()));
        } else {
            // The signature line follows the same rule: shown only when the signature is
            // non-empty.
            holder.setGone(R.id.tv_sign, !StringUtils.isEmpty(userInfo.getSign()));
            holder.setText(R.id.tv_sign, StringUtils.isEmpty(userInfo.getSign()) ? "" : userInfo.getSign());
        }

        TextView mFollowV = holder.getView(R.id.user_follow);


        // On the signed-in user's own row the button is hidden, so nobody can follow themselves
        // from this list.
        if (UserSession.getInstance().getUserId().equals(userInfo.getUserId())) {
            mFollowV.setVisibility(View.GONE);
        } else {
            mFollowV.setVisibility(View.VISIBLE);
            setFollowButtonStyle(mFollowV, userInfo.getBothStatus());
            // The checks run in order: with no network a toast appears, when logged out the login
            // screen opens, and only then does the listener receive the user; without a listener
            // the tap does nothing.
            mFollowV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (!DeviceUtils.isNetWorkConnected(context)) {
                        ToastUtil.showShortToastWithContext(context, context.getString(R.string.a_0210));
                    } else if (!UserSession.getInstance().isLoggedIn()) {
                        Navigator.openLoginWithPoint(context, "");
                    } else {
                        if (followListener != null) {
                            // The position is read at click time rather than bind time, so a row
                            // that moved since it was bound reports where it is now.
                            int adapterPosition = holder.getLayoutPosition();
                            followListener.onAdapterFollow(userInfo, adapterPosition);
                        }
                    }
                }
            });
        }

        holder.getView(R.id.rl_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the adapter position, unlike the follow tap, and request code 100; the
                // fragment's result handling must match that code to receive the row position
                // back.
                Navigator.openUserInfoForResult(fragment, userInfo.getUserId(), holder.getAdapterPosition(), 100);
            }
        });

    }

    /**
     * Maps bothStatus to a style: 2 gives a_3101 in gray at 12dip, 3 gives a_3105 in gray at 10dip
     * with a left icon, and 0, 1 or any other value gives a_3100 in blue at 12dip. Every branch
     * sets text, size, color, background and drawables, so a recycled view keeps nothing of its
     * previous style.
     */
    private void setFollowButtonStyle(TextView view, int bothStatus) {
        switch (bothStatus) {
            case 2:
                view.setText(ResUtil.getString(AppStoreApplication.appContext, R.string.a_3101));
                view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                view.setTextColor(ResUtil.getColor(AppStoreApplication.appContext, R.color.color_BFBFBF));
                view.setBackgroundResource(R.drawable.user_info_white_gray_bg);
                // Clears any icon left by status 3 on a recycled view.
                view.setCompoundDrawables(null, null, null, null);
                break;
            case 3:
                view.setText(ResUtil.getString(AppStoreApplication.appContext, R.string.a_3105));
                view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                view.setTextColor(ResUtil.getColor(AppStoreApplication.appContext, R.color.color_BFBFBF));
                view.setBackgroundResource(R.drawable.user_info_white_gray_bg);
                view.setCompoundDrawablesWithIntrinsicBounds(ResUtil.getDrawable(AppStoreApplication.appContext, R.drawable.icon_userinfo_bottom_eachothergary), null, null, null);
                break;
            case 0:
            case 1:
            default:
                view.setText(ResUtil.getString(AppStoreApplication.appContext, R.string.a_3100));
                view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                view.setTextColor(ResUtil.getColor(AppStoreApplication.appContext, R.color.color_4697FA));
                view.setBackgroundResource(R.drawable.user_info_white_blue_bg);
                view.setCompoundDrawables(null, null, null, null);
                break;

        }
    }

    /**
     * Can be set at any time; until it is, follow taps that pass both checks are dropped.
     */
    public void setFollowListener(OnFollowClickListener followListener) {
        this.followListener = followListener;
    }

    public interface OnFollowClickListener {
        void onAdapterFollow(UserInfoBean bean, int position);
    }

}
