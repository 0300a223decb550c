// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, not served by Maven Central): only the members this app calls.
package com.github.mikephil.charting.components;

/**
 * Text shown in a corner of the chart; this stand-in draws no description.
 */
public class Description extends ComponentBase {
}
