package com.evmebex.oss.http;

import java.util.ArrayList;

/**
 * Result of an OssAsyncService upload, delivered on the main thread.
 */
public interface IOSSCompletedCallback {

    /**
     * A single-file upload finished; uploadPath is the uploaded object's full URL.
     */
    void onSuccess(String uploadPath);

    /**
     * A list upload finished; one full URL per file, in list order.
     */
    void onSuccess(ArrayList<String> uploadPathList);

    /**
     * The upload failed. Called with the client error message, the service error code and the
     * service raw message; all three are empty when the parameters were incomplete.
     */
    void onFailure(String code, String message, String requestId);
}
