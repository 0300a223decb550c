/*
 * Runs a first-in, first-out queue of videos that upload to Qiniu one at a time. The head of the
 * list is always the upload in progress; adding to an empty queue starts it, and a matching
 * completion pops the head and starts the next one. Each upload first fetches a token from the
 * server, then runs the Qiniu put on an IO thread. Results go back through a single shared
 * PublishListener. Removing or clearing the head sets the uploader's cancel flag.
 */
package com.vellevel.appstore.videoupload;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.evmebex.android.lib.utils.LogUtils;
import com.evmebex.android.lib.utils.RxUtils;
import com.evmebex.android.lib.utils.StringUtils;
import com.evmebex.android.lib.utils.ToastUtil;
import com.evmebex.base.observer.SimpleObserver;
import com.evmebex.widgets.rich.RichEditData;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.http.ResponseInfo;
import com.vellevel.appstore.common.AppStoreApplication;
import com.vellevel.appstore.videoupload.bean.FileUploadResponse;
import com.vellevel.appstore.videoupload.repository.VideoTokenRepository;

import java.util.LinkedList;

import org.json.JSONObject;

public class VideoPublishQueue {

    public interface PublishListener{
        void onPublishProgress(String key, double percent);
        void onPublishComplete(RichEditData data);
        void onPublishError(int code, String msg);
    }

    private static VideoPublishQueue instance;
    /**
     * Index 0 is the video being uploaded; the rest wait in the order they were added.
     */
    private LinkedList<RichEditData> pendingVideos = new LinkedList<>();
    private PublishListener publishListener;
    private static String TAG = VideoPublishQueue.class.getSimpleName();
    /**
     * Sent as the type query parameter when the token is requested.
     */
    private static String tokenType = "dynamic";

    private VideoPublishQueue(){

    }

    public static VideoPublishQueue getInstance() {
        if (instance == null) {
            instance = new VideoPublishQueue();
        }
        return instance;
    }

    /**
     * Returns the live list itself, so callers see later queue changes.
     */
    public LinkedList<RichEditData> getPendingVideos(){
        return pendingVideos;
    }

    /**
     * 队列移除
     * @param video
     */
    public synchronized void removeVideo(RichEditData video){
        if(video!=null){
            // Videos are matched by path. Removing the head cancels its upload and starts the next
            // one at once. The cancel flag stays true until the next upload's IO task resets it,
            // which happens only after its token arrives.
            if(!pendingVideos.isEmpty() && video.getVideoPath().equals(pendingVideos.getFirst().getVideoPath())){
                QiniuUploader.getInstance().setCancelled(true);
                pendingVideos.removeFirst();
                //如果队列还有元素，回调
                if(pendingVideos.size()>0){
                    startUpload(pendingVideos.getFirst());
                }
            } else{
                // A video that is not at the head has not started, so dropping it from the list is
                // enough.
                int i = indexOfVideo(video);
                if(i!=-1){
                    pendingVideos.remove(i);
                }
            }
        }
    }

    /**
     * 数组中匹配
     * @param video
     * @return
     */
    private int indexOfVideo(RichEditData video){
        if(video!=null){
            for (int i = 0; i < pendingVideos.size(); i++) {
                if(video.getVideoPath().equals(pendingVideos.get(i).getVideoPath())){
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * 清除当前列表中的视频，取消上传，恢复基本状态
     */
    public synchronized void clear(){
        // Dropping the listener and emptying the list means a late completion from the cancelled
        // upload finds an empty queue and reports nothing.
        publishListener = null;
        pendingVideos.clear();
        QiniuUploader.getInstance().setCancelled(true);
    }

    /**
     * 队列添加,发布页面需要持续发布视频
     * @param video
     * @param publishListener
     */
    public synchronized void addVideo(RichEditData video, PublishListener publishListener){
        if(publishListener!=null){
            this.publishListener = publishListener;
        }
        if(video==null || StringUtils.isEmpty(video.getVideoPath())){
            return;
        }
        pendingVideos.add(video);
        if(pendingVideos.size()==1){
            startUpload(video);
        }
    }

    /**
     * 队列开始上传
     * @param video
     */
    private void startUpload(RichEditData video) {
        uploadVideo(video.getVideoPath(), new UploadListener() {
            @Override
            public void onProgress(String key, double percent) {
                if(publishListener!=null){
                    publishListener.onPublishProgress(key, percent);
                }
            }

            @Override
            public void onComplete(String qiniuUrl, String persistentId) {
                // URL and persistent id are written onto the video even if it has left the queue.
                video.setUrl(qiniuUrl);
                video.setPersistentId(persistentId);
                synchronized (VideoPublishQueue.this) {
                    //取出完成对象
                    if(pendingVideos.isEmpty() || pendingVideos.getFirst() != video){
                        return;
                    }
                    pendingVideos.removeFirst();
                    if(publishListener!=null){
                        publishListener.onPublishComplete(video);
                    }
                    //如果队列还有元素，回调
                    if(pendingVideos.size()>0){
                        RichEditData firstVideo = pendingVideos.getFirst();
                        // This does not recurse on the stack, because uploadVideo only starts an
                        // async token request.
                        startUpload(firstVideo);
                    }
                }
            }

            @Override
            public void onError(int code, String msg) {
                if(publishListener!=null){
                    publishListener.onPublishError(code, msg);
                }
            }
        });
    }

    /**
     * 核心七牛云上传
     * @param filePath
     * @param listener
     */
    private void uploadVideo(final String filePath, final UploadListener listener) {
        VideoTokenRepository.getInstance().fetchToken(null, tokenType,  new SimpleObserver<>(null, uploadKey -> {
            // A null key ends here, and the listener gets no callback at all.
            if (uploadKey != null) {
                RxUtils.io(null, new RxUtils.RxSimpleTask() {
                    @Override
                    public Object doSth(Object... vars) {
                        // Reset before every put so a cancel aimed at the previous upload does not
                        // abort this one.
                        QiniuUploader.getInstance().setCancelled(false);
                        QiniuUploader.getInstance().upload(filePath, uploadKey.getKey(),
                                uploadKey.getToken(), new UpCompletionHandler() {
                                    @Override
                                    public void complete(String key, ResponseInfo info, JSONObject jsonObject) {
                                        if(!info.isOK() || jsonObject == null){
                                            // Any failure with status code other than -2 reports
                                            // onError(-1, ...); a -2 status is only logged.
                                            if(info.statusCode != -2){
                                                listener.onError(-1, "上传失败");
                                            }

                                            LogUtils.e(TAG, info.toString());
                                            return;
                                        }
                                        FileUploadResponse fileUploadResponse = null;
                                        try {
                                            // The response JSON is read as a FileUploadResponse
                                            // for its url and persistentId.
                                            fileUploadResponse = new Gson().fromJson(jsonObject.toString(),
                                                    new TypeToken<FileUploadResponse>() {
                                                    }.getType());
                                            LogUtils.e(TAG, jsonObject.toString());
                                        } catch (JsonSyntaxException e) {
                                            e.printStackTrace();
                                            listener.onError(-1, "上传失败");
                                        }
                                        // If the response cannot be parsed, onError is called
                                        // instead of onComplete.
                                        if(fileUploadResponse!=null){
                                            listener.onComplete(fileUploadResponse.getUrl(), fileUploadResponse.getPersistentId());
                                        }

                                    }
                                }, listener);
                        return super.doSth(vars);
                    }

                    @Override
                    public void onNext(Object o) {
                        super.onNext(o);
                    }
                });
            }
        }, throwable -> {
            //获取token失败
            ToastUtil.showShortToastWithContext(AppStoreApplication.appContext, "获取签名失败,请稍后重试");
        }));
    }
}
