/*
 * Lets the user search games by keyword and pick one; the chosen GameEntity goes back to the
 * caller as the activity result. One RecyclerView switches between two adapters. The keyword
 * adapter shows saved history while the field is empty and suggested words while it holds text.
 * The game adapter shows paged search results. Running a search puts the keyword at the front of a
 * history of at most 20 entries, saves it to preferences and asks the presenter for page one. The
 * presenter's callbacks then fill whichever list is active, using the first-load flag and page
 * counter to tell a fresh search from a load-more.
 */
package com.vellevel.appstore.games.activity;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.evmebex.android.lib.base.WrapContentLinearLayoutManager;
import com.evmebex.android.lib.utils.ImmersiveModeUtils;
import com.evmebex.android.lib.utils.LogUtils;
import com.evmebex.android.lib.utils.ResUtil;
import com.evmebex.android.lib.utils.RxUtils;
import com.evmebex.android.lib.utils.StringUtils;
import com.evmebex.base.activity.BaseMvpActivity;
import com.evmebex.project.preferences.PreferenceHelper;
import com.evmebex.widgets.keyboard.EmoticonsKeyboardUtils;
import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;
import com.vellevel.appstore.R;
import com.vellevel.appstore.games.contract.GameSearchContract;
import com.vellevel.appstore.games.presenter.GameSearchPresenter;
import com.vellevel.appstore.games.entity.GameEntity;
import com.vellevel.appstore.search.adapter.GameListAdapter;
import com.vellevel.appstore.search.adapter.SearchingAdapter;
import com.vellevel.appstore.search.bean.SearchingDataBean;
import com.vellevel.appstore.utils.EmptyViewFactory;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Acts as the MVP view for the game-search presenter and as the game adapter's load-more listener.
 * It also handles clicks on the search and clear buttons through onClick.
 */
public class SearchGameListActivity extends BaseMvpActivity<GameSearchContract.GameSearchView, GameSearchContract.GameSearchPresenter> implements BaseQuickAdapter.RequestLoadMoreListener, GameSearchContract.GameSearchView {
    private EditText editText;
    private TextView tvSearch;
    private ImageView ivDelete;
    private RecyclerView recyclerViewSearch;
    /**
     * Backs the keyword adapter while the field is empty; it is filled in place, so the adapter
     * built on it sees every change without being handed a new list.
     */
    private ArrayList<SearchingDataBean> searchHistoryList;
    /**
     * Holds the suggestions for the current text; onTextChanged gives the adapter a fresh list and
     * the suggestion callback fills that same list.
     */
    private ArrayList<SearchingDataBean> suggestList;//联想词
    private SearchingAdapter searchingAdapter;
    private View shadow;
    View footerView;
    View headerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private GameListAdapter gameListAdapter;

    /**
     * Read from the "type" intent extra; 2 selects the alternate hint and result row layout, any
     * other value the default ones.
     */
    private int currSearchType = 1;
    /**
     * True while page one of a search is awaited; it decides whether results replace or append and
     * whether an empty answer shows the empty view or ends paging.
     */
    boolean isFristSearchLoad = false;
    /**
     * Next page to request; reset to 1 for a new search and raised after every non-empty page.
     */
    private int mPage = 1;

    @Override
    protected void refreshData() {
        // Clearing history is what both the pull-to-refresh listener (empty field) and the
        // no-network retry view run.
        getPresenter().clearSearchHistory();
    }

    @Override
    protected void onNoNetWork() {
        super.onNoNetWork();
        if (searchingAdapter != null) {
            // The retry view hides itself on tap before asking again, so it doesn't stay over the
            // list if the request succeeds.
            searchingAdapter.setEmptyView(EmptyViewFactory.getNoNetworkView(getContext(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.setVisibility(View.GONE);
                    refreshData();
                }
            }));
        }
    }

    private void removeHeaderView(){
        // Guarding on the adapter's header count keeps the single cached header from being removed
        // when absent or added twice.
        if (searchingAdapter != null && searchingAdapter.getHeaderLayoutCount()>0){
            searchingAdapter.removeHeaderView(getHeaderView());
        }
    }

    private void addHeaderView(){
        if (searchingAdapter != null && searchingAdapter.getHeaderLayoutCount()<=0){
            searchingAdapter.addHeaderView(getHeaderView());
        }
    }

    private View getHeaderView() {
        if (headerView == null){
            // Inflated once and cached, so add and remove calls always pass the same instance the
            // adapter holds.
            headerView = LayoutInflater.from(this).inflate(R.layout.item_search_header, null);
        }
        return headerView;
    }

    private void removeFooterView(){
        if (searchingAdapter != null && searchingAdapter.getFooterLayoutCount()>0){
            searchingAdapter.removeFooterView(getFooterView());
        }
    }

    private void addFooterView(){
        if (searchingAdapter != null && searchingAdapter.getFooterLayoutCount()<=0){
            searchingAdapter.addFooterView(getFooterView());
            // Binds the footer right after attaching it; adding is skipped when a footer is
            // already present.
            searchingAdapter.bindFooter(null);
        }
    }

    private View getFooterView() {
        if (footerView == null){
            footerView = LayoutInflater.from(this).inflate(R.layout.item_search_footer, null);
        }
        return footerView;
    }

    private void addHeaderAndFooter(){
        addHeaderView();
        addFooterView();
    }

    @Nullable
    @Override
    protected View getSimpleLoadingView() {
        // With text in the field no loading view is offered; only the empty-field (history) state
        // gets the refresh layout.
        if (editText != null && editText.getText().toString().length() > 0) {
            return null;
        }
        return swipeRefreshLayout;
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        findViewById(R.id.ivBack).setOnClickListener(view -> finish());
        // Defaults to 1 when the caller passes no type.
        currSearchType = getIntent().getIntExtra("type", 1);
            recyclerViewSearch = findViewById(R.id.recyclerViewSearch);
            RecyclerView.LayoutManager layoutManager = new WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            recyclerViewSearch.setLayoutManager(layoutManager);

            searchHistoryList = new ArrayList<>(10);
            // Starts on the history list; load-more is switched off because only the game adapter
            // pages.
            searchingAdapter = new SearchingAdapter(this, searchHistoryList, null);
            searchingAdapter.setHidden(true);
            recyclerViewSearch.setAdapter(searchingAdapter);
            searchingAdapter.setEnableLoadMore(false);

            editText = findViewById(R.id.editText);
            tvSearch = findViewById(R.id.tvSearch);
            ivDelete = findViewById(R.id.ivDelete);
            editText.setHint(currSearchType == 2 ?
                    R.string.a_5130 :
                    R.string.a_5129);

            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Any edit swaps the keyword adapter back in, so typing leaves a result list.
                    showSearching();//显示搜索页面
                    if (searchingAdapter != null) {
                        if (s != null && s.toString().trim().length() > 0) {
                            removeHeaderView();
                            removeFooterView();

                            swipeRefreshLayout.setOnRefreshListener(() -> swipeRefreshLayout.setRefreshing(false));
                            ivDelete.setVisibility(View.VISIBLE);
                            // A new list per edit drops the previous text's suggestions at once,
                            // before the new ones arrive.
                            suggestList = new ArrayList<>();
                            searchingAdapter.setNewData(suggestList);
                            // Click handlers are re-attached after each data swap.
                            setOnItemClick();
                            getPresenter().loadSuggestWords(s.toString().trim());
                        } else {
                            // Header and footer come back only if the header was removed earlier,
                            // as happens when text was typed.
                            if (searchingAdapter.getHeaderLayoutCount() <= 0){
                                addHeaderAndFooter();
                            }
                            swipeRefreshLayout.setOnRefreshListener(() -> refreshData());
                            // The 100 ms delay shows the history list and scrolls to the top after
                            // the current layout pass.
                            baseHandler.postDelayed(() -> {
                                recyclerViewSearch.smoothScrollToPosition(0);
                                if (searchingAdapter != null) {
                                    LogUtils.i(searchHistoryList);
                                    searchingAdapter.setNewData(searchHistoryList);
                                }
                            }, 100);
                            // The history header is shown only when at least one saved keyword
                            // exists.
                            searchingAdapter.updateHeaderVisibility((searchHistoryList!=null && searchHistoryList.size()>0)||false);
                            ivDelete.setVisibility(View.GONE);
                        }
                    }

                }

                @Override
                public void afterTextChanged(Editable s) {

                }

            });
            editText.setOnEditorActionListener((v, actionId, event) -> {
                // The search action, or an Enter key event, runs the search; anything else returns
                // false and is left to the default handling.
                if (v != null && (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
                    EmoticonsKeyboardUtils.closeSoftKeyboard(editText);
                    doSearch();
                    return true;
                } else {
                    return false;
                }
            });
            swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
            swipeRefreshLayout.setEnabled(false);
            shadow = findViewById(R.id.shadow);
            // Both views route to this activity's onClick.
            setOnClickListener(tvSearch, ivDelete);
            gameListAdapter = new GameListAdapter(currSearchType == 2 ? R.layout.rank_steam_game_item : R.layout.search_game_item, new ArrayList<>(), currSearchType);
            // Load-more is tied to the shared RecyclerView, so it fires only while the game
            // adapter is attached.
            gameListAdapter.setOnLoadMoreListener(this, recyclerViewSearch);
            setOnItemClick();
    }

    private void setOnItemClick() {
        if (searchingAdapter != null) {
            searchingAdapter.setOnItemClickListener((adapter, view, position) -> {
                // An empty field means the list shows history; otherwise it shows suggestions, and
                // the click reads from the matching list.
                if (editText == null || StringUtils.isEmpty(editText.getText().toString().trim())) {//搜过关键词
                    if (searchHistoryList != null && position >= 0 && position < searchHistoryList.size() && searchHistoryList.get(position) != null && searchHistoryList.get(position).getText() != null
                            && !StringUtils.isEmpty(searchHistoryList.get(position).getText().trim())) {
                        String tag = searchHistoryList.get(position).getText().trim();
                        // The tapped history entry is removed here; doSearch then puts it back at
                        // the front, so a tap moves it to the top.
                        searchHistoryList.remove(position);
                        if (searchingAdapter != null) {
                           searchingAdapter.notifyItemRemoved(position);
                        }
                        // Setting the text fires onTextChanged, which switches to suggestion mode
                        // before the search runs.
                        onTagClick(tag);
                    }
                } else {//联想词
                    if (suggestList != null && position >= 0 && position < suggestList.size() && suggestList.get(position) != null && suggestList.get(position).getText() != null
                            && !StringUtils.isEmpty(suggestList.get(position).getText().trim())) {
                        onTagClick(suggestList.get(position).getText().trim());
                    }
                }
            });
        }

        if (gameListAdapter != null) {//搜索列表词条点击事件
            gameListAdapter.setOnItemClickListener((adapter, view, position) -> {
                // The header count is subtracted from the click position before the item is read.
                GameEntity homeRankBean = (GameEntity) adapter.getItem(position - adapter.getHeaderLayoutCount());
                Intent intent = new Intent();
                intent.putExtra("game_bean",homeRankBean);
                // Returns the picked game to the caller and closes the search screen.
                setResult(RESULT_OK,intent);
                finish();
            });
        }
    }

    @Override
    public boolean isImmersive() {
        return true;
    }

    @Override
    public void immersive() {
        ImmersiveModeUtils.immersiveAboveAPI23(this, ResUtil.getColor(this, R.color.colorPrimary), ResUtil.getColor(this, R.color.colorNavigation),true);
    }

    @Override
    public boolean isAlived() {
        return !isFinishing();
    }

    @Override
    public int getResourceId() {
        return R.layout.activity_search_game;
    }

    @Override
    public GameSearchPresenter createPresenter() {
        return new GameSearchPresenter();
    }

    private void doSearch() {
        final String keyword = editText.getText().toString().trim();
        // Blank input does nothing; otherwise the shadow and spinner cover the list until a
        // callback hides them.
        if (editText != null && !StringUtils.isEmpty(keyword)) {//异步更新数据显示但是不影响其他操作
            shadow.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setRefreshing(true);
            isFristSearchLoad = true;
            RxUtils.io(this, new RxUtils.RxSimpleTask() {
                @Override
                public Object doSth(Object... os) {
                    // A LinkedHashSet keeps insertion order and drops repeats, so the keyword is
                    // always first and appears only once.
                    Set<String> newList = new LinkedHashSet<>();
                    newList.add(keyword);
                    if (searchHistoryList != null) {
                        int size = searchHistoryList.size();
                        // Only the first 20 old entries are read, and the one at index 19 is kept
                        // only while the set has under 20 entries. With 25 old entries and a new
                        // keyword, indexes 0–18 give 20 entries and index 19 is dropped. If the
                        // keyword matches index 3, the set reaches only 19 by then, so index 19 is
                        // kept. Either way at most 20 are saved.
                        if (size > (20 - 1)) {
                            size = 20;
                        }
                        for (int i = 0; i < size; i++) {
                            SearchingDataBean dataBean = searchHistoryList.get(i);
                            if (dataBean != null && !StringUtils.isEmpty(dataBean.getText())) {
                                if (i >= (20 - 1)) {
                                    if (newList.size() < 20) {
                                        newList.add(dataBean.getText().trim());
                                    }
                                } else {
                                    newList.add(dataBean.getText().trim());
                                }
                            }
                        }
                    }
                    // The set is stored as a JSON string array under "searchGameHistory".
                    PreferenceHelper.saveString(SearchGameListActivity.this, "searchGameHistory", new Gson().toJson(newList));
                    List<SearchingDataBean> historyList = new ArrayList<>();
                    for (String s : newList) {
                        if (!StringUtils.isEmpty(s)) {
                            historyList.add(new SearchingDataBean("idle", s));
                        }
                    }
                    // The shared list is refilled in place, so the adapter built on it keeps
                    // working.
                    searchHistoryList.clear();
                    searchHistoryList.addAll(historyList);
                    return super.doSth(os);
                }

                @Override
                public void onNext(Object o) {
                    if (searchingAdapter != null) {
                        searchingAdapter.notifyDataSetChanged();
                        // Adapter refresh and the search request run in onNext, after the history
                        // is rebuilt.
                        addFooterView();
                    }
                    onAcceptorRefreshed(currSearchType);
                }
            });

        }
    }

    public void onAcceptorRefreshed(int type) {
        // A new search restarts paging at page 1 and reloads the saved history from the presenter.
        isFristSearchLoad = true;
        mPage = 1;
        getPresenter().loadSearchHistory();
        getPresenter().searchGame(editText.getText().toString().trim(), type, mPage, isHistoryWordUsed, isRecommendWordUsed);
    }

    boolean isHistoryWordUsed;
    boolean isRecommendWordUsed;
    private boolean isLoadMore = false;
    @Override
    public void onLoadMoreRequested() {
        // Blocks repeat load-more requests; the flag is cleared when a non-empty page arrives
        // or the request fails.
        if (!isLoadMore){
            // Uses mPage as advanced by the last non-empty page. After page one returns, mPage is
            // 2, so this asks for page 2.
            getPresenter().loadSearchHistory();
            getPresenter().searchGame(editText.getText().toString().trim(), currSearchType, mPage, isHistoryWordUsed, isRecommendWordUsed);
            isLoadMore = true;
        }
    }

    public void onTagClick(String tag) {
        if (editText != null) {
            // Setting the text triggers onTextChanged before the search starts.
            editText.setText(tag);
            EmoticonsKeyboardUtils.closeSoftKeyboard(editText);
            doSearch();
        }
    }

    /**
     * AspectJ static parts describing the two onClick methods, built once when the class loads and
     * used to create a JoinPoint per click.
     */
    private static JoinPoint.StaticPart onClickJoinPoint = null;
    private static JoinPoint.StaticPart emptyViewClickJoinPoint = null;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory builder = new Factory("SearchGameListActivity.java", SearchGameListActivity.class);
        onClickJoinPoint = builder.makeSJP("method-execution", builder.makeMethodSig("1", "onClick", "com.vellevel.appstore.games.activity.SearchGameListActivity", "android.view.View", "view", "", "void"), 548);
        emptyViewClickJoinPoint = builder.makeSJP("method-execution", builder.makeMethodSig("1", "onClick", "com.vellevel.appstore.games.activity.SearchGameListActivity$1", "android.view.View", "v", "", "void"), 106);
    }

    @Override
    public void onClick(View view) {
        try {
            // The JoinPoint is built before handling so the click hook can still receive it.
            JoinPoint joinPoint = Factory.makeJP(onClickJoinPoint, this, this, view);
            try {
                super.onClick(view);
                // A view with no id, or an id matching neither case, is passed to the superclass
                // only.
                if (view != null && view.getId() != 0) {
                    switch (view.getId()) {
                        case R.id.tvSearch:
                            EmoticonsKeyboardUtils.closeSoftKeyboard(editText);
                            doSearch();
                            break;
                        case R.id.ivDelete:
                            // Clearing the text fires onTextChanged with empty input, which brings
                            // back the history list.
                            editText.setText("");
                            break;
                    }
                }
            } finally {
                // Runs in finally, so the click hook is reported even when the handler throws.
                ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(joinPoint);
            }
        } catch (Throwable throwable) {
            // Any throwable, checked or not, is passed on unchanged.
            throw rethrow(throwable);
        }
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The type parameter is inferred as RuntimeException at the call site, so checked
        // exceptions pass without being declared; the return type lets callers write "throw
        // rethrow(...)".
        throw (T) thrown;
    }

    @Override
    public void searchGameSuccess(List<GameEntity> list) {
        swipeRefreshLayout.setRefreshing(false);
        shadow.setVisibility(View.GONE);
        // An empty answer to page one shows the empty view on the keyword adapter; an empty later
        // page marks paging as finished.
        if (list == null || list.size() == 0){
            if (isFristSearchLoad){
                searchingAdapter.setNewData(null);
                recyclerViewSearch.setAdapter(searchingAdapter);
                setEmptyView();
                searchingAdapter.setEmptyView(mEmptyView);
            }else{
                gameListAdapter.loadMoreEnd();
            }
        }else{
            // Only a non-empty page advances the counter, so the next load-more asks for the
            // following page.
            mPage++;
            // Switching to the game adapter here is what makes load-more possible.
            recyclerViewSearch.setAdapter(gameListAdapter);
            if (isFristSearchLoad){
                gameListAdapter.setNewData(list);
            }else{
                gameListAdapter.addData(list);
            }
            gameListAdapter.loadMoreComplete();
            // Clearing the flags lets the next load-more go out and makes later pages append
            // instead of replace.
            isLoadMore = false;
            isFristSearchLoad = false;
        }
    }

    @Override
    public void searchGameFail() {
        swipeRefreshLayout.setRefreshing(false);
        shadow.setVisibility(View.GONE);

        // A first-page failure swaps the list back to the keyword adapter with the retry view; a
        // later-page failure marks load-more as failed.
        if (isFristSearchLoad){
            searchingAdapter.setNewData(null);
            recyclerViewSearch.setAdapter(searchingAdapter);
            setEmptyView();
            searchingAdapter.setEmptyView(mEmptyView);
        }else{
            gameListAdapter.loadMoreFail();
        }
        // Both flags are reset on failure as well, so a retry can start either a new first load or
        // another load-more.
        isLoadMore = false;
        isFristSearchLoad = false;
    }

    private View mEmptyView;
    private void setEmptyView() {
        if (mEmptyView == null){
            // Built once; tapping it hides it and reruns the search with the current text.
            mEmptyView = EmptyViewFactory.createEmptyView(getContext(), getString(R.string.a_8031), R.drawable.icon_nodata, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        JoinPoint joinPoint = Factory.makeJP(emptyViewClickJoinPoint, this, this, v);
                        try {
                            mEmptyView.setVisibility(View.GONE);
                            doSearch();
                        } finally {
                            ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(joinPoint);
                        }
                    } catch (Throwable throwable) {
                        throw rethrow(throwable);
                    }
                }
            });
        }
        // Made visible on every call, since a tap on it hid it.
        mEmptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void getSuggestWordsSucc(List<String> words) {
        simpleLoadingViewDismiss();
        if (words != null && words.size() > 0) {
            if (searchingAdapter != null) {
                RxUtils.io(this, new RxUtils.RxSimpleTask() {
                    @Override
                    public Object doSth(Object... objects) {
                        // The words are wrapped as beans on the IO thread and applied in onNext.
                        return buildSuggestBeans(objects);
                    }

                    @Override
                    public void onNext(Object o) {
                        applySuggestions((List<SearchingDataBean>) o);
                    }
                    public List<SearchingDataBean> buildSuggestBeans(Object... objects) {
                        List<SearchingDataBean> searchingDataBeans = new ArrayList<>();
                        for (String word : words) {
                            SearchingDataBean dataBean = new SearchingDataBean("inputting", word);
                            searchingDataBeans.add(dataBean);
                        }
                        return searchingDataBeans;
                    }

                    public void applySuggestions(List<SearchingDataBean> searchingDataBeans) {
                        super.onNext(searchingDataBeans);
                        // Filling suggestList in place updates the list the adapter was given in
                        // onTextChanged.
                        suggestList.clear();
                        suggestList.addAll(searchingDataBeans);
                        searchingAdapter.notifyDataSetChanged();
                    }
                });
            }
        } else {
            // With no suggestions the header is removed.
            removeHeaderView();
        }
    }

    @Override
    public void getSuggestWordsFail() {
        simpleLoadingViewDismiss();
        // After a failure the click handlers are re-attached without changing the list.
        setOnItemClick();
    }
    @Override
    public void getSearchHistoryResult(Set<SearchingDataBean> searchingDataBeans) {
        simpleLoadingViewDismiss();
        if (searchingDataBeans != null && searchingDataBeans.size() > 0) {
            if (searchingAdapter != null) {
                searchingAdapter.updateHeaderVisibility(true);
                addFooterView();
                // The set's contents replace the list in its iteration order.
                searchHistoryList.clear();
                searchHistoryList.addAll(searchingDataBeans);
                searchingAdapter.notifyDataSetChanged();
            }
            // The 200 ms delay lets the refreshed rows lay out before scrolling to the top.
            baseHandler.postDelayed(() -> {
                if (recyclerViewSearch != null)
                    recyclerViewSearch.smoothScrollToPosition(0);
            }, 200);
        } else {
            // No saved history: the footer is removed and the header hidden.
            removeFooterView();
            if (searchingAdapter != null){
                searchingAdapter.updateHeaderVisibility(false);
            }
        }
    }

    private void showSearching() {//显示搜索词页面
        recyclerViewSearch.setAdapter(searchingAdapter);
        // Hides the shadow a running search left showing.
        shadow.setVisibility(View.GONE);
    }
}
