package com.vellevel.appstore.systemmsg.contract;

import com.evmebex.android.lib.mvp.basemvps.MvpPresenter;
import com.evmebex.android.lib.mvp.basemvps.MvpView;
import com.vellevel.appstore.systemmsg.bean.SystemBean;

import java.util.List;

/**
 * @描述 系统消息
 */

public interface SystemMessageContract {

    /**
     * Loads one page of messages of one type. The result arrives through the view's success or
     * failure callback.
     */
    interface SystemMessagePresenter extends MvpPresenter<SystemMessageView>{
        void loadMessages(int page, int type);
    }

    interface SystemMessageView extends MvpView{

        void getSystemMessageSuc(List<SystemBean> list);

        void getSystemMessageFail();

    }
}
