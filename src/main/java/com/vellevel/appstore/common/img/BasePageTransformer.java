/*
 * Sorts each page by ViewPager's offset and hands it to one of three abstract hooks. 0 is the
 * current page and ±1 is one page width away. Example: -0.5 and 0 go to transformLeft, 0.3 goes to
 * transformRight, and -1.5 or 2 go to transformOutside.
 */
package com.vellevel.appstore.common.img;

import android.support.v4.view.ViewPager;
import android.view.View;

public  abstract class BasePageTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View view, float position) {
        if (position < -1) { // [-Infinity,-1)
            transformOutside(view, position);

        } else if (position <= 0) { // [-1,0]
            transformLeft(view, position);

        } else if (position <= 1) { // (0,1]
            transformRight(view, position);

        } else { // (1,+Infinity]
            transformOutside(view, position);

        }
    }

    /**
     * position小于-1或大于1时执行此方法
     */
    public abstract void transformOutside(View page, float position);

    /**
     * position在0~-1之间时执行此方法
     */
    public abstract void transformLeft(View page, float position);

    /**
     * position在0~1之间时执行此方法
     */
    public abstract void transformRight(View page, float position);
}
