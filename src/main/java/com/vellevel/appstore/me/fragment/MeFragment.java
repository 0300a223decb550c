/*
 * Builds the "me" screen: a header with avatar, message, download and settings entries, several
 * with badge dots, above a three-page pager. initWidgets wires the clicks, loads the avatar, sets
 * the badges and installs MePagerAdapter. Its pages are the often-played list, the followed-games
 * list and the user's games. Selecting a page makes it reload: page 0 rereads its cache, page 1
 * calls refresh(), and page 2 loads its data. The adapter keeps soft references to the fragments
 * it creates or attaches, so the page listener, setRefresh and goScrollToTopInterface reach the
 * instances the pager shows.
 */
package com.vellevel.appstore.me.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.evmebex.android.lib.utils.AppInfoUtil;
import com.evmebex.android.lib.utils.DeviceUtils;
import com.evmebex.android.lib.utils.RxUtils;
import com.evmebex.base.fragment.BaseMvpFragment;
import com.evmebex.image.ImageLoaderHelper;
import com.evmebex.project.preferences.PreferenceHelper;
import com.evmebex.widgets.MsgDotView;
import com.evmebex.widgets.imageview.CircleImageView;
import com.evmebex.widgets.viewpages.SuperViewPager;
import com.vellevel.appstore.R;
import com.vellevel.appstore.common.FragmentCache;
import com.vellevel.appstore.common.UserSession;
import com.vellevel.appstore.download.bean.DownloadGameBean;
import com.vellevel.appstore.greendao.DownloadGameCacheHolder;
import com.vellevel.appstore.greendao.cache.DownloadGameCache;
import com.vellevel.appstore.settings.activity.SettingActivity;
import com.vellevel.appstore.systemmsg.activity.SystemMessageActivity;
import com.vellevel.appstore.update.PresenterContracts;
import com.vellevel.appstore.utils.Navigator;
import com.zhy.magicviewpager.transformer.NonPageTransformer;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MeFragment extends BaseMvpFragment {
    public static final String TAG = MeFragment.class.getSimpleName();

    public static final String NEW_VERSION_NAME = "new_version_name";

    /**
     * Preference key for the latest known version code, which setSettingHOTRed compares with the
     * installed one.
     */
    public static final String NEW_VERSION_CODE = "new_version_code";

    private RelativeLayout llMineGameDownload;

    private RelativeLayout llMineGameSetting;

    private MsgDotView rtvMsgTip;

    private MsgDotView rtvMineGameTip;

    private MsgDotView rtvMineGameSettingTip;

    private RelativeLayout rlMineGameInfo;

    private SuperViewPager mineGameViewPager;

    private CircleImageView circleImageViewHead;

    private MePagerAdapter mAdapter;

    /**
     * Download cache that initDot reads to count games for the download badge.
     */
    private DownloadGameCache downloadGameBeanManager = DownloadGameCacheHolder.getDownloadGameCache();

    @Override
    protected void initWidgets() {
        super.initWidgets();

        rtvMsgTip = (MsgDotView) findViewById(R.id.rtv_msg_tip);
        rtvMineGameSettingTip = (MsgDotView) findViewById(R.id.rtv_mine_game_setting_tip);
        rtvMineGameTip = (MsgDotView) findViewById(R.id.rtv_mine_game_tip);
        mineGameViewPager = (SuperViewPager) findViewById(R.id.mineGameViewPager);
        circleImageViewHead = (CircleImageView) findViewById(R.id.circleImageViewHead);

        llMineGameSetting = (RelativeLayout) findViewById(R.id.ll_mine_game_setting);
        llMineGameDownload = (RelativeLayout) findViewById(R.id.ll_mine_game_download);

        rlMineGameInfo = (RelativeLayout) findViewById(R.id.rl_mine_game_info);

        llMineGameDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.openDownloadGame(getActivity(), 0);
            }
        });


        llMineGameSetting.setOnClickListener(v -> startActivity(new Intent(getActivity(), SettingActivity.class)));

        // Messages and the avatar both need a login; when the user is logged out, each opens the
        // login screen with the same entry-point label.
        rlMineGameInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserSession.getInstance().isLoggedIn()) {
                    startActivity(new Intent(getActivity(), SystemMessageActivity.class));
                } else {
                    Navigator.openLoginWithPoint(getActivity(), "我屏");
                }
            }
        });

        circleImageViewHead.setOnClickListener(v -> {
            if (UserSession.getInstance().isLoggedIn()) {
                Navigator.openUserInfo(getActivity(), UserSession.getInstance().getUserId());
            } else {
                Navigator.openLoginWithPoint(getActivity(), "我屏");
            }
        });

        //头像
        setHead();

        // The child fragment manager is used because the pages are nested inside this fragment.
        mAdapter = new MePagerAdapter(getChildFragmentManager());
        mineGameViewPager.setAdapter(mAdapter);

        mineGameViewPager.setCurrentItem(0);
        mineGameViewPager.setPageMargin(DeviceUtils.dip2px(getActivity(), 15));
        mineGameViewPager.setPageTransformer(true, new NonPageTransformer());
        // Positions here match the switch in MePagerAdapter.getItem: 0 often-played, 1 followed, 2
        // my games. Page 2 goes through setRefresh, which checks the current item again. The
        // instanceof checks skip a page that is not of the expected type.
        mineGameViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                if (1 == position) { //刷新已关注页面
                    Fragment item = mAdapter.getItem(position);
                    if (item instanceof MeFollowPlayFragment) {
                        MeFollowPlayFragment followPlayFragment = (MeFollowPlayFragment) item;
                        if (followPlayFragment != null) {
                            followPlayFragment.refresh();
                        }
                    }
                } else if (2 == position) {
                    //刷新我的游戏
                    setRefresh();
                } else if (position == 0) {//刷新常玩
                    Fragment item = mAdapter.getItem(position);
                    if (item instanceof MeOftenPlayFragment) {
                        MeOftenPlayFragment oftenPlayFragment = (MeOftenPlayFragment) item;
                        if (oftenPlayFragment != null) {
                            oftenPlayFragment.readCacheData();
                        }
                    }
                }
            }
        });
        //初始化下载管理的游戏数量
        initDot();
        //初始化消息的显示
        setTopTabNum(PreferenceHelper.getInt(getActivity(),
                UserSession.getInstance().getUserId() + "tab_total_num;", 0));

        //设置界面红点
        setSettingHOTRed();
    }


    /**
     * 消息页面的未读条数
     *
     * @param totalUnReadNum
     */
    public void setTopTabNum(int totalUnReadNum) {
        // The badge changes only while the user is logged in; otherwise the dot keeps its current
        // state. 0 hides it, and any other value, including -1, is passed to show. Example: 5
        // unread calls show(5).
        if (UserSession.getInstance().isLoggedIn()) {
            if (totalUnReadNum == 0) {
                rtvMsgTip.setVisibility(View.GONE);
            } else if (totalUnReadNum == -1) {
                rtvMsgTip.show(totalUnReadNum);
            } else {
                rtvMsgTip.show(totalUnReadNum);
            }
        }

    }

    /**
     * 显示设置上面的红点
     */
    public void setSettingHOTRed() {
        // Example: a stored code of 12 against an installed 10 shows the dot with show(-1). With
        // no stored value, the default -1 is never greater, so the dot is hidden. A local code of
        // 0 also hides it.
        int new_version_code = PreferenceHelper.getInt(getActivity(), NEW_VERSION_CODE, -1);
        int local_version_code = AppInfoUtil.getLocalVersion(getActivity());
        if (local_version_code != 0 && new_version_code > local_version_code) {
            rtvMineGameSettingTip.show(-1);
        } else {
            rtvMineGameSettingTip.setVisibility(View.GONE);
        }
    }

    /**
     * 显示下载管理的游戏数量
     */
    public void initDot() {
        // doSth loads the download list and replaces null with an empty list, and getDefault also
        // returns an empty list, so both paths give showDot a non-null list.
        RxUtils.io(this, new RxUtils.RxSimpleTask() {
            @Override
            public Object doSth(Object[] param) {
                return loadDownloads(param);
            }

            @Override
            public Object getDefault() {
                return emptyDownloads();
            }

            @Override
            public void onNext(Object o) {
                showDot((List<DownloadGameBean>) o);
            }


            public List<DownloadGameBean> loadDownloads(Object[] param) {
                List<DownloadGameBean> downloadList = downloadGameBeanManager.getDownloadList();
                return downloadList == null ? emptyDownloads() : downloadList;
            }

            public List<DownloadGameBean> emptyDownloads() {
                return new ArrayList<>();
            }

            // Zero downloads hides the badge; otherwise it shows the count. Example: three entries
            // show 3.
            public void showDot(List<DownloadGameBean> downloadList) {
                int count = downloadList.size();
                if (count == 0) {
                    rtvMineGameTip.setVisibility(View.GONE);
                } else {
                    rtvMineGameTip.show(count);
                }
            }
        });
    }

    /*
     *显示头像
     * */
    public void setHead() {
        // Loads the session avatar, using the default avatar drawable as both placeholder and
        // error image.
        ImageLoaderHelper.getInstance().displayImageWithPlaceholderAndError(UserSession.getInstance().getAvatar(), circleImageViewHead, R.drawable.ic_default_avatar, R.drawable.ic_default_avatar);
    }

    /**
     * Reloads page 2 only while it is the page on screen; called while another page is visible, it
     * does nothing.
     */
    public void setRefresh() {
        if (mineGameViewPager != null && mineGameViewPager.getCurrentItem() == 2) {
            if (mAdapter != null && mAdapter.getItem(2) != null) {
                MeGameFragment meGameFragment = (MeGameFragment) mAdapter.getItem(2);
                meGameFragment.loadData();
            }
        }
    }

    @Override
    public int getResourceId() {
        return R.layout.fragment_me;
    }

    @Override
    public PresenterContracts.ObjectPresenter createPresenter() {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters this instance from FragmentCache after the base teardown.
        FragmentCache.getInstance().removeFragment(this);
    }

    /**
     * Forwards scroll-to-top to whichever page is current. Each page type has its own method, so
     * the page is matched by type.
     */
    public void goScrollToTopInterface() {
        if (mineGameViewPager != null && mAdapter != null) {
            int currentItem = mineGameViewPager.getCurrentItem();
            Fragment item = mAdapter.getItem(currentItem);
            if (item instanceof MeOftenPlayFragment) {
                MeOftenPlayFragment meOftenPlayFragment = (MeOftenPlayFragment) item;
                meOftenPlayFragment.goScrollToTopInterfaceAnimation();
            } else if (item instanceof MeFollowPlayFragment) {
                MeFollowPlayFragment meFollowPlayFragment = (MeFollowPlayFragment) item;
                meFollowPlayFragment.goScrollToTopInterfaceAnimation();
            } else if (item instanceof MeGameFragment) {
                MeGameFragment meGameFragment = (MeGameFragment) item;
                meGameFragment.goScrollToTopInterfaceAnimation();
            }
        }
    }

    static class MePagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Maps each position to a soft reference to the fragment last created or attached there.
         * The garbage collector may clear an entry under memory pressure, and getItem then builds
         * a new instance.
         */
        private Map<Integer, SoftReference<Fragment>> fragmentCache = new HashMap<>();

        public MePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Example: the first getItem(1) builds a MeFollowPlayFragment and caches it, and later
         * calls return the same object while the reference holds. A position outside 0–2 returns
         * null.
         */
        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            if (fragmentCache.containsKey(position)) {
                SoftReference<Fragment> softReference = fragmentCache.get(position);
                if (softReference != null) {
                    fragment = softReference.get();
                }
            }
            if (fragment == null) {
                switch (position) {
                    case 0:
                        fragment = MeOftenPlayFragment.newInstance();
                        break;
                    case 1:
                        fragment = MeFollowPlayFragment.newInstance();
                        break;
                    case 2:
                        fragment = MeGameFragment.newInstance();
                        break;
                }
                fragmentCache.put(position, new SoftReference<>(fragment));
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 3;
        }

        /**
         * The superclass may return a fragment restored from saved state rather than one from
         * getItem. Recording it keeps getItem callers pointed at the fragment the pager actually
         * shows.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object object = super.instantiateItem(container, position);
            if (object instanceof Fragment) {
                fragmentCache.put(position, new SoftReference<>((Fragment) object));
            }
            return object;
        }

        /**
         * Not calling super keeps each page's fragment added, instead of removed with its state
         * saved, so the cached references keep pointing at live pages.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // 不销毁页面
        }
    }
}
