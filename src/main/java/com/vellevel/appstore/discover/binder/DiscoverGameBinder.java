/*
 * Static binders fill a recycled list-row holder from a DiscoverGameListBean, and each one sets up
 * a horizontal RecyclerView inside that row. All three swap in a single 20dp left item decoration
 * and a fresh WrapContentLinearLayoutManager, and install a scroll listener that pauses image
 * loading while the list moves. The listener is set through setOnScrollListener, which holds one
 * listener, so rebinding replaces it rather than adding more. bindSubjectHeader also sizes a
 * banner from the screen width, loads two background images and snaps items into place. It keeps
 * the running horizontal offset in the bean so the foreground image fades as the list scrolls.
 */
package com.vellevel.appstore.discover.binder;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.evmebex.android.lib.base.WrapContentLinearLayoutManager;
import com.evmebex.android.lib.utils.DeviceUtils;
import com.evmebex.android.lib.utils.ResUtil;
import com.evmebex.image.ImageLoaderHelper;
import com.evmebex.widgets.LinearLayoutLeftItemDecoration;
import com.vellevel.appstore.R;
import com.vellevel.appstore.discover.adapter.DiscoverChildGameAdapter;
import com.vellevel.appstore.discover.adapter.DiscoverGameGroupAdapter;
import com.vellevel.appstore.discover.bean.DiscoverGameListBean;
import com.vellevel.appstore.discover.bean.GameListBean;
import com.vellevel.appstore.moment.utils.RichDataUtil;
import com.vellevel.appstore.utils.Navigator;
import com.vellevel.appstore.widgets.GallerySnapHelper;

import java.util.List;

public class DiscoverGameBinder {

    /**
     * Binds a titled horizontal row of games; the games are only shown when platform is positive.
     */
    public static void bindChildGames(Context context, BaseViewHolder helper, DiscoverGameListBean bean, int platform) {
        RecyclerView recyclerView = helper.getView(R.id.rv_game);
        // Pause image requests while scrolling, resume them once idle
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        ImageLoaderHelper.getInstance().resumeImageRequests(context);
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                    case RecyclerView.SCROLL_STATE_SETTLING:
                    default:
                        ImageLoaderHelper.getInstance().pauseImageRequests(context);
                        break;
                }
            }
        });
        TextView tv_title = helper.getView(R.id.tv_title);
        TextView tv_more = helper.getView(R.id.tv_more);
        tv_title.setText(bean.getGameSubjectName());
        WrapContentLinearLayoutManager wrapContentLinearLayoutManager = new WrapContentLinearLayoutManager(context);
        wrapContentLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // Removing the decoration at index 0 before adding one at index 0 keeps a single left
        // offset; without it, each rebind of a recycled holder would stack another 20dp gap.
        if (recyclerView.getItemDecorationCount() > 0) {
            recyclerView.removeItemDecorationAt(0);
        }
        // dip2px converts the 20dp offset to pixels for the current screen density.
        recyclerView.addItemDecoration(new LinearLayoutLeftItemDecoration(DeviceUtils.dip2px(context, 20)), 0);
        recyclerView.setLayoutManager(wrapContentLinearLayoutManager);
        // Nested scrolling is off so the horizontal list does not hand scroll events to an
        // enclosing scrolling parent.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);
        // With platform 0 or less the adapter is cleared, so a recycled view does not keep showing
        // the previous row's games.
        if (platform > 0) {
            DiscoverChildGameAdapter childGameAdapter = new DiscoverChildGameAdapter(bean.getGameList());
            childGameAdapter.setPlatform(platform);
            recyclerView.setAdapter(childGameAdapter);
        } else {
            recyclerView.setAdapter(null);
        }
        // The lambda captures this bean, so after a rebind the click opens the detail for the
        // subject now shown, passing its id and a fixed string argument.
        tv_more.setOnClickListener(v -> Navigator.openGameListDetail(context, bean.getGameSubjectId(), "发现屏"));
    }

    /**
     * Binds a horizontal row of game groups taken from the bean's subject list. It has no platform
     * check, so the adapter is always replaced and receives the platform value as given.
     */
    public static void bindGameGroups(Context context, BaseViewHolder helper, DiscoverGameListBean bean, int platform) {
        RecyclerView recyclerView = helper.getView(R.id.rv_game);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        ImageLoaderHelper.getInstance().resumeImageRequests(context);
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                    case RecyclerView.SCROLL_STATE_SETTLING:
                    default:
                        ImageLoaderHelper.getInstance().pauseImageRequests(context);
                        break;
                }
            }
        });
        WrapContentLinearLayoutManager wrapContentLinearLayoutManager = new WrapContentLinearLayoutManager(context);
        wrapContentLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        if (recyclerView.getItemDecorationCount() > 0) {
            recyclerView.removeItemDecorationAt(0);
        }
        recyclerView.addItemDecoration(new LinearLayoutLeftItemDecoration(DeviceUtils.dip2px(context, 20)), 0);
        recyclerView.setLayoutManager(wrapContentLinearLayoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);
        List<GameListBean> groups = bean.getGameSubjectList();
        DiscoverGameGroupAdapter gameGroupAdapter = new DiscoverGameGroupAdapter(groups);
        gameGroupAdapter.setPlatform(platform);
        recyclerView.setAdapter(gameGroupAdapter);
    }

    /**
     * Binds a subject banner: a sized header with two layered images, a title and a snapping game
     * list whose scroll drives the foreground image's fade.
     */
    public static void bindSubjectHeader(Context context, BaseViewHolder helper, DiscoverGameListBean bean, int platform) {
        View root = helper.getView(R.id.root);
        RecyclerView recyclerView = helper.getView(R.id.rv_game);
        TextView tv_title = helper.getView(R.id.tv_title);
        TextView tv_more = helper.getView(R.id.tv_more);
        ImageView bg1 = helper.getView(R.id.bg1);
        ImageView bg2 = helper.getView(R.id.bg2);
        int width = DeviceUtils.getScreenWidth(recyclerView.getContext());
        // The header keeps a 1080:600 aspect ratio, for example a width of 1080 px gives a height
        // of 600 and a width of 720 gives 400; the same height is applied to the root and both
        // images.
        int height = width * 600 / 1080;
        root.getLayoutParams().height = height;
        bg1.getLayoutParams().height = height;
        bg2.getLayoutParams().height = height;
        // The bean's color string is parsed with R.color.picture_color_33 as the alternative, and
        // the result serves as the background for both image loads.
        int bgColor = RichDataUtil.parseColorOr(bean.getBgColor(), ResUtil.getColor(R.color.picture_color_33));
        ImageLoaderHelper.getInstance().loadImageWithBackground(bean.getBgImg(), bg1, bgColor);
        ImageLoaderHelper.getInstance().loadImageWithBackground(bean.getImg(), bg2, bgColor);
        tv_title.setText(bean.getGameSubjectName());
        // The scroll distance over which the foreground fades is 130/360 of the screen width, for
        // example 390 px on a 1080 px screen.
        int maxLeft = width * 130 / 360;
        if (recyclerView.getItemDecorationCount() > 0) {
            recyclerView.removeItemDecorationAt(0);
        }
        recyclerView.addItemDecoration(new LinearLayoutLeftItemDecoration(DeviceUtils.dip2px(context, 20)), 0);
        // attachToRecyclerView throws if an OnFlingListener is already set, so the snap helper is
        // attached only on the first bind of this view.
        if (recyclerView.getOnFlingListener() == null) {
            new GallerySnapHelper().attachToRecyclerView(recyclerView);
        }
        WrapContentLinearLayoutManager wrapContentLinearLayoutManager = new WrapContentLinearLayoutManager(context);
        wrapContentLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(wrapContentLinearLayoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        // When platform is 0 or less, the adapter already on the view stays in place.
        if (platform > 0) {
            DiscoverChildGameAdapter childGameAdapter = new DiscoverChildGameAdapter(bean.getGameList(), 1);
            childGameAdapter.setPlatform(platform);
            recyclerView.setAdapter(childGameAdapter);
        }
        tv_more.setOnClickListener(v -> Navigator.openGameListDetail(context, bean.getGameSubjectId(), "发现屏"));
        // A new layout manager starts at the first item, so the stored offset is reset to match;
        // otherwise the fade would resume from the previous scroll position.
        bean.setLeftPos(0);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            int leftPos;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        ImageLoaderHelper.getInstance().resumeImageRequests(context);
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                    case RecyclerView.SCROLL_STATE_SETTLING:
                    default:
                        ImageLoaderHelper.getInstance().pauseImageRequests(context);
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // dx is signed, so the total rises as the list moves toward later items and falls
                // back toward 0 on the way back.
                bean.setLeftPos(bean.getLeftPos() + dx);
                leftPos = bean.getLeftPos();
                // Fade out and shift the foreground image as the list scrolls, hide it past maxLeft
                if (leftPos <= maxLeft) {
                    bg2.setVisibility(View.VISIBLE);
                    // Example with maxLeft 390: at leftPos 195 the alpha is 1 - 195/390 = 0.5 and
                    // the image shifts by -0.3 * 195 = -58.5 px; at 0 it is fully opaque and
                    // unshifted.
                    float alpha = 1 - 1f * leftPos / maxLeft;
                    bg2.setAlpha(alpha);
                    bg2.setTranslationX(-0.3f * leftPos);
                } else {
                    // INVISIBLE rather than GONE keeps the image's layout space, so the header
                    // height does not change.
                    bg2.setVisibility(View.INVISIBLE);
                }
            }
        });
    }
}
