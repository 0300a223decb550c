package com.vellevel.appstore.systemmsg.api;

import com.google.gson.internal.LinkedTreeMap;
import com.evmebex.android.lib.retrofit.BaseHttpResult;
import com.vellevel.appstore.systemmsg.bean.SystemBeanWithCount;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * <p>Description: 系统消息api<br>
 */
public interface SystemMessageApi {

    /**
     *
     *获取系统消息列表
     *
     */
    @FormUrlEncoded
    @POST("api/user/message")
    Observable<BaseHttpResult<SystemBeanWithCount>> getMessages(@Field("showType") int showType, @Field("page") int page);



    /**
     * 消息变已读
     */
    @FormUrlEncoded
    @POST("api/user/messageRead")
    Observable<BaseHttpResult<Object>> markRead(@Field("messageId") String messageId);



    /**
     * 消息全部变已读
     */
    @FormUrlEncoded
    @POST("api/user/messageReadAll")
    Observable<BaseHttpResult<Object>> markAllRead(@Field("showType") String showType);




    /**
     * 获取未读数量
     */
    @POST("api/user/getUnreadNum")
    Observable<BaseHttpResult<LinkedTreeMap<String, Integer>>> getUnreadCount();



    /**
     * 删除消息
     */
    @FormUrlEncoded
    @POST("api/V5/deleteMessage")
    Observable<BaseHttpResult<Object>> deleteMessage(@Field("messageId") String messageId);


}
