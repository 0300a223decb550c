/*
 * Pairs a presenter that follows a game and loads game details with a view that receives game
 * details, follow results, comment lists, deletion results and empty or failed states.
 */
package com.vellevel.appstore.moment.contract;

import com.evmebex.android.lib.mvp.basemvps.MvpPresenter;
import com.evmebex.android.lib.mvp.basemvps.MvpView;
import com.vellevel.appstore.moment.beans.GameCommentBean;
import com.vellevel.appstore.moment.entity.GameDetailsData;

import java.util.List;

public interface GameCommentContract {

    interface GameCommentPresenter extends MvpPresenter<GameCommentView> {

        /**
         * Takes no lifecycle provider, unlike the comment-creation presenter; both ids are plain
         * strings.
         */
        void followGame(String user_id, String game_id);

        /**
         * Takes no arguments, so this call does not say which game to load.
         */
        void loadGameDetail();

    }

    interface GameCommentView extends MvpView {

        /**
         * 游戏不存在
         */
        void getNullGame();

        /***
         * 获取游戏详情信息成功
         * @param gameDetailsData
         */
        void returnGameDetailInfo(GameDetailsData gameDetailsData);

        /***
         * 关注游戏返回结果
         */
        void returnFollowResult();

        /***
         * 显示下载或打开游戏按钮
         */
        void showDownLoad();

        /***
         * 获取游戏评论列表
         */
        void returnGameCommentList(List<GameCommentBean> gameCommentBeanList);

        /***
         * 删除游戏评论返回
         */
        void returnDeleteCommentResult();

        /***
         * 无数据
         */
        void getNullData();

        /***
         * 获取游戏评论列表失败
         */
        void returnGameCommentListFail();

    }
}
