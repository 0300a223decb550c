/*
 * Lists country codes from the presenter, sorted by PinyinComparator. Tapping an entry returns its
 * code to the caller under RETURN_CODE with RESULT_OK. Touching a letter on the SideBar scrolls
 * the list to the adapter's first position for that letter. The title bar's left icon calls
 * onBackPressed.
 */
package com.vellevel.appstore.login.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evmebex.android.lib.utils.ImmersiveModeUtils;
import com.evmebex.android.lib.utils.ResUtil;
import com.evmebex.android.lib.utils.StringUtils;
import com.evmebex.base.activity.BaseMvpActivity;
import com.evmebex.widgets.TitleBarWhite;
import com.vellevel.appstore.R;
import com.vellevel.appstore.common.AppStoreApplication;
import com.vellevel.appstore.login.adapter.CountryCodeAdapter;
import com.vellevel.appstore.login.bean.CountryCode;
import com.vellevel.appstore.login.contract.CountryCodeContract.CountryCodePresenter;
import com.vellevel.appstore.login.contract.CountryCodeContract.CountryCodeView;
import com.vellevel.appstore.login.presenter.CountryCodePresenterImpl;
import com.vellevel.appstore.login.widgets.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class SelectCountryActivity extends BaseMvpActivity<CountryCodeView, CountryCodePresenter> implements CountryCodeView {
    public static final String RETURN_CODE = "return_code";

    private ListView mListView;
    private CountryCodeAdapter mAdapter;
    private ArrayList<CountryCode> mCodeList;
    private SideBar mSidebar;
    private TitleBarWhite mTitleBar;
    public PinyinComparator pinyinComparator;

    @Override
    public CountryCodePresenter createPresenter() {
        return new CountryCodePresenterImpl();
    }

    @Override
    public boolean isImmersive() {
        return true;
    }

    @Override
    public void immersive() {
        ImmersiveModeUtils.immersiveAboveAPI23(this,
                ResUtil.getColor(AppStoreApplication.appContext,R.color.color_4697FA),
                ResUtil.getColor(AppStoreApplication.appContext,R.color.colorNavigation),true);
    }

    @Override
    protected void initWidgets() {
        pinyinComparator = new PinyinComparator();
        mListView = (ListView) findViewById(R.id.list_country);
        mSidebar = (SideBar) findViewById(R.id.sidebar);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes mCodeList directly, the same list the adapter received.
                if (mCodeList != null
                        && position <= mCodeList.size()
                        && position >= 0) {
                    CountryCode countryCode = mCodeList.get(position);
                    // Entries with a null or empty code are ignored and the screen stays open.
                    if (countryCode != null && !StringUtils.isEmpty(countryCode.getCode())) {
                        Intent intent = new Intent();
                        intent.putExtra(RETURN_CODE, countryCode.getCode());
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                }
            }
        });

        mCodeList = mPresenter.getCountryCodes();
        // A null result becomes an empty list so that sorting, the adapter and the sidebar size
        // check all work on a real list.
        if (mCodeList == null) {
            mCodeList = new ArrayList<>();
        }
        // Sorting happens before the adapter is created, so no change notification is needed.
        Collections.sort(mCodeList, pinyinComparator);
        mAdapter = new CountryCodeAdapter(this, mListView, mCodeList);
        mListView.setAdapter(mAdapter);
        changeSidebar();

        mTitleBar = findViewById(R.id.fragment_container_tb);
        mTitleBar.setTitleBarBackground(ResUtil.getColor(this, R.color.color_4697FA));
        mTitleBar.setHeaderTitle(getString(R.string.a_0461));
        mTitleBar.setLeftImageVisiable(true);
        mTitleBar.setUpLeftImage(new TitleBarWhite.OnLeftClick() {
            @Override
            public boolean onLeftClick() {
                onBackPressed();
                return false;
            }
        });
    }

    @Override
    public int getResourceId() {
        return R.layout.re_activity_select_country_code;
    }


    private void changeSidebar() {
        mSidebar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @SuppressLint("NewApi")
            @Override
            public void onTouchingLetter(final String letter) {
                // Runs the lookup on the list's message queue, after the current touch event is
                // handled.
                mListView.post(new Runnable() {
                    @Override
                    public void run() {
                        // With an empty list there is nothing to scroll to.
                        if (mCodeList.size() > 0) {
                            int position = mAdapter.getPositionForSection(letter.charAt(0));
                            mListView.requestFocusFromTouch();
                            // A result of -1 is skipped, leaving the list where it is.
                            if (position != -1) {
                                mListView.setSelection(position);
                            }
                        }
                    }
                });

            }
        });
    }

    @Override
    public boolean isAlived() {
        return !this.isFinishing();
    }

    /**
     * Raw Comparator, so any element that is not a CountryCode fails the cast.
     */
    public class PinyinComparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            return compareCountries((CountryCode) o1, (CountryCode) o2);
        }

        /**
         * Names equal to "@" sort before everything and names equal to "#" sort after everything;
         * all other names use String.compareTo, which orders by character code. Example: "@"
         * against "China" gives -1, "China" against "#" gives -1, and "#" against "Aland" gives 1.
         */
        public int compareCountries(CountryCode country, CountryCode another) {
            if ("@".equals(country.getName()) || "#".equals(another.getName()))
                return -1;
            else if ("#".equals(country.getName()) || "@".equals(another.getName()))
                return 1;
            else
                return country.getName().compareTo(another.getName());
        }
    }
}
