/*
 * Full-screen image viewer: initHeader reads a start position and a URL list from the launching
 * Intent, then initWidgets builds the header labels and a HackyViewPager backed by
 * CommonSwitchImageAdapter. Page selection updates the index field, which drives the "n/total"
 * label. The save button asks for storage permissions and copies the current page's image from the
 * image loader into StoragePaths.imageSavePath. A single tap, the back label or a tap on a picture
 * closes the page, and every close goes through the overridden finish so the zoom_exit animation
 * plays.
 */
package com.vellevel.appstore.common.img.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.evmebex.android.lib.mvp.basemvps.MvpPresenter;
import com.evmebex.android.lib.utils.FileUtils;
import com.evmebex.android.lib.utils.ImmersiveModeUtils;
import com.evmebex.android.lib.utils.ResUtil;
import com.evmebex.android.lib.utils.StringUtils;
import com.evmebex.android.lib.utils.ToastUtil;
import com.evmebex.base.activity.BaseMvpActivity;
import com.evmebex.image.ImageLoaderHelper;
import com.evmebex.image.callback.LoadCallback;
import com.evmebex.image.utils.MediaScanUtils;
import com.evmebex.storage.StoragePaths;
import com.evmebex.widgets.HackyViewPager;
import com.vellevel.appstore.R;
import com.vellevel.appstore.common.AppStoreApplication;
import com.vellevel.appstore.common.img.adapter.CommonSwitchImageAdapter;
import com.vellevel.appstore.common.startup.StartupHelper;

import java.io.File;
import java.util.ArrayList;

/**
 * @Description: 大圖页
 */
public class ShowSwitchBigImage extends BaseMvpActivity implements View.OnClickListener {
    private static final int CACHE_PAGERS = 0;
    private TextView btnBack;
    private TextView btnSave;
    private TextView lblIndex;
    private final int REQUEST_FAILED = 3;

    private HackyViewPager hackyViewPager;
    private ArrayList<String> imgUrls;

    private int position = 0; //当前图片在图片数组中的位置
    private int index = 0; //表示viewpage当前切换图片的位置
    /**
     * Total number of URLs, taken once from the Intent list; used only as the denominator of the
     * index label.
     */
    private int allCount = 0;

    private CommonSwitchImageAdapter mAdapter;

    /**
     * If the list extra is missing, this finishes and leaves imgUrls null, which initViewPager
     * checks again so no adapter is built; position defaults to 0 and is not checked against the
     * list size.
     */
    @Override
    protected void initHeader() {
        Intent intent = getIntent();
        position = intent.getIntExtra("position", 0);
        ArrayList<String> urlList = intent.getStringArrayListExtra("messageurls");

        if (urlList == null) {
            finish();
            return;
        }

        allCount = urlList.size();
        this.imgUrls = urlList;
        this.index = position;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (hackyViewPager != null) {
            hackyViewPager = null;
        }
        // The same list object was handed to the adapter through setImageUrls, so clearing it here
        // also empties the adapter's data before release clears it again.
        if (imgUrls != null) {
            imgUrls.clear();
            imgUrls = null;
        }

        // release also calls the image loader's clearDiskCache, not just this adapter's own state.
        if (mAdapter != null) {
            mAdapter.release();
            mAdapter = null;
        }
    }

    @Override
    protected void initWidgets() {
        // showIndex dereferences lblIndex, so it runs right after the label is found, using index
        // and allCount set in initHeader.
        lblIndex = (TextView) findViewById(R.id.menu_center_index);
        showIndex();

        btnBack = (TextView) findViewById(R.id.menu_return);
        btnBack.setOnClickListener(this);

        btnSave = (TextView) findViewById(R.id.menu_save);
        btnSave.setOnClickListener(this);

        initViewPager();
    }

    private void showIndex() {
        // index is zero-based, so with index 2 and allCount 5 the label reads "3/5".
        lblIndex.setText((index + 1) + "/" + allCount);
    }

    @Override
    public int getResourceId() {
        return R.layout.activity_switch_big_image;
    }

    /**
     * 初始化viewpage
     */
    private void initViewPager() {
        hackyViewPager = (HackyViewPager) findViewById(R.id.view_pager);
        hackyViewPager.setVerticalFadingEdgeEnabled(false);
        hackyViewPager.setHorizontalFadingEdgeEnabled(false);
        // Taps reach SingleTapListener through the pager's detector, which gives the close-on-tap
        // behavior.
        hackyViewPager.setDetector(new GestureDetector(this, new SingleTapListener()));

        if (imgUrls != null) {
            mAdapter = new CommonSwitchImageAdapter(this);
            // The adapter is attached first and then given the URLs; setImageUrls calls
            // notifyDataSetChanged, so the pager knows the new count before setCurrentItem below.
            hackyViewPager.setAdapter(this.mAdapter);

            mAdapter.setImageUrls(imgUrls);

            // setCurrentItem runs after the URLs are set so the start index falls within
            // getCount(); the page listener is added afterwards and is not told about this jump.
            hackyViewPager.setCurrentItem(index);
            hackyViewPager.setOffscreenPageLimit(CACHE_PAGERS);
            hackyViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrollStateChanged(int arg0) {

                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {
                }

                @Override
                public void onPageSelected(int arg0) {
                    onViewPageSelected(arg0);
                }
            });

            // The listener missed the initial selection, so the start page is applied by hand to
            // sync index and the label.
            onViewPageSelected(index);

        } else {
            finish();
        }
    }

    /**
     * Closes the page on a single tap.
     */
    private class SingleTapListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            finish();
            return true;
        }
    }

    /**
     * Called for the initial page and for every swipe; keeps index equal to the pager's current
     * item and refreshes the label.
     */
    private void onViewPageSelected(int arg0) {
        this.index = arg0;
        showIndex();
    }

    @Override
    public void finish() {
        // Every exit path lands here, including the adapter's image click calling Activity.finish
        // on this instance, so zoom_exit always replaces the default exit transition.
        super.finish();
        overridePendingTransition(0, R.anim.zoom_exit);
    }

    @Override
    public boolean isAlived() {
        return false;
    }

    @Override
    public MvpPresenter createPresenter() {
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.menu_return:
                finish();
                return;
            case R.id.menu_save:
                // The save runs inside the permission callback; the URL is taken from the pager's
                // current item at that moment, and the empty path tells saveImageFromUrl to build
                // a file name.
                StartupHelper.requestPermission(ShowSwitchBigImage.this, (activity, granted) -> {
                    if (granted) {
                        try {
                            if (imgUrls != null && hackyViewPager != null) {
                                final String url = imgUrls.get(hackyViewPager.getCurrentItem());
                                saveImageFromUrl(url, "");
                            }
                        } catch (Exception e) {
                            // Any exception from the lookup or from starting the save, such as an
                            // out-of-range item, is printed and not shown to the user.
                            e.printStackTrace();
                        }

                    } else {
                        // Permission refused: only a toast is shown and nothing is saved.
                        ToastUtil.showToast(getApplicationContext(),
                                ResUtil.getString(AppStoreApplication.appContext, R.string.a_1167));
                    }
                }, new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"});
                break;
            default:
                return;
        }
    }

    private void saveImageFromUrl(String imgUrl, String defaultImgPath) {
        String cacheDir = StoragePaths.imageSavePath;
        // No save folder is configured, so this returns without any message.
        if (cacheDir == null) {
            return;
        }

        if (StringUtils.isEmpty(imgUrl)) {
            ToastUtil.showToast(this, getResources().getString(R.string.a_00009));
            return;
        }
        if (StringUtils.isEmpty(defaultImgPath)) {
            // cacheDir is joined without a separator, so it must already end with one; with
            // cacheDir "/x/" and a time of 12345 ms the file is "/x/txm_12345.jpg".
            defaultImgPath = cacheDir + "txm_" + System.currentTimeMillis() + ".jpg";
        }
        // gif images are saved with a .gif extension
        String path = (ImageLoaderHelper.isGifUrl(imgUrl)) ? defaultImgPath.replace(".jpg", ".gif") : defaultImgPath;
        // The dialog is shown before the async load, and both callbacks below dismiss it.
        showLoadingDialog(false);
        final String finalpath = path;
        // The loader gets the URL without its query string, while the GIF test above used the full
        // URL.
        ImageLoaderHelper.getInstance().loadImageWithCallback(ImageLoaderHelper.stripQueryString(imgUrl), new LoadCallback() {
            @Override
            public void onError() {
                dismissLoadingDialog();
                ToastUtil.showToast(ShowSwitchBigImage.this, getResources().getString(R.string.a_00007));
            }

            @Override
            public void onSuccess(File file) {
                dismissLoadingDialog();
                if (file != null && file.exists()) {
                    ToastUtil.showToast(ShowSwitchBigImage.this, getResources().getString(R.string.a_0065));
                    // The loader's file is copied to the target path, then a media scan makes the
                    // copy visible to gallery apps.
                    FileUtils.copyfile(file, new File(finalpath), true);
                    MediaScanUtils.scanFile(finalpath, ShowSwitchBigImage.this);
                } else {
                    // A null or missing file counts as failure and shows the same message as an
                    // empty URL.
                    ToastUtil.showToast(ShowSwitchBigImage.this, getResources().getString(R.string.a_00009));
                }
            }
        });
    }

    @Override
    public boolean isImmersive() {
        return true;
    }

    @Override
    public void immersive() {
        // Passes the transparent color and colorNavigation, both read through the application
        // context, with a false flag.
        ImmersiveModeUtils.immersiveAboveAPI23(this
                , ResUtil.getColor(AppStoreApplication.appContext, R.color.transparent)
                , ResUtil.getColor(AppStoreApplication.appContext, R.color.colorNavigation)
                , false);
    }
}
