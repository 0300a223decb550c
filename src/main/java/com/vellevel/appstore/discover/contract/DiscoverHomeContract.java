/*
 * Pairs a presenter that loads the discover home for a type string with a view that receives one
 * DiscoverHomeBean.
 */
package com.vellevel.appstore.discover.contract;

import com.evmebex.android.lib.mvp.basemvps.MvpPresenter;
import com.evmebex.android.lib.mvp.basemvps.MvpView;
import com.vellevel.appstore.discover.bean.DiscoverHomeBean;

public class DiscoverHomeContract {
    public interface DiscoverHomePresenter extends MvpPresenter<DiscoverHomeView> {
        /** 获取发现首页信息 */
        void loadDiscoverHome(String type);

    }
    public interface DiscoverHomeView extends MvpView{

       void returnDiscoverHome(DiscoverHomeBean discoverHome);
    }
}
