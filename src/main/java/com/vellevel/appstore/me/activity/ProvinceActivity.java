/*
 * Shows a list of provinces and regions and returns the user's pick as an activity result. Names
 * come from one string array, and PROVINCES holds the resource id of each entry's city list in the
 * same order, so a list position doubles as an index into it. Two special entries return directly
 * under area_name. Any other entry opens CityActivity with a bean carrying its city-array id, and
 * whatever that screen returns is passed straight back to this screen's caller.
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

public class ProvinceActivity extends BaseMvpActivity {

    /**
     * Order must match R.array.province_item position by position; a mismatch would open the wrong
     * city list.
     */
    private final int[] PROVINCES={
            R.array.beijin_province_item,R.array.tianjin_province_item,
            R.array.hebei_province_item,R.array.shanxi1_province_item,
            R.array.neimenggu_province_item,R.array.liaoning_province_item,
            R.array.jilin_province_item,R.array.heilongjiang_province_item,
            R.array.shanghai_province_item,R.array.jiangsu_province_item,
            R.array.zhejiang_province_item,R.array.anhui_province_item,
            R.array.fujian_province_item,R.array.jiangxi_province_item,
            R.array.shandong_province_item,R.array.henan_province_item,
            R.array.hubei_province_item,R.array.hunan_province_item,
            R.array.guangdong_province_item,R.array.hainan_province_item,
            R.array.guangxi_province_item,R.array.gansu_province_item,
            R.array.shanxi2_province_item,R.array.xinjiang_province_item,
            R.array.qinghai_province_item,R.array.ningxia_province_item,
            R.array.chongqing_province_item,R.array.sichuan_province_item,
            R.array.guizhou_province_item,R.array.xizang_province_item,
            R.array.yunnan_province_item,R.array.taiwan_province_item,
            R.array.xianggang_province_item,R.array.aomen_province_item,
    		R.array.haiwai_item, R.array.other_item};
    public final static String PROVINCE = "province";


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
    public void initWidgets() {

        TitleBarWhite title = findViewById(R.id.title_container);
        title.setHeaderTitle(ResUtil.getString(AppStoreApplication.getInstance(), R.string.a_2254));
        title.setLeftImageVisiable(true);
        title.setUpLeftImage(() -> {
            finish();
            return false;
        });
        final ListView listView = findViewById(R.id.select_list);
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Stored in the field declared below onActivityResult; each name becomes one adapter row.
        provinces = Arrays.asList(getResources().getStringArray(R.array.province_item));
        CityListAdapter adapter = new CityListAdapter(this, getInfo(provinces));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        	
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            	
                // Positions past the end of PROVINCES are ignored, so a name list longer than the
                // id array cannot index out of range.
                if (arg2 <= PROVINCES.length-1) {
                    CityAndProvinceBean adapterBean = (CityAndProvinceBean) adapter.getItem(arg2);
                    String name = adapterBean.getName();
                    // Entries matching either of these two strings have no city step and end the
                    // screen immediately.
                    if (ResUtil.getString(AppStoreApplication.getInstance(), R.string.a_2374).equals(name) || ResUtil.getString(AppStoreApplication.getInstance(), R.string.a_2377).equals(name)) {
                        Intent intent = new Intent();
                        intent.putExtra("area_name", name);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        Intent intent = new Intent(ProvinceActivity.this,
                                CityActivity.class);
                        // Attaches the city-array id for this position before the bean is passed
                        // to CityActivity.
                        adapterBean.setArryID(PROVINCES[arg2]);
                        intent.putExtra(PROVINCE, adapterBean);
                        startActivityForResult(intent, 0);
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-null result from CityActivity is forwarded unchanged with RESULT_OK, whatever
        // its result code; null data leaves the province list open.
        if (data != null) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    private List<String> provinces;

    /**
     * 将名称列表转换为CityAndProvinceBean列表
     */
    public static ArrayList<CityAndProvinceBean> getInfo(List<String> array) {
        // Returns an empty list for null input; each bean gets only its name, in input order.
        ArrayList<CityAndProvinceBean> list = new ArrayList<CityAndProvinceBean>();
        if(array != null){
	        for (int i = 0, j = array.size(); i < j; i++) {
	            CityAndProvinceBean data = new CityAndProvinceBean();
	            data.setName(array.get(i));
	            list.add(data);
	        }
        }
        return list;
    }

}
