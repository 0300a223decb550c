/*
 * Shows one game appraisal with a header and a paged list of replies, and lets the user reply to
 * the appraisal or to a tapped reply, re-sort the replies, and report, delete, edit or share the
 * appraisal. initData fills gameId, appraiseId and the other extras, and initWidgets reads them
 * (whereFrom, gameId, gameName), so initData must run first. refreshData and onLoadMoreRequested
 * ask the presenter for pages using the shared page and order fields. The presenter answers
 * through the ReplyView callbacks, which all end in simpleLoadingViewDismiss and update
 * appraiseDetailList, the list the adapter renders. finish hands the latest vote state and the
 * original list position back to the caller.
 */
package com.vellevel.appstore.appraise;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evmebex.android.lib.base.WrapContentLinearLayoutManager;
import com.evmebex.android.lib.intent.BundleData;
import com.evmebex.android.lib.intent.IntentManager;
import com.evmebex.android.lib.utils.DeviceUtils;
import com.evmebex.android.lib.utils.ImmersiveModeUtils;
import com.evmebex.android.lib.utils.ListUtils;
import com.evmebex.android.lib.utils.ResUtil;
import com.evmebex.android.lib.utils.StringUtils;
import com.evmebex.android.lib.utils.ToastUtil;
import com.evmebex.base.activity.BaseMvpActivity;
import com.evmebex.dialog.DialogFactory;
import com.evmebex.project.preferences.PreferenceHelper;
import com.evmebex.widgets.keyboard.EmoticonsKeyboardUtils;
import com.vellevel.appstore.R;
import com.vellevel.appstore.analytics.SensorsTracker;
import com.vellevel.appstore.appraise.action.VoteListener;
import com.vellevel.appstore.appraise.bean.Appraise;
import com.vellevel.appstore.appraise.bean.Reply;
import com.vellevel.appstore.appraise.contract.ReplyContract;
import com.vellevel.appstore.appraise.presenter.ReplyPresenter;
import com.vellevel.appstore.common.AppStoreApplication;
import com.vellevel.appstore.common.UserSession;
import com.vellevel.appstore.common.startup.StartupHelper;
import com.vellevel.appstore.share.ShareHelper;
import com.vellevel.appstore.share.bean.ShareInfoBean;
import com.vellevel.appstore.utils.EmptyViewFactory;
import com.vellevel.appstore.utils.Navigator;
import com.vellevel.appstore.utils.OptionDialogHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts both as the presenter's view, receiving every load, reply and delete result, and as the
 * adapter's load-more listener.
 */
public class AppraiseDetailActivity extends BaseMvpActivity<ReplyContract.ReplyView, ReplyContract.ReplyPresenter> implements BaseQuickAdapter.RequestLoadMoreListener, ReplyContract.ReplyView {


    private Button btnSend;
    private EditText editText;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView tvSortDesc;
    private TextView tvSortAsc;
    /**
     * The adapter holds this same list, so it must be changed in place and followed by
     * notifyDataSetChanged, never reassigned.
     */
    private ArrayList<Reply> appraiseDetailList = new ArrayList(10);
    private AppraiseDetailAdapter appraiseDetailAdapter;

    /**
     * Target of the next reply; null means the reply goes to the appraisal itself. It is set by
     * tapping a reply and cleared when the keyboard hides or that reply is deleted.
     */
    private Reply clickedReply;
    /**
     * Replaced by every successful detail load and by each non-empty load-more page, and read by
     * publish, the share button and the popup menu.
     */
    private Appraise appraise;
    // true 为正序，false 为倒序
    private boolean order = true;
    /**
     * One-based page index. Load-more raises it before the request and loadMoreFail lowers it
     * again, so after page 2 fails it is 1 and the next scroll asks for 2 again.
     */
    private int page = 1;
    private String whereFrom;
    private String gameId;
    private String appraiseId;
    private String gameName;
    private String evaluateSource = "";
    private RelativeLayout layoutEdit;
    private ImageView mMoreIV;
    private ImageView mShareIV;
    private ImageView mImageleft;
    private TextView mTitleTV;

    /**
     * When true, finish returns mDisplayUp, mUpAndDown and position as the activity result.
     */
    private boolean isUpDown;
    private String mDisplayUp;
    private int mUpAndDown;
    /**
     * Comes from the launching bundle and is only echoed back in finish, so the caller can locate
     * the item it opened.
     */
    private int position;

    /**
     * Any result for this request code, whatever its resultCode, makes onActivityResult reload the
     * appraisal.
     */
    private static final int ACTIVITY_REQUEST_APPRAISE_UPDATE = 10001;

    /**
     * If the removed reply was the current reply target, the target is dropped and the default
     * hint restored, so the next send is not addressed to a reply that no longer exists.
     */
    public void onItemDeleted(Reply reply) {
        if (clickedReply != null && clickedReply.equals(reply)) {
            clickedReply = null;
            editText.setHint(R.string.a_0095);
        }
    }

    @Override
    public void deleteAppraiseSucc() {
        // isUpDown is cleared so that finish() does not replace this "delete" result with a vote
        // result.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("UPDATE_MINE_GAME"));
        simpleLoadingViewDismiss();
        ToastUtil.l(this, R.string.a_0094);
        Intent intent = new Intent();
        intent.putExtra("operation", "delete");
        setResult(RESULT_OK, intent);
        isUpDown = false;
        finish();
    }

    @Override
    public void deleteAppraiseFail() {
        simpleLoadingViewDismiss();

    }

    @Override
    public void replySucc(Reply reply) {
        simpleLoadingViewDismiss();
        // Only a reply that carries a comment id is inserted into the list and confirmed with a
        // toast.
        if (reply != null && !StringUtils.isEmpty(reply.getCommentId())) {
            ListUtils.addTop(appraiseDetailList, reply);
            appraiseDetailAdapter.notifyDataSetChanged();
            ToastUtil.l(this, R.string.a_0055);
        }
        // The header count is taken from the server total on the returned reply, so it is updated
        // even when the reply itself was not inserted.
        if (appraise != null && appraiseDetailAdapter != null && reply != null) {
            appraise.setDisplayReply(reply.getAppraiseTotalReplyNum());
            appraiseDetailAdapter.updateReplyCount(appraise);
        }

    }

    @Override
    public void replyFail() {
        simpleLoadingViewDismiss();

    }

    @Override
    public void loadMoreSucc(Appraise appraise) {
        simpleLoadingViewDismiss();
        if (appraise != null) {
            // A non-empty page is appended. An empty page calls loadMoreEnd so the adapter stops
            // asking for more. A null appraise changes nothing beyond the dismiss above.
            if (appraise.getReplys() != null && appraise.getReplys().size() != 0) {
                this.appraise = appraise;
                appraiseDetailAdapter.updateReplyCount(appraise);
                // Merging goes through a temporary list: with 20 rows shown and 10 arriving, the
                // temp holds 30, the shared list is emptied and notified, then refilled with all
                // 30 and notified again.
                List<Reply> list = new ArrayList<>();
                list.addAll(appraiseDetailList);
                list.addAll(appraise.getReplys());
                appraiseDetailList.clear();
                appraiseDetailAdapter.notifyDataSetChanged();
                appraiseDetailList.addAll(list);
                list.clear();
                appraiseDetailAdapter.notifyDataSetChanged();
            } else {
                appraiseDetailAdapter.loadMoreEnd();
            }
        }
    }

    @Override
    public void loadMoreFail() {
        page--;
        simpleLoadingViewDismiss();
        appraiseDetailAdapter.loadMoreFail();
        ToastUtil.l(this, R.string.a_0071);
    }

    @Override
    public void getAppraiseDetailSucc(final Appraise appraise) {
        simpleLoadingViewDismiss();
        layoutEdit.setVisibility(View.VISIBLE);
        if (appraise != null && !StringUtils.isEmpty(appraise.getCommentId())) {
            this.appraise = appraise;
            appraiseDetailAdapter.bindHeader(appraise);
            appraiseDetailList.clear();
            appraiseDetailAdapter.notifyDataSetChanged();
            if (appraise.getReplys() != null && appraise.getReplys().size() > 0) {
                appraiseDetailList.addAll(appraise.getReplys());
                appraiseDetailAdapter.notifyDataSetChanged();
            }
            // The menu handler is rebound on every successful load, so it always acts on the
            // appraisal from the latest load.
            mMoreIV.setOnClickListener(view -> {

                // The owner's menu is used when the logged-in user id equals the appraisal's
                // author id; everyone else gets the general menu.
                int layoutRes = 0;
                if (UserSession.getInstance().getUserId() != null
                        && UserSession.getInstance().getUserId().equals(appraise.getUserId())) {
                    layoutRes = R.menu.menu_appraise_mine;
                } else{
                    layoutRes = R.menu.menu_appraise;
                }
                if (layoutRes != 0) {
                    final PopupMenu popup = new PopupMenu(getContext(), mMoreIV);
                    popup.inflate(layoutRes);
                    popup.setOnMenuItemClickListener(item -> {
                        switch (item.getItemId()) {
                            case R.id.menu_report:
                                if (appraise != null) {
                                    // Opens the report-reason dialog for this appraisal's comment
                                    // id within the current game.
                                    OptionDialogHelper.showOptionDialogAndSubmit(AppraiseDetailActivity.this, R.array.momentReportList, 5, appraise.getCommentId(), gameId);
                                }
                                break;
                            case R.id.menu_delete:
                                // The delete request is sent only from the dialog's first-button
                                // callback, and it uses appraiseId from the launching bundle, not
                                // the loaded appraisal's comment id.
                                DialogFactory.createDualButtonDialog(this, R.string.a_0091
                                        , R.string.a_0016, R.string.a_0027, (materialDialog, dialogAction) -> getPresenter().deleteAppraise(this, gameId, appraiseId), null);
                                break;
                            case R.id.menu_update:
                                // Opens the appraisal editor; its return is handled in
                                // onActivityResult, which reloads.
                                Navigator.openAppraise(this, appraise, ACTIVITY_REQUEST_APPRAISE_UPDATE);
                                break;
                            default:
                                return false;
                        }
                        return true;
                    });
                    popup.show();
                }
            });
            // The preference is read again on each load, while initWidgets attached the share
            // click handler only if it was 1 when the screen was built.
            int status = PreferenceHelper.getInt(AppStoreApplication.appContext, "app_share_status", 0);
            //分享状态开关打开且评价支持分享，显示分享图标
            mShareIV.setVisibility((status == 1 && appraise.getShareInfo() != null && appraise.getShareInfo().getStatus() == 1) ? View.VISIBLE : View.GONE);
        } else {
            // A missing or id-less appraisal shows the empty view and hides sharing.
            setEmptyView();
            mShareIV.setVisibility(View.GONE);
        }
    }

    @Override
    public void getAppraiseDetailFail() {
        simpleLoadingViewDismiss();
        setEmptyView();
    }

    private void setEmptyView() {
        // The empty view's retry hides itself and reloads from page 1.
        appraiseDetailAdapter.setEmptyView(EmptyViewFactory.createEmptyView(getContext(), getString(R.string.a_8031), R.drawable.icon_nodata, view -> {
            view.setVisibility(View.GONE);
            page = 1;
            refreshData();
        }));
    }

    @Override
    public void simpleLoadingViewLoading() {
        super.simpleLoadingViewLoading();


    }

    @Override
    public void simpleLoadingViewDismiss() {
        // Every presenter callback ends here, so both the load-more footer and the pull-to-refresh
        // spinner are reset after any outcome.
        super.simpleLoadingViewDismiss();
        appraiseDetailAdapter.loadMoreComplete();
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    protected void initData() {
        super.initData();
        // Each extra is read only if present, so absent keys leave the field defaults; a present
        // position must be an Integer, because it is unboxed into an int.
        BundleData bundleData = IntentManager.get().getData(this);
        if (bundleData != null) {
            if (bundleData.containsKey("whereFrom")) {
                whereFrom = (String) bundleData.get("whereFrom");
            }
            if (bundleData.containsKey("gameId")) {
                gameId = (String) bundleData.get("gameId");
            }
            if (bundleData.containsKey("gameName")) {
                gameName = (String) bundleData.get("gameName");
            }
            if (bundleData.containsKey("evaluateSource")) {
                evaluateSource = (String) bundleData.get("evaluateSource");
            }
            if (bundleData.containsKey("appraiseId")) {
                appraiseId = (String) bundleData.get("appraiseId");
            }
            if (bundleData.containsKey("position")) {
                position = (Integer) bundleData.get("position");
            }
        }
    }


    @Override
    protected void onShowKeyboard() {
        super.onShowKeyboard();
        // The hint names the reply author when a reply is targeted, otherwise the appraisal author
        // if that nickname is non-empty; otherwise the hint is left as it is.
        if (clickedReply != null) {
            editText.setHint(getString(R.string.a_0043, clickedReply.getUser().getNickName()));
        } else if (appraise != null) {
            if (!StringUtils.isEmpty(appraise.getNickName())) {
                editText.setHint(getString(R.string.a_0043, appraise.getNickName()));
            }
        }
    }

    @Override
    protected void onHideKeyboard() {
        super.onHideKeyboard();
        // Hiding the keyboard drops the reply target, so the next message goes to the appraisal
        // itself.
        clickedReply = null;
        editText.setHint(R.string.a_0095);
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();

        /**埋点：进入评价详情页*/
        new SensorsTracker()
                .isCurrentUser("evaluatePage")
                .addProperty("gameID", gameId)
                .addProperty("gameName", gameName)
                .addProperty("evaluateSource", evaluateSource).isLoggedIn();

        mImageleft = (ImageView) findViewById(R.id.img_left);
        mImageleft.setOnClickListener(view -> {
            finish();
        });
        mTitleTV = (TextView) findViewById(R.id.title_bar_title_TV);
        mTitleTV.setText(R.string.a_0036);
        layoutEdit = (RelativeLayout) findViewById(R.id.layoutEdit);
        mMoreIV = (ImageView) findViewById(R.id.more);
        mShareIV = (ImageView) findViewById(R.id.share);
        // With sharing off at creation, the share icon is hidden and gets no click handler.
        int status = PreferenceHelper.getInt(this, "app_share_status", 0);
        if (status == 1) {
            mShareIV.setOnClickListener(v -> {
                if (appraise != null) {
                    ShareHelper.shareAppraiseWithPlatform(this, ShareInfoBean.getShareEntity(appraise.getShareInfo(), appraise.getCommentId(), "\u6e38\u620f\u8bc4\u4ef7"), appraise, 0, null);
                }
            });
        } else {
            mShareIV.setVisibility(View.GONE);
        }

        recyclerView = (RecyclerView) this.findViewById(R.id.recyclerView);

        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // Touching the list closes the keyboard; returning false leaves the touch to the list, so
        // scrolling still works.
        recyclerView.setOnTouchListener((view, motionEvent) -> {
            EmoticonsKeyboardUtils.closeSoftKeyboard(editText);
            return false;
        });
        // whereFrom is passed here at construction, so it must already be set from the bundle.
        appraiseDetailAdapter = new AppraiseDetailAdapter(this, appraiseDetailList, whereFrom);
        recyclerView.setAdapter(appraiseDetailAdapter);
        appraiseDetailAdapter.setEnableLoadMore(true);
        appraiseDetailAdapter.setOnLoadMoreListener(this, recyclerView);
        // Tapping a reply makes it the reply target. The keyboard is opened through the handler,
        // so it opens after the current click has been handled.
        appraiseDetailAdapter.setOnItemClickListener((adapter, view, position) -> {
            clickedReply = appraiseDetailList.get(position);
            editText.setHint(getString(R.string.a_0043, clickedReply.getUser().getNickName()));
            baseHandler.post(() -> EmoticonsKeyboardUtils.openSoftKeyboard(editText));
        });

        // Keeps only the most recent vote outcome; finish reports it if isUpDown is true.
        appraiseDetailAdapter.setActionListener(new VoteListener() {
            @Override
            public void onVoteResult(boolean isUpDown, String isDisplayUp, int upAndDown) {
                AppraiseDetailActivity.this.isUpDown = isUpDown;
                AppraiseDetailActivity.this.mDisplayUp = isDisplayUp;
                AppraiseDetailActivity.this.mUpAndDown = upAndDown;
            }
        });
        // The sort tabs are looked up inside this header below, so the header must be added before
        // those lookups.
        View view = LayoutInflater.from(this).inflate(R.layout.item_appraise_detail_0, null);
        appraiseDetailAdapter.addHeaderView(view);
        editText = (EditText) this.findViewById(R.id.editText);
        btnSend = (Button) this.findViewById(R.id.btnSend);

        // Send is enabled only for text that is non-empty after trimming; "   " keeps it disabled.
        editText.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {

            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {


            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                if (s != null && s.toString().trim().length() > 0) {
                    btnSend.setEnabled(true);

                } else {
                    btnSend.setEnabled(false);
                }


            }
        });

        // Each touch on the input runs the login check; returning false still lets the EditText
        // take focus.
        editText.setOnTouchListener((v, event) -> {
            StartupHelper.checkLogin(this, null);
            return false;

        });

        setKeyboardChangedListener(findViewById(R.id.rootLayout));
        swipeRefreshLayout = (SwipeRefreshLayout) this.findViewById(R.id.swipeRefreshLayout);

        swipeRefreshLayout.setOnRefreshListener(this::refreshData);
        tvSortDesc = (TextView) appraiseDetailAdapter.getHeaderLayout().findViewById(R.id.tvSortDesc);
        tvSortAsc = (TextView) appraiseDetailAdapter.getHeaderLayout().findViewById(R.id.tvSortAsc);
        // Clicks on these views are routed to onClick.
        setOnClickListener(btnSend, tvSortAsc, tvSortDesc);
        mTitleTV.setOnClickListener(this::onClick);
    }

    @Override
    public void onLoadMoreRequested() {
        // When offline, the load-more footer fails without touching page, so no page number is
        // skipped.
        if (!DeviceUtils.isNetWorkConnected(AppStoreApplication.appContext)) {
            if (appraiseDetailAdapter != null) {
                appraiseDetailAdapter.loadMoreFail();
            }
            ToastUtil.s(getContext(), getResources().getString(R.string.a_0210));
        } else {
            // page is raised before the request; loadMoreFail lowers it again if the request
            // fails.
            page++;
            getPresenter().loadMoreAppraises(this, appraiseId, gameId, order, page);
        }
    }

    /**
     * Checks login, then length: 501 trimmed characters or an empty trimmed string are rejected
     * with a toast, and the text is kept. A reply is sent only if the appraisal, its game id and
     * its comment id are present; the parent is the targeted reply's comment id, or the
     * appraisal's own id when there is no target. After that the input is cleared and the keyboard
     * closed, whether or not a request was sent.
     */
    private void publish() {
        if (!UserSession.getInstance().isLoggedIn()) {
            Navigator.openLogin(this);
            return;
        }
        String comment = editText.getText().toString().trim();
        if (comment.length() > 500) {
            ToastUtil.s(this, R.string.a_0073);
            return;
        } else if (comment.length() < 1) {
            ToastUtil.l(this, R.string.a_0052);
            return;
        }
        if (appraise != null && appraise.getGame() != null
                && !StringUtils.isEmptyOrNullStr(appraise.getCommentId())
                && !StringUtils.isEmptyOrNullStr(appraise.getGame().getId())) {
            if (clickedReply == null || StringUtils.isEmptyOrNullStr(clickedReply.getCommentId())) {
                if (!StringUtils.isEmptyOrNullStr(appraise.getCommentId())) {
                    getPresenter().replyAppraise(this, appraise.getGame().getId(), appraise.getCommentId(),
                            appraise.getCommentId(), comment);
                }
            } else {
                getPresenter().replyAppraise(this, appraise.getGame().getId(), appraise.getCommentId(),
                        clickedReply.getCommentId(), comment);
            }
        }

        editText.setText("");
        EmoticonsKeyboardUtils.closeSoftKeyboard(editText);

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Null views and views without an id are ignored after the base class has handled the
        // click.
        if (view == null || view.getId() == 0) {
            return;
        }
        switch (view.getId()) {
            case R.id.btnSend:
                publish();
                break;
            case R.id.title_bar_title_TV:
                goScrollToTopInterface();
                break;
            // Both sort tabs set order, swap the highlight colours and reload from page 1; they
            // also set isUpDown, so finish will return a result.
            case R.id.tvSortAsc:
                isUpDown = true;
                order = true;
                tvSortAsc.setTextColor(ResUtil.getColor(this, R.color.style_primary_color2));
                tvSortDesc.setTextColor(ResUtil.getColor(this, R.color.black1));
                refreshData();
                break;
            case R.id.tvSortDesc:
                order = false;
                isUpDown = true;
                tvSortAsc.setTextColor(ResUtil.getColor(this, R.color.black1));
                tvSortDesc.setTextColor(ResUtil.getColor(this, R.color.style_primary_color2));
                refreshData();
                break;


        }
    }

    /**
     * Scrolls the reply list back to its top.
     */
    private void goScrollToTopInterface() {
        goScrollToTopInterfaceAnimation(recyclerView, 0);

    }


    @Override
    protected void onNoNetWork() {
        if (appraiseDetailAdapter != null) {
            // The no-network view's retry hides itself and reloads.
            appraiseDetailAdapter.setEmptyView(EmptyViewFactory.createNoNetworkView(getContext(), view -> {
                view.setVisibility(View.GONE);
                refreshData();
            }));
        }
    }

    @Override
    protected void refreshData() {
        // page is reset first, so the next load-more asks for page 2.
        page = 1;
        getPresenter().loadAppraises(this, appraiseId, gameId, order, page);
    }

    @Override
    public boolean isImmersive() {
        return true;
    }

    @Override
    public void immersive() {
        ImmersiveModeUtils.immersiveAboveAPI23(this,
                ResUtil.getColor(this, R.color.colorPrimary), ResUtil.getColor(this, R.color.colorNavigation), true);
    }

    @Override
    public boolean isAlived() {
        return !isFinishing();
    }

    @Override
    public ReplyPresenter createPresenter() {
        return new ReplyPresenter();
    }

    @Override
    public int getResourceId() {
        return R.layout.activity_appraise_detail;
    }
    @Override
    public void finish() {
        // Without a vote, any result set earlier, such as the delete result, stays in place. The
        // title-bar back arrow also goes through here.
        if(isUpDown){
            Intent intent = new Intent();
            intent.putExtra("mDisplayUp", mDisplayUp);
            intent.putExtra("mUpAndDown",mUpAndDown);
            intent.putExtra("position", position);
            setResult(RESULT_OK, intent);
        }
        super.finish();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This reloads even when the editor was cancelled, because resultCode is not checked.
        if (requestCode == ACTIVITY_REQUEST_APPRAISE_UPDATE) {
            refreshData();
        }
    }
}
