package com.vellevel.appstore.videoupload;

import com.evmebex.project.preferences.StoragePaths;
import com.qiniu.android.c.g;
import com.qiniu.android.c.h;
import com.qiniu.android.c.i;
import com.qiniu.android.c.k;
import com.qiniu.android.c.l;

/**
 * One shared uploader; a single cancel flag covers whichever upload is running.
 */
public class QiniuUploader {
    private static QiniuUploader instance = new QiniuUploader();
    private static k uploadManager;
    String uploadBaseUrl = ""; //此地址为记录文件记录保存文件夹，可以写到内存卡项目内
    com.qiniu.android.c.e recorder = null;
    private boolean cancelled;
    public QiniuUploader(){
        // uploadManager is static, so recorder and config setup run only for the first instance;
        // later ones keep an empty path and a null recorder.
        if(uploadManager==null){
            try {
                uploadBaseUrl = StoragePaths.getRootPath()+".uploadFile/";
                // If this throws, recorder stays null and the config below is built with null.
                recorder = new com.qiniu.android.c.a.a(uploadBaseUrl);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // 256 * 1024 = 262144 and 512 * 1024 = 524288.
            com.qiniu.android.c.a_2 config = new com.qiniu.android.c.a_2.a().a(256 * 1024).b(512 * 1024).c(10).d(60).a(recorder).a();
            uploadManager = new k(config);
        }
    }

    public  static QiniuUploader getInstance() {
        if (instance == null) {
            instance = new QiniuUploader();
        }
        return instance;
    }

    /**
     * listener must be non-null; progress calls it directly.
     */
    public void upload(String filePath, String key, String token, h completionHandler, final UploadListener listener) {
        uploadManager.a(filePath, key, token, completionHandler, new l(null, null, false, new i() {
            public void progress(String key, double percent) {
                listener.onProgress(key, percent);
            }

        }, new g() {
            public boolean isCancelled() {
                return cancelled;
            }
        }));
    }

    public void setCancelled(boolean cancelled){
        this.cancelled = cancelled;
    }
}
