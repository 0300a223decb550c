/*
 * Declares the Retrofit endpoints used by search: a paged keyword search, a list of hot words,
 * related-word suggestions for a keyword, and search feedback, each delivered as an RxJava
 * Observable of BaseHttpResult.
 */
package com.vellevel.appstore.search.api2;

import com.evmebex.android.lib.retrofit.BaseHttpResult;
import com.vellevel.appstore.search.bean.SearchListBean;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface SearchApi {

    /**
     * Sends the keyword, a type, a page number and two flags saying whether the word came from
     * history or from a recommendation, all as form fields.
     */
    @FormUrlEncoded
    @POST("api/V5/search")
    Observable<BaseHttpResult<SearchListBean>> searchResults(@Field("keyword") String keyword,
                                                        @Field("type") int type,
                                                        @Field("page") int page,
                                                        @Field("isHistoryWordUsed") boolean isHistoryWordUsed,
                                                        @Field("isRecommendWordUsed") boolean isRecommendWordUsed
    );

    @POST("api/game/hotSearch")
    Observable<BaseHttpResult<List<String>>> hotSearch();


    @FormUrlEncoded
    @POST("api/game/relatedWord")
    Observable<BaseHttpResult<List<String>>> relatedWord(@Field("keyword") String keyword);

    /**
     * Each entry of params becomes an extra form field sent alongside keyword.
     */
    @FormUrlEncoded
    @POST("api/V5/searchFeedback")
    Observable<BaseHttpResult<Object>> searchFeedback(@Field("keyword") String keyword, @FieldMap HashMap<String,String> params);


}
