/*
 * Wraps UserApi endpoints for user info, follow lists, game lists, ratings and medals. Each method
 * builds an Observable from getApi() and maps it through HttpResultFunc to the declared data type.
 * It then hands that Observable, with the caller's lifecycle and observer, to
 * BaseRepository.subscribe. The class is a lazily created singleton in a nested holder and keeps
 * no state of its own.
 */
package com.vellevel.appstore.me.repository;

import com.evmebex.android.lib.retrofit.HttpResultFunc;
import com.vellevel.appstore.appraise.bean.Appraise;
import com.vellevel.appstore.base.BaseRepository;
import com.vellevel.appstore.base.network.ServiceHolder;
import com.vellevel.appstore.common.UserSession;
import com.vellevel.appstore.discover.entity.GamePlatform;
import com.vellevel.appstore.games.entity.GameEntity;
import com.vellevel.appstore.login.bean.UserInfoBean;
import com.vellevel.appstore.me.api.UserApi;
import com.vellevel.appstore.me.bean.FollowUserGame;
import com.vellevel.appstore.me.bean.UserInfoGameListBean;
import com.vellevel.appstore.share.bean.ShareMedalDetail;
import com.trello.rxlifecycle2.LifecycleProvider;

import io.reactivex.Observable;
import io.reactivex.Observer;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户相关
 */
public class MeRepository extends BaseRepository {

    private MeRepository() {
    }

    /**
     * The JVM initialises INSTANCE on the first getInstance call, and class initialisation makes
     * this thread-safe without locking.
     */
    private static class SingletonHolder {
        private static final MeRepository INSTANCE = new MeRepository();
    }

    public static MeRepository getInstance() {
        return MeRepository.SingletonHolder.INSTANCE;
    }

    /**
     * Fetches the service from ServiceHolder on every call instead of caching it in a field.
     */
    private synchronized UserApi getApi() {
        return ServiceHolder.getInstance().getService(UserApi.class);
    }

    /**
     * 获取用户信息
     */
    public void getUserInfo(LifecycleProvider lifecycle, String userId, Observer<UserInfoBean> callback ){
        // Sends both the requested user id and the signed-in user's id.
        Observable<UserInfoBean> observable = getApi().getUserInfo(userId, UserSession.getInstance().getUserId()).map(new HttpResultFunc<>());
        subscribe(lifecycle, observable, callback);
    }

    /**
     * 获取粉丝列表
     */
    public void getUserList(LifecycleProvider lifecycle,String userId, String lastId, Observer<List<UserInfoBean>> callback){
        // Queries the API's getFansList. FollowListPresenter.requestFollowing is the caller that
        // uses this method.
        Observable<List<UserInfoBean>> observable = getApi().getFansList(userId, lastId).map(new HttpResultFunc<>());
        subscribe(lifecycle, observable, callback);
    }

    /**
     * 获取关注列表
     */
    public void getFansList(LifecycleProvider lifecycle,String userId, String lastId, Observer<List<UserInfoBean>> callback){
        // Queries the API's getFollowList. FollowListPresenter.requestFollowers is the caller that
        // uses this method.
        Observable<List<UserInfoBean>> observable = getApi().getFollowList(userId, lastId).map(new HttpResultFunc<>());
        subscribe(lifecycle, observable, callback);
    }

    /**
     * 关注 、 互相关注
     */
    public void updateUserInfo(LifecycleProvider lifecycle, String userId, String followId,String status, Observer<UserInfoBean> callback){
        // The status argument is forwarded to followUser as its third parameter.
        Observable<UserInfoBean> observable = getApi().followUser(userId, followId,status).map(new HttpResultFunc<>());
        subscribe(lifecycle, observable, callback);
    }

    /**
     * 获取游戏平台列表
     */
    public void getGamePlatforms(LifecycleProvider lifecycle, Observer<List<GamePlatform>> observer) {
        Observable<List<GamePlatform>> observable = getApi().getPlayedGameTypes().map(new HttpResultFunc<>());
        subscribe(lifecycle, observable, observer);
    }

    public void getAppConfig(Observer<Object> observer) {
        Observable<Object> observable = getApi().checkUserStatus().map(new HttpResultFunc<>());
        // Passes null where the other methods pass a lifecycle.
        subscribe(null, observable, observer);
    }

    /**
     * 获取用户游戏单列表
     */
    public void getUserInfoGameList(LifecycleProvider lifecycle,String userId, Observer<UserInfoGameListBean> observer){
        Observable<UserInfoGameListBean> observable = getApi().getSubjectList(userId).map(new HttpResultFunc<>());
        subscribe(lifecycle, observable, observer);
    }

    /**
     * 获取游戏列表
     */
    public void getGameList(LifecycleProvider lifecycle,String userId, String lastId,int tagId, Observer<List<GameEntity>> observer){
        // tagId is sent together with userId and lastId to getPlayedGames.
        Observable<List<GameEntity>> observable = getApi().getPlayedGames(userId, lastId, tagId).map(new HttpResultFunc<>());
        subscribe(lifecycle, observable, observer);
    }

    /**
     * 获取评价列表
     */
    public void getAppraiseList(LifecycleProvider lifecycle,String userId,int lastId, Observer<List<Appraise>> observer){
        // lastId is an int here, while the user-list methods take it as a String.
        Observable<List<Appraise>> observable = getApi().getAppraiseList(userId, lastId).map(new HttpResultFunc<>());
        subscribe(lifecycle, observable, observer);
    }

    /**
     * 获取跟随玩的游戏
     */
    public void getFollowUserGame(LifecycleProvider lifecycle, Observer<FollowUserGame> observer){
        Observable<FollowUserGame> observable = getApi().getFollowPlayedGames().map(new HttpResultFunc<>());
        subscribe(lifecycle, observable, observer);
    }

    /**
     * 退出
     */
    public void getUserStatus(LifecycleProvider lifecycle, Observer<Object> observer){
        // Calls the API's logout endpoint.
        Observable<Object> observable = getApi().logout().map(new HttpResultFunc<>());
        subscribe(lifecycle, observable, observer);
    }

    public void getMedalRank(LifecycleProvider lifecycle, int type, Observer<Object> observer){
        // Calls the API's setAutoFollowSwitch endpoint with type.
        Observable<Object> observable = getApi().setAutoFollowSwitch(type).map(new HttpResultFunc<>());
        subscribe(lifecycle, observable, observer);
    }

    /**
     * 获取勋章墙
     */
    public void getMedalDetails(LifecycleProvider lifecycle, String userId, Observer<ArrayList<ShareMedalDetail>> observer){
        Observable<ArrayList<ShareMedalDetail>> observable = getApi().getMedalList(userId).map(new HttpResultFunc<>());
        subscribe(lifecycle, observable, observer);
    }
}
