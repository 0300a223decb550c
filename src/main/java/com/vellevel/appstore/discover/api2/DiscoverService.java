/*
 * Declares the discover module's HTTP calls as a Retrofit interface. Each method maps to a GET
 * path under api/, and its arguments become query-string parameters. Each reply is an RxJava
 * Observable of BaseHttpResult carrying the typed payload: the home bean, a list of discover
 * groups or game entities, comments, a game-list bean, a tag search result, or an untyped Object
 * for the collect, cancel-collect and delete actions. Nothing is sent until an Observable is
 * subscribed, and each subscription issues its own request.
 */
package com.vellevel.appstore.discover.api2;

import com.evmebex.android.lib.retrofit.BaseHttpResult;
import com.vellevel.appstore.discover.bean.DiscoverGameListBean;
import com.vellevel.appstore.discover.bean.DiscoverHomeBean;
import com.vellevel.appstore.discover.bean.GameListBean;
import com.vellevel.appstore.discover.bean.MoreGameListBean;
import com.vellevel.appstore.games.entity.GameEntity;
import com.vellevel.appstore.moment.beans.MomentCommentBean;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Retrofit generates the implementation. A String argument passed as null drops that query
 * parameter from the URL, while int arguments such as page and platformId are always sent.
 */
public interface DiscoverService {

    /**
     * 发现首页
     */
    @GET("api/game/discover")
    Observable<BaseHttpResult<DiscoverHomeBean>> getDiscoverHome();

    /**
     * 发现 游戏列表
     */
    @GET("api/game/newDiscoverList")
    Observable<BaseHttpResult<List<DiscoverGameListBean>>> getDiscoverGameList(
            @Query("platformId") int platformId,
            @Query("page") int page);

    /**
     * 某个游戏列表游戏
     */
    @GET("api/gameSubject/detailList")
    Observable<BaseHttpResult<List<GameEntity>>> getGameListDetails(
            @Query("gameSubjectId") String gameSubjectId);

    /**
     * 评论列表
     */
    @GET("api/gameSubject/listComment")
    Observable<BaseHttpResult<MomentCommentBean>> getGameListComments(
            @Query("gameSubjectId") String gameSubjectId,
            @Query("page") int page,
            @Query("sort") String sort,
            @Query("timestamp") String timestamp);

    /**
     * 某个游戏列表详情
     */
    @GET("api/gameSubject/info")
    Observable<BaseHttpResult<GameListBean>> getGameListInfo(
            @Query("gameSubjectId") String id,
            @Query("sheetSource") String source);


    /**
     * 获取更多游戏列表
     */
    @GET("api/V5/searchTag")
    Observable<BaseHttpResult<MoreGameListBean>> searchMoreGameList(
            @Query("tagName") String tagName,
            @Query("tagPage") String tagPage,
            @Query("gamePlatformId") int gamePlatformId,
            @Query("page") int page);

    /**
     * 收藏游戏列表
     */
    @GET("api/gameSubject/collect")
    Observable<BaseHttpResult<Object>> collectGameList(@Query("gameSubjectId") String gameSubjectId);

    /**
     * 取消收藏游戏列表
     */
    @GET("api/gameSubject/cancelCollect")
    Observable<BaseHttpResult<Object>> cancelCollectGameList(@Query("gameSubjectId") String gameSubjectId);


    /**
     * 删除游戏列表
     */
    @GET("api/gameSubject/delete")
    Observable<BaseHttpResult<Object>> deleteCollectGameList(@Query("gameSubjectId") String gameSubjectId);
}
