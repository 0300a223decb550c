/*
 * A process-wide singleton shows one fragment at a time in a container: it remembers the last
 * fragment it displayed, hides it, and adds or shows the new one in a single committed
 * transaction.
 */
package com.evmebex.android.lib.utils;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public class FragmentUtils {
    private Fragment mTempFragment;

    private static FragmentUtils mInstance;

    /**
     * 切换显示fragment
     * @param fragmentManager
     * @param containerViewId contentview
     * @param fragment  需要显示的fragment
     */
    public void switchFragment(@NonNull FragmentManager fragmentManager, @NonNull int containerViewId, @NonNull Fragment fragment){
        // Selecting the fragment already shown does nothing, so repeated selections create no
        // transactions.
        if (fragment != mTempFragment) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // 首次切换时还没有当前显示的fragment
            if (mTempFragment != null && mTempFragment.isAdded()
                    && mTempFragment.getFragmentManager() == fragmentManager
                    && mTempFragment.getId() == containerViewId) {
                // The previous fragment is hidden only if it is still added to this manager and
                // container; otherwise it is left as is.
                transaction.hide(mTempFragment);
            }
            // A fragment is added on first use and only shown afterwards, so the same instance is
            // never added twice.
            if (!fragment.isAdded()) {
                transaction.add(containerViewId, fragment).commit();
            } else {
                transaction.show(fragment).commit();
            }
            mTempFragment = fragment;
        }
    }

    private FragmentUtils(){}

    public static FragmentUtils getInstance(){
        if(mInstance == null){
            mInstance = new FragmentUtils();
        }
        return mInstance;
    }
}
