/*
 * Groups the view and presenter interfaces for the profile screens, one pair each for follow
 * lists, played games, appraisals, user game lists, medals and labels. Each presenter extends
 * MvpPresenter typed to its matching view. Each request on a presenter is answered through that
 * view's success or failure methods; only the label pair also has a separate error method with a
 * code.
 */
package com.vellevel.appstore.me.contract;

import com.evmebex.android.lib.mvp.basemvps.MvpPresenter;
import com.evmebex.android.lib.mvp.basemvps.MvpView;
import com.vellevel.appstore.appraise.bean.Appraise;
import com.vellevel.appstore.discover.entity.GamePlatform;
import com.vellevel.appstore.games.entity.GameEntity;
import com.vellevel.appstore.login.bean.UserInfoBean;
import com.vellevel.appstore.me.bean.UserInfoGameListBean;
import com.vellevel.appstore.share.bean.ShareMedalDetail;

import java.util.ArrayList;
import java.util.List;

public interface ProfileContract {

    interface FollowView extends MvpView {


        void getFollowListSuc(List<UserInfoBean> list);

        void getFollowListFail();

        void getFansListSuc(List<UserInfoBean> list);

        void getFansListFail();

        /**
         * Carries back the list position passed to FollowPresenter.sendFollow along with the user,
         * so the view can tell which row the result belongs to.
         */
        void sendFollowSuc(UserInfoBean bean,int position);
    }

    interface FollowPresenter extends MvpPresenter<FollowView> {

        /**
         * The caller supplies both the user id and the request URL; following and followers share
         * this same shape.
         */
        void requestFollowing(String userId, String followUrl);

        void requestFollowers(String userId, String followUrl);

        void sendFollow(UserInfoBean userInfoBean, final String url,int position);
    }


    interface PlayedGameView extends MvpView {

        void getPlayedListSuc(List<GameEntity> list);

        void getPlayedListFail();

        void getTypeListSuc(List<GamePlatform> platformList);

        void getTypeListFail();
    }


    interface PlayedGamePresenter extends MvpPresenter<PlayedGameView> {

        void requestPlayedGames();

        /**
         * Paged request keyed by user id and a data type string; its results arrive through
         * getTypeListSuc as GamePlatform items.
         */
        void requestTypeList(final String userId, String dataType, int page);
    }


    interface AppraiseView extends MvpView {

        void listTodayHotAppraiseSucc(List<Appraise> appraises);

        void listTodayHotAppraiseFail();

        void loadMoreSucc(List<Appraise> appraises);

        void loadMoreFail();
    }


    interface AppraisePresenter extends MvpPresenter<AppraiseView> {
        /**
         * Both appraisal requests take a lifecycle provider and a page number. The first page is
         * answered through listTodayHotAppraise methods and later pages through loadMore methods.
         */
        void requestTodayHotAppraise(com.trello.rxlifecycle2.LifecycleProvider lifecycle, String gameId, int page);

        void requestMoreAppraise(com.trello.rxlifecycle2.LifecycleProvider lifecycle, String appId, int page);
    }

    interface UserGameListView extends MvpView {

        void getUserInfoGameListsSuc(UserInfoGameListBean userInfoGameListBean);

        void getUserInfoGameListsFail();
    }

    interface UserGameListPresenter extends MvpPresenter<UserGameListView> {

        void requestUserGameList(final String userId);

    }

    interface MedalListView extends MvpView {

        void getUserMedalListsSuc(ArrayList<ShareMedalDetail> suc);

        void getUserMedalListsFail();
    }

    interface MedalListPresenter extends MvpPresenter<MedalListView> {

        void requestMedalList(String userId);

    }

    interface LabelView extends MvpView {

        void reqLabelSuc(UserInfoBean suc);

        void reqLabelFail();

        /**
         * Separate from reqLabelFail because it passes an int code, letting the view react to
         * specific error codes.
         */
        void reqLabelRrror(int code);

        void followSuc(UserInfoBean userInfoBean);

        void followFail();
    }


    interface LabelPresenter extends MvpPresenter<LabelView> {

        void requestFollowLabel(final String userId);

        /**
         * Sends a new label name and id for the user; the LabelView follow callbacks are its only
         * other result methods.
         */
        void updateLabel(final String userId, String subUserLabel, String subUserLabelId);

    }

}
