/*
 * Shows one gift bag as a card: setData fills the count, name, progress and description from a
 * GiftBagBean, or hides the card when it is null, and picks one of three looks for the receive
 * button. The description is measured after layout and cut to two lines, with a "more" link when
 * it is longer. A receive tap needs a logged-in user and sends a request whose result opens a
 * dialog with the code and a copy action, greys out the button, or asks the GiftBagListener to
 * refresh. The hosting context must be an MvpView, since the request callbacks cast it.
 */
package com.vellevel.appstore.moment.view;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evmebex.android.lib.base.AppMaster;
import com.evmebex.android.lib.mvp.basemvps.MvpView;
import com.evmebex.android.lib.utils.AppInfoUtil;
import com.evmebex.android.lib.utils.DeviceUtils;
import com.evmebex.android.lib.utils.ResUtil;
import com.evmebex.android.lib.utils.StringUtils;
import com.evmebex.android.lib.utils.ToastUtil;
import com.evmebex.base.observer.BaseObserver;
import com.evmebex.dialog.DialogFactory;
import com.evmebex.project.preferences.PreferenceHelper;
import com.vellevel.appstore.R;
import com.vellevel.appstore.common.UserSession;
import com.vellevel.appstore.moment.entity.GiftBagBean;
import com.vellevel.appstore.moment.network.MomentRequest;
import com.vellevel.appstore.utils.Navigator;

public class GiftBagView extends RelativeLayout implements View.OnClickListener {

    private TextView numText;

    private TextView nameText;

    private TextView receiveButton;

    private TextView contentText;

    private TextView moreText;

    private ProgressBar progressBar;

    private Context context;

    /**
     * Line limit for the description; longer text is capped and the more link shown.
     */
    private int maxDescLines = 2;

    private GiftBagListener listener;

    private int luckyBagId;

    private int gameId;

    private String appPackageName;

    private String downloadType;

    /**
     * Read only by the code dialog, where 15 picks a different positive button label.
     */
    private int status;

    public void setStatus(int status) {
        this.status = status;
    }

    public interface GiftBagListener {
        void onRefresh();

        void onGiftBagNumClick();
    }

    public GiftBagView(Context context) {
        super(context);
        initView(context);
    }

    public GiftBagView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        setPadding(DeviceUtils.dip2px(context, 20), 0, DeviceUtils.dip2px(context, 20), 0);
        LayoutInflater.from(getContext()).inflate(R.layout.gift_bag_view, this);
        numText = findViewById(R.id.tv_gift_bag_num);
        nameText = findViewById(R.id.tv_gift_bag_name);
        receiveButton = findViewById(R.id.tv_gift_bag_receive);
        contentText = findViewById(R.id.tv_gift_bag_content);
        moreText = findViewById(R.id.tv_more_desc);
        progressBar = findViewById(R.id.progress_bar);
    }


    public void setData(GiftBagBean giftBagBean, String pkgName, String downType, int status) {
        appPackageName = pkgName;
        this.downloadType = downType;
        this.status = status;
        if (giftBagBean == null) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            luckyBagId = giftBagBean.getLuckyBagId();
            gameId = giftBagBean.getGameId();
            // The count badge shows only for more than one bag; the count is turned into a string
            // for the format resource.
            if (giftBagBean.getCount() > 1) {
                numText.setVisibility(VISIBLE);
                numText.setText(String.format(ResUtil.getString(R.string.a_4065), giftBagBean.getCount() + ""));
            } else {
                numText.setVisibility(GONE);
            }
            nameText.setText(giftBagBean.getName());
            // percentage also drives the receive button below: at 100 the button is shown
            // disabled.
            progressBar.setProgress(giftBagBean.getPercentage());
            setContent(giftBagBean.getDescribe());
            updateReceiveButton(giftBagBean.getReceive(), giftBagBean.getPercentage());
            setClickListeners();
        }
    }


    private void setContent(String content) {
        contentText.setText(content);
        // The line count is known only after layout, so the check waits for the next pre-draw.
        contentText.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removing itself first makes the check run once for each setContent call.
                contentText.getViewTreeObserver().removeOnPreDrawListener(this);
                if (contentText.getLineCount() > maxDescLines) {
                    contentText.setMaxLines(maxDescLines);
                    moreText.setVisibility(VISIBLE);
                } else {
                    moreText.setVisibility(GONE);
                }
                // Returning false cancels this frame, so the view is drawn again with the new line
                // limit before the long text is shown.
                return false;
            }
        });
    }

    private void setClickListeners() {
        numText.setOnClickListener(this);
        moreText.setOnClickListener(this);
    }

    private void updateReceiveButton(int receive, int percentage) {
        receiveButton.setVisibility(VISIBLE);
        // receive == 1 gives the same look as after a code was shown, through resetReceiveButton.
        if (receive == 1) {
            resetReceiveButton();
        } else {
            // A full bar gives a greyed button with no click listener, so taps do nothing.
            if (percentage == 100) {
                receiveButton.setBackgroundResource(R.drawable.bg_gift_bag_button_bg);
                receiveButton.setTextColor(ResUtil.getColor(R.color.color_bf));
                receiveButton.setText(ResUtil.getString(R.string.a_4067));
                receiveButton.setOnClickListener(null);
            } else {
                receiveButton.setBackgroundResource(R.drawable.bg_download_button_bg);
                receiveButton.setTextColor(ResUtil.getColor(R.color.color_4697FA));
                receiveButton.setText(ResUtil.getString(R.string.a_4066));
                // This state and the reset state are the only ones whose taps reach receiveGift
                // through onClick.
                receiveButton.setOnClickListener(this);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_gift_bag_num:
                if (listener != null) {
                    listener.onGiftBagNumClick();
                }
                break;
            // The more link uses the same callback as the count badge.
            case R.id.tv_more_desc:
                if (listener != null) {
                    listener.onGiftBagNumClick();
                }
                break;
            case R.id.tv_gift_bag_receive:
                receiveGift();
                break;
        }
    }


    private void receiveGift() {
        // Logged-out users go to login; no request is made and the button stays as it is.
        if (!UserSession.getInstance().isLoggedIn()) {
            Navigator.openLogin(context);
        } else {
            // Both callbacks check isAlived first, so a closed screen gets no view changes or
            // dialog.
            MomentRequest.getInstance().loadMomentStats(luckyBagId, "游戏详情页", new BaseObserver<>((MvpView) context,
                    map -> {
                        if (((MvpView) context).isAlived()) {
                            // A null or empty map shows nothing; otherwise the value under "code"
                            // goes to the dialog.
                            if (map != null && !map.isEmpty()) {
                                showCodeDialog(map.get("code"));
                            }
                        }
                    }, error -> {
                if (((MvpView) context).isAlived()) {
                    // Error code 3050 gives the same greyed, untappable look as a full progress
                    // bar; any other error asks the listener to refresh.
                    if (error.getErrorCode() == 3050) {
                        if (receiveButton != null) {
                            receiveButton.setBackgroundResource(R.drawable.bg_gift_bag_button_bg);
                            receiveButton.setTextColor(ResUtil.getColor(R.color.color_bf));
                            receiveButton.setText(ResUtil.getString(R.string.a_4067));
                            receiveButton.setOnClickListener(null);
                        }
                    } else {
                        if (listener != null) {
                            listener.onRefresh();
                        }
                    }
                }
            }));
        }
    }

    private void showCodeDialog(final String code) {
        // The button is reset before the dialog is built, so it already shows the received look
        // when the dialog opens.
        resetReceiveButton();
        View view = View.inflate(context, R.layout.gift_bag_code_dialog, null);
        TextView title = view.findViewById(R.id.tv_title);
        TextView codeText = view.findViewById(R.id.tv_code);
        RelativeLayout copyView = view.findViewById(R.id.rl_copy);
        title.setText(R.string.a_4061);
        codeText.setText(code);
        copyView.setOnClickListener(v -> {
            ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            // The clip is labelled "txm" and holds the code as plain text.
            clipboardManager.setPrimaryClip(ClipData.newPlainText("txm", code));
            ToastUtil.showToast(context, ResUtil.getString(R.string.a_4062));
        });

        // Download-related buttons appear only when the stored "isShowDownload" value is 1
        // (default 0) and downloadType is "2"; otherwise a single-button dialog that only closes
        // is shown.
        if (PreferenceHelper.getInt(AppMaster.getInstance().getAppContext(), "isShowDownload", 0) == 1 && "2".equals(downloadType)) {
            int id = R.string.a_4058;
            // The label picked here is used only when the app is not installed.
            if (15 == status) {
                id = R.string.a_4081;
            }
            // An installed package gets an open-app button; otherwise the positive button closes
            // the dialog and sends a local "gift_bag_game_download" broadcast.
            if (!StringUtils.isEmpty(appPackageName) && AppInfoUtil.getInstance(context).isAppInstalled(appPackageName)) {
                DialogFactory.createCustomViewDialog(context,
                        view,
                        R.string.a_4059,
                        R.string.a_5043,
                        (dialog, which) -> {
                            dialog.dismiss();
                            AppInfoUtil.getInstance(context).openApk(appPackageName, context);
                        },
                        (dialog, which) -> {
                            dialog.dismiss();
                        }
                );
            } else {
                DialogFactory.createCustomViewDialog(context, view, id, R.string.a_5043,
                        (dialog, which) -> {
                            dialog.dismiss();
                            LocalBroadcastManager.getInstance(context)
                                    .sendBroadcast(new Intent("gift_bag_game_download"));
                        },
                        (dialog, which) -> {
                            dialog.dismiss();
                        }
                );
            }
        } else {
            DialogFactory.createViewDialogSingle(context,
                    view, R.string.a_5043, (dialog, which) -> dialog.dismiss());
        }
    }

    /**
     * Public so hosts can restore this look; unlike the full-bar state it keeps the click
     * listener, so another tap sends a new request.
     */
    public void resetReceiveButton() {
        if (receiveButton != null) {
            receiveButton.setBackgroundResource(R.drawable.bg_gift_bag_button_bg);
            receiveButton.setTextColor(ResUtil.getColor(R.color.color_bf));
            receiveButton.setText(ResUtil.getString(R.string.a_4069));
            receiveButton.setOnClickListener(this);
        }

    }

    /**
     * One listener gets both the refresh and the badge or more-link callbacks; with none set,
     * those paths do nothing.
     */
    public void setOnRefresh(GiftBagListener listener) {
        this.listener = listener;
    }
}
