// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, not served by Maven Central): only the members this app calls.
package com.github.mikephil.charting.components;

/**
 * A vertical axis (left or right of a line chart, or the value axis of a radar chart).
 */
public class YAxis extends AxisBase {
}
