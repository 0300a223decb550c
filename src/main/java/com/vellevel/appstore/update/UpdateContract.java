/*
 * Contract for update checks. The presenter offers checkUpdate, startDownload and skipUpdate. The
 * view is told the result through hasNewVersion, which carries an UpdateResponse, or through
 * noNewVersion.
 */
package com.vellevel.appstore.update;

import com.evmebex.android.lib.mvp.basemvps.MvpPresenter;
import com.evmebex.android.lib.mvp.basemvps.MvpView;
import com.vellevel.appstore.core.bean.UpdateResponse;

public class UpdateContract {

    public interface UpdateView extends MvpView {
        /**
         * 有新版本
         *
         * @param updateResponse
         */
        void hasNewVersion(UpdateResponse updateResponse);

        /**
         * 没有新版本
         */
        void noNewVersion();
    }

    /**
     * Typed on UpdateView through MvpPresenter's parameter, so implementations report to the two
     * callbacks declared above.
     */
    public interface UpdatePresenter extends MvpPresenter<UpdateView> {
        /**
         * 检测更新
         */
        void checkUpdate();

        /**
         * 开始下载安装包
         */
        void startDownload();

        /**
         * 跳过更新
         */
        void skipUpdate();
    }

}
