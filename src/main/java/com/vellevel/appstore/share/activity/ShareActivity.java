/*
 * Shows a bottom share panel, or runs one share directly, for the ShareEntity, game details or
 * appraise passed as parcelable extras. onCreate reads the extras first, then either calls
 * shareSinglePlatform for a platform ShareHelper supports or builds the paged tile grid in
 * initShareView. Each tile's click listener starts a WeChat, Weibo, QQ, Qzone, link or card share
 * through ShareHelper. TencentUiListener and SinaShareCallback report the outcome with a toast,
 * pass a platform-specific jsParam to the static shareCallback, then finish. The static instance
 * and shareCallback are shared with callers and cleared in onDestroy, so setOnShareCallback must
 * be called before each launch.
 */
package com.vellevel.appstore.share.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evmebex.android.lib.utils.ImmersiveModeUtils;
import com.evmebex.android.lib.utils.ResUtil;
import com.evmebex.android.lib.utils.StringUtils;
import com.evmebex.android.lib.utils.ToastUtil;
import com.evmebex.android.lib.mvp.basemvps.MvpView;
import com.evmebex.base.activity.BaseMvpActivity;
import com.evmebex.project.preferences.PreferenceHelper;
import com.luck.picture.lib.permissions.Permission;
import com.luck.picture.lib.permissions.RxPermissions;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.vellevel.appstore.R;
import com.vellevel.appstore.appraise.bean.Appraise;
import com.vellevel.appstore.common.AppStoreApplication;
import com.vellevel.appstore.common.bean.ShareEntity;
import com.vellevel.appstore.moment.entity.GameDetailsData;
import com.vellevel.appstore.share.ShareCallback;
import com.vellevel.appstore.share.ShareHelper;
import com.vellevel.appstore.share.ShareItem;
import com.vellevel.appstore.share.adapter.ShareViewPageAdapter;
import com.vellevel.appstore.share.contract.BlankContract;
import com.vellevel.appstore.share.presenter.ShareEmptyPresenter;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs with an empty presenter, so the share logic lives in this activity and ShareHelper rather
 * than in the presenter.
 */
public class ShareActivity extends BaseMvpActivity<MvpView, BlankContract.BlankPresenter> {


    /**
     * SHARE_LYG_ENTITY : share_lyg_entity 分享实体
     * SHARE_LYG_GAME_DETAIL : share_lyg_game_detail 游戏实体
     * SHARE_LYG_APPRAISE : share_lyg_appraise 评价实体
     */
    public static final String SHARE_LYG_ENTITY = "share_lyg_entity";
    public static final String SHARE_LYG_GAME_DETAIL = "share_lyg_game_detail";
    public static final String SHARE_LYG_APPRAISE = "share_lyg_appraise";

    /**
     * Set in onCreate and cleared in onDestroy, so getInstance returns null before creation and
     * after destruction.
     */
    private static ShareActivity instance;

    /**
     * 根层级布局
     */
    private FrameLayout rootView;
    /**
     * 分享布局
     */
    private RelativeLayout shareLayout;

    private ViewPager viewPager;
    private ShareViewPageAdapter viewPageAdapter;
    private LinearLayout pointLayout;
    private ImageView[] pointView;
    private Appraise appraise;
    private GameDetailsData gameDetailsData;

    /**
     * 用于分享成功回调
     */
    private static ShareCallback shareCallback;
    /**
     * 分享到QQ
     */
    private TencentUiListener tencentListener;
    /**
     * 分享实体
     */
    private ShareEntity shareEntity;
    /**
     * 分享到新浪微博
     */
    private WbShareHandler sinaShareHandler;
    /**
     * Passed as the scope argument of the Weibo AuthInfo built in registerSinaApp.
     */
    public static final String SINA_SCOPE = null;
    /**
     * Given to the WeChat and QQ share helpers; onDestroy drops anything still queued on it.
     */
    private Handler mHandler = new Handler();

    /**
     * 获取当前分享的平台
     */
    private int getSharePlatform() {
        // A null entity maps to platform 0, which lets getResourceId and onCreate run before the
        // null check that finishes the activity.
        if (shareEntity == null) {
            return 0;
        }
        return shareEntity.getPlatform();
    }

    /**
     * Stored statically so ShareHelper and the result listeners can read it; onDestroy resets it
     * to null.
     */
    public static void setOnShareCallback(ShareCallback shareCallback) {
        ShareActivity.shareCallback = shareCallback;
    }

    /**
     * 返回当前实例
     */
    public static ShareActivity getInstance() {
        return instance;
    }

    @Override
    public BlankContract.BlankPresenter createPresenter() {
        return new ShareEmptyPresenter();
    }


    @Override
    public boolean isAlived() {
        return !isFinishing();
    }

    @Override
    public boolean isImmersive() {
        return true;
    }

    @Override
    public void immersive() {
        ImmersiveModeUtils.immersiveAboveAPI23(this,
                ResUtil.getColor(AppStoreApplication.appContext, R.color.transparent),
                ResUtil.getColor(AppStoreApplication.appContext, R.color.colorNavigation),
                true);
    }

    @Override
    public int getResourceId() {
        // Direct-platform shares get resource id 0 instead of the panel layout, and onCreate never
        // calls initShareView for them.
        return ShareHelper.isSupportedPlatform(getSharePlatform()) ? 0 : R.layout.activity_share;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The handler exists only after shareSina has registered it, so only Weibo results
        // delivered as a new intent are passed to SinaShareCallback.
        if (sinaShareHandler != null) {
            sinaShareHandler.doResultIntent(intent, new SinaShareCallback());
        }
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // instance is published before anything else so getInstance works during the share calls
        // started below.
        instance = this;
        // The extras must be read before the platform check and before super.onCreate, because
        // getSharePlatform and getResourceId depend on shareEntity.
        initData(getIntent());
        boolean isDoSharePlatform = ShareHelper.isSupportedPlatform(getSharePlatform());
        // Only the panel path changes the window: no title, optional fullscreen, transparent
        // status bar and a translucent black backdrop.
        if (!isDoSharePlatform) {
            if (shareEntity != null) {
                if (!shareEntity.isShowTitle()) {
                    // requestWindowFeature must run before any content view is added, which is why
                    // this setup comes before super.onCreate.
                    this.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams
                            .FLAG_FULLSCREEN);
                }
            }
            setTransparent();
            getWindow().setBackgroundDrawable(new ColorDrawable(0x4c000000));
        }
        // Any window feature request has already been made at this point, so the base class can
        // set up the layout from getResourceId.
        super.onCreate(savedInstanceState);
        // Without a ShareEntity there is nothing to share, so the activity closes right after
        // creation.
        if (shareEntity == null) {
            finish();
        } else {
            if (isDoSharePlatform) {
                shareSinglePlatform(getSharePlatform());
            } else {
                initShareView();
            }
            // Requested on both paths; each per-permission result is received but not acted on
            // here.
            getStoragePermission();
        }
    }

    /**
     * 设置透明色
     */
    public void setTransparent() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            transparentStatusBar();
        }
    }

    /**
     * 透明状态栏
     */
    @TargetApi(19)
    private void transparentStatusBar() {
        // From Lollipop the status bar is drawn by the window and coloured transparent; on KitKat
        // the translucent-status flag is the only option.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    private void initData(Intent intent) {
        // Any of the three extras may be absent and then stays null; only shareEntity is required
        // by onCreate.
        shareEntity = intent.getParcelableExtra(SHARE_LYG_ENTITY);
        gameDetailsData = intent.getParcelableExtra(SHARE_LYG_GAME_DETAIL);
        appraise = intent.getParcelableExtra(SHARE_LYG_APPRAISE);
    }

    private void shareSinglePlatform(int platform) {
        // Platform codes 1 and 2 go to WeChat with the code itself as the target, 3 to Weibo, 4 to
        // QQ, 5 to Qzone, 6 to sendEmptyShare and 7 to saveSharePicture; any other code does
        // nothing.
        switch (platform) {
            case 1:
            case 2:
                showLoadingDialog(true);
                ShareHelper.shareToWeChat(this, mHandler, shareEntity, platform, shareCallback);
                break;
            case 3:                               // 分享到新浪微博
                shareSina();
                break;
            // The QQ listener is created once and reused, so onActivityResult can forward Tencent
            // results to it.
            case 4:
                if (tencentListener == null)
                    tencentListener = new TencentUiListener();
                showLoadingDialog(true);
                ShareHelper.shareToQQ(this, mHandler, shareEntity, tencentListener);
                break;
            case 5:
                if (tencentListener == null)
                    tencentListener = new TencentUiListener();
                showLoadingDialog(true);
                ShareHelper.shareToQzone(this, mHandler, shareEntity, tencentListener);
                break;
            // sendEmptyShare finishes at once and gives no loading dialog, unlike the other cases
            // that wait for a result.
            case 6:
                ShareHelper.sendEmptyShare(this, shareEntity, shareCallback);
                finish();
                break;
            case 7:
                showLoadingDialog(true);
                ShareHelper.saveSharePicture(this, shareEntity);
                break;
        }
    }

    private void initShareView() {
        rootView = findViewById(R.id.share_rootview);
        shareLayout = findViewById(R.id.share_layout);
        viewPager = findViewById(R.id.share_viewpage);
        pointLayout = findViewById(R.id.share_bottom_point);
        // The tile list is built from the extras and preferences before the adapter is created,
        // since the adapter sizes its pages from it.
        List<ShareItem> items = getShareItemList();

        // The orientation is locked to the current one so the pages laid out for this orientation
        // stay valid while the panel is shown.
        int or = getResources().getConfiguration().orientation;
        if (or == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (or == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        viewPageAdapter = new ShareViewPageAdapter(this, or, items);
        viewPager.setAdapter(viewPageAdapter);

        // The ViewPager height is set to the adapter's page height, and the panel height below
        // adds the page gap and one row height to it.
        int count = viewPageAdapter.getCount();
        ViewGroup.LayoutParams lp = viewPager.getLayoutParams();
        ((RelativeLayout.LayoutParams) lp).height = viewPageAdapter.getPageHeight();

        // Margin used on all four sides of every page indicator dot.
        int px3 = ResUtil.getDimens(AppStoreApplication.appContext, R.dimen.lyg_padding_3);
        // Indicator dots appear only when the tiles need more than one page; with one page the dot
        // row is hidden, but the panel height is the same.
        if (count > 1) {
            pointLayout.setVisibility(View.VISIBLE);

            FrameLayout.LayoutParams rlp = (FrameLayout.LayoutParams) shareLayout.getLayoutParams();
            rlp.height = viewPageAdapter.getPageGap() + viewPageAdapter.getPageHeight() + viewPageAdapter.getRowHeight();

            pointView = new ImageView[count];
            for (int i = 0; i < count; i++) {
                pointView[i] = new ImageView(this);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(px3, px3, px3, px3);
                pointLayout.addView(pointView[i], params);
            }
            // Marks page 0 as selected, matching the ViewPager's starting page.
            setSelectPoint(count, 0);

            // Only page selection matters here; the selected dot follows the current page.
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    setSelectPoint(viewPageAdapter.getCount(), position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        } else {
            pointLayout.setVisibility(View.GONE);

            FrameLayout.LayoutParams rlp = (FrameLayout.LayoutParams) shareLayout.getLayoutParams();
            rlp.height = viewPageAdapter.getPageGap() + viewPageAdapter.getPageHeight() + viewPageAdapter.getRowHeight();
        }

        // Any touch delivered to the root view closes the panel and is consumed.
        rootView.setOnTouchListener((view, motionEvent) -> {
            finish();
            return true;
        });
    }

    private void setSelectPoint(int count, int selectedIndex) {
        if (pointView != null) {

            // Dots are redrawn only when the dot array matches count and the index is in range, so
            // a stale or mismatched call changes nothing.
            int pointCount = pointView.length;
            if (pointCount == count) {
                if (selectedIndex < pointCount && selectedIndex < count) {
                    for (int i = 0; i < count; i++) {
                        // For example, with count 3 and selectedIndex 1, dot 1 gets icon_red_dot
                        // and dots 0 and 2 get icon_red_dot_with_white.
                        if (selectedIndex == i) {
                            pointView[i].setImageResource(R.drawable.icon_red_dot);
                        } else {
                            pointView[i].setImageResource(R.drawable.icon_red_dot_with_white);
                        }
                    }
                }
            }
        }
    }

    private List<ShareItem> getShareItemList() {
        List<ShareItem> list = new ArrayList<>();

        int index = 0;

        // Needs shareEntity to be non-null, which onCreate ensures before initShareView runs. The
        // card tile is added first, and only when a game or appraise extra is present and the
        // platform is neither 6 nor 7. Its index expression ++index - 1 yields 0 and leaves index
        // at 1.
        if ((gameDetailsData != null || appraise != null)
                && (shareEntity.getPlatform() != 6 && shareEntity.getPlatform() != 7)) {
            //添加卡片分享
            list.add(setCustomerLogo(++index - 1, BitmapFactory.decodeResource(AppStoreApplication.appContext.getResources(), R.drawable.icon_share_kp), ResUtil.getString(AppStoreApplication.appContext, R.string.a_4005),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Sets the platform to 6 before starting a card activity; with both
                            // extras present, the game card starts first and then the review card.
                            if (gameDetailsData != null) {
                                shareEntity.setPlatform(6);
                                ShareHelper.startShareGameCardActivity(ShareActivity.this, shareEntity, gameDetailsData, shareCallback);
                            }
                            if (appraise != null) {
                                shareEntity.setPlatform(6);
                                ShareHelper.startShareReviewCardActivity(ShareActivity.this, shareEntity, appraise, shareCallback);
                            }
                            finish();
                        }
                    }));
        }

        // Each platform tile appears only when its preference equals 1; the default 0 hides it.
        int enableWx = PreferenceHelper.getInt(this, "app_share_status_wx", 0);
        int enableWxCircle = PreferenceHelper.getInt(this, "app_share_status_wx_moments", 0);

        // The index passed to setCustomerLogo is the tile's position, so with the card tile
        // present WeChat gets 1; without it, 0.
        if (enableWx == 1) {
            //微信分享
            list.add(setCustomerLogo(index++, BitmapFactory.decodeResource(AppStoreApplication.appContext.getResources(), R.drawable.icon_share_pyq), ResUtil.getString(AppStoreApplication.appContext, R.string.a_4006),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showLoadingDialog(true);
                            ShareHelper.shareToWeChat(ShareActivity.this, mHandler, shareEntity, 1, shareCallback);
                        }
                    }));
        }

        if (enableWxCircle == 1) {
            //微信朋友圈分享
            list.add(setCustomerLogo(index++, BitmapFactory.decodeResource(AppStoreApplication.appContext.getResources(), R.drawable.icon_share_wx), ResUtil.getString(AppStoreApplication.appContext, R.string.a_4007),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showLoadingDialog(true);
                            ShareHelper.shareToWeChat(ShareActivity.this, mHandler, shareEntity, 2, shareCallback);
                        }
                    }));
        }

        int enableSina = PreferenceHelper.getInt(this, "app_share_status_sina", 0);

        if (enableSina == 1) {
            //新浪微博分享
            list.add(setCustomerLogo(index++, BitmapFactory.decodeResource(AppStoreApplication.appContext.getResources(), R.drawable.icon_share_xl), ResUtil.getString(AppStoreApplication.appContext, R.string.a_4008),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            shareSina();
                        }
                    }));
        }

        int enableQQ = PreferenceHelper.getInt(this, "app_share_status_qq", 0);
        int enableQzone = PreferenceHelper.getInt(this, "app_share_status_qzone", 0);

        if (enableQQ == 1) {
            //QQ好友分享
            list.add(setCustomerLogo(index++, BitmapFactory.decodeResource(AppStoreApplication.appContext.getResources(), R.drawable.icon_share_qq), ResUtil.getString(AppStoreApplication.appContext, R.string.a_4009),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (tencentListener == null)
                                tencentListener = new TencentUiListener();
                            showLoadingDialog(true);
                            ShareHelper.shareToQQ(ShareActivity.this, mHandler, shareEntity, tencentListener);
                        }
                    }));
        }

        if (enableQzone == 1) {
            //QQ空间分享
            list.add(setCustomerLogo(index++, BitmapFactory.decodeResource(AppStoreApplication.appContext.getResources(), R.drawable.icon_share_qqkj), ResUtil.getString(AppStoreApplication.appContext, R.string.a_4010),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (tencentListener == null)
                                tencentListener = new TencentUiListener();
                            showLoadingDialog(true);
                            ShareHelper.shareToQzone(ShareActivity.this, mHandler, shareEntity, tencentListener);
                        }
                    }));
        }


        // Link tiles are left out for platforms 6 and 7, and each also needs a non-empty share
        // URL.
        if (shareEntity.getPlatform() != 6 && shareEntity.getPlatform() != 7) {
            if (!StringUtils.isEmptyOrNullStr(shareEntity.getShare_url())) {
                //复制链接分享
                list.add(setCustomerLogo(index++, BitmapFactory.decodeResource(AppStoreApplication.appContext.getResources(), R.drawable.icon_share_lj), ResUtil.getString(AppStoreApplication.appContext, R.string.a_4011),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ShareHelper.copyShareLink(ShareActivity.this, shareEntity);
                                ShareHelper.reportShareEvent(shareEntity, "h5链接", "复制链接");
                                finish();
                            }
                        }));
            }

            // The second link tile sends the URL as plain text through shareText instead of
            // copying it.
            if (!StringUtils.isEmptyOrNullStr(shareEntity.getShare_url())) {
                list.add(setCustomerLogo(index++, BitmapFactory.decodeResource(AppStoreApplication.appContext.getResources(), R.drawable.icon_share_lj_copy), ResUtil.getString(AppStoreApplication.appContext, R.string.a_4012),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ShareHelper.shareText(ShareActivity.this, shareEntity.getShare_url());
                                finish();
                            }
                        }));
            }
        }

        //保存分享到go拍
        if (shareEntity.getPlatform() == 7
                && enableQzone == 1) {
            // Platform 7 adds a save-to-gallery tile, but only when the Qzone preference is also
            // enabled.
            list.add(setCustomerLogo(index++, BitmapFactory.decodeResource(AppStoreApplication.appContext.getResources(), R.drawable.save_pin_icon), ResUtil.getString(AppStoreApplication.appContext, R.string.a_4205),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (tencentListener == null)
                                tencentListener = new TencentUiListener();
                            ShareHelper.savePictureToGallery(ShareActivity.this, shareEntity);
                            ShareHelper.reportShareEvent(shareEntity, "生成卡片", "保存图片");
                            finish();
                        }
                    }));
        }
        return list;
    }


    /**
     * 创建一个分享条目（本地图片）
     */
    public ShareItem setCustomerLogo(int index, Bitmap drawable, String shareText, View.OnClickListener clickListener) {
        ShareItem item = new ShareItem();
        item.title = shareText;
        item.bitmap = drawable;
        // The platform field receives the list position passed in, not one of the platform codes
        // used by shareSinglePlatform.
        item.platform = index;
        item.clickListener = clickListener;
        return item;
    }

    /**
     * 创建一个分享条目（图片地址）
     */
    public ShareItem setCustomerLogo(int index, String drawable, String shareText, View.OnClickListener clickListener) {
        ShareItem item = new ShareItem();
        item.title = shareText;
        item.text = drawable;
        item.platform = index;
        item.clickListener = clickListener;
        return item;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Tencent results are forwarded only for these request codes and only after a QQ or Qzone
        // share has created the listener.
        if (tencentListener != null && (requestCode == 10103 || requestCode == 10104
                || requestCode == 11101 || requestCode == 10102)) {
            Tencent.onActivityResultData(requestCode, resultCode, data, tencentListener);
        }
    }

    /**
     * 分享到新浪微博
     */
    private void shareSina() {
        // The Weibo SDK is installed and a fresh handler registered on every call, before the
        // share is handed to ShareHelper.
        showLoadingDialog(true);
        registerSinaApp();
        ShareHelper.shareToWeibo(this, shareEntity, sinaShareHandler);
    }

    /**
     * 注册到新浪微博
     */
    private void registerSinaApp() {
        WbSdk.install(this, new AuthInfo(this
                , "YOUR_SINA_APP_KEY", "http://sns.whalecloud.com/sina2/callback", SINA_SCOPE));
        // Kept in a field so onNewIntent can pass the returned result to SinaShareCallback.
        sinaShareHandler = new WbShareHandler(this);
        sinaShareHandler.registerApp();
        sinaShareHandler.setProgressColor(0xff33b5e5);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The toast shows only once shareSina has run, since the handler is null otherwise.
        if (sinaShareHandler != null)
            ToastUtil.show(AppStoreApplication.appContext, R.string.a_4002);
    }

    @Override
    public void finish() {
        // Every exit path goes through here, so the loading dialog is always dismissed and the
        // bottom-out animation replaces the default transition.
        setNeedAnim(false);
        dismissLoadingDialog();
        super.finish();
        overridePendingTransition(R.anim.push_no_anim, R.anim.push_bottom_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears everything queued on mHandler so nothing queued for it is handled after
        // destruction.
        mHandler.removeCallbacksAndMessages(null);
        ShareHelper.unregisterWeChat();
        // Clearing the static callback means a later launch gets no result unless
        // setOnShareCallback is called again.
        shareCallback = null;
        sinaShareHandler = null;
        tencentListener = null;
        instance = null;
    }

    private void getStoragePermission() {
        // Asks for both permissions through RxPermissions, which emits one result per permission.
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.requestEach(Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) throws Exception {

                    }
                });
    }

    /**
     * QQ分享回调监听
     */
    class TencentUiListener implements IUiListener {


        @Override
        public void onComplete(Object response) {
            ToastUtil.show(AppStoreApplication.appContext, R.string.a_4001);
            String jsParam = "";
            // jsParam uses the QQ or Qzone specific value when set, else the generic one. For any
            // other platform, as when a QQ tile was tapped in the panel and the platform is
            // unchanged, it stays empty.
            int platform = getSharePlatform();
            if (platform == 4) {
                if (StringUtils.isEmptyOrNullStr(shareEntity.getJsParam_qq())) {
                    jsParam = shareEntity.getJsParam();
                } else {
                    jsParam = shareEntity.getJsParam_qq();
                }
            } else if (platform == 5) {
                if (StringUtils.isEmptyOrNullStr(shareEntity.getJsParam_qzone())) {
                    jsParam = shareEntity.getJsParam();
                } else {
                    jsParam = shareEntity.getJsParam_qzone();
                }
            }
            // The callback fires only for a non-empty jsParam and a registered shareCallback; the
            // activity finishes either way.
            if (!StringUtils.isEmpty(jsParam) && shareCallback != null) {
                shareCallback.onShareResult(jsParam.toString());
            }
            finish();
        }

        @Override
        public void onError(UiError uiError) {
            Log.e("QQ error", uiError.errorCode + uiError.errorDetail + uiError.errorMessage);
            ToastUtil.show(AppStoreApplication.appContext, R.string.a_4003);
            finish();
        }

        @Override
        public void onCancel() {
            ToastUtil.show(AppStoreApplication.appContext, R.string.a_4002);
            finish();
        }
    }

    /**
     * 新浪微博分享回调监听
     */
    class SinaShareCallback implements WbShareCallback {

        @Override
        public void onWbShareSuccess() {
            ToastUtil.show(AppStoreApplication.appContext, R.string.a_4001);
            String jsParam = "";
            // The Weibo-specific parameter is used when set, otherwise the generic one; unlike the
            // QQ path, the platform is not checked.
            if (StringUtils.isEmptyOrNullStr(shareEntity.getJsParam_sina())) {
                jsParam = shareEntity.getJsParam();
            } else {
                jsParam = shareEntity.getJsParam_sina();
            }
            if (!StringUtils.isEmpty(jsParam) && shareCallback != null) {
                shareCallback.onShareResult(jsParam.toString());
            }
            finish();
        }

        @Override
        public void onWbShareCancel() {
            ToastUtil.show(AppStoreApplication.appContext, R.string.a_4002);
            finish();
        }

        @Override
        public void onWbShareFail() {
            ToastUtil.show(AppStoreApplication.appContext, R.string.a_4003);
            finish();
        }
    }
}
