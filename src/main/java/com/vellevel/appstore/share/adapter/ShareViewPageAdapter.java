/*
 * Splits the share items into ViewPager pages of at most eight. Each page is a RecyclerView grid
 * backed by a ShareItemAdapter over a sublist. The constructor's order matters: the page count
 * comes first, then the sizes (skipped when there are no pages), then the pages, whose height uses
 * pageHeight. Sizes scale from the screen width against a 720 or 1280 reference, depending on
 * layoutType. The getters expose the heights so callers can size the pager.
 */
package com.vellevel.appstore.share.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.vellevel.appstore.share.ShareItem;

import java.util.ArrayList;
import java.util.List;

public class ShareViewPageAdapter extends PagerAdapter {

    private Context context;
    /**
     * The number of items divided by 8, rounded up.
     */
    private int pageCount;
    private List<RecyclerView> pages;

    private int pageHeight;
    private int rowHeight;
    private int itemWidth;
    private int itemHeight;
    // 就是图标像素间隔
    private int itemGap;
    private int pageGap;

    private int layoutType;
    private List<ShareItem> items;

    public int getRowHeight() {
        return rowHeight;
    }

    public int getPageHeight() {
        return pageHeight;
    }

    public int getPageGap() {
        return pageGap;
    }

    public ShareViewPageAdapter(Context context, int layoutType, List<ShareItem> items) {

        this.context = context;
        this.layoutType = layoutType;
        this.items = items;
        computePageCount(layoutType);
        computeSizes(layoutType);
        createPages();
    }


    public void computePageCount(int layoutType) {

        if (null == items || items.isEmpty()) {
            pageCount = 0;
        } else {
                int count = items.size();
                // For example, 8 items give 1 page, 9 give 2, and a null or empty list gives 0.
                if (count % 8 == 0) {
                    pageCount = count / 8;
                } else {
                    pageCount = count / 8 + 1;
                }
        }
    }

    public void computeSizes(int layoutType) {

        // With no pages, every size stays 0 and the display metrics are never read.
        if (0 == pageCount) {
            return;
        }
        WindowManager wm = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        Display display = wm.getDefaultDisplay();
        display.getMetrics(metrics);

        int width = metrics.widthPixels;
        if (1 == layoutType) {
            // Layout type 1 uses four columns. With a 1080px width the ratio is 1.5, so itemWidth
            // is 270, itemGap is 30, itemHeight is 114, rowHeight is 192 and pageGap is 30.
            // pageHeight is one row (270) for up to 4 items in total, otherwise two rows (540).
            float ratio = width / 720f;
            itemWidth = width / 4;
            itemGap = (int) (20 * ratio);
            itemHeight = (int) (76 * ratio);
            rowHeight = (int) (128 * ratio);
            pageGap = (int) (20 * ratio);
            if (items.size() <= 4) {
                pageHeight = itemWidth;
            } else {
                pageHeight = itemWidth * 2;
            }
        } else {

            // Other types use one row. With a 1280px width the ratio is 1 and PADDING is 160, so
            // itemWidth is 1280/7, which is 182, and pageHeight is 182. pageGap is not set on this
            // path.
            float ratio = width / 1280f;
            int PADDING = (int) (160 * ratio);
            itemWidth = width / (width / PADDING - 1);
            itemGap = (int) (20 * ratio);
            itemHeight = (int) (76 * ratio);
            rowHeight = (int) (128 * ratio);
            pageHeight = itemWidth;
        }
    }

    private void createPages() {

        // Reuses the list if one already exists.
        if (null == pages) {
            pages = new ArrayList<>();
        } else {
            pages.clear();
        }

        if (0 == pageCount) {
            return;
        }
        for (int index = 0; index < pageCount; index++) {
            RecyclerView page = new RecyclerView(context);
            ViewPager.LayoutParams params = new ViewPager.LayoutParams();
            params.width = ViewPager.LayoutParams.MATCH_PARENT;
            params.height = pageHeight;
            page.setLayoutParams(params);
            pages.add(page);
        }
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return (view == object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        RecyclerView page = pages.get(position);
        // Span 4 lays out an eight-item page as two rows of four. Other layout types put all eight
        // in one row.
        int span = 1 == layoutType? 4 : 8;
        page.setLayoutManager(new GridLayoutManager(context, span) {

            // Turning off horizontal scrolling inside the page leaves sideways swipes to the
            // ViewPager.
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        });

        // menuCount 总item数量
        int menuCount = items.size();
        // 每页最多8个item，start 到 end - 1 的item在此页
        int start = 8 * position;
        // end 不超过 menuCount
        if (start < menuCount) {
            // For example, with 11 items page 1 covers indexes 8 to 10 (start 8, end 11).
            int end = 8 * (position + 1) <= menuCount ? 8 * (position + 1) : menuCount;
            List<ShareItem> subItems = items.subList(start, end);
            // itemWidth becomes the cell height, itemHeight the logo height and itemGap the logo's
            // top padding.
            ShareItemAdapter shareItemAdapter = new ShareItemAdapter(context, subItems, itemWidth, itemHeight, itemGap);
            page.setAdapter(shareItemAdapter);
        }
        // The same page instance is reused for its position, so destroyItem must remove it before
        // it is added again; adding a view that still has a parent throws.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the stored page for this position, which is the same instance instantiateItem
        // returned.
        container.removeView(pages.get(position));
    }
}
