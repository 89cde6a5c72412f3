/*
 * Draws the user's weight and body-fat history as a line chart with five selectable time spans, a
 * horizontal time strip that follows the chart's scroll position, and a legend header that
 * switches which series is drawn. Each emission of the view model's mAllData goes through
 * prepareData and initData, which turn the records into chart entries, and then through
 * createChart, which rebuilds the chart in a fixed order: marker, value ranges, data sets,
 * offsets, circles, axes, zoom and time strip. The selected span and legend mode live in
 * mGraphTime and mLegendMode, and both are seeded from PrefUtils on setup and refresh. Tapping a
 * point on short spans shows a ChartMarkerView whose callbacks open the input screen or delete the
 * entry after confirmation. A deletion sets mWhenDelete so that the redraw it triggers keeps the
 * current scroll position. initViews must run before initObserves because it creates
 * mGraphViewModel.
 */
package com.fenbevik.smartdiet.views.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.LimitLine
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.fenbevik.smartdiet.R
import com.fenbevik.smartdiet.adapter.TimeGraphAdapter
import com.fenbevik.smartdiet.common.CaptureImageUtils
import com.fenbevik.smartdiet.common.ChartHelper
import com.fenbevik.smartdiet.common.GraphLegendMode
import com.fenbevik.smartdiet.common.GraphTime
import com.fenbevik.smartdiet.common.PrefUtils
import com.fenbevik.smartdiet.common.TypeUnitWeight
import com.fenbevik.smartdiet.common.convertWeight
import com.fenbevik.smartdiet.common.getCorrectDisplayFormat
import com.fenbevik.smartdiet.common.getDate
import com.fenbevik.smartdiet.common.getMonthOrYearWithText
import com.fenbevik.smartdiet.common.setEnabledWithAlpha
import com.fenbevik.smartdiet.common.showConfirmDialog
import com.fenbevik.smartdiet.data.source.DataInputEntity
import com.fenbevik.smartdiet.model.ThemeColorModel
import com.fenbevik.smartdiet.viewmodels.GraphViewModel
import com.fenbevik.smartdiet.views.activities.KIP01InputActivity
import com.fenbevik.smartdiet.views.widgets.ChartLegendView
import com.fenbevik.smartdiet.views.widgets.ChartMarkerView
import com.fenbevik.smartdiet.views.widgets.SmartLeftAxisRenderer
import com.fenbevik.smartdiet.views.widgets.SmartXAxisRenderer
import java.util.Calendar
import kotlin.math.max
import kotlin.math.min

/**
 * Serves as the click listener for the span tabs, the legend header and the capture button, as the
 * marker's callback target, and as the chart's value-selection listener.
 */
class KGP01GraphFragment : Fragment(), View.OnClickListener,
    ChartMarkerView.MarkerCallBack
, OnChartValueSelectedListener {
    companion object{
        /**
         * Duration in milliseconds of the selector slide and of the separator fades in switchTime.
         */
        const val ANIMATION_DURATION = 250L
        const val DIVIDER_TAG = "divider"
    }
    
    // Margin placed below the lower of the weight goal and the lowest weight. The kg or lb value
    // is chosen in configureLeftAxis from the KEY_UNIT_WEIGHT preference.
    private val mLeftAxisMinValueDecrementKg = 2.0f
    private val mLeftAxisMinValueDecrementLb = 4.5f
    // Margin placed below the lowest body-fat value on the right axis. The axis minimum is clamped
    // at 0.
    private val mRightAxisMinValueDecrement = 2.0f
    // Share of the left axis height at which the top value sits: axisMax = axisMin + (top -
    // axisMin) / 0.7. For example, min 56 and top 70 give 56 + 14 / 0.7 = 76.
    private val mMaxWeightRatio = 0.7f
    // Same rule for the right axis at 50%: min 18 and top 25 give an axis maximum of 18 + 7 / 0.5
    // = 32.
    private val mMaxBodyFatRatio = 0.5f
    // Number of x units that fit on one screen, indexed by GraphTime ordinal in tab order. It
    // drives the zoom factor, the axis padding, the time strip width and the scroll mapping.
    private val mVisibleXRange = arrayOf(8,30,90,360,1080)
    // X-axis label count per GraphTime ordinal. It is also the divisor in the move-to-latest
    // offset in zoomChartView.
    private val mXAxisLabelCount = arrayOf(8,10,9,12,12)
    val mZoomOutLimit = arrayOf(12,40,120,450,0)
    val mZoomInLimit  = arrayOf(25,75,330,1020,0)
    
    private lateinit var mGraphViewModel: GraphViewModel
    private var mTimeAdapter : TimeGraphAdapter? = null
    // The six extents below are filled by fetchChartData at the start of each createChart and are
    // read by the axis setup steps that follow it.
    private var mLeftAxisMaxValue : Float = 0.0f
    private var mLeftAxisMinValue : Float = 0.0f
    private var mRightAxisMaxValue : Float = 0.0f
    private var mRightAxisMinValue : Float = 0.0f
    private var mXAxisMaxValue : Float = 0.0f
    private var mXAxisMinValue : Float = 0.0f
    // Left edge of the visible window captured before re-zooming. It is used to put the view back
    // where it was when the chart is not jumping to the latest data.
    private var mLowestVisibleX = 0.0f
    var mScaleX : Float? = null
    // Set just before a confirmed delete and cleared at the end of every prepareData, so it
    // affects only the redraw caused by that delete.
    private var mWhenDelete = false
    // Rebuilt from scratch by initData. x is the record's date through getDate(), and y is the
    // weight converted for display or the stored body-fat value.
    private val mWeightValues: ArrayList<Entry> = arrayListOf()
    private val mBodyFatValues: ArrayList<Entry> = arrayListOf()

    // Dot radii per GraphTime ordinal. The big radius is used for the single-point set that marks
    // each series' last entry, and the hole radius is shared by both.
    private var mSmallCircleRadius = arrayOf(7.0f, 5.7f, 6.0f, 6.0f, 6.0f)
    private var mBigCircleRadius = arrayOf(10.0f, 8.6f, 9.0f, 9.0f, 9.0f)
    private var mCircleHoleRadius = arrayOf(5.5f, 4.2f, 4.7f, 4.7f, 4.7f)

    // Controls which series updateChartWithData adds. It is reset from preferences in
    // updateGraphTimeViews and toggled through switchLegendMode.
    var mLegendMode: GraphLegendMode = GraphLegendMode.BOTH

    private var mGraphTime: GraphTime = GraphTime.ONE_WEEK
    
    // True until the first non-empty data set is drawn. That first draw forces an invalidate and
    // always scrolls to the latest data.
    private var mIsFirst = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.layout_graph_fragment, container, false)

    // Views are set up before the observer is attached, because the observer callback reads
    // mGraphViewModel and the chart configuration.
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Initialize View
        initViews()

        // Initialize Observer
        initObserves()
    }

    // Creates a new GraphViewModel instance directly from the application on each call rather than
    // getting it from a provider.
    fun initViews() {
        mGraphViewModel = GraphViewModel(requireActivity().application)
        // A new view gets its own time strip adapter in configureScrollView.
        mTimeAdapter = null

        requireView().findViewById<TextView>(R.id.tvTitleCommon).text = getString(R.string.chartTabBarTitle)
        requireView().findViewById<View>(R.id.vBottomDivider).visibility = View.GONE
        requireView().findViewById<View>(R.id.layout_top).findViewById<ImageView>(R.id.iv_capture_graph).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.btnBackCommon).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tvOneWeek).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvOneMonth).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvThreeMonth).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvOneYear).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvThreeYear).setOnClickListener(this)
        requireView().findViewById<View>(R.id.layoutLegendTitle).setOnClickListener(this)
        requireView().findViewById<View>(R.id.layout_top).findViewById<ImageView>(R.id.iv_capture_graph).setOnClickListener(this)

        // setLineChart installs gestures, renderers and the goal line. setTheme colours the views.
        // updateGraphTimeViews then restores the legend mode and the selected span from
        // preferences.
        setLineChart()
        setTheme()
        updateGraphTimeViews()
    }

    private fun updateGraphTimeViews() {
        val prefUtils = PrefUtils.getInstance(requireContext())
        // Legend mode is recomputed from the body-fat recording preference on every call, so a
        // mode toggled by the user reverts to BOTH or ONLY_WEIGHT on refresh.
        mLegendMode = if (prefUtils.getValue("KEY_RECORDED_PERCENT_BODY_FAT", true)) GraphLegendMode.BOTH else GraphLegendMode.ONLY_WEIGHT
        // Passing false applies the visibility rules for the current mode without toggling it.
        switchLegendMode(false)
        requireView().findViewById<ChartLegendView>(R.id.chartLegendView).switch(mLegendMode)

        val times = arrayOf<TextView>(
            requireView().findViewById<TextView>(R.id.tvOneWeek),
            requireView().findViewById<TextView>(R.id.tvOneMonth),
            requireView().findViewById<TextView>(R.id.tvThreeMonth),
            requireView().findViewById<TextView>(R.id.tvOneYear),
            requireView().findViewById<TextView>(R.id.tvThreeYear)
        )
        // The saved value is a GraphTime ordinal used as an index into times, so the array must
        // stay in GraphTime order. switchTime then sets mGraphTime and writes the ordinal back.
        val savedGraphTime = prefUtils.getValue("KEY_CURRENT_GRAPH_TIME", GraphTime.ONE_WEEK.ordinal)
        switchTime(times[savedGraphTime])
    }

    // Only horizontal pinch scaling is allowed. Highlighting happens on tap, not on drag, and only
    // within dp10 of a point. Flinging stops the scroll immediately because drag deceleration is
    // off.
    private fun setLineChart() {
        requireView().findViewById<LineChart>(R.id.lineChart).setTouchEnabled(true)
        requireView().findViewById<LineChart>(R.id.lineChart).setPinchZoom(true)
        requireView().findViewById<LineChart>(R.id.lineChart).setDoubleTapToZoomEnabled(false)
        requireView().findViewById<LineChart>(R.id.lineChart).xAxis.position = XAxis.XAxisPosition.BOTTOM
        requireView().findViewById<LineChart>(R.id.lineChart).axisLeft.setDrawGridLines(false)
        requireView().findViewById<LineChart>(R.id.lineChart).axisRight.setDrawGridLines(false)
        requireView().findViewById<LineChart>(R.id.lineChart).description.isEnabled = false
        requireView().findViewById<LineChart>(R.id.lineChart).legend.isEnabled = false
        requireView().findViewById<LineChart>(R.id.lineChart).setScaleXEnabled(true)
        requireView().findViewById<LineChart>(R.id.lineChart).setScaleYEnabled(false)
        requireView().findViewById<LineChart>(R.id.lineChart).axisLeft.granularity = 1.0f
        requireView().findViewById<LineChart>(R.id.lineChart).axisRight.granularity = 1.0f
        requireView().findViewById<LineChart>(R.id.lineChart).setHighlightPerDragEnabled(false)
        requireView().findViewById<LineChart>(R.id.lineChart).setHighlightPerTapEnabled(true)
        requireView().findViewById<LineChart>(R.id.lineChart).setMaxHighlightDistance(resources.getDimension(R.dimen.dp10))
        val topOffset = 0.0f
        val bottomOffset = resources.getDimension(R.dimen.dp5)
        requireView().findViewById<LineChart>(R.id.lineChart).setExtraOffsets(0f, topOffset, 0f, bottomOffset)
        requireView().findViewById<LineChart>(R.id.lineChart).setMinOffset(0f)
        requireView().findViewById<LineChart>(R.id.lineChart).setDragDecelerationEnabled(false)
        // A fresh marker is attached here. configureMarker later replaces or removes it depending
        // on the span.
        requireView().findViewById<LineChart>(R.id.lineChart).marker = ChartMarkerView(this)
        setLabelRender()
        requireView().findViewById<LineChart>(R.id.lineChart).setOnChartValueSelectedListener(this)
        // Gesture callbacks go to ChartGestureListener, which is given a reference to this
        // fragment.
        requireView().findViewById<LineChart>(R.id.lineChart).onChartGestureListener = ChartGestureListener(this)
        // The goal line is added once during setup and rebuilt again in refresh.
        setLimitLine()
    }

    // Passes the header container and the chart background layout to the screenshot helper.
    fun captureImageGraphShare() {
        CaptureImageUtils.takeAndShareScreenshot(
            requireContext(),
            arrayOf(
                requireView().findViewById<View>(R.id.layout_top).findViewById<ConstraintLayout>(R.id.llCommonContainer),
                requireView().findViewById<LinearLayout>(R.id.layout_background)
            )
        ) {
            // The callback's flag swaps two views: when true, the app-icon row is shown and the
            // capture button is hidden; when false, the reverse.
            if (it)
            {
                requireView().findViewById<LinearLayout>(R.id.llContentIconAppGraph).visibility = View.VISIBLE
                requireView().findViewById<View>(R.id.layout_top).findViewById<ImageView>(R.id.iv_capture_graph).visibility = View.INVISIBLE
            }
            else {
                requireView().findViewById<LinearLayout>(R.id.llContentIconAppGraph).visibility = View.INVISIBLE
                requireView().findViewById<View>(R.id.layout_top).findViewById<ImageView>(R.id.iv_capture_graph).visibility = View.VISIBLE
            }
        }
    }

    // Keeps the time strip in step with the chart. One screen of strip is the display width minus
    // twice the left axis bar width, and the strip is scrolled by totalWidth × (lowestVisibleX −
    // axisMinimum) / visible range. For example, with 1000 px, ONE_WEEK (range 8) and an offset of
    // 4, it scrolls to 500 px.
    internal fun scrollTime() {
        val displayWidth = resources.displayMetrics.widthPixels
        val leftAxisWidth = 2 * requireView().findViewById<View>(R.id.leftAxisBg).width
        val totalWidth = displayWidth - leftAxisWidth
        requireView().findViewById<ScrollView>(R.id.svBottom).scrollTo((totalWidth * (requireView().findViewById<LineChart>(R.id.lineChart).lowestVisibleX - requireView().findViewById<LineChart>(R.id.lineChart).xAxis.mAxisMinimum) / mVisibleXRange[mGraphTime.ordinal]).toInt(), 0)
        // No month or year caption is shown for THREE_MONTH and THREE_YEAR.
        if (mGraphTime == GraphTime.THREE_MONTH || mGraphTime == GraphTime.THREE_YEAR) {
            requireView().findViewById<TextView>(R.id.tvCurrentMonth).text = ""
        } else {
            // For the other spans, the caption comes from the adapter text at the same x offset.
            // The second argument is false only for ONE_YEAR, and an empty string is used while no
            // adapter exists.
            requireView().findViewById<TextView>(R.id.tvCurrentMonth).text =
                requireContext().getMonthOrYearWithText(
                    mTimeAdapter?.getTextShow(requireView().findViewById<LineChart>(R.id.lineChart).lowestVisibleX - requireView().findViewById<LineChart>(R.id.lineChart).xAxis.mAxisMinimum) ?: "",
                    mGraphTime != GraphTime.ONE_YEAR
                )
        }
    }

    // Both Y axes use SmartLeftAxisRenderer, each with its own axis and transformer.
    private fun setLabelRender() {
        requireView().findViewById<LineChart>(R.id.lineChart).rendererLeftYAxis = SmartLeftAxisRenderer(
            requireContext(),
            requireView().findViewById<LineChart>(R.id.lineChart).viewPortHandler,
            requireView().findViewById<LineChart>(R.id.lineChart).axisLeft,
            requireView().findViewById<LineChart>(R.id.lineChart).getTransformer(YAxis.AxisDependency.LEFT)
        )
        requireView().findViewById<LineChart>(R.id.lineChart).rendererRightYAxis = SmartLeftAxisRenderer(
            requireContext(),
            requireView().findViewById<LineChart>(R.id.lineChart).viewPortHandler,
            requireView().findViewById<LineChart>(R.id.lineChart).axisRight,
            requireView().findViewById<LineChart>(R.id.lineChart).getTransformer(YAxis.AxisDependency.RIGHT)
        )
        // The X renderer receives lambdas rather than values, so it reads the current span and
        // last entry at draw time. isShowMonth is true for ONE_YEAR and THREE_YEAR. lastEntry is
        // the larger last x of the two series, or 0 when both are empty.
        requireView().findViewById<LineChart>(R.id.lineChart).setXAxisRenderer(
            SmartXAxisRenderer(
                getTypeGraph = { mGraphTime },
                viewPortHandler = requireView().findViewById<LineChart>(R.id.lineChart).viewPortHandler,
                xAxis = requireView().findViewById<LineChart>(R.id.lineChart).xAxis,
                trans = requireView().findViewById<LineChart>(R.id.lineChart).getTransformer(YAxis.AxisDependency.LEFT),
                themeObj = ThemeColorModel.getCurrentTheme(requireContext()),
                isShowMonth = { mGraphTime.ordinal >= GraphTime.ONE_YEAR.ordinal },
                lastEntry = { max(mWeightValues.lastOrNull()?.x ?: 0f, mBodyFatValues.lastOrNull()?.x ?: 0f) }
            )
        )
    }

    // Replaces the marker with a new ChartMarkerView, clears any highlight and turns tap
    // highlighting back on, whatever the current span is.
    internal fun touchOut()
    {
        requireView().findViewById<LineChart>(R.id.lineChart).marker = ChartMarkerView(this)
        requireView().findViewById<LineChart>(R.id.lineChart).highlightValue(null)
        requireView().findViewById<LineChart>(R.id.lineChart).setHighlightPerTapEnabled(true)
    }

    // Each non-empty series becomes two sets: the full line with small dots, and a one-entry set
    // holding its last point drawn as a larger dot without a hole. Weight uses the left axis and
    // body fat the right. A series is added only when the legend mode includes it, so a mode with
    // nothing to show leaves the chart with empty LineData.
    private fun updateChartWithData(graphTime: GraphTime, legendMode: GraphLegendMode) {
        val currentTheme = ThemeColorModel.getCurrentTheme(requireContext())
        val dataSets = arrayListOf<ILineDataSet>()
        if (mWeightValues.isNotEmpty()) {
            val weightSet = ChartHelper.createChartDataSet(
                values = mWeightValues,
                axisDependency = YAxis.AxisDependency.LEFT,
                color = currentTheme.chart.primaryChartColor.color,
                backgroundThemeColor = currentTheme.chart.backgroundColor.color,
                circleRadius = mSmallCircleRadius[graphTime.ordinal],
                circleHoleRadius = mCircleHoleRadius[graphTime.ordinal],
                segmentIndex = graphTime
            )
            val lastWeightSet = ChartHelper.createChartDataSet(
                values = arrayListOf(mWeightValues.last()),
                axisDependency = YAxis.AxisDependency.LEFT,
                color = currentTheme.chart.primaryChartColor.color,
                backgroundThemeColor = currentTheme.chart.backgroundColor.color,
                circleRadius = mBigCircleRadius[graphTime.ordinal],
                circleHoleRadius = mCircleHoleRadius[graphTime.ordinal],
                segmentIndex = graphTime,
                drawCircleHoleEnabled = false
            )
            if (legendMode == GraphLegendMode.ONLY_WEIGHT || legendMode == GraphLegendMode.BOTH) {
                dataSets.add(weightSet)
                dataSets.add(lastWeightSet)
            }
        }
        if (mBodyFatValues.isNotEmpty()) {
            val bodyFatSet = ChartHelper.createChartDataSet(
                values = mBodyFatValues,
                axisDependency = YAxis.AxisDependency.RIGHT,
                color = currentTheme.chart.secondaryChartColor.color,
                backgroundThemeColor = currentTheme.chart.backgroundColor.color,
                circleRadius = mSmallCircleRadius[graphTime.ordinal],
                circleHoleRadius = mCircleHoleRadius[graphTime.ordinal],
                segmentIndex = graphTime
            )
            val lastBodyFatSet = ChartHelper.createChartDataSet(
                values = arrayListOf(mBodyFatValues.last()),
                axisDependency = YAxis.AxisDependency.RIGHT,
                color = currentTheme.chart.secondaryChartColor.color,
                backgroundThemeColor = currentTheme.chart.backgroundColor.color,
                circleRadius = mBigCircleRadius[graphTime.ordinal],
                circleHoleRadius = mCircleHoleRadius[graphTime.ordinal],
                segmentIndex = graphTime,
                drawCircleHoleEnabled = false
            )
            if (legendMode == GraphLegendMode.ONLY_BODY_FAT || legendMode == GraphLegendMode.BOTH) {
                dataSets.add(bodyFatSet)
                dataSets.add(lastBodyFatSet)
            }
        }
        // Assigning data replaces every earlier data set, so a series that the legend mode now
        // excludes disappears from the chart.
        val data = LineData(dataSets)
        requireView().findViewById<LineChart>(R.id.lineChart).data = data
    }

    // Dots are drawn only for ONE_WEEK and ONE_MONTH (ordinal below THREE_MONTH). Every data set,
    // including the last-point sets, follows this rule.
    private fun configureDrawCircles(segmentIndex: GraphTime) {
        requireView().findViewById<LineChart>(R.id.lineChart).data?.dataSets?.forEach { dataSet ->
            (dataSet as LineDataSet).setDrawCircles(segmentIndex.ordinal < GraphTime.THREE_MONTH.ordinal)
        }
    }

    // Re-reads theme, preferences and renderers, rebuilds the entries from the view model's
    // current value and redraws without jumping to the latest data. The goal line is rebuilt last
    // so that a changed goal or unit preference takes effect.
    fun refresh() {
        setTheme()
        updateGraphTimeViews()
        setLabelRender()
        initData(mGraphViewModel.mAllData.value)
        createChart(mGraphTime, mLegendMode, false)
        setLimitLine()
    }

    // A newly created view gets its own observer and its own new view model from initViews.
    private fun initObserves() {
        // Tied to the view's lifecycle, so updates stop when the view is destroyed and a recreated
        // view observes once.
        mGraphViewModel.mAllData.observe(viewLifecycleOwner) { allData ->
            if (context != null) prepareData(allData)
        }
    }

    // With no entries, only the no-data views are updated. The chart keeps whatever it showed
    // before.
    private fun prepareData(dataList: List<DataInputEntity>?) {
        initData(dataList)
        val isNoData = mWeightValues.isEmpty() && mBodyFatValues.isEmpty()
        setViewNoData(isNoData)
        if (!isNoData) {
            // The view jumps to the latest data unless this is a later load caused by a delete.
            // First load: true. Later load after a delete: false, keeping the position. Any other
            // later load: true.
            createChart(mGraphTime, mLegendMode, !(!mIsFirst && mWhenDelete))
            if (mIsFirst) {
                requireView().findViewById<LineChart>(R.id.lineChart).invalidate()
                mIsFirst = false
            }
        }
        // Cleared even when nothing was drawn, so a delete flag never carries over to a later
        // emission.
        mWhenDelete = false
    }

    // The order matters. fetchChartData fills the extents that the axis steps read. The data must
    // be set before configureDrawCircles walks its sets. configureXAxis must come before
    // zoomChartView and configureScrollView, which read the new axis span.
    internal fun createChart(segmentIndex: GraphTime, graphMode: GraphLegendMode, needMoveToLatestData: Boolean = false) {
        configureMarker(segmentIndex)
        fetchChartData()
        updateChartWithData(segmentIndex, graphMode)
        setOffsetYChart()
        configureDrawCircles(segmentIndex)
        configureLeftAxis(mLeftAxisMaxValue, mLeftAxisMinValue)
        configureRightAxis(mRightAxisMaxValue, mRightAxisMinValue)
        configureXAxis(segmentIndex.ordinal)
        zoomChartView(segmentIndex, needMoveToLatestData)
        configureScrollView()
    }

    // The adapter is built once per view with the strip width and the per-span ranges. After that,
    // only setTime is called.
    private fun configureScrollView() {
        val displayWidth = resources.displayMetrics.widthPixels
        val leftAxisWidth = 2 * requireView().findViewById<View>(R.id.leftAxisBg).width
        val totalWidth = displayWidth - leftAxisWidth
        if (mTimeAdapter == null) {
            mTimeAdapter = TimeGraphAdapter(
                context = requireContext(),
                width = totalWidth,
                visibleXRange = mVisibleXRange
            )
            requireView().findViewById<RecyclerView>(R.id.rvCurrentTime).layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
            requireView().findViewById<RecyclerView>(R.id.rvCurrentTime).adapter = mTimeAdapter
        }

        mTimeAdapter?.setTime(
            min = requireView().findViewById<LineChart>(R.id.lineChart).xAxis.axisMinimum,
            max = requireView().findViewById<LineChart>(R.id.lineChart).xAxis.mAxisMaximum,
            segmentIndex = mGraphTime
        )

        // The strip is made as many screens wide as the chart's full x span. For example, an axis
        // from 0 to 40 with ONE_WEEK (range 8) and 1000 px per screen gives a 5000 px strip.
        val timeTotalWidth = totalWidth * (requireView().findViewById<LineChart>(R.id.lineChart).xAxis.axisMaximum - requireView().findViewById<LineChart>(R.id.lineChart).xAxis.axisMinimum) / mVisibleXRange[mGraphTime.ordinal]
        requireView().findViewById<RecyclerView>(R.id.rvCurrentTime).layoutParams.width = timeTotalWidth.toInt()

        // scrollTime is posted with a short delay instead of being called inline, so the strip
        // scroll runs on a later pass than the width change above.
        requireView().findViewById<RecyclerView>(R.id.rvCurrentTime).postDelayed({
            scrollTime()
        }, 20)
    }

    // Any current highlight is cleared first, so no marker stays on a point from the previous
    // data.
    private fun configureMarker(segmentIndex: GraphTime) {
        if (requireView().findViewById<LineChart>(R.id.lineChart).highlighted?.firstOrNull() != null)
        {
            requireView().findViewById<LineChart>(R.id.lineChart).highlightValue(null)
        }
        // Tapping and the marker are enabled only for ONE_WEEK and ONE_MONTH. The longer spans
        // have no marker at all.
        if (segmentIndex == GraphTime.ONE_WEEK || segmentIndex == GraphTime.ONE_MONTH) {
            requireView().findViewById<LineChart>(R.id.lineChart).marker = ChartMarkerView(this)
            requireView().findViewById<LineChart>(R.id.lineChart).setHighlightPerTapEnabled(true)
        } else {
            requireView().findViewById<LineChart>(R.id.lineChart).setHighlightPerTapEnabled(false)
            requireView().findViewById<LineChart>(R.id.lineChart).marker = null
        }
    }

    // The minimum is the lowest body fat minus 2, clamped at 0, and the maximum places the highest
    // value at half height. For example, values 20–25 give an axis of 18–32. With no body-fat
    // entries, the axis is fixed at 0–100.
    private fun configureRightAxis(maxValue: Float, minValue: Float) {
        if (mBodyFatValues.isNotEmpty()) {
            requireView().findViewById<LineChart>(R.id.lineChart).axisRight.axisMinimum = max(0f, minValue - mRightAxisMinValueDecrement)
            requireView().findViewById<LineChart>(R.id.lineChart).axisRight.axisMaximum = requireView().findViewById<LineChart>(R.id.lineChart).axisRight.axisMinimum + (maxValue - requireView().findViewById<LineChart>(R.id.lineChart).axisRight.axisMinimum) / mMaxBodyFatRatio
        } else {
            requireView().findViewById<LineChart>(R.id.lineChart).axisRight.axisMinimum = 0f
            requireView().findViewById<LineChart>(R.id.lineChart).axisRight.axisMaximum = 100f
        }
    }

    // The goal is stored as a string preference with default "0" and parsed to Float. It takes
    // part in both bounds, so the goal line always falls inside the axis range.
    private fun configureLeftAxis(maxValue: Float, minValue: Float) {
        val unit = if (PrefUtils.getInstance(requireContext()).getValue("KEY_UNIT_WEIGHT", TypeUnitWeight.KG.value) == TypeUnitWeight.KG.value) mLeftAxisMinValueDecrementKg else mLeftAxisMinValueDecrementLb
        val weightGoal = PrefUtils.getInstance(requireContext()).getValue("KEY_SETTING_WEIGHT_INPUT", "0").toFloat()
        // With no weight entries, the left axis keeps its previous bounds.
        if (mWeightValues.isNotEmpty()) {
            // The bound is set from the lower of the goal and the lowest weight minus the unit
            // margin, then clamped at 0 on the next line. For example, in kg with weights 60–70
            // and a goal of 58, the minimum is 56 and the maximum is 56 + (70 − 56) / 0.7 = 76.
            requireView().findViewById<LineChart>(R.id.lineChart).axisLeft.axisMinimum = min(weightGoal, minValue) - unit
            requireView().findViewById<LineChart>(R.id.lineChart).axisLeft.axisMinimum = max(0f, requireView().findViewById<LineChart>(R.id.lineChart).axisLeft.axisMinimum)
            val max = max(maxValue, weightGoal)
            requireView().findViewById<LineChart>(R.id.lineChart).axisLeft.axisMaximum = requireView().findViewById<LineChart>(R.id.lineChart).axisLeft.axisMinimum + (max - requireView().findViewById<LineChart>(R.id.lineChart).axisLeft.axisMinimum) / mMaxWeightRatio
        }
    }

    // Fixed dp30 offsets on the left, right and bottom, keeping the current top offset. Setting
    // viewport offsets explicitly stops MPAndroidChart from computing them itself.
    private fun setOffsetYChart() {
        val offset = requireContext().resources.getDimension(R.dimen.dp30)
        requireView().findViewById<LineChart>(R.id.lineChart).setViewPortOffsets(offset, requireView().findViewById<LineChart>(R.id.lineChart).viewPortHandler.offsetTop(), offset, offset)
    }

    private fun fetchChartData() {
         mLeftAxisMaxValue = ChartHelper.highestValue(mWeightValues)
         mLeftAxisMinValue = ChartHelper.lowestValue(mWeightValues)
         mRightAxisMaxValue = ChartHelper.highestValue(mBodyFatValues)
         mRightAxisMinValue = ChartHelper.lowestValue(mBodyFatValues)
         // The x extents come from the first and last records of the view model's list as given,
         // not from the entries. They are 0 when the list is null or empty.
         mXAxisMaxValue = mGraphViewModel.mAllData.value?.lastOrNull()?.date?.getDate() ?: 0f
         mXAxisMinValue = mGraphViewModel.mAllData.value?.firstOrNull()?.date?.getDate() ?: 0f
    }

    // One visible range of padding is added on each side of the data. For example, ONE_MONTH with
    // dates from 100 to 200 gives an axis of 70 to 230 with 10 labels.
    private fun configureXAxis(segmentIndex: Int) {
        requireView().findViewById<LineChart>(R.id.lineChart).xAxis.setLabelCount(mXAxisLabelCount[segmentIndex])
        requireView().findViewById<LineChart>(R.id.lineChart).xAxis.axisMaximum = mXAxisMaxValue + mVisibleXRange[segmentIndex]
        requireView().findViewById<LineChart>(R.id.lineChart).xAxis.axisMinimum = mXAxisMinValue - mVisibleXRange[segmentIndex]
    }

    // The zoom is reset and reapplied so that exactly one visible range fits the screen: scale =
    // full axis span / range. For example, a 160-unit span on ONE_MONTH (range 30) gives about
    // 5.33.
    private fun zoomChartView(segmentIndex: GraphTime, needMoveToLatestData: Boolean) {
        mLowestVisibleX = requireView().findViewById<LineChart>(R.id.lineChart).lowestVisibleX
        val currentScaleX = (requireView().findViewById<LineChart>(R.id.lineChart).xChartMax - requireView().findViewById<LineChart>(R.id.lineChart).xChartMin) / mVisibleXRange[segmentIndex.ordinal]
        requireView().findViewById<LineChart>(R.id.lineChart).fitScreen()
        // Zooming around pivot (0, 0) after fitScreen gives the same scale for every span,
        // independent of any earlier pinch zoom.
        requireView().findViewById<LineChart>(R.id.lineChart).zoom(currentScaleX, 1f, 0f, 0f)

        // On THREE_YEAR, this scale also becomes the minimum X scale, so the user cannot zoom out
        // past one range per screen.
        if (segmentIndex == GraphTime.THREE_YEAR) {
            requireView().findViewById<LineChart>(R.id.lineChart).viewPortHandler.setMinimumScaleX(currentScaleX)
        }

        if (needMoveToLatestData) {
            // The latest data point is placed past the middle of the screen. The left edge goes to
            // maxX − range/2 − range/labelCount, using integer division on the two Int terms. For
            // example, ONE_WEEK gives maxX − 4 − 1.
            requireView().findViewById<LineChart>(R.id.lineChart).moveViewToX(mXAxisMaxValue - mVisibleXRange[segmentIndex.ordinal]/2 - mVisibleXRange[segmentIndex.ordinal]/mXAxisLabelCount[segmentIndex.ordinal])
        } else requireView().findViewById<LineChart>(R.id.lineChart).moveViewToX(mLowestVisibleX)

        // If the chart clamped the requested position to a lower left edge, the stored value is
        // lowered to match.
        if(mLowestVisibleX > requireView().findViewById<LineChart>(R.id.lineChart).lowestVisibleX)
        {
            mLowestVisibleX = requireView().findViewById<LineChart>(R.id.lineChart).lowestVisibleX
        }
    }

    private fun setTheme() {
        // Does nothing when the fragment is not attached to a context.
        context?.apply {

            val currentTheme = ThemeColorModel.getCurrentTheme(this)

            requireView().findViewById<TextView>(R.id.tvTitleCommon)?.setTextColor(currentTheme.common.navigationTitleColor.color)
            requireView().findViewById<View>(R.id.layout_top).findViewById<ImageView>(R.id.iv_capture_graph).setColorFilter(currentTheme.common.navigationTintColor.color)
            requireView().findViewById<View>(R.id.leftAxisBg).setBackgroundColor(currentTheme.chart.leftBarColor.color)
            requireView().findViewById<View>(R.id.rightAxisBg).setBackgroundColor(currentTheme.chart.rightBarColor.color)
            requireView().findViewById<View>(R.id.bgChart).setBackgroundColor(currentTheme.chart.backgroundColor.color)
            requireView().findViewById<LinearLayout>(R.id.layout_background).setBackgroundColor(currentTheme.common.containViewBackgroundColor.color)

            // When a series colour equals the navigation background, the legend swatch uses
            // grayFCFCFC instead. The chart lines themselves keep the theme colour.
            val customColorForPrimaryDuplicated = if (currentTheme.chart.primaryChartColor.color == currentTheme.common.navigationBackgroundColor.color) {
                ContextCompat.getColor(this, R.color.grayFCFCFC)
            } else null
            val customColorForSecondary = if (currentTheme.chart.secondaryChartColor.color == currentTheme.common.navigationBackgroundColor.color) {
                ContextCompat.getColor(this, R.color.grayFCFCFC)
            } else null

            requireView().findViewById<View>(R.id.layoutLegendTitle).findViewById<View>(R.id.lineTit1).setBackgroundColor(customColorForPrimaryDuplicated ?: currentTheme.chart.primaryChartColor.color)
            requireView().findViewById<View>(R.id.layoutLegendTitle).findViewById<CardView>(R.id.fillTit1).setCardBackgroundColor(customColorForPrimaryDuplicated ?: currentTheme.chart.primaryChartColor.color)
            requireView().findViewById<View>(R.id.layoutLegendTitle).findViewById<View>(R.id.lineTit2).setBackgroundColor(customColorForSecondary ?: currentTheme.chart.secondaryChartColor.color)
            requireView().findViewById<View>(R.id.layoutLegendTitle).findViewById<CardView>(R.id.fillTit2).setCardBackgroundColor(customColorForSecondary ?: currentTheme.chart.secondaryChartColor.color)

            requireView().findViewById<ChartLegendView>(R.id.chartLegendView).setTheme()
            // The dark stylish black theme uses the translucent variant behind the span selector.
            if (currentTheme.isDarkStylishBlack()) {
                requireView().findViewById<CardView>(R.id.cvGraphTime).setCardBackgroundColor(ContextCompat.getColor(this, R.color.grayEEEEEFTrans))
            } else {
                requireView().findViewById<CardView>(R.id.cvGraphTime).setCardBackgroundColor(ContextCompat.getColor(this, R.color.grayEEEEEF))
            }
            requireView().findViewById<CardView>(R.id.svSelected).setCardBackgroundColor(currentTheme.segmentControlColor.tint.color)
            requireView().findViewById<ConstraintLayout>(R.id.llCommonContainer).setBackgroundColor(currentTheme.common.navigationBackgroundColor.color)
            requireView().findViewById<LineChart>(R.id.lineChart).xAxis.setGridColor(currentTheme.chart.xAxisGridLineColor.color)
        }
    }

    // All limit lines are removed before one is added, so repeated calls from setup and refresh
    // never stack goal lines.
    private fun setLimitLine() {
        val currentTheme = ThemeColorModel.getCurrentTheme(requireContext())
        val weightGoal = PrefUtils.getInstance(requireContext()).getValue("KEY_SETTING_WEIGHT_INPUT", "0").toFloat()
        val unit = PrefUtils.getInstance(requireContext()).getValue("KEY_UNIT_WEIGHT", TypeUnitWeight.KG.value)

        requireView().findViewById<LineChart>(R.id.lineChart).axisLeft.removeAllLimitLines()
        val limitLine= LimitLine(weightGoal)
        // The label is "GOAL" followed by the formatted goal and the lower-cased name of the unit
        // preference.
        limitLine.label = "GOAL ${weightGoal.getCorrectDisplayFormat()}${TypeUnitWeight.parse(unit).toString().toLowerCase()}"
        limitLine.labelPosition = LimitLine.LimitLabelPosition.LEFT_TOP
        limitLine.lineColor = currentTheme.chart.limitLineColor.color
        limitLine.textColor = currentTheme.chart.limitTextColor.color
        val length = resources.getDimension(R.dimen.dp5)
        // The goal line is dashed, with dash and gap lengths both dp5.
        limitLine.enableDashedLine(length, length, length)
        requireView().findViewById<LineChart>(R.id.lineChart).axisLeft.addLimitLine(limitLine)
        requireView().findViewById<LineChart>(R.id.lineChart).axisLeft.setDrawGridLinesBehindData(true)
    }

    // The span tab array is in GraphTime order, so a tab's index is its ordinal.
    override fun onClick(view: View?) {
        val listTime = arrayOf(
            requireView().findViewById<TextView>(R.id.tvOneWeek),
            requireView().findViewById<TextView>(R.id.tvOneMonth),
            requireView().findViewById<TextView>(R.id.tvThreeMonth),
            requireView().findViewById<TextView>(R.id.tvOneYear),
            requireView().findViewById<TextView>(R.id.tvThreeYear)
        )
        val position = listTime.indexOf(view)
        if (position >= 0) {
            // Tapping the tab that is already selected does nothing. A new tab updates mGraphTime
            // through switchTime and then redraws, jumping to the latest data.
            if (position != mGraphTime.ordinal) {
                switchTime(view as View)
                createChart(GraphTime.values()[position], mLegendMode, true)
            }
        }
        // Tapping the legend header toggles the mode and redraws while keeping the current scroll
        // position.
        if (view == requireView().findViewById<View>(R.id.layoutLegendTitle)) {
            switchLegendMode()
            createChart(mGraphTime, mLegendMode, false)
        } else if (view == requireView().findViewById<View>(R.id.layout_top).findViewById<ImageView>(R.id.iv_capture_graph)) {
            // The capture runs only when the permission check passes. Otherwise the tap has no
            // effect here.
            if (CaptureImageUtils.checkPermissions(requireContext()))
                captureImageGraphShare()
        }
    }

    // Called with false to apply the visibility rules for the current mode without changing it.
    private fun switchLegendMode(isChange: Boolean = true) {
        if (isChange) {
            mLegendMode = mLegendMode.switch()
            requireView().findViewById<ChartLegendView>(R.id.chartLegendView).switch(mLegendMode)
        }

        val isShowBodyFat = PrefUtils.getInstance(requireContext()).getValue("KEY_RECORDED_PERCENT_BODY_FAT", true)

        // Hidden swatches are set to INVISIBLE rather than GONE, so the legend layout keeps its
        // width.
        val visibilityWeight = if (mLegendMode == GraphLegendMode.ONLY_WEIGHT || mLegendMode == GraphLegendMode.BOTH) View.VISIBLE else View.INVISIBLE
        requireView().findViewById<View>(R.id.layoutLegendTitle).findViewById<View>(R.id.lineTit1).visibility = visibilityWeight
        requireView().findViewById<View>(R.id.layoutLegendTitle).findViewById<CardView>(R.id.fillTit1).visibility = visibilityWeight
        val visibilityBodyFat = if (mLegendMode == GraphLegendMode.ONLY_BODY_FAT || mLegendMode == GraphLegendMode.BOTH) View.VISIBLE else View.INVISIBLE
        requireView().findViewById<View>(R.id.layoutLegendTitle).findViewById<View>(R.id.lineTit2).visibility = visibilityBodyFat
        requireView().findViewById<View>(R.id.layoutLegendTitle).findViewById<CardView>(R.id.fillTit2).visibility = visibilityBodyFat
        // The header is shown only when body-fat recording is on and at least one series has
        // entries. Early in setup, before any data arrives, this leaves it invisible.
        if (isShowBodyFat && !(mWeightValues.isEmpty() && mBodyFatValues.isEmpty())) {
            requireView().findViewById<View>(R.id.layoutLegendTitle).visibility = View.VISIBLE
        } else {
            requireView().findViewById<View>(R.id.layoutLegendTitle).visibility = View.INVISIBLE
        }
    }

    // These predicates split the children of layoutTimes: TextViews are span labels, and every
    // other child is a separator.
    private val isTimeLabel: (View)-> Boolean = {view: View -> (view is TextView)}
    private val isTimeSeparator: (View)-> Boolean = {view: View -> (view !is TextView)}

    internal fun switchTime(view: View) {
        val currentTheme = ThemeColorModel.getCurrentTheme(requireContext())

        // The slide is posted with a delay and measured relative to the first tab, so the selector
        // card lines up with the tapped label.
        requireView().findViewById<CardView>(R.id.svSelected).postDelayed({ requireView().findViewById<CardView>(R.id.svSelected).animate()
            .translationX(view.x - requireView().findViewById<TextView>(R.id.tvOneWeek).x).setDuration(ANIMATION_DURATION).start()
          }, 50)
        requireView().findViewById<LinearLayout>(R.id.layoutGraphTimeBg).setBackgroundColor(currentTheme.getBackgroundColorCheckMonoToneBlack(requireContext()))
        
        // selectedIndex becomes the GraphTime ordinal, so the TextViews in layoutTimes must sit in
        // GraphTime order. A view that is not among them leaves selectedIndex at 0, which is ONE_WEEK.
        var selectedIndex = 0
        requireView().findViewById<LinearLayout>(R.id.layoutTimes).children
            .filter(isTimeLabel)
            .forEachIndexed  { index, v->
            if (v == view) {
                (v as TextView).setTextColor(currentTheme.segmentControlColor.title.color)
                selectedIndex = index
            } else {
                (v as TextView).setTextColor(currentTheme.segmentControlColor.unselectedTitle.color)
            }
        }

        val alpha = if (currentTheme.isDarkStylishBlack()) 0.1f else 1.0f
        // Separator k is treated as sitting to the right of label k, so the separators at
        // selectedIndex − 1 and selectedIndex border the selected label and fade out. For example,
        // selecting index 2 hides separators 1 and 2, and the rest fade to alpha 1, or 0.1 on the
        // dark stylish black theme.
        requireView().findViewById<LinearLayout>(R.id.layoutTimes).children
            .filter(isTimeSeparator)
            .forEachIndexed { index, v ->
                if (index != selectedIndex && index != selectedIndex - 1) {
                    v.animate().alpha(alpha).setDuration(ANIMATION_DURATION).start()
                } else {
                    v.animate().alpha(0.0f).setDuration(ANIMATION_DURATION).start()
                }
        }

        // This is where the span actually changes. The ordinal is also saved so that
        // updateGraphTimeViews restores it.
        mGraphTime = GraphTime.values()[selectedIndex]
        PrefUtils.getInstance(requireContext()).putValue("KEY_CURRENT_GRAPH_TIME", selectedIndex)
    }

    // Entries are added in the order of the list. A record missing weight or body fat is skipped
    // for that series only, so the two series can cover different dates. A null list leaves both
    // series empty.
    private fun initData(list: List<DataInputEntity>?) {
        mWeightValues.clear()
        mBodyFatValues.clear()
        list?.forEach {
            if (it.weight != null) {
                val weight = it.weight!!
                val entry = Entry(it.date.getDate(),
                    requireContext().convertWeight(weight, (TypeUnitWeight.parse(it.weightUnit).value)))
                mWeightValues.add(entry)
            }
            if (it.bodyFat != null) {
                val bodyFat = it.bodyFat!!
                val entry = Entry(it.date.getDate(), bodyFat)
                mBodyFatValues.add(entry)
            }
        }
    }

    // The legend header is GONE when there is no data or body-fat recording is off. The no-data
    // text and the capture button's enabled state both follow isNoData.
    private fun setViewNoData(isNoData: Boolean) {
        val isShowBodyFat = PrefUtils.getInstance(requireContext()).getValue("KEY_RECORDED_PERCENT_BODY_FAT", true)
        if (isNoData || !isShowBodyFat)
        {
            requireView().findViewById<View>(R.id.layoutLegendTitle).visibility = View.GONE
        }
        else
        {
            requireView().findViewById<View>(R.id.layoutLegendTitle).visibility = View.VISIBLE
        }
        requireView().findViewById<TextView>(R.id.tvNoData).visibility = if (isNoData) View.VISIBLE else View.GONE
        requireView().findViewById<ImageView>(R.id.iv_capture_graph).setEnabledWithAlpha(!isNoData)
    }

    // Opens the input screen at the marker's date. A null flag is sent as true.
    override fun onMarkerEdit(calendar: Calendar, weightData: Boolean?) {
        val intent = Intent(requireContext(), KIP01InputActivity::class.java)
        intent.putExtra("EXTRAS_CURRENT_SELECTED_CALENDAR", calendar)
        intent.putExtra("EXTRAS_IS_EDIT_WEIGHT", weightData ?: true)
        startActivity(intent)
    }

    // The entry is deleted only when the dialog is confirmed.
    override fun onMarkerDelete(isWeight: Boolean?) {
        requireContext().showConfirmDialog(getString(R.string.kgp01DeleteMessage),
            getString(R.string.kgp01DeleteConfirm),
            getString(R.string.kgp01DeleteCancel),
        {
            // The flag is set before the delete, so the data emission caused by the delete sees it
            // in prepareData and keeps the scroll position.
            mWhenDelete = true
            mGraphViewModel.deleteEntry(isWeight)
        })
    }

    override fun onMarkerHide() {
        
    }

    // A highlight on the left axis means the weight series, because weight sets use the left axis
    // and body-fat sets the right. The marker model for that x and series is passed to the current
    // marker.
    override fun onValueSelected(e: Entry?, h: Highlight?) {
        if(e != null) {
            val markerModel = mGraphViewModel.getMarkerModel(e.x, h?.axis == YAxis.AxisDependency.LEFT)
            (requireView().findViewById<LineChart>(R.id.lineChart).marker as ChartMarkerView).setData(markerModel)
        }
    }

    override fun onNothingSelected() {
        
    }
}
