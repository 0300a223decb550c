/*
 * Sends the user's played games and their play times to the server through the repository
 * DownloadApi's fetchGamesWithTimes. It then refreshes each returned game's download status
 * through DownloadManager, caches the list under "me_often_key", and sends a local
 * OFTEN_PLAY_UPDATE broadcast so listeners can re-read the cache.
 */
package com.vellevel.appstore.download.session;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.evmebex.base.observer.SimpleObserver;
import com.vellevel.appstore.common.AppStoreApplication;
import com.vellevel.appstore.download.DownloadManager;
import com.vellevel.appstore.download.bean.GameToServerBean;
import com.vellevel.appstore.download.bean.TimeToServerBean;
import com.vellevel.appstore.download.repository.DownloadApi;
import com.vellevel.appstore.games.entity.GameEntity;
import com.vellevel.appstore.greendao.cache.CommonKeyValueCache;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户常玩游戏同步到远程的功能
 */
public class OftenPlaySync {

    /**
     * A null response is cached as an empty list. The cache is written before the broadcast, so
     * receivers read the new list. Errors are ignored, leaving the cache untouched and sending no
     * broadcast.
     */
    public static void syncOftenPlayed(List<GameToServerBean> games, List<TimeToServerBean> times){
        DownloadApi.getInstance().fetchGamesWithTimes(null, games, times, new SimpleObserver<List<GameEntity>>(null, data -> {
            List<GameEntity> dt;
            if(data != null){
                dt = data;
                for(GameEntity item : dt){
                    DownloadManager.getInstance().refreshGameStatus(item);
                }
            }else{
                dt = new ArrayList<>();
            }
            CommonKeyValueCache.getInstance().putGlobal("me_often_key", dt);

            LocalBroadcastManager.getInstance(AppStoreApplication.getInstance())
                    .sendBroadcast(new Intent("OFTEN_PLAY_UPDATE"));

        }, throwable -> {

        }));
    }
}
