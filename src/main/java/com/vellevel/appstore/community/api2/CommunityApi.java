package com.vellevel.appstore.community.api2;

import com.evmebex.android.lib.retrofit.BaseHttpResult;
import com.vellevel.appstore.community.bean.CommunityBean;
import com.vellevel.appstore.community.bean.CommunityGameBean;
import com.vellevel.appstore.games.entity.GameEntity;
import com.vellevel.appstore.moment.entity.GameDetail;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Retrofit endpoints. Each returns an RxJava Observable of a BaseHttpResult envelope. Paths are
 * relative to the Retrofit base URL. The two community endpoints take a communityId and a page
 * number.
 */
public interface CommunityApi {

    /**
     * 获取社区列表
     */
    @GET("api/V5/forum")
    Observable<BaseHttpResult<CommunityBean>> getForumList();

    /**
     * 获取常去的社区列表
     */
    @GET("api/V5/forumResort")
    Observable<BaseHttpResult<ArrayList<GameDetail>>> getForumResortList();


    /**
     * 获取更多社区列表
     *
     * @param gamePlatformId 游戏分类ID
     */
    @GET("api/V5/forumCommunityList")
    Observable<BaseHttpResult<CommunityGameBean>> getForumCommunityList(
            @Query("gamePlatformId") int gamePlatformId, @Query("page") int page);

    /**
     * 我关注的所有社区
     */
    @GET("api/community/followListOnly")
    Observable<BaseHttpResult<List<GameEntity>>> getFollowGameList(
            @Query("communityId") int communityId, @Query("page") int page);


    /**
     * 社区游戏列表
     */
    @GET("api/community/list")
    Observable<BaseHttpResult<List<GameEntity>>> getCommunityGameList(@Query("communityId") int communityId,
                                                                      @Query("page") int page);

}
