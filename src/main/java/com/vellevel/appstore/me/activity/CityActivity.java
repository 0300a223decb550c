/*
 * Shows the cities of one province, passed in as a Parcelable "province" extra, and returns the
 * chosen place to the caller. initHeader reads the province's name and string-array resource id
 * and loads the city names from that array. initWidgets then turns them into list items through
 * ProvinceActivity.getInfo. Tapping a row sets RESULT_OK with the combined place name and closes
 * the screen; the back arrow closes it without setting a result.
 */
package com.vellevel.appstore.me.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evmebex.android.lib.mvp.basemvps.MvpPresenter;
import com.evmebex.android.lib.utils.ResUtil;
import com.evmebex.base.activity.BaseMvpActivity;
import com.evmebex.widgets.TitleBarWhite;
import com.vellevel.appstore.R;
import com.vellevel.appstore.common.AppStoreApplication;
import com.vellevel.appstore.me.adapter.CityListAdapter;
import com.vellevel.appstore.me.bean.CityAndProvinceBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CityActivity extends BaseMvpActivity {
    /**
     * Result extra key whose value is the province name and the city name joined by one space,
     * e.g. province "P" and city "C" give "P C".
     */
    public static final String AREA_NAME = "area_name";

    private ListView citysListView;
    private CityListAdapter citysAdapter;
    private List<String> citys;
    private String province;
    /**
     * String-array resource id taken from the bean's getArryID; it stays 0 when the extra is
     * absent, which initHeader treats as missing.
     */
    private int provinceId;
    private CityAndProvinceBean provinceBean;

    @Override
    public boolean isImmersive() {
        return true;
    }

    @Override
    public boolean isAlived() {
        return false;
    }

    @Override
    public MvpPresenter createPresenter() {
        return null;
    }

    @Override
    public int getResourceId() {
        return R.layout.activity_select_something;
    }

    @Override
    protected void initHeader() {
        if (getIntent().hasExtra("province")) {
            provinceBean = getIntent().getParcelableExtra("province");
            provinceId = provinceBean.getArryID();
            province = provinceBean.getName();
        }
        // Both the array id and the name must be present; if either is missing the screen finishes
        // instead of loading a list.
        if (provinceId != 0 && province != null) {
            citys = new ArrayList<>();
            // The resource array is copied into an ArrayList, so the list can be changed.
            citys.addAll(Arrays.asList(getResources().getStringArray(provinceId)));
        } else {
            finish();
        }
    }

    @Override
    protected void initWidgets() {
        TitleBarWhite titleBar = findViewById(R.id.title_container);
        titleBar.setHeaderTitle(ResUtil.getString(AppStoreApplication.appContext, R.string.a_2254));
        titleBar.setLeftImageVisiable(true);
        titleBar.setUpLeftImage(new TitleBarWhite.OnLeftClick() {
            @Override
            public boolean onLeftClick() {
                finish();
                return false;
            }
        });
        citysListView = findViewById(R.id.select_list);
        citysListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        citysAdapter = new CityListAdapter(CityActivity.this, ProvinceActivity.getInfo(citys));
        citysListView.setAdapter(citysAdapter);
        citysListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CityAndProvinceBean bean = (CityAndProvinceBean) citysAdapter.getItem(position);
                // A null item closes the screen without a result, so the caller gets no area name.
                if (bean != null) {
                    Intent intent = new Intent();
                    intent.putExtra(AREA_NAME, province + " " + bean.getName());
                    setResult(RESULT_OK, intent);
                }
                finish();
            }
        });

    }
}
