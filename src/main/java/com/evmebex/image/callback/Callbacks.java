package com.evmebex.image.callback;

import java.io.File;

/**
 * as a container of callbacks
 */

public interface Callbacks {

    /**
     * load callback interface
     */
    interface LoadCallback{
        /**
         * success callback then do something
         * @param  imgPath local Image File Path
         */
        void onSuccess(File imgPath);

        /**
         * failure callback then do something
         */
        void onError();
    }
}
