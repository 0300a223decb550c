/*
 * Every hook is empty, so pages are left exactly as ViewPager places them.
 */
package com.vellevel.appstore.common.img;

import android.view.View;

public class DefaultPageTransformer extends BasePageTransformer {
    @Override
    public void transformOutside(View page, float position) {

    }

    @Override
    public void transformLeft(View page, float position) {

    }

    @Override
    public void transformRight(View page, float position) {

    }
}
