// Stand-in for the Sensors Analytics AspectJ runtime (not served by Maven Central): only the members this app calls.
package com.sensorsdata.analytics.android.runtime;

import android.support.v4.app.Fragment;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import org.aspectj.lang.JoinPoint;

/** Reports a fragment page view to SensorsDataAPI when a woven fragment becomes visible and fragment
 * page views are enabled. */
public class FragmentAspectj {
    private static final FragmentAspectj INSTANCE = new FragmentAspectj();

    public static FragmentAspectj aspectOf() {
        return INSTANCE;
    }

    private static void track(Object target) {
        if (!(target instanceof Fragment)) {
            return;
        }
        Fragment fragment = (Fragment) target;
        if (!fragment.isResumed() || fragment.isHidden() || !fragment.getUserVisibleHint()) {
            return;
        }
        try {
            SensorsDataAPI api = SensorsDataAPI.sharedInstance();
            if (api.isTrackFragmentAppViewScreenEnabled()) {
                api.trackViewScreen(fragment);
            }
        } catch (Throwable ignored) {
            // Analytics must never break the page.
        }
    }

    public void onResumeMethod(JoinPoint joinPoint) {
        track(joinPoint == null ? null : joinPoint.getTarget());
    }

    public void onHiddenChangedMethod(JoinPoint joinPoint) {
        track(joinPoint == null ? null : joinPoint.getTarget());
    }

    public void setUserVisibleHintMethod(JoinPoint joinPoint) {
        track(joinPoint == null ? null : joinPoint.getTarget());
    }
}
