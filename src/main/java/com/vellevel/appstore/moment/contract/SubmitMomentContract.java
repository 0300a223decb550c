/*
 * Declares publishing a moment: the presenter checks login status, uploads local images, builds
 * the content string and submits it. The view hears about a failed check, submit success or
 * failure, and upload outcomes.
 */
package com.vellevel.appstore.moment.contract;

import com.evmebex.android.lib.mvp.basemvps.MvpPresenter;
import com.evmebex.android.lib.mvp.basemvps.MvpView;
import com.evmebex.android.lib.retrofit.ApiException;
import com.evmebex.widgets.rich.RichEditData;

import java.util.List;

public interface SubmitMomentContract {

    interface SubmitMomentView extends MvpView {
        /**
         * 验证是否拥有操作权限
         * @param e ApiException
         */
        void checkLoginStatusFail(ApiException e);

        void submitMomentSuc(String id);

        void submitMomentFail();

        /**
         * Unlike the upload callback in CommentCreateContract, this one hands back the feed and
         * game ids along with the data.
         */
        void upLoadPicSuc(String feedId, String gameId, List<RichEditData> dataList);

        void upLoadPicFail(String status);
    }

    interface SubmitMomentPresenter extends MvpPresenter<SubmitMomentView> {
        /**
         * 验证是否拥有操作权限
         */
        void checkLoginStatus();

        void submitMoment(String userId,
                                 String momentId,
                                 String content);

        void uploadMomentPics(String userId,
                              String momentId,
                              List<RichEditData> data, List<String> localPaths);

        /**
         * Returns the content as a String; it is the only presenter method in these contracts with
         * a return value.
         */
        String buildMomentContent(List<RichEditData> data, boolean needImages);
    }
}
