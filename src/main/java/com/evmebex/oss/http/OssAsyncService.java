/*
 * Uploads one local file or a list of files to an OSS bucket through the client that a
 * BaseUploadManger supplies, naming each object by the file's digest under objectKey. Callers set
 * the manager, callbacks and params, then call start(), which picks the single-file path when that
 * file exists and the list path otherwise. List uploads run one at a time: each success removes
 * the head of the list and starts the next, and the collected full paths reach onSuccess once at
 * the end. Results reported from SDK callbacks are posted to the main thread through mainHandler,
 * while the task field tracks the request in flight for cancle() and waitUntilFinished().
 */
package com.evmebex.oss.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.OSSResult;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.evmebex.oss.oss.BaseUploadManger;
import com.evmebex.oss.util.Digest;
import com.evmebex.oss.util.FileType;
import com.evmebex.oss.util.OssFileUtil;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

public class OssAsyncService {


    private Context context;
    private Handler mainHandler;
    private String bucketName;
    private String objectHost;
    private String objectKey;
    /**
     * Shared with the caller: setParams stores the list itself, and list uploads remove entries
     * from it as they finish.
     */
    private List<String> uploadFileList;
    private String uploadFilePath;
    private IOSSCompletedCallback completedCallback;
    private IOssProgressCallback progressCallback;
    /**
     * The request in flight; replaced by each new put and set to null by cancle() or
     * waitUntilFinished().
     */
    private OSSAsyncTask task;
    /**
     * Created on the first list success and never cleared here, so a reused instance keeps
     * appending to the same list.
     */
    private ArrayList<String> resultList;
    private BaseUploadManger uploadManger;

    private String etagName;

    public void setmFileType(FILE_TYPE mFileType) {
        this.mFileType = mFileType;
    }

    private FILE_TYPE mFileType = FILE_TYPE.IMAGE;
    private HttpURLConnection conn = null;

    public OssAsyncService(Context context) {
        this.context = context;
        // Bound to the main looper so results arriving on SDK threads reach the caller's callbacks
        // on the main thread.
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public OssAsyncService(Context context, BaseUploadManger uploadManger) {
        this.context = context;
        this.uploadManger = uploadManger;
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public void setUploadManger(BaseUploadManger uploadManger) {
        this.uploadManger = uploadManger;
    }

    public void setProgressCallback(IOssProgressCallback progressCallback) {
        this.progressCallback = progressCallback;
    }

    public void setCompletedCallback(IOSSCompletedCallback completedCallback) {
        this.completedCallback = completedCallback;
    }

    /**
     * Each setParams overload leaves the other source field untouched, so a path set earlier still
     * takes priority in start() if its file exists.
     */
    public void setParams(String bucketName, String objectKey, String uploadFilePath) {
        this.bucketName = bucketName;
        this.objectKey = objectKey;
        this.uploadFilePath = uploadFilePath;
    }

    public void setParams(String bucketName, String objectKey, List<String> uploadFileList) {
        this.bucketName = bucketName;
        this.objectKey = objectKey;
        this.uploadFileList = uploadFileList;
    }

    public synchronized void start() {
        // A missing bucket or key fails at once with three empty strings, on the calling thread
        // rather than through mainHandler.
        if (bucketName == null || objectKey == null) {
            if (completedCallback != null) {
                completedCallback.onFailure("", "", "");
            }
            return;
        }

        // The single-file path is used only when the path is set and the file is on disk; a
        // missing file falls through to the list, and with no list either the failure is reported
        // synchronously.
        if (uploadFilePath != null && new File(uploadFilePath).exists()) {
            uploadSingleFile();
        } else if (uploadFileList != null && uploadFileList.size() > 0) {
            uploadFileByPath();
        } else {
            if (completedCallback != null) {
                completedCallback.onFailure("", "", "");
            }
        }

    }

    private synchronized void uploadFileByPath() {
        // From start() the list is non-empty, so this early exit is mainly hit when no
        // uploadManger is set; it reports resultList as it stands (null if nothing has succeeded
        // yet) directly on the current thread.
        if (uploadFileList == null || uploadFileList.size() == 0 || uploadManger == null) {
            if (completedCallback != null) {
                completedCallback.onSuccess(resultList);
            }
            return;
        }

        String filePath = uploadFileList.get(0);
        File tmp = new File(filePath);
        // The object key is objectKey + "/" + digest, e.g. key "app_avatar" and digest d give
        // "app_avatar/d", so two files with the same computeMD5 result target the same object.
        String etag = Digest.computeMD5(tmp);

        PutObjectRequest put = new PutObjectRequest(bucketName, objectKey + "/" + etag, filePath);
        // 文件元信息的设置是可选的
        ObjectMetadata metadata = new ObjectMetadata();
        String contentType = FileType.getMIMEType(filePath);
        if (contentType != null && !"*/*".equalsIgnoreCase(contentType)) {
            metadata.setContentType(contentType);
        }
        put.setMetadata(metadata);

        // No progress callback is attached on this path; only single-file uploads report progress.
        task = uploadManger.getOss().asyncPutObject(put, new OSSCompletedCallback() {
            @Override
            public void onSuccess(OSSRequest request, OSSResult result) {
                // The argument is the full path built from bucket, key and digest, not the bare
                // digest, and it is what ends up in resultList.
                onMultiFileRequestSuccess(OssFileUtil.getOssFullPath(bucketName, objectKey, etag));
            }

            @Override
            public void onFailure(OSSRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // A failure ends the chain: the remaining entries stay in uploadFileList and the
                // successes gathered so far are not reported.
                if (completedCallback != null) {
                    if (mainHandler != null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (completedCallback != null) {
                                    // The error code falls back to "-1" and the message to a fixed
                                    // text when only a client-side exception occurred; the first
                                    // argument is null when there is no client exception.
                                    completedCallback.onFailure(clientExcepion == null ? null : clientExcepion.getMessage(), serviceException == null ? "-1" : serviceException.getErrorCode(), serviceException == null ? "上传失败" : serviceException.getRawMessage());
                                }
                            }
                        });
                    }
                }
            }
        });

    }

    private void onMultiFileRequestSuccess(String etag) {
        // Clears the finished task before the next put is issued, so task refers to the upcoming
        // request.
        cancle();
        if (resultList == null) {
            resultList = new ArrayList<>();
        }
        if (mFileType == FILE_TYPE.IMAGE) {
            resultList.add(etag);
        } else {
            resultList.add(etag);
        }
        // With three paths, each success appends its full path and removes index 0, leaving sizes
        // 2, 1 and 0; at 0 the three paths are delivered together in upload order.
        if (uploadFileList != null && uploadFileList.size() > 0) {
            uploadFileList.remove(0);
            if (uploadFileList.size() == 0) {
                onMultiFileRequestSuccess();

            } else {
                // Runs from the SDK's completion callback, so the next put is issued from that
                // thread.
                uploadFileByPath();
            }

        } else {
            onMultiFileRequestSuccess();
        }

    }

    /**
     * Posts resultList itself, not a copy, to the main thread.
     */
    private void onMultiFileRequestSuccess() {
        if (completedCallback != null) {
            if (mainHandler != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (completedCallback != null) {
                            completedCallback.onSuccess(resultList);
                        }
                    }
                });
            }
        }
    }

    private void uploadSingleFile() {

        // Requires uploadManger to have been set; start() calls this only after confirming the
        // file exists.
        File tmp = new File(uploadFilePath);
        String etag = Digest.computeMD5(tmp);

        PutObjectRequest put = new PutObjectRequest(bucketName, objectKey + "/" + etag, uploadFilePath);
        if (progressCallback != null) {
            // Progress is forwarded directly, not through mainHandler, so onProgress runs on the
            // thread the SDK reports from, with the current and total sizes.
            put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
                @Override
                public void onProgress(PutObjectRequest putObjectRequest, long currentSize, long totalSize) {
                    progressCallback.onProgress(currentSize, totalSize);
                }
            });
        }
        // 文件元信息的设置是可选的
        ObjectMetadata metadata = new ObjectMetadata();
        String contentType = FileType.getMIMEType(uploadFilePath);
        if (contentType != null && !"*/*".equalsIgnoreCase(contentType)) {
            metadata.setContentType(contentType);
        }
        put.setMetadata(metadata);

        task = uploadManger.getOss().asyncPutObject(put, new OSSCompletedCallback() {
            @Override
            public void onSuccess(OSSRequest request, OSSResult result) {
                // Delivers one full path string, where the list path delivers an ArrayList.
                onSingleFileRequestSuccess(OssFileUtil.getOssFullPath(bucketName, objectKey, etag));
            }

            @Override
            public void onFailure(OSSRequest request, ClientException clientExcepion, ServiceException serviceException) {
                if (completedCallback != null) {
                    if (mainHandler != null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {

                                if(OssAsyncService.this!= null &&  completedCallback!= null){

                                    completedCallback.onFailure(clientExcepion == null ? null : clientExcepion.getMessage(), serviceException == null ? "-1" : serviceException.getErrorCode(), serviceException == null ? "上传失败" : serviceException.getRawMessage());
                                }
                            }
                        });
                    }
                }
            }
        });
    }


    private void onSingleFileRequestSuccess(final String etag) {
        cancle();
        if (completedCallback != null) {
            if (mainHandler != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (completedCallback != null) {
                            completedCallback.onSuccess(etag);
                        }
                    }
                });
            }
        }
    }

    /**
     * Cancels the request in flight and clears the reference; any exception raised while doing so
     * is swallowed, so callers never see one.
     */
    public void cancle() {
        try {
            if (task != null) {
                task.cancel();
                task = null;
            }
            if (conn != null) {
                conn.disconnect();
                conn = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Blocks the calling thread until the current task ends; in a list upload that covers only the
     * file in flight, not the ones queued after it.
     */
    public void waitUntilFinished() {
        if (task != null) {
            task.waitUntilFinished();
            task = null;
        }
    }


    public enum FILE_TYPE {
        IMAGE,
        VOICE
    }


}
