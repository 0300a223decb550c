/*
 * Loads and displays images through one shared helper backed by two libraries: Universal Image
 * Loader for callback-based bitmap loads and disk-cached files, and Glide, reached through
 * ImageRequestManagerFactory, for drawing into views. initImageLoader has to run first, because it
 * stores the image host and initializes the ImageLoader singleton that the bitmap and file methods
 * use. Most display methods funnel into displayImageWithOptions, displayImageWithDrawableOptions
 * or displayLocalImage. Each of these picks a request type, sets placeholder and error images, and
 * attaches a listener that reports to a ResourceCallback and hides an optional RingProgressBar
 * whose per-URL listener lives in ProgressInterceptor. Static helpers read size, aspect ratio and
 * GIF format from query parameters such as _w_, _h_ and _f_.
 */
package com.evmebex.image;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.evmebex.android.lib.base.AppMaster;
import com.evmebex.android.lib.utils.LogUtils;
import com.evmebex.android.lib.utils.ResUtil;
import com.evmebex.android.lib.utils.RxUtils;
import com.evmebex.android.lib.utils.StringUtils;
import com.evmebex.image.callback.Callbacks.LoadCallback;
import com.evmebex.image.resource.ResourceCallback;
import com.evmebex.image.okhttp.ProgressInterceptor;
import com.evmebex.image.okhttp.ProgressListener;
import com.evmebex.image.utils.BitmapUtils;
import com.evmebex.image.module.ImageRequestBuilder;
import com.evmebex.image.module.ImageRequestManager;
import com.evmebex.image.module.ImageRequestManagerFactory;
import com.evmebex.widgets.ringprogressbar.RingProgressBar;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.StorageUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;

/**
 * 图片加载  帮助类
 */
public class ImageLoaderHelper {
    /**
     * Set only by initImageLoader and handed out by getImageHost; it stays empty until
     * initialization runs.
     */
    private String imageHost="";
    /**
     * 实例化单例对象
     */
    private static class SingletonHolder {
        /**
         * Holder idiom: INSTANCE is built the first time getInstance touches SingletonHolder, and
         * class initialization guarantees that happens once even across threads.
         */
        private static final ImageLoaderHelper INSTANCE = new ImageLoaderHelper();
    }
    // 私有化 构造函数
    private ImageLoaderHelper() {
    }

    /**
     *  对外提供的方法  用于获取  ImageLoaderHelper对象
     * @return
     */
    public final static ImageLoaderHelper getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Builds the Universal Image Loader configuration against the application context and
     * initializes the ImageLoader singleton with it. loadBitmapSync, loadImageWithCallback and
     * loadBitmap all depend on this having run.
     */
    public void initImageLoader(String imageHost) {
        this.imageHost = imageHost;
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(AppMaster.getInstance().getAppContext());

        // Thread.NORM_PRIORITY is 5, so loader threads run at priority 3, below normal work.
        config.threadPriority(Thread.NORM_PRIORITY - 2);//设置线程的优先级
        // The memory cache keeps a single decoded size per URI instead of one entry per requested
        // size.
        config.denyCacheImageMultipleSizesInMemory();

        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());//设置磁盘缓存文件名称
        //设置缓存的大小 仅仅是在磁盘缓存的时候才起到作用
        config.diskCacheSize(50 * 1024 * 1024); // 50 MiB
        //设置缓存的路径
        try {
            // An explicit LRU disk cache under the app's own imageloader/Cache directory, also
            // capped at 52,428,800 bytes and using MD5 file names. If its constructor throws
            // IOException, the error is only logged and the builder keeps the earlier size and
            // naming settings for ImageLoader's default disk cache.
            config.diskCache(new LruDiskCache(StorageUtils.getOwnCacheDirectory(AppMaster.getInstance().getAppContext(),"imageloader/Cache"), new Md5FileNameGenerator(), 50 * 1024 * 1024));
        } catch (IOException e) {
            LogUtils.e("diskCache: " + e.getMessage());
        }
        //修改 队列任务的顺序
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        //调用ImageLoad的初始化方法
        ImageLoader.getInstance().init(config.build());
    }


    public Context getContext() {
        return AppMaster.getInstance().getAppContext();
    }

    public String getImageHost() {
        return imageHost;
    }
    /**同步加载方法   很少用到   慎用**/
    public Bitmap loadBitmapSync(String url) {
        // Blocks the calling thread until ImageLoader finishes loading, so it should not be called
        // on the main thread.
        return ImageLoader.getInstance().loadImageSync(url);
    }

    /**
     * Loads the image with ImageLoader and hands the caller a cached File rather than a Bitmap.
     * Start and cancel events are ignored, so a cancelled load never reaches the callback. A null
     * callback is allowed, and the bitmap is still saved to the disk cache.
     */
    public void loadImageWithCallback(String url, final LoadCallback callback) {
        ImageLoader.getInstance().loadImage(url, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {
            }


            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                if (callback != null) {
                    callback.onError();
                }
            }

            @Override
            public void onLoadingComplete(final String imageUri, View view, final Bitmap bmp) {
                // The disk write runs in doSth, handed to RxUtils.io. The file lookup and the
                // callback happen afterwards in onNext.
                RxUtils.io(null, new RxUtils.RxSimpleTask() {
                    @Override
                    public Object doSth(Object... strings) {
                        try {
                            // The decoded bitmap is written back under the same URI; a failed save
                            // is not reported here, and onNext reports an error when no file is found.
                            ImageLoader.getInstance().getDiskCache().save(imageUri, bmp);
                        } catch (Exception e) {
                        }
                        // The returned value is ignored by onNext, which checks the disk cache
                        // itself.
                        return "";
                    }

                    @Override
                    public void onNext(Object o) {
                        if (callback != null) {
                            // The lookup uses the same imageUri key as the save, so a file is
                            // found only if that save, or an earlier cache write, succeeded.
                            File file=ImageLoader.getInstance().getDiskCache().get(imageUri);
                            if (file != null && file.exists()) {
                                callback.onSuccess(file);
                            } else {
                                callback.onError();
                            }
                        }
                    }
                });

            }

            @Override
            public void onLoadingCancelled(String s, View view) {
            }
        });
    }


    /**
     * 设置   背景图片
     * @param image_url
     * @param imageView
     * @param resId_holder
     */
    public void loadImageWithBackground(String image_url, final ImageView imageView,final int resId_holder) {
        // A null imageView makes this a no-op. resId_holder is applied with setBackgroundColor, so
        // the int is treated as a color value rather than a drawable id while loading.
        if (imageView != null) {
            imageView.setBackgroundColor(resId_holder);
            ImageRequestManagerFactory.with(AppMaster.getInstance().getAppContext())
                    .loadUrl(image_url)
                    .withListener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // Returning true tells Glide the listener has shown the drawable
                            // itself. Clearing the background to transparent removes the loading
                            // color behind it.
                            if (imageView != null && resource != null) {
                                imageView.setImageDrawable(resource);
                                imageView.setBackgroundColor(Color.TRANSPARENT);
                                return true;
                            } else {
                                // Returning false here, and on failure, leaves delivery to Glide's
                                // normal handling, and the background color set above remains.
                                return false;
                            }
                        }
                    })
                    .withDiskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(imageView);
        }
    }

    /**
     * Sets the loaded drawable as the view's background instead of its content. The request is
     * made with the application context, so it follows the application's lifecycle rather than the
     * view's screen.
     */
    public void loadBackgroundImage(String image_url, final View view) {
        if (view != null) {
            SimpleTarget target = new SimpleTarget() {
                @Override
                public void onResourceReady(@NonNull Object resource, @Nullable Transition transition) {
                    // The raw SimpleTarget receives an Object, which is cast to Drawable because
                    // Glide's default load produces drawables.
                    showDrawable((Drawable)resource,transition);
                }

                public void showDrawable(@Nullable Drawable resource, @Nullable Transition<? super Drawable> transition){
                    view.setBackground(resource);
                }
            };
            Glide.with(AppMaster.getInstance().getAppContext())
                    .load(image_url)
                    .into(target);
        }
    }


    /**
     * 加载 图片   通过回调返回 Bitmap
     *
     * @param url
     * @param callback
     */
    public void loadBitmap(String url, final ResourceCallback callback) {
        // Failure is reported as onDrawableLoaded(null), success as onBitmapLoaded with the
        // decoded bitmap. Start and cancel report nothing, so a cancelled load leaves the callback
        // uncalled.
        ImageLoader.getInstance().loadImage(url, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }


            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }


            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                if (callback != null) {
                    callback.onDrawableLoaded((Drawable) null);
                }
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (callback != null) {
                    callback.onBitmapLoaded(loadedImage);
                }
            }
        });
    }


    /**
     * 显示 图片  使用默认的配置
     * @param image_url
     * @param imageView
     */
    public void displayImage(String image_url, ImageView imageView){
        // The chain is displayImage, then displayImageWithPlaceholder (placeholder 0), then
        // displayImageWithPlaceholderAndError (error 0), then displayImageWithOptions with no GIF,
        // callback or progress. Placeholder 0 becomes trans_1px, and error 0 means no error image.
        this.displayImageWithPlaceholder(image_url, imageView, 0);
    }

    /**
     * 加载网络中的  图片
     *
     * @param image_url      图片地址
     * @param imageView      ImageView控件
     * @param resId_holder   占位图片id
     */
    public void displayImageWithPlaceholder(String image_url, final ImageView imageView, @DrawableRes int resId_holder) {
        this.displayImageWithPlaceholderAndError(image_url, imageView, resId_holder, 0);
    }

    /**
     * 占位图片和 错误图片
     * @param image_url
     * @param imageView
     * @param resId_holder
     * @param load_fail_holder
     */
    public void displayImageWithPlaceholderAndError(String image_url, final ImageView imageView, @DrawableRes int resId_holder, @DrawableRes int load_fail_holder) {
        displayImageWithOptions(image_url, imageView, false, resId_holder, load_fail_holder, null, null);
    }

    /**
     * Same path with a callback and an optional progress bar; placeholder 0 becomes trans_1px.
     */
    public void displayImageWithCallback(String image_url, final ImageView imageView, @DrawableRes int load_fail_holder, final ResourceCallback callback, final RingProgressBar progress) {
        displayImageWithOptions(image_url, imageView, false, 0, load_fail_holder, callback, progress);
    }

    /**
     * 显示图片
     * @param image_url
     * @param imageView
     * @param isGif     是否显示成gif格式
     * @param resId_holder
     * @param load_fail_holder
     * @param callback
     */
    public void displayImageWithOptions(String image_url, final ImageView imageView, boolean isGif, @DrawableRes int resId_holder, @DrawableRes int load_fail_holder, final ResourceCallback callback, final RingProgressBar progress) {
        // With a null imageView nothing happens. An empty or null URL shows load_fail_holder at
        // once and skips the request, the callback and the progress bar.
        if (imageView != null) {
            if(StringUtils.isEmptyOrNullStr(image_url)){
                imageView.setImageResource(load_fail_holder);
                return;
            }
            SimpleTarget mSimpleTarget=null;
            // With a progress bar, a progress listener is registered under the URL string. The
            // success and failure paths of the request listener remove it again.
            if(progress!=null){

                ProgressInterceptor.addListener(image_url, new ProgressListener() {
                    @Override
                    public void onProgress(long currentBytes, long contentLength, int percent) {
                        LogUtils.d("Tester","onProgress: "+percent);
                        if(progress!=null){
                            progress.setVisibility(View.VISIBLE);
                            // Negative percentages only make the bar visible without moving it; 0
                            // through 100 are applied.
                            if(percent>=0){
                                progress.setProgress(percent);
                            }
                        }
                    }
                });

                // This target never draws into imageView. The request listener below sets the
                // drawable on imageView and returns true, and Glide then skips the target's
                // onResourceReady, so showing the image depends on that listener.
                mSimpleTarget= new SimpleTarget(){
                    @Override
                    public void onResourceReady(@NonNull Object resource, @Nullable Transition transition) {
                        showDrawable((Drawable)resource,transition);
                    }

                    public void showDrawable(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition){
                        if(progress!=null){
                            progress.setVisibility(View.GONE);
                        }
                        LogUtils.d("Tester","onResourceReady: ");
                        ProgressInterceptor.removeListener(image_url);
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        LogUtils.d("Tester","onStart: ");
                        if(progress!=null){
                            progress.setVisibility(View.VISIBLE);
                        }
                    }


                };
            }


            ImageRequestManager manager = ImageRequestManagerFactory.with(AppMaster.getInstance().getAppContext());
            ImageRequestBuilder requestBuilder = null;
            // isGif forces a GIF request decoded as ARGB_8888. Without it, a URL that isGifUrl
            // recognizes, such as "a.gif" or "a.png?_f_=gif", gets a normal drawable request in
            // ARGB_8888. Anything else uses the default format.
            if (isGif) {
                requestBuilder = manager.gif().loadUrl(image_url).withFormat(DecodeFormat.PREFER_ARGB_8888);
            }else if(isGifUrl(image_url)) {
                requestBuilder = manager.loadUrl(image_url).withFormat(DecodeFormat.PREFER_ARGB_8888);
           }else{
                requestBuilder = manager.loadUrl(image_url);
            }
            // DiskCacheStrategy.ALL caches both the fetched data and the decoded resource.
            RequestOptions options=new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL);
            // Placeholder 0 falls back to trans_1px. An error image is set only for a nonzero id.
            if(0!=resId_holder){
                options=options.placeholder(resId_holder);
            }else{
                options=options.placeholder(R.drawable.trans_1px);
            }
            if(0!=load_fail_holder){
                options=options.error(load_fail_holder);
            }
            requestBuilder=requestBuilder.withOptions(options);
            requestBuilder=requestBuilder.withListener(new RequestListener<Drawable>() {
                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    if (callback != null) {
                        // Only a BitmapDrawable reaches onBitmapLoaded. Any other resource, such
                        // as a GifDrawable, is reported to the callback as the load_fail_holder
                        // drawable, not the loaded one.
                        if (resource instanceof BitmapDrawable && null != resource) {
                            callback.onBitmapLoaded(((BitmapDrawable) resource).getBitmap());
                        } else {
                            callback.onDrawableLoaded(ResUtil.getDrawable(load_fail_holder));
                        }
                    }
                    // The bar is hidden and the URL's progress listener removed here, because with
                    // the listener returning true the target's own cleanup does not run.
                    if(progress!=null){
                        progress.setVisibility(View.GONE);
                        ProgressInterceptor.removeListener(image_url);
                    }
                    // Returning true stops Glide from also delivering into the target. A
                    // GifDrawable set by hand must be started to animate, and here that happens
                    // only when isGif was requested.
                    if (imageView != null&& resource!= null) {
                        imageView.setImageDrawable(resource);
                        if (isGif && resource instanceof GifDrawable) {
                            ((GifDrawable) resource).start();
                        }
                        return true;
                    } else {
                        return false;
                    }
                }

                // The callback gets the load_fail_holder drawable and the bar is cleaned up. With
                // a nonzero error id the view shows it and true is returned; with 0, false hands
                // failure display back to Glide.
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    LogUtils.e("ImageLoaderUtils", "图片加载失败 :" + e.getMessage());
                    if (callback != null) {
                        callback.onDrawableLoaded(ResUtil.getDrawable(load_fail_holder));
                    }
                    if(progress!=null){
                        progress.setVisibility(View.GONE);
                        ProgressInterceptor.removeListener(image_url);
                    }
                    if (imageView != null && load_fail_holder != 0) {
                        imageView.setImageResource(load_fail_holder);
                        return true;
                    } else {
                        return false;
                    }
                }
            });
            // With a progress bar the request goes into the SimpleTarget, and the view is filled
            // by the listener. Without one it goes straight into imageView.
            if(progress!=null){
                requestBuilder.into(mSimpleTarget);
            }else{
                requestBuilder.into(imageView) ;
            }
        }
    }

    /**
     * Drawable-based twin of displayImageWithOptions. Placeholder and error are Drawable objects
     * passed through withPlaceholder and withError, with no trans_1px default. An empty URL shows
     * load_fail_holder directly, the bar only advances for percent above 0, any GifDrawable is
     * started whether or not isGif was set, and failures are not logged.
     */
    public void displayImageWithDrawableOptions(String image_url, final ImageView imageView, boolean isGif, Drawable resId_holder, final Drawable load_fail_holder, final ResourceCallback callback, final RingProgressBar progress) {
        if (imageView != null) {
            if(StringUtils.isEmptyOrNullStr(image_url)){
                imageView.setImageDrawable(load_fail_holder);
                return;
            }
            SimpleTarget mSimpleTarget=null;
            if(progress!=null){

                ProgressInterceptor.addListener(image_url, new ProgressListener() {
                    @Override
                    public void onProgress(long currentBytes, long contentLength, int percent) {
                        android.util.Log.d("Tester","onProgress: "+percent);
                        if(progress!=null){
                            progress.setVisibility(View.VISIBLE);
                            if(percent>0){
                                progress.setProgress(percent);
                            }
                        }
                    }
                });

                mSimpleTarget= new SimpleTarget(){
                    @Override
                    public void onResourceReady(@NonNull Object resource, @Nullable Transition transition) {
                        showDrawable((Drawable)resource,transition);
                    }

                    public void showDrawable(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition){
                        if(progress!=null){
                            progress.setVisibility(View.GONE);
                        }
                        android.util.Log.d("Tester","onResourceReady: ");
                        ProgressInterceptor.removeListener(image_url);
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        android.util.Log.d("Tester","onStart: ");
                        if(progress!=null){
                            progress.setVisibility(View.VISIBLE);
                        }
                    }


                };
            }


            ImageRequestManager manager = ImageRequestManagerFactory.with(AppMaster.getInstance().getAppContext());
            ImageRequestBuilder requestBuilder = null;
            if (isGif) {
                requestBuilder = manager.gif().loadUrl(image_url).withFormat(DecodeFormat.PREFER_ARGB_8888);
            }else if(isGifUrl(image_url)) {
                requestBuilder = manager.loadUrl(image_url).withFormat(DecodeFormat.PREFER_ARGB_8888);
            }else{
                requestBuilder = manager.loadUrl(image_url);
            }
            // The error, placeholder and ALL disk cache settings go onto the builder before the
            // listener is attached.
            requestBuilder=requestBuilder.withError(load_fail_holder)
                    .withPlaceholder(resId_holder).withDiskCacheStrategy(DiskCacheStrategy.ALL);
            requestBuilder=requestBuilder.withListener(new RequestListener<Drawable>() {
                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    if (callback != null) {
                        if (resource instanceof BitmapDrawable && null != resource) {
                            callback.onBitmapLoaded(((BitmapDrawable) resource).getBitmap());
                        } else {
                            // Non-bitmap results are reported to the callback as load_fail_holder
                            // itself, which may be null.
                            callback.onDrawableLoaded(load_fail_holder);
                        }
                    }
                    if(progress!=null){
                        progress.setVisibility(View.GONE);
                        ProgressInterceptor.removeListener(image_url);
                    }
                    if (imageView != null&& resource!= null) {
                        imageView.setImageDrawable(resource);
                        if (resource instanceof GifDrawable) {
                            ((GifDrawable) resource).start();
                        }
                        return true;
                    } else {
                        return false;
                    }
                }

                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    if (callback != null) {
                        callback.onDrawableLoaded(load_fail_holder);
                    }
                    if(progress!=null){
                        progress.setVisibility(View.GONE);
                        ProgressInterceptor.removeListener(image_url);
                    }
                    // The error drawable is applied and true returned only when one was supplied;
                    // otherwise false leaves failure display to Glide.
                    if (imageView != null && load_fail_holder != null) {
                        imageView.setImageDrawable(load_fail_holder);
                        return true;
                    } else {
                        return false;
                    }
                }
            });
            if(progress!=null){
                requestBuilder.into(mSimpleTarget);
            }else{
                requestBuilder.into(imageView) ;
            }


        }
    }



    /**
     * 图片加载   与  displayImageWithPlaceholderAndError 作用相同
     */
    public void displayImageWithDefaults(String image_url, final ImageView imageView, int loading_image_resId, int error_image_resId) {
        // Same arguments passed straight through to displayImageWithPlaceholderAndError.
        displayImageWithPlaceholderAndError(image_url, imageView, loading_image_resId, error_image_resId);
    }
    /**
     * 给ImageView设置默认头像
     * @param image_url
     * @param imageView
     */
    public void displayImageWithDefaultAvatar(String image_url, final ImageView imageView){
        // The default avatar appears only for an empty URL or a failed load. The placeholder falls
        // back to trans_1px.
        displayImageWithPlaceholderAndError(image_url, imageView, 0, R.drawable.ic_default_avatar);
    }

    /**
     * 给 ImageView设置 头像
     * @param image_url
     * @param imageView
     */
    public void displayAvatar(String image_url,final ImageView imageView){
        // The default avatar serves as both placeholder and error image, so the view is never
        // blank while loading.
        displayImageWithPlaceholderAndError(image_url, imageView, R.drawable.ic_default_avatar, R.drawable.ic_default_avatar);
    }


    /**
     * RemoteView 设置图片
     */
    public void setRemoteViewBitmap(Bitmap bitmap, RemoteViews rv, @IdRes int viewId) {
        // Only fills the RemoteViews. The caller still has to push them to their host, for example
        // a notification or widget, for the image to show.
        rv.setImageViewBitmap(viewId, bitmap);
    }





    /**************
     * gif
     ******/
    public void displayGifImageWithDrawables(String image_url, final ImageView imageView, Drawable loading_image_resId, final Drawable error_image_resId) {
        // Goes through the Drawable path with isGif true and no callback or progress bar.
        displayImageWithDrawableOptions(image_url, imageView, true, loading_image_resId, error_image_resId, null, null);
    }

    public void displayGifImageWithPlaceholder(String image_url, final ImageView imageView, int resId_holder, int loadfail_holder) {
        // Resource-id GIF path with no callback or progress bar; placeholder 0 still becomes
        // trans_1px.
        displayImageWithOptions(image_url, imageView, true, resId_holder, loadfail_holder, null, null);
    }


    public void displayGifImageWithCallback(String image_url, final ImageView imageView, int resId_holder, int loadfail_holder, final RingProgressBar progress) {
        // Resource-id GIF path with a progress bar tracked through ProgressInterceptor for this
        // URL.
        displayImageWithOptions(image_url, imageView, true, resId_holder, loadfail_holder, null, progress);
    }

    /**
     * 加载缩略图
     *
     * @param imageUrl_split
     * @param imageView
     */
    public void displayThumbnail(String imageUrl_split, ImageView imageView){
        // Skipped for a null view or an empty URL. 0.6f is passed to withThumbnail, and the result
        // is disk-cached with ALL.
        if(imageView != null && !StringUtils.isEmptyOrNullStr(imageUrl_split)){
            ImageRequestManagerFactory.with(AppMaster.getInstance().getAppContext())
                    .loadUrl(imageUrl_split)
                    .withThumbnail(0.6f)
                    .withDiskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(imageView);
        }
    }

    /**
     * 显示图片  不带回调
     * @param image_url  图片地址
     * @param imageView  显示图片的控件
     * @param resId_holder  为加载的时候显示的图片
     * @param loadfail_holder  加载失败显示的图片
     */
    public void displayImageWithDefaultsNoCallback(String image_url, final ImageView imageView, @DrawableRes int resId_holder, @DrawableRes int loadfail_holder) {
        // Routes to displayLocalImage, so image_url is treated as a file path, not a network
        // address.
        this.displayLocalImage(image_url,imageView,resId_holder,loadfail_holder,null);
    }



    /**
     * Local-file load with no placeholder, no error image and no callback.
     */
    public void displayImageSimple(String image_url, final ImageView imageView){
        displayLocalImage(image_url,imageView,0,0,null);
    }

    /**
     * 显示本地图片
     * @param image_url
     * @param imageView
     * @param resId_holder
     * @param loadfail_holder
     * @param callback
     */
    public void displayLocalImage(String image_url, final ImageView imageView, @DrawableRes int resId_holder, final @DrawableRes int loadfail_holder, final ResourceCallback callback){
        // An empty path shows the error image and returns only when loadfail_holder is nonzero.
        // Otherwise the request still goes ahead, built from new File("") when the path is null.
        if (imageView != null) {
            if(StringUtils.isEmptyOrNullStr(image_url) && loadfail_holder!=0){
                imageView.setImageResource(loadfail_holder);
                return;
            }
            File file=new File(image_url == null ? "" : image_url);
            ImageRequestBuilder requestBuilder = ImageRequestManagerFactory.with(AppMaster.getInstance().getAppContext())
                    .loadFile(file).withErrorRes(loadfail_holder).withPlaceholderRes(resId_holder);
            requestBuilder=requestBuilder.withListener(new RequestListener<Drawable>() {
                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    if (callback != null) {
                        if (resource instanceof BitmapDrawable && null != resource) {
                            callback.onBitmapLoaded(((BitmapDrawable) resource).getBitmap());
                        } else {
                            // As in the other paths, a loaded drawable that is not a
                            // BitmapDrawable reaches the callback as the error drawable.
                            callback.onDrawableLoaded(ResUtil.getDrawable(loadfail_holder));
                        }
                    }
                    if (imageView != null && resource != null) {
                        imageView.setImageDrawable(resource);
                        return true;
                    } else {
                        return false;
                    }
                }

                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    if (callback != null) {
                        // With no error id the callback receives onDrawableLoaded(null), which
                        // matches loadBitmap's failure signal.
                        if (loadfail_holder != 0) {
                            callback.onDrawableLoaded(ResUtil.getDrawable(loadfail_holder));
                        } else {
                            callback.onDrawableLoaded((Drawable) null);
                        }
                    }
                    if (imageView != null && loadfail_holder != 0) {
                        imageView.setImageResource(loadfail_holder);
                        return true;
                    } else {
                        return false;
                    }
                }
            });

            // No progress support here: the target is always imageView, with ALL disk caching.
            requestBuilder.withDiskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
        }
    }


    /**
     * Decodes a scaled bitmap with BitmapUtils.loadScaledBitmap on an io thread and sets it on the
     * view on the main thread. The error resource, if positive, is shown before loading starts,
     * and errors are swallowed, so a failed decode leaves that image in place.
     */
    public void loadBitmapAsync(ImageView imageView, String image_url, final int reqwidth, final int reqHeigh, int resId_error){
        final int resId=resId_error;
        final ImageView imgeView=imageView;
        final String url=image_url;
        Observable.create(new ObservableOnSubscribe<Bitmap>() {
            @Override
            public void subscribe(ObservableEmitter emitter){
                try{
                    Bitmap bitmap= BitmapUtils.loadScaledBitmap(url,reqwidth,reqHeigh);
                    emitter.onNext(bitmap);
                }catch (OutOfMemoryError error){
                    com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(error);
                    emitter.onError(error);
                }
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
             @Override
             public void onSubscribe(Disposable mDisposable) {
                 // onSubscribe runs synchronously on the thread that calls loadBitmapAsync, so the
                 // caller must be on the main thread because it touches the view.
                 if(resId>0){
                     imgeView.setImageResource(resId);
                 }
             }

             @Override
             public void onNext(Object bitmap) {
                 setBitmap((Bitmap) bitmap);
             }


             @Override
             public void onError(Throwable e) {
             }

             @Override
             public void onComplete() {
             }

             // A null bitmap leaves whatever the view already shows.
             public void setBitmap(Bitmap bitmap) {
                 if (bitmap != null) {
                     imgeView.setImageBitmap(bitmap);
                 }
             }
         });
    }


    /**
     * 判断图片的 高宽比 高振宽度  大于指定比例
     *
     * @param url
     * @param length
     * @return
     */
    public static boolean isAspectRatioAbove(String url, float length) {
        // getAspectRatio returns -1 when _w_ or _h_ is missing or not positive, so a URL without
        // both is never above a non-negative threshold. Example: "x.jpg?_w_=100&_h_=300" gives
        // 3.0, which is above 2.0, so the method returns true.
        float aspectRatio = getAspectRatio(url);
        if (!StringUtils.isEmpty(url)
              && (aspectRatio > length)) {
            return true;
        }
        return false;
    }


    /**
     * 去除url中的参数
     * @param url
     * @return
     */
    public static String stripQueryString(String url) {
        String snew = url;
        if(!StringUtils.isEmpty(url)){
            int i = url.lastIndexOf("?");
            if (i != -1) {
                snew = url.substring(0, i);
            }
        }
        return snew;
    }


    /***
     * Def:将GIF图片地址替换成jpg地址
     * @param imageUrl  图片地址或本地路径
     * @return  替换后的地址
     */
    public static String replaceGifWithJpg(String imageUrl){
        // A case-sensitive ".gif" ending is swapped, so "a.gif" becomes "a.jpg". Otherwise a URL
        // with '?' gets ".jpg" appended to its end, so "a.png?x=1" becomes "a.png?x=1.jpg", and
        // "a.png" stays as it is.
        String relaceJpgUrl = imageUrl;
        if(!StringUtils.isEmpty(imageUrl)){
            int index = imageUrl.lastIndexOf(".gif");
            if (index != -1 && imageUrl.endsWith(".gif")) {
                relaceJpgUrl = imageUrl.substring(0,index) + ".jpg";
            } else {
                int i = imageUrl.lastIndexOf("?");
                if (i != -1) {
                    relaceJpgUrl = imageUrl + ".jpg";
                }
            }
        }
        return relaceJpgUrl;
    }

    /***
     * Def:判断图片是否是GIF
     * @param imageUrl  图片地址或本地路径
     * @return  false表示不是GIF图片
     */
    public static boolean isGifUrl(String imageUrl){
         // True for a ".gif" ending in any case, or for a query part starting with "_f_" whose
         // value after the first '=' is "gif" or ".gif" in any case. Example: "p.png?_f_=GIF" is
         // true. "p.png?_f_gif" is false, because with no '=' indexOf returns -1 and the whole
         // part "_f_gif" is compared.
         if(!StringUtils.isEmpty(imageUrl)){
             if(imageUrl.toLowerCase().endsWith(".gif")){
                 return true;
             }else{
                 int i = imageUrl.lastIndexOf("?");
                 if (i != -1) {
                     String queryParams = imageUrl.substring(i + 1, imageUrl.length());
                     if (!StringUtils.isEmpty(queryParams)) {
                         String[] parts = queryParams.split("&");
                         if (parts != null) {
                             for (String p : parts) {
                                 if (!StringUtils.isEmpty(p)) {
                                     if (p.startsWith("_f_")) {
                                         String f = p.substring(p.indexOf("=") + 1);
                                         if (!StringUtils.isEmpty(f)) {
                                             if ("gif".equals(f.toLowerCase()) || ".gif".equals(f.toLowerCase())) {
                                                 return true;
                                             }
                                         }
                                     }
                                 }
                             }
                         }
                     }
                 }
             }
         }
         return false;
    }


    /**
     * 解析图片的高 宽,注意 这个使用的基本上是Imageview 的大小，不一定是 原始图片的大小
     *
     * @param url
     * @return
     */
    public static synchronized int[] parseImageSize(String url) {
        // Reads _w_ and _h_ from the query after the last '?'. "x.jpg?_w_=640&_h_=480" gives [640,
        // 480]. A later repeat overwrites an earlier one, a non-numeric value is skipped and
        // leaves that slot as it was, and a new two-element array is returned in every case, zeros
        // when absent.
        int width  = 0;
        int height = 0;
        int[] variable = new int[2];
        if (!StringUtils.isEmpty(url)) {
            int i = url.lastIndexOf("?");
            if (i != -1) {
                String queryParams = url.substring(i + 1, url.length());
                if (!StringUtils.isEmpty(queryParams)) {
                    String[] parts = queryParams.split("&");
                    if (parts != null) {
                        for (String p : parts) {
                            try {
                                if (!StringUtils.isEmpty(p)) {
                                    if (p.startsWith("_w_")) {
                                        String w = p.substring(p.indexOf("=") + 1);
                                        width = Integer.parseInt(w);
                                    } else if (p.startsWith("_h_")) {
                                        String h = p.substring(p.indexOf("=") + 1);
                                        height = Integer.parseInt(h);
                                    }
                                }
                            } catch (Exception e) {
                            }
                        }
                    }
                }
            }
        }
        variable[0] = width;
        variable[1] = height;
        return variable;
    }

    /**
     * Height slot of parseImageSize, 0 when _h_ is absent or unparseable.
     */
    public static int getHeightFromUrl(String imageUrl){
        int[] variable = parseImageSize(imageUrl);
        if (null != variable && variable.length == 2) {
            return variable[1];
        }
        return 0;
    }

    /**
     * Width slot of parseImageSize, 0 when _w_ is absent or unparseable.
     */
    public static int getWidthFromUrl(String imageUrl){
        int[] variable = parseImageSize(imageUrl);
        if (null != variable && variable.length == 2) {
            return variable[0];
        }
        return 0;
    }
    /**
     * 获取图片的高 宽比
     * @param url
     * @return
     */
    public static float getAspectRatio(String url) {
        // Height divided by width: 640 by 480 gives 480 / 640 = 0.75. The method returns -1 unless
        // both are positive, which also avoids dividing by zero.
        int[] variable = parseImageSize(url);
        int width = 0;
        int height = 0;
        if (null != variable && variable.length == 2) {
            width = variable[0];
            height = variable[1];
        }
        if (width > 0 && height > 0) {
            return ((float) height) / width;
        }
        return -1;
    }

    /**
     * 向 Url中附加  参数
     * @param uri
     * @param key
     * @param value
     * @return
     */
    public static String appendQueryParameter(String uri,String key,String value) {
        String strUri = null;
        if(!StringUtils.isEmpty(uri) && uri.contains("://")){
            Uri sourceUri = Uri.parse(uri);
            Uri newUri = sourceUri.buildUpon().appendQueryParameter(key,value).build();
            strUri = newUri.toString();
        }
        return strUri;
    }




    /**
     * 暂停图片加载请求
     */
    public void pauseImageRequests(Context context) {
             // A null context or a destroyed Activity is logged and skipped before
             // ImageRequestManagerFactory.with is reached. Other contexts pause that manager's
             // requests.
             if(context==null){
                 LogUtils.e("context为空:" + context);
                 return;
             }
            if (context instanceof Activity) {
                 boolean isDestroyed=false;
                 Activity activity = (Activity) context;
                 isDestroyed=activity.isDestroyed();
                 if(isDestroyed){
                     LogUtils.e("Activity已经销毁:" + context);
                     return;
                 }
             }
            ImageRequestManagerFactory.with(context).pauseRequests();
    }

    /**
     * 恢复图片加载请求
     */
    public void resumeImageRequests(Context context) {
        // Same guards as pauseImageRequests, then resumes the manager's paused requests.
        if(context==null){
            LogUtils.e("context为空:" + context);
            return;
        }
        if (context instanceof Activity) {
            boolean isDestroyed=false;
            Activity activity = (Activity) context;
            isDestroyed=activity.isDestroyed();
            if(isDestroyed){
                LogUtils.e("Activity已经销毁:" + context);
                return;
            }
        }
        ImageRequestManagerFactory.with(context).resumeRequests();
    }
    //清除所有的加载进度监听
    public void clearDiskCache(){
        // Only empties ProgressInterceptor's shared listener collection, dropping progress
        // tracking for every in-flight URL; no disk cache is touched.
        ProgressInterceptor.listeners.clear();
    }
}
