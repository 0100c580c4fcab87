// Stand-in for MPAndroidChart (the members the holdings screen calls), a library that no registry here serves.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
}
