/*
 * Declares the two Retrofit GET calls behind the ranking screen. One fetches the platform columns
 * used as tabs. The other fetches one page of ranked games for a chosen platform, column and area.
 */
package com.vellevel.appstore.rank.api;

import com.evmebex.android.lib.retrofit.BaseHttpResult;
import com.vellevel.appstore.discover.entity.GamePlatform;
import com.vellevel.appstore.games.entity.GameEntity;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface RankApi {
    @GET("api/V5/rankColumn")
    Observable<BaseHttpResult<List<GamePlatform>>> fetchColumns();

    /**
     * Each int is sent as the query parameter named in its annotation, and page selects which page
     * of results comes back.
     */
    @GET("api/V5/rankList")
    Observable<BaseHttpResult<List<GameEntity>>> fetchRankList(@Query("gamePlatformId") int pid, @Query("columnId") int cid,
                                                               @Query("areaId") int area, @Query("page") int page);
}
