package com.vellevel.appstore.login.api;

import com.evmebex.android.lib.retrofit.BaseHttpResult;
import com.vellevel.appstore.login.bean.UserInfoBean;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * <p>
 * 用户的API类
 */

public interface UserApi {
    /**
     * 检验手机号
     */
    @FormUrlEncoded
    @POST("api/user/checkMobile")
    Observable<BaseHttpResult<UserInfoBean>> checkMobile(@Field("mobile") String mobile);

    /**
     * 发送验证码
     */
    @FormUrlEncoded
    @POST("api/user/sendSmsCaptcha")
    Observable<BaseHttpResult<UserInfoBean>> sendSmsCaptcha(@Field("mobile") String mobile, @Field("operate") String operate);

    /**
     * 注册
     */
    @FormUrlEncoded
    @POST("api/user/register")
    Observable<BaseHttpResult<UserInfoBean>> register(@Field("mobile") String mobile, @Field("captcha") String captcha);

    /**
     * 忘记密码
     */
    @FormUrlEncoded
    @POST("api/user/forgotPassword")
    Observable<BaseHttpResult<UserInfoBean>> forgotPassword(@Field("mobile") String mobile,
                                                            @Field("password") String password,
                                                            @Field("captcha") String captcha);

    /**
     * 修改密码
     */
    @FormUrlEncoded
    @POST("api/user/changePassword")
    Observable<BaseHttpResult<UserInfoBean>> changePassword(@Field("mobile") String mobile,
                                                            @Field("password") String password,
                                                            @Field("captcha") String captcha);

    /**
     * 手机号和密码登录
     */
    @FormUrlEncoded
    @POST("api/user/login")
    Observable<BaseHttpResult<UserInfoBean>> login(@Field("mobile") String mobile, @Field("password") String password);

    /**
     * 手机号和验证码登录
     */
    @FormUrlEncoded
    @POST("api/user/login")
    Observable<BaseHttpResult<UserInfoBean>> loginByCaptcha(@Field("mobile") String mobile, @Field("captcha") String captcha);

}
