package calvano.tradingo.view.holdinglist

import android.content.IntentFilter
import android.graphics.Color
import android.util.Log
import android.view.View
import androidx.core.content.ContextCompat
import com.faltenreich.skeletonlayout.Skeleton
import com.faltenreich.skeletonlayout.SkeletonLayout
import com.github.mikephil.charting.charts.HorizontalBarChart
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import calvano.tradingo.Interface.ItemListener
import calvano.tradingo.R
import calvano.tradingo.utils.ConnectivityReceiver
import calvano.tradingo.view.base_activity.BaseActivity2
import calvano.tradingo.viewmodel.HoldingListViewModel

class holdinglistactivity : BaseActivity2(), ItemListener {
    lateinit var holdingViewModel: HoldingListViewModel
    internal lateinit var skeleton: Skeleton
    lateinit var skillRatingChart: HorizontalBarChart

    private var brkname = ""
    private var s_prdt_ali = ""
    private var sAccountId = ""
    /**
     * Maps an x value to its label by truncating it to an index, so every bar's x must lie within
     * 0 until values.size or this throws.
     */
    inner class XAxisValueFormatter(private val values: Array<String>) : IAxisValueFormatter {
        override fun getFormattedValue(value: Float, axis: AxisBase): String {
            return values[value.toInt()]
        }
    }

    suspend fun getholding() {
        val viewHoldingTopData = findViewById<View>(R.id.skeletonLayoutHoldingTop_Data)
        viewHoldingTopData.visibility = View.VISIBLE
        val skeletonLayoutHoldingTopData =
            findViewById<SkeletonLayout>(R.id.skeletonLayoutHoldingTopData)
        skeletonLayoutHoldingTopData.visibility = View.VISIBLE
        skeleton.setMaskCornerRadius(8F)
        // Placeholders show until the holdings observer below receives data.
        skeleton.showSkeleton()
        holdingViewModel.getHoldings(this, sAccountId, sAccountId, brkname, s_prdt_ali, "", "").observe(this,
            getholding2(this))

    }
    fun setSkillGraph() {
        skillRatingChart = findViewById(R.id.skill_rating_chart_new)
        skillRatingChart.setDrawBarShadow(false)

        val description = Description()
        description.text = ""
        skillRatingChart.description = description

        val l = skillRatingChart.legend
        l.isEnabled = false

        skillRatingChart.setPinchZoom(false)
        skillRatingChart.setDrawValueAboveBar(false)

        val xAxis: XAxis = skillRatingChart.xAxis
        xAxis.setDrawGridLines(false)
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.isEnabled = true
        xAxis.setDrawAxisLine(false)

        val leftAxis = skillRatingChart.axisLeft
        // The left axis is fixed at 0 to 100, so bar values above 100 are clipped. The current
        // values of 27 and 45 fit.
        leftAxis.axisMaximum = 100f
        leftAxis.axisMinimum = 0f
        leftAxis.isEnabled = false

        // Two labels match the two entries at x 0 and 1.
        xAxis.labelCount = 2

        val values = arrayOf("Current Value", "Invested Value")
        xAxis.valueFormatter = XAxisValueFormatter(values)

        val rightAxis = skillRatingChart.axisRight
        rightAxis.setDrawAxisLine(true)
        rightAxis.setDrawGridLines(false)
        rightAxis.isEnabled = false
        // This must run after the axis setup. It turns bar shadows back on, overriding the earlier
        // setDrawBarShadow(false).
        setGraphData()
        skillRatingChart.animateY(2000)


    }

    private fun setGraphData() {
        val values = ArrayList<BarEntry>()
        values.add(BarEntry(0F, 27F))
        values.add(BarEntry(1F, 45F))
        val set1 = BarDataSet(values, "Bar Data Set")
        val colors = intArrayOf(
            ContextCompat.getColor(skillRatingChart.context, R.color.sell_color),
            ContextCompat.getColor(skillRatingChart.context, R.color.lightColor)
        )
        // Colors are used in entry order: x 0 ("Current Value") gets sell_color and x 1 gets
        // lightColor.
        set1.setColors(*colors)
        skillRatingChart.setDrawBarShadow(true)
        // Alpha 40 of 255 keeps the shadow faint behind the bars.
        val barShadowColor = Color.argb(40, 150, 150, 150)
        set1.barShadowColor = barShadowColor
        val dataSets: MutableList<IBarDataSet> = mutableListOf<IBarDataSet>()
        dataSets.add(set1 as IBarDataSet)
        val data = BarData(dataSets)
        // With the x values 1 apart, a width of 0.9 leaves a 0.1 gap between the bars.
        data.barWidth = 0.9f
        skillRatingChart.data = data
        skillRatingChart.invalidate()
    }
    /**
     * exitMeBroadCast is registered on every resume but only unregistered here. The "Receiver not
     * registered" case is swallowed, and any other IllegalArgumentException is rethrown.
     */
    override fun onDestroy() {
        try {
            Log.e("ExitApp", "OnDestroyCalled")
            unregisterReceiver(exitMeBroadCast)
        } catch (e: IllegalArgumentException) {
            if (e.message!!.contains("Receiver not registered")) {
                // Ignore this exception. This is exactly what is desired
                Log.i(
                    "TAG",
                    "Tried to unregister the receiver when it's not registered"
                )
            } else {
                // unexpected, re-throw
                throw e
            }
        }
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        val getLiveFeedFilter = IntentFilter()
        getLiveFeedFilter.addAction("return.liveFeed")
        registerReceiver(getLiveFeedService, getLiveFeedFilter)
        ConnectivityReceiver.setConnectivityReceiverListener(this)
        val exitFilter = IntentFilter()
        exitFilter.addAction("return.exitme")
        registerReceiver(exitMeBroadCast, exitFilter)
    }

    override fun onPause() {
        super.onPause()
        // Pairs with the registration in onResume. Unregistering a receiver that is not registered
        // throws IllegalArgumentException.
        unregisterReceiver(getLiveFeedService)
        Log.e("Feed", "Unregistered")
    }

}
