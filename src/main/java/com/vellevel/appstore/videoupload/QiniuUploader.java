/*
 * Uploads local files to Qiniu cloud storage through one static UploadManager, which the first
 * instance builds with a FileRecorder kept in a hidden folder under the storage root. upload()
 * sends the SDK's progress to an UploadListener. It also gives the SDK a cancellation signal that
 * reads this object's volatile cancelled flag, so setCancelled(true) from another thread stops a
 * running upload.
 */
package com.vellevel.appstore.videoupload;

import com.evmebex.project.preferences.StoragePaths;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

public class QiniuUploader {
    private static QiniuUploader instance = new QiniuUploader();
    private static UploadManager uploadManager;
    String uploadBaseUrl = ""; //此地址为记录文件记录保存文件夹，可以写到内存卡项目内
    com.qiniu.android.storage.Recorder recorder = null;
    private volatile boolean cancelled;
    public QiniuUploader(){
        // The manager is static, so only the first construction builds it; later instances reuse
        // that configuration.
        if(uploadManager==null){
            try {
                uploadBaseUrl = StoragePaths.getRootPath()+".uploadFile/";
                recorder = new com.qiniu.android.storage.persistent.FileRecorder(uploadBaseUrl);
            } catch (Exception e) {
                // If the recorder cannot be created, recorder stays null and the manager is still
                // built, just without a record folder.
                e.printStackTrace();
            }

            // Upload chunks are 256 KB and the put threshold is 512 KB; connect timeout is 10 and
            // response timeout is 60.
            com.qiniu.android.storage.Configuration config = new com.qiniu.android.storage.Configuration.Builder().chunkSize(256 * 1024).putThreshhold(512 * 1024).connectTimeout(10).responseTimeout(60).recorder(recorder).build();
            uploadManager = new UploadManager(config);
        }
    }

    public  static QiniuUploader getInstance() {
        if (instance == null) {
            instance = new QiniuUploader();
        }
        return instance;
    }

    public void upload(String filePath, String key, String token, UpCompletionHandler completionHandler, final UploadListener listener) {
        uploadManager.put(filePath, key, token, completionHandler, new UploadOptions(null, null, false, new UpProgressHandler() {
            public void progress(String key, double percent) {
                listener.onProgress(key, percent);
            }

        }, new UpCancellationSignal() {
            // The SDK polls this while uploading, so the flag's current value decides
            // cancellation, not its value at start.
            public boolean isCancelled() {
                return cancelled;
            }
        }));
    }

    /**
     * The flag belongs to this instance, so only uploads started through the same instance see the
     * change.
     */
    public void setCancelled(boolean cancelled){
        this.cancelled = cancelled;
    }
}
