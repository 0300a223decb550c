/*
 * Sends the download-related requests to the server through a single shared instance. Each method
 * builds an Observable from the service interface held by ServiceHolder, maps the response through
 * HttpResultFunc and hands it to BaseRepository's subscribe together with the caller's
 * LifecycleProvider and Observer. Some methods serialise their lists to JSON form parameters
 * first, and the download event report also attaches the current session id.
 */
package com.vellevel.appstore.download.repository;

import com.google.gson.Gson;
import com.evmebex.android.lib.retrofit.HttpResultFunc;
import com.vellevel.appstore.base.BaseRepository;
import com.vellevel.appstore.base.network.ServiceHolder;
import com.vellevel.appstore.download.bean.GameToServerBean;
import com.vellevel.appstore.download.bean.MineGame;
import com.vellevel.appstore.download.bean.ShareMedalData;
import com.vellevel.appstore.download.bean.TimeToServerBean;
import com.vellevel.appstore.download.session.SessionHolder;
import com.vellevel.appstore.games.entity.GameEntity;
import com.trello.rxlifecycle2.LifecycleProvider;

import io.reactivex.Observable;
import io.reactivex.Observer;

import java.util.HashMap;
import java.util.List;

public class DownloadApi extends BaseRepository {

    private DownloadApi(){}

    private static DownloadApi instance;


    /**
     * The service interface has the same simple name as this class, so it must be written fully
     * qualified; it is fetched from ServiceHolder on each call rather than kept in a field.
     */
    private synchronized com.vellevel.appstore.download.api.DownloadApi getDownloadService(){
       return  ServiceHolder.getInstance().getService(com.vellevel.appstore.download.api.DownloadApi.class);
    }
    /**
     * 单例获取实例
     */
    public static synchronized DownloadApi getInstance() {
        // Created lazily on first call; the synchronized static method keeps concurrent first
        // calls from making two instances.
        if (instance == null) {
            instance = new DownloadApi();
        }

        return instance;
    }

    /**
     * 获取我的游戏
     */
    public void fetchMineGame(LifecycleProvider provider, Observer<MineGame> observer) {
         final Observable<MineGame> observable =  getDownloadService().getMyGame().map(new HttpResultFunc<>());
         subscribe(provider,observable,observer);
    }

    /**
     * 获取游戏基础信息
     */
    public void fetchGamesWithTimes(LifecycleProvider provider,
                                    List<GameToServerBean> packages, List<TimeToServerBean> timeBeans,
                                    Observer<List<GameEntity>> observer ) {
        Gson gson = new Gson();
        final String packageJson = gson.toJson(packages);
        // packageData is always sent as the JSON of packages, and gameTimeData is added only when
        // timeBeans is not null, so the request carries one or two parameters.
        final HashMap<String, String> params = new HashMap<>(2);
        params.put("packageData", packageJson);
        if (timeBeans != null) {
            params.put("gameTimeData", gson.toJson(timeBeans));
        }
        final Observable<List<GameEntity>> observable = getDownloadService().getOftenPlayedList(params).map(new HttpResultFunc<>());
        subscribe(provider,observable,observer);
    }

    public void fetchGamesByPackages(LifecycleProvider provider,
                                     List<GameToServerBean> packages,
                                     Observer<List<GameEntity>> observer) {
        // Sends only packageData, the JSON of the package list, to the update-list endpoint.
        final String packageJson = new Gson().toJson(packages);
        final HashMap<String, String> params = new HashMap<>(1);
        params.put("packageData", packageJson);
        final Observable<List<GameEntity>> observable = getDownloadService().getUpdateList(params).map(new HttpResultFunc<>());
        subscribe(provider,observable,observer);
    }

    public void fetchGamesByType(LifecycleProvider provider,
                                 int typeId, Observer<List<GameEntity>> observer) {
        final Observable<List<GameEntity>> observable = getDownloadService().getOrderList(typeId).map(new HttpResultFunc<>());
        subscribe(provider,observable,observer);
    }

    public void fetchGamesByCategory(LifecycleProvider provider,
                                     int gameSource, Observer<List<GameEntity>> observer) {
        final Observable<List<GameEntity>> observable = getDownloadService().getDownloadList(gameSource).map(new HttpResultFunc<>());
        subscribe(provider,observable,observer);
    }


    /**
     * 场景：分享获得勋章
     */
    public void fetchShareMedal(LifecycleProvider provider,
            String gameIds,String packageNames, boolean isSingle,Observer<ShareMedalData> observer) {
        // The isSingle flag is sent as the string "1" for true and "0" for false.
        final Observable<ShareMedalData> observable = getDownloadService().downloadUpdate(gameIds,packageNames,isSingle ? "1" : "0")
                .map(new HttpResultFunc<>());
        subscribe(provider,observable,observer);
    }

    /**
     * 更新游戏打开的最后一次时间
     */
    public void updateOpenTime(LifecycleProvider provider, String packageName, long lastOpenTime,Observer<Boolean> observer) {
        final Observable<Boolean> observable = getDownloadService().openAppUpdate(packageName,lastOpenTime).map(new HttpResultFunc<>());
        subscribe(provider,observable,observer);
    }

    /**
     * 场景：上报 包Id packageName
     */
    public void reportDownload(LifecycleProvider provider,
                               String packageName, String packageId,Observer<Object> observer) {
        final Observable<Object> observable = getDownloadService().addOrder(packageName,packageId)
                .map(new HttpResultFunc<>());
        subscribe(provider,observable,observer);
    }

    /**
     * 场景：上报 开始，安装的状态上报
     */
    public  void reportDownloadEvent(LifecycleProvider provider,
        String packageName, String dir, String packageUrl,
        String actionType,Observer<Boolean> observer) {
        // The session id is read when the report is made, so each call carries the value
        // SessionHolder holds at that moment.
        String sessionId = SessionHolder.getInstance().getValue();
        // The service takes packageUrl before dir, the reverse of this method's parameter order.
        final Observable<Boolean> observable = getDownloadService().logDownload(packageName, packageUrl, dir, actionType, sessionId)
                .map(new HttpResultFunc<>());
        subscribe(provider,observable,observer);
    }


    /**
     * 检测游戏是否存在下架
     */
    public void checkGameStatus(LifecycleProvider provider,
                                String packageIds,Observer<List<GameEntity>> observer) {
        // The packageIds string is passed through unchanged as the single request argument.
        final Observable<List<GameEntity>> observable = getDownloadService().getAssistToolsList(packageIds).map(new HttpResultFunc<>());
        subscribe(provider,observable,observer);
    }
}
