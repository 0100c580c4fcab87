// Stand-in for MPAndroidChart (the members the holdings screen calls), a library that no registry here serves.
package com.github.mikephil.charting.interfaces.datasets;

/** A set of bars, as BarData holds them. */
public interface IBarDataSet {
}
