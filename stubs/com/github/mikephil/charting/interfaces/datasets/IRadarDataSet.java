// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, not served by Maven Central): only the members this app calls.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.RadarEntry;

/**
 * A data set of a radar chart: one value per spoke.
 */
public interface IRadarDataSet extends ILineRadarDataSet<RadarEntry> {
}
