/*
 * Repository that fetches Qiniu upload tokens through the Retrofit VideoTokenApi from
 * ServiceHolder and hands them to a caller's Observer. The base class subscribe() ties the request
 * to an optional lifecycle.
 */
package com.vellevel.appstore.videoupload.repository;

import com.evmebex.android.lib.retrofit.HttpResultFunc;
import com.vellevel.appstore.base.BaseRepository;
import com.vellevel.appstore.base.network.ServiceHolder;
import com.vellevel.appstore.videoupload.api.VideoTokenApi;
import com.vellevel.appstore.videoupload.bean.VideoUploadKey;
import com.trello.rxlifecycle2.LifecycleProvider;

import io.reactivex.Observable;
import io.reactivex.Observer;

/**
 * description: 视频上传token仓库类
 */
public class VideoTokenRepository extends BaseRepository {
    private static VideoTokenRepository instance;

    public VideoTokenRepository() {
    }

    /**
     * Lazy singleton guarded by the class lock. The constructor stays public, so separate
     * instances are still possible.
     */
    public synchronized static VideoTokenRepository getInstance() {
        if (instance == null) {
            instance = new VideoTokenRepository();
        }
        return instance;
    }

    private synchronized VideoTokenApi getTokenApi() {
        return ServiceHolder.getInstance().getService(VideoTokenApi.class);
    }


    public void fetchToken(LifecycleProvider lifecycle, String type, Observer<VideoUploadKey> observer) {
        // HttpResultFunc maps the wrapped result to the VideoUploadKey the observer expects. A
        // null lifecycle, as the upload queue passes, still subscribes.
        Observable ob = getTokenApi().getQiniuToken(type).map(new HttpResultFunc<VideoUploadKey>());
        subscribe(lifecycle, ob, observer);

    }

}
