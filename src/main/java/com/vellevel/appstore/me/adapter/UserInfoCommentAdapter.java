/*
 * Shows a user's appraises of games in a list with two item types. It reuses the parent appraise
 * adapter's binding and adds a star rating, two-line collapsed text, the time, a per-item popup
 * menu and a tap target on the game bar. The popup inflates one of two menu resources, chosen by
 * whether the session's user id equals the appraise's author id. Deleting goes through a confirm
 * dialog, network and login checks and the repository, then drops the item from the appraises list
 * and notifies the removal. Tapping a row opens the appraise detail screen.
 */
package com.vellevel.appstore.me.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evmebex.android.lib.mvp.basemvps.MvpView;
import com.evmebex.android.lib.utils.DeviceUtils;
import com.evmebex.android.lib.utils.StringUtils;
import com.evmebex.android.lib.utils.ToastUtil;
import com.evmebex.base.observer.LoadingObserver;
import com.evmebex.base.activity.BaseMvpActivity;
import com.evmebex.dialog.DialogFactory;
import com.evmebex.widgets.ExpandableTextView;
import com.vellevel.appstore.R;
import com.vellevel.appstore.adapter.QuickAdapter;
import com.vellevel.appstore.appraise.TodayHotAppraiseActivity;
import com.vellevel.appstore.appraise.TodayHotAppraiseAdapter;
import com.vellevel.appstore.appraise.repository.AppraiseRepository;
import com.vellevel.appstore.appraise.bean.Appraise;
import com.vellevel.appstore.common.UserSession;
import com.vellevel.appstore.games.entity.GameEntity;
import com.vellevel.appstore.utils.Navigator;
import com.vellevel.appstore.utils.OptionDialogHelper;
import com.trello.rxlifecycle2.LifecycleProvider;

import java.util.List;

/**
 * 用户中心个人页面 评论列表适配器
 */
public class UserInfoCommentAdapter extends TodayHotAppraiseAdapter {

    /**
     * 评价列表适配器
     *
     * @param mContext 环境上下文
     * @param data   数据
     */
    public UserInfoCommentAdapter(Context mContext, List<Appraise> data) {
        // appraises keeps the list passed in, and the delete callback removes items from it. Types
        // 1 and 2 choose the row layout, and the adapter registers itself as its own item click
        // listener.
        super(data);
        this.context = mContext;
        this.appraises = data;
        addItemType(1, R.layout.item_comment_user_info_mobile);
        addItemType(2, R.layout.item_comment_user_info_steam);
        this.setOnItemClickListener(this);
    }


    @Override
    protected void convert(QuickAdapter.QuickViewHolder helper, Appraise item) {
        Appraise apprise = item;
        // Both view types go through the one bindAppraise path.
        bindAppraise(helper, apprise);
    }

    @Override
    protected void bindAppraise(QuickAdapter.QuickViewHolder holder, final Appraise item) {
        // The parent binds its part first, and a null item stops here before any view of this
        // layout is touched.
        super.bindAppraise(holder, item);
        if (item == null) {
            return;
        }
        switch (holder.getItemViewType()) {
            case 1:
            case 2:
                //评分
                holder.findRatingBar(R.id.rb_bar).setRating(item.getScore() / 2f);
                //评论内容
                ExpandableTextView mExContent = (ExpandableTextView) holder.getView(R.id.layoutContent);
                // Content is capped at two collapsed lines, with no expand handle shown.
                mExContent.setShowHandle(false);
                mExContent.setMaxCollapsedLines(2);
                //评论时间

                String date = item.getTime();
                holder.setText(R.id.tvPhone, date);
                ImageView iv_report = (ImageView) holder.getView(R.id.iv_report);
                // The menu is built on each click, so the own-or-other check runs against the
                // session at tap time, not at bind time.
                iv_report.setOnClickListener(v -> {
                    if (context != null) {
                        PopupMenu menu = new PopupMenu(context, iv_report);
                        // A null session user id falls through to the general menu resource.
                        menu.inflate(UserSession.getInstance().getUserId() != null && UserSession.getInstance().getUserId().equals(item.getUserId()) ? R.menu.menu_appraise_mine : R.menu.menu_appraise);
                        menu.setOnMenuItemClickListener(menuItem -> {
                            switch (menuItem.getItemId()) {
                                case R.id.menu_delete:
                                    // Delete needs the context to be both an MvpView and a
                                    // BaseMvpActivity because the callbacks below cast it to each.
                                    // Otherwise the click returns false and nothing happens.
                                    if (context != null && context instanceof MvpView && context instanceof BaseMvpActivity) {
                                        DialogFactory.createDualButtonDialog(context, R.string.a_0091, R.string.a_0016,
                                                R.string.a_0027, (dialog, which) -> {
                                                    // Network and login are checked only after the user
                                                    // confirms, so the dialog itself appears even when
                                                    // offline or logged out.
                                                    if (!DeviceUtils.isNetWorkConnected(context)) {
                                                        ToastUtil.showToast(context, context.getString(R.string.a_0210));
                                                        return;
                                                    }
                                                    if (!UserSession.getInstance().isLoggedIn()) {
                                                        Navigator.openLoginWithPoint(context, "客态页");
                                                        return;
                                                    }
                                                    AppraiseRepository.getInstance().deleteAppraise((LifecycleProvider) context, item.getGame().getId(), item.getCommentId(), new LoadingObserver((MvpView) context, appraises -> {
                                                        // The broadcast is sent before the alive check, so
                                                        // it goes out even when the activity has finished.
                                                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("UPDATE_MINE_GAME"));
                                                        if (((BaseMvpActivity) context).isAlived()) {
                                                            ((BaseMvpActivity) context).simpleLoadingViewDismiss();
                                                            // The item is found by indexOf rather than by its
                                                            // bind-time position, because rows may have moved
                                                            // while the request ran. A result of -1 means the
                                                            // item is already gone, and nothing is removed.
                                                            int index = this.appraises.indexOf(item);
                                                            if (index >= 0) {
                                                                this.appraises.remove(index);
                                                                notifyItemRemoved(index);
                                                            }
                                                        }
                                                    }, e -> {
                                                        // On failure, the error toast and loading dismissal
                                                        // are skipped once the activity is no longer alive.
                                                        if (((BaseMvpActivity) context).isAlived()) {
                                                            ToastUtil.showLongToastById(context, R.string.a_0070);
                                                            ((BaseMvpActivity) context).simpleLoadingViewDismiss();
                                                        }
                                                    }));
                                                }, null);
                                        // true here means the confirm dialog was shown, not that
                                        // anything was deleted.
                                        return true;
                                    }
                                    return false;
                                case R.id.menu_update:
                                    // Edit runs the same offline and logged-out guards before
                                    // opening anything. Every exit from this case returns false,
                                    // including the one that navigates.
                                    if (!DeviceUtils.isNetWorkConnected(context)) {
                                        ToastUtil.showToast(context, context.getString(R.string.a_0210));
                                        return false;
                                    }
                                    if (!UserSession.getInstance().isLoggedIn()) {
                                        Navigator.openLoginWithPoint(context, "客态页");
                                        return false;
                                    }
                                    // getAdapterPosition is read at tap time, so the edit screen
                                    // gets the row's current position.
                                    Navigator.openAppraiseWithIndex((Activity) context, item, holder.getAdapterPosition(), 2);
                                    return false;
                                case R.id.menu_report:
                                    GameEntity entity = item.getGame();
                                    // Reporting needs a game id. Without one the menu just closes,
                                    // yet the break still leads to return true.
                                    if (entity != null && !StringUtils.isEmpty(entity.getId())) {
                                        OptionDialogHelper.showOptionDialogAndSubmit(context, R.array.momentReportList, 5, item.getCommentId(), entity.getId());
                                    }
                                    break;
                                default:
                                    return false;
                            }
                            return true;
                        });
                        menu.show();
                    }
                });
                holder.getView(R.id.layoutAppInfoBar)
                        .setOnClickListener(v -> {
                            // The game detail opens only when the appraise has a game with a
                            // non-empty id.
                            if (item.getGame() != null && !StringUtils.isEmpty(item.getGame().getId())) {
                                Navigator.openGameDetail(context, item.getGame().getId(), item.getGame().getName(), "个人页主客态(评价tab)", 0);
                            }
                        });
                break;
            default:
                break;
        }

    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Appraise appraise = null;
        String appriaseId = null;
        String gameId = null;
        // The appraise is looked up in the inherited list by position, and an out-of-range
        // position leaves it null. The detail screen is still opened in that case, with null ids
        // and a null game name.
        if (appraises != null && appraises.size() > 0 && position < appraises.size()) {
            appraise = appraises.get(position);
        }
        if (appraise != null) {
            if (!StringUtils.isEmpty(appraise.getCommentId())) {
                appriaseId = appraise.getCommentId();
            }
            if (appraise != null && appraise.getGame() != null && !StringUtils.isEmpty(appraise.getGame().getId())) {
                gameId = appraise.getGame().getId();
            }
        }
        Navigator.openAppraiseDetail(context, position, 10001, gameId, appriaseId,
                TodayHotAppraiseActivity.class, "个人页",
                appraise != null && appraise.getGame() != null ? appraise.getGame().getName() : null);
    }
}
