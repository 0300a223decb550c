/*
 * Plugs OkHttp into Glide as the loader that turns a GlideUrl into an InputStream. Glide asks the
 * factory to build a loader, and the loader reports that it handles every GlideUrl. For each
 * request the loader returns LoadData keyed by the URL, with an OkHttpStreamFetcher built from the
 * same Call.Factory. Factories created without an argument all share one lazily created
 * OkHttpClient.
 */
package com.evmebex.image.okhttp;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.InputStream;

import okhttp3.Call;
import okhttp3.OkHttpClient;

/**
 * <用OkHttp3加载图片>
 */

public class OkHttpUrlLoader implements ModelLoader<GlideUrl, InputStream> {

    private final Call.Factory callFactory;

    @Override
    public boolean handles(GlideUrl glideUrl) {
        // Always true, so this loader claims every GlideUrl it is offered.
        return supports(glideUrl);
    }

    @Override
    public LoadData<InputStream> buildLoadData(GlideUrl glideUrl, int i, int i1, Options options) {
        return createLoadData(glideUrl,i,i1,options);
    }

    public OkHttpUrlLoader(Call.Factory callFactory){
        this.callFactory = callFactory;
    }

    public boolean supports(GlideUrl glideUrl){
        return true;
    }


    /**
     * Width, height and options are not used; the GlideUrl is both the cache key and the fetcher's
     * source.
     */
    public LoadData<InputStream> createLoadData(GlideUrl glideUrl,int width, int height,Options options){
        return new LoadData<InputStream>(glideUrl, new OkHttpStreamFetcher(callFactory, glideUrl));

    }

    /**
     * OkHttp
     */
    public static class OkHttpUrlLoaderFactory implements ModelLoaderFactory<GlideUrl, InputStream> {

        /**
         * Volatile, so the double-checked locking in getDefaultClient gives other threads a fully
         * built client.
         */
        private static volatile Call.Factory defaultClient = null;
        private final Call.Factory callFactory;

        private static Call.Factory getDefaultClient() {
            if (defaultClient == null) {
                synchronized (OkHttpUrlLoaderFactory.class) {
                    // Checking again inside the lock stops two threads that both saw null from
                    // each creating a client.
                    if (defaultClient == null) {
                        defaultClient = new OkHttpClient();
                    }
                }
            }
            return defaultClient;
        }


        public OkHttpUrlLoaderFactory() {
            this(getDefaultClient());
        }

        public OkHttpUrlLoaderFactory(Call.Factory callFactory) {
            this.callFactory = callFactory;
        }

        @Override
        public ModelLoader<GlideUrl, InputStream> build(MultiModelLoaderFactory multiFactory) {
            return new OkHttpUrlLoader(callFactory);
        }

        @Override
        public void teardown() {

        }
    }


}
