/*
 * Full-screen gallery of the image paths passed in the "multi_images" extra, starting at
 * "curr_img_index"; its controls and result depend on the "multi_big_img_type_key" mode. In the
 * default mode and TYPE_SET a title bar shows a position counter, and TYPE_SET adds an action that
 * removes the current image. In those modes, finish returns the possibly shortened list under
 * "multi_images". TYPE_SEND returns the selected path as the result Uri, while TYPE_SELECT
 * compresses the selected image to the path given by URL_KEY and returns that path under
 * RETURN_URL_KEY. Selection changes pass through a Handler that updates the counter and refreshes
 * the adapter.
 */
package com.vellevel.appstore.me.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.evmebex.android.lib.mvp.basemvps.MvpPresenter;
import com.evmebex.android.lib.utils.StringUtils;
import com.evmebex.android.lib.utils.ToastUtil;
import com.evmebex.base.activity.BaseMvpActivity;
import com.evmebex.dialog.DialogFactory;
import com.evmebex.image.utils.BitmapUtils;
import com.evmebex.widgets.switchimg.PicGallery;
import com.evmebex.widgets.switchimg.ScaleImageView;
import com.vellevel.appstore.R;
import com.vellevel.appstore.me.adapter.FeedCreateGalleryAdapter;
import com.vellevel.appstore.me.bean.PhotoImageItem;

import java.util.ArrayList;

public class MultiBigImageActivity extends BaseMvpActivity implements View.OnClickListener {
    public static final String URL_KEY = "URL";
    /**
     * Size bounds passed to BitmapUtils.compressImage in TYPE_SELECT mode; each defaults to 550
     * when the extra is absent.
     */
    public static final String MAX_HEIGHT = "MAX_HEIGHT";
    public static final String MAX_WIDTH = "MAX_WIDTH";
    public static final String RETURN_URL_KEY = "RETURN_URL";
    private View mBottomMenuView;
    private View mTitleBarView;
    /**
     * Message codes for mHandler: for MSG_NOTIFY_ITEM_SELECTED, arg1 carries the zero-based
     * position; for MSG_TOAST, obj carries the toast text.
     */
    private final int MSG_NOTIFY_ITEM_SELECTED = 1;
    private final int MSG_TOAST = 2;
    private PicGallery picGallery;
    private FeedCreateGalleryAdapter mAdapter;
    private TextView mTitleView;
    private TextView mMenuReturn;
    private TextView mMenuSend;
    public static final int TYPE_SET = 1;
    public static final int TYPE_SEND = 2;
    public static final int TYPE_SELECT = 3;

    /**
     * Stays 0 when the extra is absent; 0 matches no TYPE_* constant, so the screen behaves as the
     * plain viewer with a counter and no remove action.
     */
    private int mType = 0;
    private ArrayList<String> mAvatarsList = new ArrayList<>();
    private Handler mHandler;
    private int mCurrViewIndex;
    private MaterialDialog mCommonDialog;

    private String mUrl;
    private int maxWidth, maxHeight;

    @Override
    public boolean isAlived() {
        return false;
    }

    @Override
    public MvpPresenter createPresenter() {
        return null;
    }

    @Override
    public int getResourceId() {
        return R.layout.activity_multi_bigimage;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        mUrl = getIntent().getStringExtra(URL_KEY);
        maxHeight = getIntent().getIntExtra(MAX_HEIGHT, 550);
        maxWidth = getIntent().getIntExtra(MAX_WIDTH, 550);
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            mAvatarsList = bundle.getStringArrayList("multi_images");
            mType = bundle.getInt("multi_big_img_type_key");
            mCurrViewIndex = bundle.getInt("curr_img_index");
        }

        // mType has to be set before initHeader and initWidgets run, because both branch on it;
        // the code below relies on initWidgets having already assigned picGallery.
        super.onCreate(savedInstanceState);
        // A missing "multi_images" key leaves the list null, and an empty list has nothing to
        // show; either way the screen closes.
        if (mAvatarsList != null && mAvatarsList.size() > 0) {

            // Select mode writes the compressed image to mUrl, so it cannot work without a
            // destination path.
            if (mType == TYPE_SELECT) {
                if (StringUtils.isEmpty(mUrl)) {
                    finish();
                    return;
                }
            }
            mAdapter = new FeedCreateGalleryAdapter(getApplicationContext());
            mAdapter.setImagePaths(mAvatarsList);
            picGallery.setAdapter(mAdapter);
            initHandler();
            // An out-of-range start index is ignored, which leaves the gallery's default
            // selection.
            if (mCurrViewIndex < mAvatarsList.size()) {
                picGallery.setSelection(mCurrViewIndex);
            }
            picGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (null != mHandler) {
                        mHandler.obtainMessage(MSG_NOTIFY_ITEM_SELECTED, position, 0).sendToTarget();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            // Posts the starting position once so the counter is drawn before any swipe; e.g.
            // start index 2 of 5 images shows "3/5".
            mHandler.obtainMessage(MSG_NOTIFY_ITEM_SELECTED, picGallery.getSelectedItemPosition(), 0).sendToTarget();
        } else {
            finish();
        }
    }

    private void initHandler() {
        mHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg != null) {
                    switch (msg.what) {
                        case MSG_NOTIFY_ITEM_SELECTED:
                            // Send and select modes hide the title bar, and mTitleView is only
                            // assigned in the other branch of initHeader, so only the other modes
                            // update the counter.
                            if (mType == TYPE_SEND || mType == TYPE_SELECT) {
                            } else {
                                // arg1 is zero-based, hence the +1.
                                mTitleView.setText((msg.arg1 + 1) + "/" + mAvatarsList.size());
                            }
                            if (null != mAdapter) {
                                mAdapter.notifyDataSetChanged();
                            }
                            break;
                        case MSG_TOAST:
                            if (msg.obj != null) {
                                ToastUtil.showToast(MultiBigImageActivity.this, msg.obj.toString());
                            }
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
        mTitleBarView = findViewById(R.id.title_container);
        mBottomMenuView = findViewById(R.id.menu_content);
        // Send and select modes use the bottom menu with return and send buttons; the other modes
        // use the title bar with a back arrow.
        if (mType == TYPE_SEND || mType == TYPE_SELECT) {
            mTitleBarView.setVisibility(View.GONE);
            mBottomMenuView.setVisibility(View.VISIBLE);
            mBottomMenuView.setOnClickListener(this);
        } else {
            mTitleBarView.setVisibility(View.VISIBLE);
            mBottomMenuView.setVisibility(View.GONE);
            mTitleView = (TextView) findViewById(R.id.txt_title);
            // Only TYPE_SET gets the right-hand title action, which opens the removal dialog in
            // onClick.
            if (mType == TYPE_SET) {
                TextView right = (TextView) findViewById(R.id.txt_title_right);
                right.setText(getResources().getString(R.string.a_0016));
                right.setVisibility(View.VISIBLE);
                right.setOnClickListener(this);
            }
            ImageView back = (ImageView) findViewById(R.id.iv_title_left);
            back.setVisibility(View.VISIBLE);
            back.setOnClickListener(this);
        }
    }

    @Override
    protected void initWidgets() {
        mMenuReturn = (TextView) findViewById(R.id.menu_return);
        mMenuReturn.setOnClickListener(this);
        mMenuSend = (TextView) findViewById(R.id.menu_send);
        mMenuSend.setOnClickListener(this);
        // In any other mode the send button keeps the text set in the layout.
        if (mType == TYPE_SEND) {
            mMenuSend.setText(getResources().getString(R.string.a_00004));
        } else if (mType == TYPE_SELECT) {
            mMenuSend.setText(getResources().getString(R.string.done));
        }

        picGallery = (PicGallery) findViewById(R.id.pic_gallery);


        picGallery.setVerticalFadingEdgeEnabled(false);
        picGallery.setHorizontalFadingEdgeEnabled(false);
        // Double tap toggles zoom and a single tap closes the screen; both are handled by
        // GestureListener.
        picGallery.setDetector(new GestureDetector(this, new GestureListener()));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_title_left:
                onBackPressed();
                break;
            case R.id.menu_return:
                finish();
                break;
            case R.id.menu_send:
                // Reads the path only when the selection is within the adapter's count and its
                // item is not null; otherwise the tap does nothing.
                if (picGallery != null && picGallery.getSelectedItemPosition() < mAdapter.getCount()
                        && mAdapter.getItem(picGallery.getSelectedItemPosition()) != null) {
                    String path = mAdapter.getItem(picGallery.getSelectedItemPosition()).toString();
                    if (!StringUtils.isEmpty(path) && mType == TYPE_SEND) {
                        Intent intent = new Intent();
                        // Send mode returns the selected path, parsed as a Uri, as the Intent's
                        // data.
                        intent.setData(Uri.parse(path));
                        setResult(RESULT_OK, intent);
                        finish();
                    } else if (!StringUtils.isEmpty(path) && mType == TYPE_SELECT) {
                        // On compression failure the screen stays open and a toast is posted via
                        // MSG_TOAST.
                        if (BitmapUtils.compressImage(path, mUrl, maxWidth, maxHeight)) {
                            Intent intent = new Intent();
                            intent.putExtra(RETURN_URL_KEY, mUrl);
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            mHandler.obtainMessage(MSG_TOAST, getResources().getString(R.string.a_0044)).sendToTarget();
                        }
                    }
                }
                break;
            case R.id.txt_title_right:
                // Dismisses any dialog that is still open before a new one is built, so only one
                // removal dialog is shown.
                if (mCommonDialog != null && mCommonDialog.isShowing()) {
                    mCommonDialog.dismiss();
                }
                mCommonDialog = DialogFactory.createDualButtonDialog(this,
                        R.string.a_0003,
                        R.string.comfirm,
                        R.string.cancel,
                        (dialog, action) -> {
                            if (mCommonDialog != null && mCommonDialog.isShowing()) {
                                mCommonDialog.dismiss();
                            }
                            int index = picGallery.getSelectedItemPosition();
                            // Removes the image at the gallery's current selection from the list
                            // that finish later returns.
                            mAvatarsList.remove(index);
                            if (mAvatarsList.size() == 0) {
                                // Removing the last image closes the screen, and finish then
                                // returns the empty list.
                                onBackPressed();
                            } else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The adapter gets its own ArrayList copy rather than
                                        // mAvatarsList itself.
                                        mAdapter.setImagePaths((ArrayList<String>) mAvatarsList.clone());
                                    }
                                });
                                // The selection moves back to the previous image, or stays at 0
                                // when the first image was removed. For example, removing index 3
                                // of 5 selects index 2 of the remaining 4, while removing index 0
                                // keeps index 0, which now holds the former second image.
                                if (index != 0) {
                                    index--;
                                    picGallery.setSelection(index);
                                } else {
                                    picGallery.setSelection(index);
                                }

                                if (mHandler != null) {
                                    // It refreshes the counter for the shorter list.
                                    mHandler.obtainMessage(MSG_NOTIFY_ITEM_SELECTED, index, 0).sendToTarget();
                                }
                            }

                        },
                        (dialog, action) -> mCommonDialog.dismiss());
                break;

        }
    }

    @Override
    public void onBackPressed() {
        finish();

    }

    @Override
    public void finish() {
        // Every way out of the screen goes through finish, which releases the adapter, the gallery
        // and the Handler's queue before building the result.
        if (null != mAdapter) {
            mAdapter = null;
        }
        if (picGallery != null) {
            picGallery = null;
        }
        if (mHandler != null) {
            // A null token removes all pending messages and callbacks, so no queued selection or
            // toast message runs after finish.
            mHandler.removeCallbacksAndMessages(null);
        }
        mHandler = null;
        mCurrViewIndex = 0;

        // Send and select modes set their own result before calling finish, so only the viewer
        // modes return the list here, including any removals.
        if (mType != TYPE_SEND && mType != TYPE_SELECT) {
            Intent intent = new Intent();
            intent.putExtra("multi_images", mAvatarsList);
            setResult(RESULT_OK, intent);
        }

        super.finish();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Empties and drops the list once the activity is destroyed.
        if (mAvatarsList != null) {
            mAvatarsList.clear();
        }
        mAvatarsList = null;
        mType = 0;
        super.onDestroy();
    }

    /**
     * Collects the non-empty image paths from the items. It returns null for null or empty input,
     * and an empty list when no item has a path.
     */
    private ArrayList<String> getUrlList(
            ArrayList<PhotoImageItem> list) {
        if (list == null || list.size() == 0)
            return null;

        ArrayList<String> photoPaths = new ArrayList<String>();
        for (PhotoImageItem item : list) {
            if (item != null && !StringUtils.isEmpty(item.getImagePath())) {
                photoPaths.add(item.getImagePath());
            }
        }

        return photoPaths;
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            View mImageView = picGallery.getSelectedView();
            if (mImageView instanceof ScaleImageView) {
                ScaleImageView imageView = (ScaleImageView) mImageView;
                // Above minimum zoom, a double tap returns the image to minimum; at minimum it
                // zooms to maximum. Views that are not ScaleImageView are ignored.
                if (imageView.getScale() > imageView.getMiniZoom()) {
                    imageView.zoomTo(imageView.getMiniZoom());
                } else {
                    imageView.zoomTo(imageView.getMaxZoom());
                }
            }
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // A single tap closes the screen; in the viewer modes this still returns the list
            // through finish.
            finish();
            return true;
        }

    }
}
