/*
 * Runs a search screen with two modes. While the input is empty or being typed, a list shows saved
 * history, hot words or typed suggestions. After a search, four tabbed result pages replace that
 * list. The search button, the keyboard action and list or tag taps all end in doSearch, which
 * stores the keyword at the head of a history of at most 20 entries and then requests page 1 for
 * the current tab's type. The presenter answers through the SearchView callbacks, which pass each
 * result list to the fragment at the matching tab index and reset the per-request flags to false.
 */
package com.vellevel.appstore.search.activity;

import android.annotation.SuppressLint;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.evmebex.android.lib.base.WrapContentLinearLayoutManager;
import com.evmebex.android.lib.utils.ImmersiveModeUtils;
import com.evmebex.android.lib.utils.ListUtils;
import com.evmebex.android.lib.utils.LogUtils;
import com.evmebex.android.lib.utils.ResUtil;
import com.evmebex.android.lib.utils.RxUtils;
import com.evmebex.android.lib.utils.StringUtils;
import com.evmebex.android.lib.utils.ToastUtil;
import com.evmebex.base.activity.BaseMvpActivity;
import com.evmebex.project.preferences.PreferenceHelper;
import com.evmebex.widgets.keyboard.EmoticonsKeyboardUtils;
import com.evmebex.widgets.sliding.SlidingTabLayout;
import com.evmebex.widgets.viewpages.SuperViewPager;
import com.vellevel.appstore.R;
import com.vellevel.appstore.games.entity.GameEntity;
import com.vellevel.appstore.login.bean.UserInfoBean;
import com.vellevel.appstore.moment.beans.MomentBean;
import com.vellevel.appstore.search.contract.DataAcceptor;
import com.vellevel.appstore.search.contract.PagingAcceptor;
import com.vellevel.appstore.search.contract.SearchContract;
import com.vellevel.appstore.search.adapter.SearchAdapter;
import com.vellevel.appstore.search.adapter.SearchingAdapter;
import com.vellevel.appstore.search.bean.SearchCountListBean;
import com.vellevel.appstore.search.bean.SearchingDataBean;
import com.vellevel.appstore.search.presenter.SearchPresenterImpl;
import com.vellevel.appstore.utils.EmptyViewFactory;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import me.gujun.android.taggroup.TagGroup;

/**
 * Acts as the view for the presenter, as the PagingAcceptor that result fragments call for
 * refreshes and further pages, and as the tag listener whose onTagClick starts a search from a
 * tapped word.
 */
public class SearchActivity extends BaseMvpActivity<SearchContract.SearchView, SearchContract.SearchPresenter> implements PagingAcceptor, SearchContract.SearchView, TagGroup.OnTagClickListener {

    private EditText editText;
    private TextView tvSearch;
    private ImageView ivDelete;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Pager adapter whose fragment at index i receives results for search type i + 1, so index 0
     * gets mobile games and index 3 gets moments.
     */
    private SearchAdapter searchAdapter;
    /**
     * Given to searchingAdapter in initWidgets and afterwards changed only with clear, addAll and
     * remove, so the adapter and this field keep referring to one list.
     */
    private ArrayList<SearchingDataBean> searchHistoryList;
    /**
     * Recreated as an empty list on every non-empty text change, then filled by
     * getSuggestWordsSucc when suggestions arrive.
     */
    private ArrayList<SearchingDataBean> suggestList;
    private RecyclerView recyclerView;
    private SearchingAdapter searchingAdapter;
    private SlidingTabLayout slidingTabLayout;
    private SuperViewPager viewPager;
    private View shadow;
    /**
     * Set to tab position plus one in onTabSelected, so tab 0 sends type 1 and tab 3 sends type 4;
     * the default of 1 matches the first tab.
     */
    private int currSearchType = 1;  // 1 手游，2 Steam游戏，3 用户，4 动态
    View headerView;

    @Override
    public boolean isAlived() {
        return !isFinishing();
    }

    @Override
    public int getResourceId() {
        return R.layout.activity_search;
    }

    @Override
    public SearchPresenterImpl createPresenter() {
        return new SearchPresenterImpl();
    }

    @Override
    protected View getSimpleLoadingView() {
        // While the field holds text, returning null gives no simple loading view, so the swipe
        // layout is used as the loading view only while the input is empty.
        if (editText != null && editText.getText().toString().length() > 0) {
            return null;
        }
        return swipeRefreshLayout;
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        findViewById(R.id.ivBack).setOnClickListener(view -> finish());

        recyclerView = findViewById(R.id.recyclerView);
        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // The capacity of 10 is only a starting size; doSearch can fill the list with up to 20
        // entries.
        searchHistoryList = new ArrayList<>(10);
        searchingAdapter = new SearchingAdapter(this, searchHistoryList, this);
        recyclerView.setAdapter(searchingAdapter);
        // The list has no paging, since history and suggestions are each loaded as a whole.
        searchingAdapter.setEnableLoadMore(false);
        // 绑定监听
        setOnItemClick();

        editText = findViewById(R.id.editText);
        tvSearch = findViewById(R.id.tvSearch);
        ivDelete = findViewById(R.id.ivDelete);

        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        // This listener reloads history; the text watcher swaps it for one that only stops the
        // spinner while text is present, and swaps it back when the field is emptied.
        swipeRefreshLayout.setOnRefreshListener(this::refreshData);

        slidingTabLayout = findViewById(R.id.slidingTabLayout);
        viewPager = findViewById(R.id.viewPager);
        shadow = findViewById(R.id.shadow);
        searchAdapter = new SearchAdapter(getSupportFragmentManager(), this);
        viewPager.setAdapter(searchAdapter);
        // The title order must match the fragment indices 0 to 3 that the result callbacks
        // address.
        slidingTabLayout.setViewPager(viewPager, new String[]{
                getString(R.string.a_5063),
                getString(R.string.a_5064),
                getString(R.string.a_5066),
                getString(R.string.a_0004)
        });
        slidingTabLayout.setOnTabSelectListener(new SlidingTabLayout.OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                onTabSelected(position);
            }

            @Override
            public void onTabReselect(int position) {
                // Reselecting calls the same handler, so tapping the tab already shown reloads its
                // page 1.
                onTabSelected(position);
            }
        });

        setListener();
        setOnClickListener(tvSearch, ivDelete);

    }

    @SuppressLint("ClickableViewAccessibility")
    private void setListener() {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit first brings back the list and hides the result tabs, even before the
                // text is checked.
                showSearching();
                if (searchingAdapter == null) {
                    ToastUtil.s(SearchActivity.this, "searchingAdapter is null!");
                } else if (s == null || s.toString().trim().length() <= 0) {
                    // Empty input means history mode: header and footer are added only if the
                    // header is missing, so repeated clears do not stack views.
                    if (searchingAdapter.getHeaderLayoutCount() <= 0) {
                        addHeaderAndFooter();
                    }
                    swipeRefreshLayout.setOnRefreshListener(() -> refreshData());
                    // Scrolling and rebinding wait 100 ms. The hot words cached by
                    // getHotSearchSucc refill the header, or the header is dropped when none are
                    // cached.
                    baseHandler.postDelayed(() -> {
                        recyclerView.smoothScrollToPosition(0);
                        if (searchingAdapter != null) {
                            LogUtils.i(searchHistoryList);
                            if (hotWords != null && hotWords.size() > 0) {
                                searchingAdapter.setHotWords(hotWords);
                            } else {
                                removeHeaderView();
                            }
                            searchingAdapter.setNewData(searchHistoryList);
                        }
                    }, 100);
                    // The history heading stays hidden when the history is empty.
                    searchingAdapter.updateHeaderVisibility(searchHistoryList != null && searchHistoryList.size() > 0);
                    ivDelete.setVisibility(View.GONE);
                } else {
                    removeHeaderView();
                    removeFooterView();
                    // While typing, pulling down only stops the spinner and loads nothing.
                    swipeRefreshLayout.setOnRefreshListener(() -> swipeRefreshLayout.setRefreshing(false));
                    ivDelete.setVisibility(View.VISIBLE);
                    // An empty list is shown at once so earlier suggestions vanish before the
                    // presenter's answer arrives.
                    suggestList = new ArrayList<>();
                    searchingAdapter.setNewData(suggestList);

                    // Rebinds the click listener so taps in this mode read from suggestList.
                    setOnItemClick();
                    if (mPresenter != null) {
                        mPresenter.getSuggestWords(s.toString().trim());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        editText.setOnEditorActionListener((v, actionId, event) -> {
            // The search fires on the search action or on an Enter key event. Otherwise it returns
            // false and leaves the action to default handling.
            if (v != null &&
                    (actionId == EditorInfo.IME_ACTION_SEARCH ||
                            (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
                doSearch();
                return true;
            }
            return false;
        });
        // Touching the field shows the cursor again after setFocusable hid it. Returning false
        // lets the EditText handle the touch as usual.
        editText.setOnTouchListener((view, motionEvent) -> {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                editText.setCursorVisible(true);
            }
            return false;
        });
    }

    private void setOnItemClick() {
        if (searchingAdapter != null) {
            searchingAdapter.setOnItemClickListener((adapter, view, position) -> {
                // The meaning of position depends on the current input: an empty field means
                // history rows, any text means suggestion rows.
                if (editText == null
                        || StringUtils.isEmpty(editText.getText().toString().trim())) {    // 搜索历史
                    if (searchHistoryList != null
                            && position >= 0
                            && position < searchHistoryList.size()
                            && searchHistoryList.get(position) != null
                            && searchHistoryList.get(position).getText() != null
                            && !StringUtils.isEmpty(searchHistoryList.get(position).getText().trim())) {

                        // Read by the next searchKeyword call and reset to false by whichever
                        // result callback comes back.
                        isHistoryWordUsed = true;
                        // doSearch copies the history before the remove below, so the tapped word
                        // is still in the copy and the set moves it to the front. With history [a,
                        // b, c], tapping b at position 1 saves [b, a, c].
                        onTagClick(searchHistoryList.get(position).getText().trim());
                        searchHistoryList.remove(position);
                        if (searchingAdapter != null) {
                            searchingAdapter.notifyItemRemoved(position);
                        }
                    }
                } else {    // 下拉
                    if (suggestList != null
                            && position >= 0
                            && position < suggestList.size()
                            && suggestList.get(position) != null
                            && suggestList.get(position).getText() != null
                            && !StringUtils.isEmpty(suggestList.get(position).getText().trim())) {

                        isRecommendWordUsed = true;
                        onTagClick(suggestList.get(position).getText().trim());
                    }
                }
            });
        }
    }

    private void onTabSelected(int position) {
        // Example: selecting the third tab, position 2, searches type 3.
        this.currSearchType = position + 1;
        // Marks this as a page-1 load for the fragment that receives the result.
        isFristSearchLoad = true;
        if (mPresenter != null) {
            // Hot words are requested along with every keyword search.
            mPresenter.getHotSearch();
            showLoading();
            mPresenter.searchKeyword(
                    editText.getText().toString().trim(),
                    currSearchType,
                    1,
                    isHistoryWordUsed,
                    isRecommendWordUsed
            );
        }
    }

    @Override
    public boolean isImmersive() {
        return true;
    }

    @Override
    public void immersive() {
        ImmersiveModeUtils.immersiveAboveAPI23(
                this,
                ResUtil.getColor(this, R.color.colorPrimary),
                ResUtil.getColor(this, R.color.colorNavigation),
                true
        );
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Views without an id are ignored before the switch.
        if (v == null || v.getId() == 0) {
            return;
        }
        switch (v.getId()) {
            case R.id.tvSearch:    // 搜索
                doSearch();
                break;
            case R.id.ivDelete:    // 清空搜索框文字
                // Clearing the text fires the watcher's empty branch, which restores the history
                // view and hides this button.
                editText.setText("");
                break;
        }
    }

    private void doSearch() {
        // The keyword is trimmed, so input made only of spaces starts no search.
        String keyword = editText.getText().toString().trim();
        if (editText != null && !StringUtils.isEmpty(keyword)) {
            // 通知Acceptor去加载相关数据
            recyclerView.setVisibility(View.GONE);
            // Results mode: tabs, shadow and pager replace the list, and showSearching reverses
            // this on the next edit.
            slidingTabLayout.setVisibility(View.VISIBLE);
            shadow.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.VISIBLE);

            // Copied on the main thread so the background task reads a fixed list while the UI may
            // still change the original.
            final List<SearchingDataBean> history = searchHistoryList != null ? new ArrayList<>(searchHistoryList) : null;
            RxUtils.io(this, new RxUtils.RxSimpleTask() {
                @Override
                public Object doSth(Object... params) {
                    // A LinkedHashSet keeps insertion order and drops repeats, so the new keyword
                    // stays first and an older copy of it is not added again.
                    Set<String> set = new LinkedHashSet<>();
                    set.add(keyword);

                    if (history != null) {
                        int size = history.size();
                        // Caps the history at 20. With 20 distinct old words unlike the keyword,
                        // indices 0 to 18 bring the set to 20 and index 19 is skipped. If the
                        // keyword equals one of them, the set holds 19 after index 18, so index 19
                        // is added, again giving 20.
                        int length = Math.min(size, 20);
                        for (int i = 0; i < length; i++) {
                            SearchingDataBean bean = history.get(i);
                            if (bean != null
                                    && !StringUtils.isEmpty(bean.getText())) {
                                if (i < 19) {
                                    set.add(bean.getText().trim());
                                } else {
                                    if (set.size() < 20) {
                                        set.add(bean.getText().trim());
                                    }
                                }
                            }
                        }
                    }
                    // 保存
                    PreferenceHelper.saveString(SearchActivity.this, "searchHistory", new Gson().toJson(set));

                    // Saved history entries are rebuilt as "idle" beans, and empty strings are
                    // skipped.
                    List<SearchingDataBean> list = new ArrayList<>();
                    for (String tag : set) {
                        if (!StringUtils.isEmpty(tag)) {
                            list.add(new SearchingDataBean("idle", tag));
                        }
                    }

                    return list;
                }

                @Override
                public void onNext(Object o) {
                    List<SearchingDataBean> list = (List<SearchingDataBean>) o;
                    // Runs with the background result and refills the shared list in place, then
                    // shows the footer if it is not already present.
                    searchHistoryList.clear();
                    searchHistoryList.addAll(list);
                    if (searchingAdapter != null) {
                        searchingAdapter.notifyDataSetChanged();
                        addFooterView();
                    }
                    // Loads page 1 for the tab now selected, using the keyword still in the field.
                    onAcceptorRefreshed(currSearchType);
                }
            });
        }

    }

    private void showSearching() {
        // Returns early when the list is already visible, so repeated keystrokes change no
        // visibility.
        if (recyclerView.getVisibility() == View.VISIBLE) {
            return;
        }
        slidingTabLayout.setVisibility(View.GONE);
        shadow.setVisibility(View.GONE);
        viewPager.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void refreshData() {
        if (mPresenter != null) {
            // Asks the presenter for saved history, then calls clearSearchHistory on it.
            mPresenter.getSearchHistory();
            mPresenter.clearSearchHistory();
        }
    }

    /**
     * Both flags are sent with each searchKeyword call and reset to false by every success and
     * failure callback.
     */
    boolean isHistoryWordUsed;  // 搜索历史tag是否被点击过
    boolean isRecommendWordUsed;  // 下拉推荐tag是否被点击过

    // 搜索推荐回调
    @Override
    public void getSuggestWordsSucc(List<String> datas) {
        // Suggestions are turned into "inputting" beans in the background; an empty or null answer
        // removes the header instead.
        super.simpleLoadingViewDismiss();
        if (datas != null && datas.size() > 0) {
            if (searchingAdapter != null) {
                RxUtils.io(this, new RxUtils.RxSimpleTask() {
                    @Override
                    public Object doSth(Object... params) {
                        List<SearchingDataBean> list = new ArrayList<>();
                        for (String str : datas) {
                            SearchingDataBean dataBean = new SearchingDataBean("inputting", str);
                            list.add(dataBean);
                        }
                        return list;
                    }

                    @Override
                    public void onNext(Object o) {
                        List<SearchingDataBean> list = (List<SearchingDataBean>) o;
                        // 更新下拉
                        super.onNext(list);
                        // Fills the list that onTextChanged created for this input, then refreshes
                        // the whole adapter.
                        suggestList.clear();
                        suggestList.addAll(list);
                        searchingAdapter.notifyDataSetChanged();
                    }
                });

            }
        } else {
            removeHeaderView();
        }
    }

    @Override
    public void getSuggestWordsFail() {
        super.simpleLoadingViewDismiss();
        // On failure the click listener is rebound, so taps still read from the current lists.
        setOnItemClick();
    }

    @Override
    public void getSearchCount(SearchCountListBean bean) {
        // A null bean blanks all four tab badges. Badge index i belongs to the tab of type i + 1.
        if (bean == null) {
            slidingTabLayout.showNum(0, "");
            slidingTabLayout.showNum(1, "");
            slidingTabLayout.showNum(2, "");
            slidingTabLayout.showNum(3, "");
        } else {
            slidingTabLayout.showNum(0, bean.getSearchNumTypeBean1().getFormat());
            slidingTabLayout.showNum(1, bean.getSearchNumTypeBean2().getFormat());
            slidingTabLayout.showNum(2, bean.getSearchNumTypeBean3().getFormat());
            slidingTabLayout.showNum(3, bean.getSearchNumTypeBean4().getFormat());
        }
    }

    // 搜索历史回调
    @Override
    public void getSearchHistoryResult(Set<SearchingDataBean> data) {
        super.simpleLoadingViewDismiss();
        // A non-empty history shows the heading and footer, replaces the list contents in place
        // and scrolls to the top after 200 ms.
        if (data != null && data.size() > 0) {
            if (searchingAdapter != null) {
                searchingAdapter.updateHeaderVisibility(true);
                addFooterView();
                searchHistoryList.clear();
                searchHistoryList.addAll(data);
                searchingAdapter.notifyDataSetChanged();
            }
            // 滚动到顶部
            baseHandler.postDelayed(() -> {
                if (recyclerView != null) {
                    recyclerView.smoothScrollToPosition(0);
                }
            }, 200);
        } else {
            // An empty or null history hides the footer and the history heading.
            removeFooterView();
            if (searchingAdapter != null) {
                searchingAdapter.updateHeaderVisibility(false);
            }
        }
    }

    /**
     * Cached copy of the last non-empty hot-word list, reused by the text watcher when the input
     * is cleared.
     */
    List<String> hotWords;

    @Override
    public void getHotSearchSucc(List<String> data) {
        super.simpleLoadingViewDismiss();
        if (ListUtils.isNullOrEmpty(data)) {
            removeHeaderView();
        } else {
            // Only a non-empty answer replaces the cache, so a later empty answer removes the
            // header but keeps the old words.
            hotWords = data;
            if (searchingAdapter != null) {
                addHeaderView();
                searchingAdapter.setHotWords(data);
            }
        }
    }

    @Override
    public void getHotSearchFail() {
        super.simpleLoadingViewDismiss();
        removeHeaderView();
    }

    @Override
    public void onTagClick(String text) {
        if (editText != null) {
            // Setting the text fires the watcher, which shows the suggestion list and requests
            // suggestions; the cursor then goes to the end, the keyboard closes and doSearch runs.
            editText.setText(text);
            editText.setSelection(text.length());
            EmoticonsKeyboardUtils.closeSoftKeyboard(editText);
            doSearch();
        }
    }

    private void removeHeaderView() {
        // Removes only when a header is present, so calling it again does nothing.
        if (searchingAdapter != null && searchingAdapter.getHeaderLayoutCount() > 0) {
            searchingAdapter.removeHeaderView(getHeaderView());
        }
    }

    private void addHeaderView() {
        // Adds only when no header is present, so the one header view is never added twice.
        if (searchingAdapter != null && searchingAdapter.getHeaderLayoutCount() <= 0) {
            searchingAdapter.addHeaderView(getHeaderView());
        }
    }

    private View getHeaderView() {
        // Inflated once and reused, so add and remove always refer to the same instance.
        if (headerView == null) {
            headerView = LayoutInflater.from(this).inflate(R.layout.item_search_header, null);
        }
        return headerView;
    }

    View footerView;

    private void removeFooterView() {
        if (searchingAdapter != null && searchingAdapter.getFooterLayoutCount() > 0) {
            searchingAdapter.removeFooterView(getFooterView());
        }
    }

    private void addFooterView() {
        if (searchingAdapter != null && searchingAdapter.getFooterLayoutCount() <= 0) {
            searchingAdapter.addFooterView(getFooterView());
            // The footer is bound right after it is added, with null as the argument.
            searchingAdapter.bindFooter(null);
        }
    }

    private View getFooterView() {
        if (footerView == null) {
            footerView = LayoutInflater.from(this).inflate(R.layout.item_search_footer, null);
        }
        return footerView;
    }

    private void addHeaderAndFooter() {
        addHeaderView();
        addFooterView();
    }

    @Override
    protected void onNoNetWork() {
        super.onNoNetWork();
        if (searchingAdapter != null) {
            // The retry button hides itself and reloads history through refreshData.
            searchingAdapter.setEmptyView(EmptyViewFactory.getNoNetworkView(getContext(), view -> {
                view.setVisibility(View.GONE);
                refreshData();
            }));
        }
    }

    /**
     * 搜索完成，设置不再搜索
     */
    private void setFocusable() {
        // Called after every successful search result, and the touch listener shows the cursor
        // again.
        if (editText != null) {
            editText.clearFocus();
            editText.setCursorVisible(false);
        }
    }

    /**
     * True for page-1 requests from onTabSelected and onAcceptorRefreshed, and false for pages
     * asked for through getDataFromMaster.
     */
    boolean isFristSearchLoad = false;  // 是否是第一次搜索（刷新）

    @Override
    public void onAcceptorRefreshed(int currentType) {
        // Called when a fragment refreshes and at the end of doSearch, always for page 1 of the
        // given type.
        isFristSearchLoad = true;
        if (mPresenter != null) {
            mPresenter.getHotSearch();
            showLoading();
            mPresenter.searchKeyword(
                    editText.getText().toString().trim(),
                    currentType,
                    1,
                    isHistoryWordUsed,
                    isRecommendWordUsed);
        }
    }

    /**
     * Fetches the requested page without setting isFristSearchLoad or showing the loading view, so
     * the flag stays false from the previous callback.
     */
    @Override
    public void getDataFromMaster(int currentType, int page) {
        if (mPresenter != null) {
            mPresenter.getHotSearch();
            mPresenter.searchKeyword(
                    editText.getText().toString().trim(),
                    currentType,
                    page,
                    isHistoryWordUsed,
                    isRecommendWordUsed);
        }
    }

    @Override
    public void searchMomentSuccess(List<MomentBean> list, String condition) {
        // Fragment 3 holds type 4 results. The fragment is checked for DataAcceptor because
        // getFragment may return any fragment or null.
        if (searchAdapter != null
                && searchAdapter.getFragment(3) != null
                && searchAdapter.getFragment(3) instanceof DataAcceptor) {
            ((DataAcceptor) searchAdapter.getFragment(3))
                    .setDataToAcceptor(isFristSearchLoad, list, condition);
        }
        // Each success hides the cursor and then clears the three per-request flags, so the next
        // request starts from false.
        setFocusable();
        isFristSearchLoad = false;
        isHistoryWordUsed = false;
        isRecommendWordUsed = false;
    }

    @Override
    public void searchMomentFail(String condition) {
        // Each failure dismisses the loading view and reports to the fragment, but leaves the
        // cursor as it is.
        super.dismissLoading();
        if (searchAdapter != null
                && searchAdapter.getFragment(3) != null
                && searchAdapter.getFragment(3) instanceof DataAcceptor) {
            ((DataAcceptor) searchAdapter.getFragment(3))
                    .onAcceptorGetDataFail(isFristSearchLoad, condition);
        }
        isFristSearchLoad = false;
        isHistoryWordUsed = false;
        isRecommendWordUsed = false;
    }

    @Override
    public void searchUserSuccess(List<UserInfoBean> list, String condition) {
        // Index 2 holds user results, type 3.
        if (searchAdapter != null
                && searchAdapter.getFragment(2) != null
                && searchAdapter.getFragment(2) instanceof DataAcceptor) {
            ((DataAcceptor) searchAdapter.getFragment(2))
                    .setDataToAcceptor(isFristSearchLoad, list, condition);
        }
        setFocusable();
        isFristSearchLoad = false;
        isHistoryWordUsed = false;
        isRecommendWordUsed = false;
    }

    @Override
    public void searchUserFail(String condition) {
        super.dismissLoading();
        if (searchAdapter != null
                && searchAdapter.getFragment(2) != null
                && searchAdapter.getFragment(2) instanceof DataAcceptor) {
            ((DataAcceptor) searchAdapter.getFragment(2))
                    .onAcceptorGetDataFail(isFristSearchLoad, condition);
        }
        isFristSearchLoad = false;
        isHistoryWordUsed = false;
        isRecommendWordUsed = false;
    }

    @Override
    public void searchMobileGameSuccess(List<GameEntity> list, String condition) {
        // Index 0 holds mobile game results, type 1.
        if (searchAdapter != null
                && searchAdapter.getFragment(0) != null
                && searchAdapter.getFragment(0) instanceof DataAcceptor) {
            ((DataAcceptor) searchAdapter.getFragment(0))
                    .setDataToAcceptor(isFristSearchLoad, list, condition);
        }
        setFocusable();
        isFristSearchLoad = false;
        isHistoryWordUsed = false;
        isRecommendWordUsed = false;
    }

    @Override
    public void searchMobileGameFail(String condition) {
        super.dismissLoading();
        if (searchAdapter != null
                && searchAdapter.getFragment(0) != null
                && searchAdapter.getFragment(0) instanceof DataAcceptor) {
            ((DataAcceptor) searchAdapter.getFragment(0))
                    .onAcceptorGetDataFail(isFristSearchLoad, condition);
        }
        isFristSearchLoad = false;
        isHistoryWordUsed = false;
        isRecommendWordUsed = false;
    }

    @Override
    public void searchSteamGameSuccess(List<GameEntity> list, String condition) {
        // Index 1 holds Steam game results, type 2.
        if (searchAdapter != null
                && searchAdapter.getFragment(1) != null
                && searchAdapter.getFragment(1) instanceof DataAcceptor) {
            ((DataAcceptor) searchAdapter.getFragment(1))
                    .setDataToAcceptor(isFristSearchLoad, list, condition);
        }
        setFocusable();
        isFristSearchLoad = false;
        isHistoryWordUsed = false;
        isRecommendWordUsed = false;
    }

    @Override
    public void searchSteamGameFail(String condition) {
        super.dismissLoading();
        if (searchAdapter != null
                && searchAdapter.getFragment(1) != null
                && searchAdapter.getFragment(1) instanceof DataAcceptor) {
            ((DataAcceptor) searchAdapter.getFragment(1))
                    .onAcceptorGetDataFail(isFristSearchLoad, condition);
        }
        isFristSearchLoad = false;
        isHistoryWordUsed = false;
        isRecommendWordUsed = false;
    }
}
