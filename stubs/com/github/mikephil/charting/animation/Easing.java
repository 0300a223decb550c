// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, not served by Maven Central): only the members this app calls.
package com.github.mikephil.charting.animation;

/**
 * Easing curves for chart animations.
 */
public class Easing {

    public enum EasingOption {
        EaseInOutQuad;

        /**
         * Maps linear time t (0..1) to eased progress (0..1).
         */
        public float getInterpolation(float t) {
            if (t < 0.5f) {
                return 2f * t * t;
            }
            return 1f - 2f * (1f - t) * (1f - t);
        }
    }
}
