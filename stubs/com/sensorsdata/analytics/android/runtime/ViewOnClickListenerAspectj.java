// Stand-in for the Sensors Analytics AspectJ runtime (not served by Maven Central): only the members this app calls.
package com.sensorsdata.analytics.android.runtime;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import org.aspectj.lang.JoinPoint;
import org.json.JSONObject;

/** Reports a click on a view, passed as the join point's first argument, as an $AppClick event. */
public class ViewOnClickListenerAspectj {
    private static final ViewOnClickListenerAspectj INSTANCE = new ViewOnClickListenerAspectj();

    public static ViewOnClickListenerAspectj aspectOf() {
        return INSTANCE;
    }

    public void onViewClickAOP(JoinPoint joinPoint) {
        if (joinPoint == null) {
            return;
        }
        Object[] args = joinPoint.getArgs();
        if (args == null || args.length == 0 || !(args[0] instanceof View)) {
            return;
        }
        View view = (View) args[0];
        try {
            JSONObject properties = new JSONObject();
            properties.put("$element_type", view.getClass().getSimpleName());
            if (view.getId() != View.NO_ID) {
                properties.put("$element_id", view.getResources().getResourceEntryName(view.getId()));
            }
            if (view.getContext() != null) {
                properties.put("$screen_name", view.getContext().getClass().getCanonicalName());
            }
            SensorsDataAPI.sharedInstance().track("$AppClick", properties);
        } catch (Throwable ignored) {
            // Analytics must never break a click.
        }
    }
}
