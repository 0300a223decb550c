/*
 * Lets a logged-in user pick one entry from a string-array resource and submits it with
 * MomentRequest.sendComment, then shows a toast for the outcome. The checks run in order: with no
 * network it shows the a_0210 toast and stops, a logged-out user is sent to login, and only then
 * is the list dialog shown. context must be both an MvpView and a BaseMvpActivity, because the
 * observer and its callbacks cast it to each type.
 */
package com.vellevel.appstore.utils;

import android.content.Context;
import android.support.annotation.ArrayRes;

import com.evmebex.android.lib.mvp.basemvps.MvpView;
import com.evmebex.android.lib.utils.DeviceUtils;
import com.evmebex.android.lib.utils.ToastUtil;
import com.evmebex.base.observer.LoadingObserver;
import com.evmebex.base.activity.BaseMvpActivity;
import com.evmebex.callback.ListDialogHelper;
import com.vellevel.appstore.R;
import com.vellevel.appstore.common.UserSession;
import com.vellevel.appstore.moment.network.MomentRequest;

public class OptionDialogHelper {
    public static void showOptionDialogAndSubmit(Context context, @ArrayRes int optionRes, int target, String feedId, String commentType ) {
        if (!DeviceUtils.isNetWorkConnected(context)) {
            ToastUtil.showToast(context, context.getResources().getString(R.string.a_0210));
            return;
        }
        if (!UserSession.getInstance().isLoggedIn()) {
            Navigator.openLogin(context);
            return;
        }
        String[] items = context.getResources().getStringArray(optionRes);
        ListDialogHelper.showListDialog(context, items, (dialog, itemView, position, text) -> {
            String message = null;
            // An out-of-range position leaves message null instead of throwing, and the request is
            // still sent.
            if (items != null && items.length > 0 && position >= 0 && position < items.length)
                message = items[position];
            // Each callback checks that the view is still alive before dismissing the loading view
            // and showing the a_3501 or a_0070 toast, so a closed screen is not touched when the
            // request finishes.
            LoadingObserver loadingObserver = new LoadingObserver(((MvpView) context), (onSuccess) -> {
                if (context != null && ((MvpView) context).isAlived()) {
                    ((BaseMvpActivity) context).simpleLoadingViewDismiss();
                    ToastUtil.s(context, R.string.a_3501);
                }
            }, onError -> {
                if (context != null && ((MvpView) context).isAlived()) {
                    ((BaseMvpActivity) context).simpleLoadingViewDismiss();
                    ToastUtil.s(context, R.string.a_0070);
                }
            });

            // target, feedId and commentType pass through unchanged together with the chosen text.
            MomentRequest.getInstance().sendComment(target,message,feedId,commentType,loadingObserver);
        });
    }
}
