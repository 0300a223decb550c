package com.vellevel.appstore.moment.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evmebex.android.lib.base.AppMaster;
import com.evmebex.android.lib.utils.AppInfoUtil;
import com.evmebex.android.lib.utils.ResUtil;
import com.evmebex.android.lib.utils.StringUtils;
import com.evmebex.android.lib.utils.ToastUtil;
import com.evmebex.base.activity.BaseMvpActivity;
import com.evmebex.dialog.DialogFactory;
import com.evmebex.project.preferences.PreferenceHelper;
import com.google.gson.internal.LinkedTreeMap;
import com.vellevel.appstore.R;
import com.vellevel.appstore.common.UserSession;
import com.vellevel.appstore.moment.adapter.GiftBagListAdapter;
import com.vellevel.appstore.moment.contract.GiftBagContract;
import com.vellevel.appstore.moment.entity.GiftBagBean;
import com.vellevel.appstore.moment.presenter.GiftBagPresenter;
import com.vellevel.appstore.utils.PagedListBinder;
import com.vellevel.appstore.utils.Navigator;
import com.evmebex.android.lib.base.WrapContentLinearLayoutManager;

import java.util.List;

/**
 * All gift bags of one game, opened for result by Navigator.openGiftBagListForResult. The result
 * carries "gift_bag_id" of the last bag received here, and the action "gift_bag_refresh" when a
 * bag ran out, so the game detail page can update its own gift bag view.
 */
public class GiftBagListActivity extends BaseMvpActivity<GiftBagContract.GiftBagView2, GiftBagContract.GiftBagPresenter>
        implements GiftBagContract.GiftBagView2, BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.RequestLoadMoreListener {

    private static final int PAGE_SIZE = 10;

    private RecyclerView recyclerView;
    private GiftBagListAdapter adapter;
    private final Intent resultIntent = new Intent();
    private int gameId;
    private String packageName;
    private String gameState;
    private int status;
    private int page = 1;
    private int receivePosition = -1;

    @Override
    public int getResourceId() {
        return R.layout.activity_gift_bag_list;
    }

    @Override
    public GiftBagContract.GiftBagPresenter createPresenter() {
        return new GiftBagPresenter();
    }

    @Override
    protected void initWidgets() {
        setTitleBarWithLeftImage(ResUtil.getString(R.string.gift_bag_list_title));
        recyclerView = findViewById(R.id.rv_gift_bag);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
        adapter = new GiftBagListAdapter();
        adapter.setOnItemChildClickListener(this);
        adapter.setOnLoadMoreListener(this, recyclerView);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        gameId = intent.getIntExtra("game_id", 0);
        packageName = intent.getStringExtra("package_name");
        gameState = intent.getStringExtra("game_state");
        status = intent.getIntExtra("status", 0);
        loadPage(1);
    }

    private void loadPage(int page) {
        this.page = page;
        mPresenter.loadGiftBagList(this, gameId, page);
    }

    @Override
    public void onLoadMoreRequested() {
        loadPage(page + 1);
    }

    @Override
    public void getGiftBagListSuc(List<GiftBagBean> dataList) {
        PagedListBinder.showPage(this, adapter, page, PAGE_SIZE, dataList, v -> loadPage(1));
    }

    @Override
    public void getGiftBagListFail() {
        page = PagedListBinder.showPageFail(this, adapter, page, v -> loadPage(1));
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (view.getId() != R.id.tv_gift_bag_receive) {
            return;
        }
        // Logged-out users go to login, and no request is sent.
        if (!UserSession.getInstance().isLoggedIn()) {
            Navigator.openLogin(this);
            return;
        }
        GiftBagBean bean = this.adapter.getItem(position);
        if (bean != null) {
            receivePosition = position;
            mPresenter.receiveGiftBag(this, bean.getLuckyBagId());
        }
    }

    private GiftBagBean receivedBean() {
        return receivePosition < 0 ? null : adapter.getItem(receivePosition);
    }

    @Override
    public void giftBagReceiveSuc(LinkedTreeMap<String, String> map) {
        GiftBagBean bean = receivedBean();
        if (bean != null) {
            bean.setReceive(1);
            adapter.notifyItemChanged(receivePosition + adapter.getHeaderLayoutCount());
            resultIntent.putExtra("gift_bag_id", bean.getLuckyBagId());
            setResult(RESULT_OK, resultIntent);
        }
        if (map != null && !map.isEmpty()) {
            showCodeDialog(map.get("code"));
        }
    }

    /**
     * 礼包已领完: the row gets the sold-out look and the detail page is asked to refresh.
     */
    @Override
    public void giftBagReceiveEnd() {
        GiftBagBean bean = receivedBean();
        if (bean != null) {
            bean.setPercentage(100);
            adapter.notifyItemChanged(receivePosition + adapter.getHeaderLayoutCount());
        }
        resultIntent.setAction("gift_bag_refresh");
        setResult(RESULT_OK, resultIntent);
    }

    @Override
    public void giftBagReceiveFail() {
        loadPage(1);
    }

    /**
     * Same dialog as the game detail gift bag view: the code with a copy button, and, when
     * downloads are shown and the game is downloadable ("2"), an open or download action.
     */
    private void showCodeDialog(final String code) {
        final Context context = this;
        View view = View.inflate(context, R.layout.gift_bag_code_dialog, null);
        TextView title = view.findViewById(R.id.tv_title);
        TextView codeText = view.findViewById(R.id.tv_code);
        RelativeLayout copyView = view.findViewById(R.id.rl_copy);
        title.setText(R.string.a_4061);
        codeText.setText(code);
        copyView.setOnClickListener(v -> {
            ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            clipboardManager.setPrimaryClip(ClipData.newPlainText("txm", code));
            ToastUtil.showToast(context, ResUtil.getString(R.string.a_4062));
        });
        if (PreferenceHelper.getInt(AppMaster.getInstance().getAppContext(), "isShowDownload", 0) == 1 && "2".equals(gameState)) {
            if (!StringUtils.isEmpty(packageName) && AppInfoUtil.getInstance(context).isAppInstalled(packageName)) {
                DialogFactory.createCustomViewDialog(context, view, R.string.a_4059, R.string.a_5043,
                        (dialog, which) -> {
                            dialog.dismiss();
                            AppInfoUtil.getInstance(context).openApk(packageName, context);
                        },
                        (dialog, which) -> dialog.dismiss());
            } else {
                DialogFactory.createCustomViewDialog(context, view, 15 == status ? R.string.a_4081 : R.string.a_4058, R.string.a_5043,
                        (dialog, which) -> {
                            dialog.dismiss();
                            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("gift_bag_game_download"));
                            finish();
                        },
                        (dialog, which) -> dialog.dismiss());
            }
        } else {
            DialogFactory.createViewDialogSingle(context, view, R.string.a_5043, (dialog, which) -> dialog.dismiss());
        }
    }
}
