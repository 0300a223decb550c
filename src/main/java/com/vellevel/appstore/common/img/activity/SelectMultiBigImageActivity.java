/*
 * Shows the photos passed in the launching intent in a full-screen pager and lets the user tick
 * them, up to a maximum, for return to the caller. mChooseMap, keyed by image id, is the one
 * shared selection. The checkbox tap updates it, showSelectBox reads it on every page change, and
 * notifyBottomOperation shows its size. Done returns the chosen paths with RESULT_OK, back returns
 * the whole map with code 101, and a single tap closes the screen without setting a result. Toasts
 * go through a Handler built in initHandler.
 */
package com.vellevel.appstore.common.img.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evmebex.android.lib.mvp.basemvps.MvpPresenter;
import com.evmebex.android.lib.utils.ImmersiveModeUtils;
import com.evmebex.android.lib.utils.NoDoubleClickProxy;
import com.evmebex.android.lib.utils.ResUtil;
import com.evmebex.android.lib.utils.StringUtils;
import com.evmebex.android.lib.utils.ToastUtil;
import com.evmebex.base.activity.BaseMvpActivity;
import com.evmebex.widgets.HackyViewPager;
import com.vellevel.appstore.R;
import com.vellevel.appstore.common.AppStoreApplication;
import com.vellevel.appstore.common.img.adapter.LocalSelectMultiBigImageAdapter;
import com.vellevel.appstore.me.bean.PhotoImageItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

/**
 * 多选 看大图
 */
public class SelectMultiBigImageActivity extends BaseMvpActivity implements View.OnClickListener {
    public static final int SELECT_BACK = 6;//多选回传
    private RelativeLayout mSelectLayout;
    private RelativeLayout mSendLayout;
    private ImageView mSelectLeft;
    private TextView mSendImgs;
    private TextView mBtnBack;
    private ImageView mSelectBox;
    private LocalSelectMultiBigImageAdapter mAdapter;
    /**
     * Replaced in onCreate by the intent's list, which is null when that extra is missing;
     * onCreate then finishes.
     */
    private ArrayList<PhotoImageItem> mPhotoList = new ArrayList<PhotoImageItem>();
    private int mCurrViewIndex;
    private HackyViewPager hackyViewPager;
    private String mFileDirPath;//缓存目录
    /**
     * Key is the image id, value the item. Its size is the count shown on the done button and
     * checked against the limit.
     */
    private HashMap<String, PhotoImageItem> mChooseMap;
    /**
     * Read from "max_select" with a default of 9, then raised to at least 1.
     */
    private int mMaxSelectImg;//最大选择图片数量
    private Handler mHandler;

    /**
     * Message codes handled by the Handler: 1 redraws the adapter, 2 shows a short toast, and 3
     * shows a long toast.
     */
    private final int MSG_NOTIFY_ITEM_SELECTED = 1;
    private final int MSG_TOAST = 2;
    private final int MSG_SELF_TOAST = 3;

    @Override
    public MvpPresenter createPresenter() {
        return null;
    }

    @Override
    public boolean isAlived() {
        return false;
    }

    @Override
    public boolean isImmersive() {
        return true;
    }

    @Override
    public void immersive() {
        ImmersiveModeUtils.immersiveAboveAPI23(this, ContextCompat.getColor(this, R.color.transparent), ContextCompat.getColor(this, R.color.colorNavigation), false);
    }

    @Override
    public int getResourceId() {
        return R.layout.activity_multi_select_bigimage;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            // An unchecked cast; if the extra is absent the result is null, and the check below
            // ends the activity.
            mPhotoList = (ArrayList<PhotoImageItem>) bundle.getSerializable("multi_images");
            mCurrViewIndex = bundle.getInt("curr_img_index");
            mFileDirPath = bundle.getString("FILE_DIR");
        }
        // Read from the intent rather than the bundle, so it still applies when the bundle is
        // null.
        mMaxSelectImg = intent.getIntExtra("max_select", 9);
        super.onCreate(savedInstanceState);
        // Continues only with a non-empty photo list and a non-empty directory path; otherwise the
        // activity finishes without setting a result. Setup happens after super.onCreate because
        // showSelectBox needs the mSelectBox view found in initWidgets.
        if (mPhotoList != null && mPhotoList.size() > 0 && !StringUtils.isEmpty(mFileDirPath)) {
            // For example, a max_select of 0 or -3 becomes 1, so at least one photo can be ticked.
            if (mMaxSelectImg < 1) {
                mMaxSelectImg = 1;
            }
            initHandler();
            // Restores an earlier selection, such as the map this screen returns on back, so the
            // ticks match it; a missing map starts empty.
            mChooseMap = (HashMap<String, PhotoImageItem>) intent.getSerializableExtra("select_album_cache_key");
            if (mChooseMap == null) {
                mChooseMap = new HashMap<>();
            }
            initViewPager();
        } else {
            finish();
        }


    }

    @SuppressLint("NewApi")
    private void initViewPager() {
        hackyViewPager = (HackyViewPager) findViewById(R.id.view_pager);
        hackyViewPager.setVerticalFadingEdgeEnabled(false);
        hackyViewPager.setHorizontalFadingEdgeEnabled(false);
        // Single taps found by this detector reach SingleTapListener and close the screen.
        hackyViewPager.setDetector(new GestureDetector(this, new SingleTapListener()));
        if (mPhotoList != null) {
            mAdapter = new LocalSelectMultiBigImageAdapter(this);
            hackyViewPager.setAdapter(mAdapter);
            mAdapter.setItems(mPhotoList);
            // CACHE_PAGERS is 0, but ViewPager treats any limit below 1 as 1, so one neighbour on
            // each side stays built.
            hackyViewPager.setOffscreenPageLimit(CACHE_PAGERS);
            hackyViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    showSelectBox(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
            // The explicit showSelectBox call sets the tick for the starting page, whether or not
            // the listener fires for it.
            hackyViewPager.setCurrentItem(mCurrViewIndex);
            showSelectBox(mCurrViewIndex);
        } else {
            finish();
        }
    }

    /**
     * Out-of-range positions, and items with no id or path, leave the icon as it was last drawn.
     */
    private void showSelectBox(int position) {
        if (position >= 0 && position < mAdapter.getCount()) {
            PhotoImageItem photoItem = (PhotoImageItem) mAdapter.getItem(position);
            if (photoItem != null && !StringUtils.isEmpty(photoItem.getImageId()) && !StringUtils.isEmpty(photoItem.getImagePath())) {
                if (mChooseMap.containsKey(photoItem.getImageId())) {
                    mSelectBox.setImageResource(R.drawable.icon_selected);
                } else {
                    mSelectBox.setImageResource(R.drawable.icon_no_selected);
                }


            }
        }
    }

    private void initHandler() {

        // Created on the thread running onCreate, so messages are handled there. Returning false
        // lets Handler's own handleMessage run too, which is the empty default here.
        mHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg != null) {
                    switch (msg.what) {
                        case MSG_NOTIFY_ITEM_SELECTED:
                            if (mAdapter != null) {
                                mAdapter.notifyDataSetChanged();
                            }
                            break;
                        case MSG_TOAST:
                            if (msg.obj != null) {
                                ToastUtil.showToast(SelectMultiBigImageActivity.this, msg.obj.toString());
                            }
                            break;
                        case MSG_SELF_TOAST:
                            if (msg.obj != null) {
                                // Concatenating with "" turns any obj into its string.
                                ToastUtil.showLongToastWithContext(SelectMultiBigImageActivity.this, "" + msg.obj);
                            }
                            break;
                        default:
                            break;
                    }
                }
                return false;
            }
        });
    }

    @Override
    protected void initHeader() {

    }

    @Override
    protected void initWidgets() {

        mSelectLayout = (RelativeLayout) findViewById(R.id.select_image_layout);
        mSelectLayout.setOnClickListener(this);
        mSendLayout = (RelativeLayout) findViewById(R.id.send_image_layout);
        mSendLayout.setOnClickListener(this);
        mSelectLeft = (ImageView) findViewById(R.id.iv_select_left);
        mSelectLeft.setOnClickListener(this);
        mSelectBox = (ImageView) findViewById(R.id.select_checkbox);
        mSelectBox.setOnClickListener(this);
        mSendImgs = (TextView) findViewById(R.id.send_images);
        mSendImgs.setOnClickListener(this);
        mBtnBack = (TextView) findViewById(R.id.btn_back);
        mBtnBack.setOnClickListener(this);
    }


    /**
     * 跟新底部字样
     */
    private void notifyBottomOperation() {

        // Example: 3 chosen shows "done" text followed by "(3)" on the select background; with 0
        // chosen it shows the plain label on the notselect background. The text color is black
        // either way.
        if (mChooseMap != null && mChooseMap.size() > 0) {
            mSendImgs.setText(getResources().getString(R.string.done) + "(" + mChooseMap.size() + ")");
            mSendImgs.setTextColor(ResUtil.getColor(AppStoreApplication.appContext, R.color.black));
            mSendImgs.setBackground(ResUtil.getDrawable(AppStoreApplication.appContext, R.drawable.bg_image_preview_select));
        } else {
            mSendImgs.setText(getResources().getString(R.string.done));
            mSendImgs.setTextColor(ResUtil.getColor(AppStoreApplication.appContext, R.color.black));
            mSendImgs.setBackground(ResUtil.getDrawable(AppStoreApplication.appContext, R.drawable.bg_image_preview_notselect));
        }
    }

    @Override

    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.select_checkbox:
                int currItem = hackyViewPager.getCurrentItem();
                if (currItem >= 0 && currItem < mAdapter.getCount()) {
                    PhotoImageItem photoItem = (PhotoImageItem) mAdapter.getItem(currItem);
                    if (photoItem != null && !StringUtils.isEmpty(photoItem.getImageId()) && !StringUtils.isEmpty(photoItem.getImagePath())) {
                        // A tick toggles in three ways: a chosen item is removed; at the limit a
                        // new item stays unticked and a toast shows the limit; otherwise it is
                        // added. Example: with a limit of 9 and 9 chosen, tapping a tenth photo
                        // only shows the toast.
                        if (mChooseMap.containsKey(photoItem.getImageId())) {
                            mSelectBox.setImageResource(R.drawable.icon_no_selected);
                            mChooseMap.remove(photoItem.getImageId());
                        } else if (mChooseMap != null && mChooseMap.size() >= mMaxSelectImg) {
                            mSelectBox.setImageResource(R.drawable.icon_no_selected);
                            // Rebuilds the handler if it is missing, so the toast message always
                            // has a target.
                            if (mHandler == null) {
                                initHandler();
                            }
                            // The limit is formatted into the a_00008 text as a string.
                            String msg = String.format(getResources().getString(R.string.a_00008), mMaxSelectImg + "");
                            mHandler.obtainMessage(MSG_SELF_TOAST, msg).sendToTarget();
                        } else {
                            mSelectBox.setImageResource(R.drawable.icon_selected);
                            mChooseMap.put(photoItem.getImageId(), photoItem);
                        }
                    }

                }
                // Runs after every checkbox tap, even when nothing changed.
                notifyBottomOperation();
                break;
            // Falls through to btn_back, so both views call onBackPressed.
            case R.id.iv_select_left:
                //点击左上角预览文字
            case R.id.btn_back:
                onBackPressed();

                break;
            case R.id.send_images:

                // Taps that NoDoubleClickProxy reports as too fast are ignored.
                if(!NoDoubleClickProxy.isFastClick()) {
                    /**
                     * 点击发送按钮
                     */
                    if (mChooseMap != null && mChooseMap.size() > 0) {
                        // Paths come out in HashMap order, not the order the photos were viewed or
                        // ticked.
                        Collection<PhotoImageItem> datas = mChooseMap.values();
                        ArrayList<String> imgs = new ArrayList<String>();
                        for (PhotoImageItem bean : datas) {
                            imgs.add(bean.getImagePath());
                        }

                        Intent data = new Intent();
                        // The key is the one used for the incoming map, but here it carries a list
                        // of path strings.
                        data.putStringArrayListExtra("select_album_cache_key", imgs);
                        setResult(RESULT_OK, data);


                        finish();
                    } else {
                        if (mHandler == null) {
                            initHandler();
                        }
                        // With nothing chosen the screen stays open and only shows the a_0046
                        // toast.
                        mHandler.obtainMessage(MSG_TOAST, getResources().getString(R.string.a_0046)).sendToTarget();
                    }
                }


                break;

        }
    }

    private class SingleTapListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // No setResult here, so the caller receives RESULT_CANCELED.
            finish();
            return true;
        }
    }

    private static final int CACHE_PAGERS = 0;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mAdapter = null;
        if (mHandler != null) {
            // Drops pending toast messages so none is handled after the activity is gone.
            mHandler.removeCallbacksAndMessages(null);
        }
        mHandler = null;
        mCurrViewIndex = 0;
        if (mPhotoList != null) {
            mPhotoList.clear();
            mPhotoList = null;
        }
        if (mChooseMap != null) {
            mChooseMap.clear();
            mChooseMap = null;
        }
        if (mAdapter != null) {
            mAdapter.release();
        }
    }


    @Override
    public void onBackPressed() {
        if (mChooseMap == null) {
            mChooseMap = new HashMap<String, PhotoImageItem>();
        }
        // Code 101 sends back the whole id-to-item map, which onCreate can read again from the
        // same key to restore the ticks. An empty map is sent when there is none.
        setResult(101, new Intent().putExtra("select_album_cache_key", mChooseMap));
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first, so the done button shows the count of ticks
        // carried in from the intent.
        notifyBottomOperation();
    }


}
