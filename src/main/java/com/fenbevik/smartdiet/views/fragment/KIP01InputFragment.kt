/*
 * Runs the daily entry screen. For one date at a time it loads that day's weight, body fat, stamps
 * and note from DataViewModel, shows them in the form, and saves them back either as an insert or
 * as an update the user confirms. onViewCreated sets things up in a fixed order: initEvents builds
 * the view model, the gesture detector and the date bounds, then initViews attaches the observers,
 * watchers and click handlers that use them, and only then are the theme, ads and keyboard
 * listener applied. Every date change, whether from the arrows, a swipe or the picker, goes
 * through setDateTimeFormat, which stores the calendar and asks the view model for that day. The
 * LiveData observers then write the results into the form and into shared fields such as
 * mDataInputEntityModel and mListStamp.
 */
package com.fenbevik.smartdiet.views.fragment

import android.app.DatePickerDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.style.RelativeSizeSpan
import android.view.GestureDetector
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.core.view.children
import androidx.core.view.forEach
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.Observer

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.fenbevik.smartdiet.R
import com.fenbevik.smartdiet.common.MonthYearPickerDialog
import com.fenbevik.smartdiet.common.PrefUtils
import com.fenbevik.smartdiet.common.RemovedAdsState
import com.fenbevik.smartdiet.common.TIME_LABEL_PROPORTION_TEXT_EVENT
import com.fenbevik.smartdiet.common.ThemeEnum
import com.fenbevik.smartdiet.common.TypeStamp
import com.fenbevik.smartdiet.common.TypeUnitWeight
import com.fenbevik.smartdiet.common.Utils
import com.fenbevik.smartdiet.common.VALUE_ALPHA_COMPONENT
import com.fenbevik.smartdiet.common.VALUE_SCREEN_HEIGHT
import com.fenbevik.smartdiet.common.WeightHeightInputView
import com.fenbevik.smartdiet.common.convertToCurrentWeight
import com.fenbevik.smartdiet.common.getCorrectDisplayFormat
import com.fenbevik.smartdiet.common.getCurrentLocaleSetting
import com.fenbevik.smartdiet.common.isOverDays
import com.fenbevik.smartdiet.common.listener.CallBackSwipe
import com.fenbevik.smartdiet.common.listener.GestureListener
import com.fenbevik.smartdiet.common.setCalendarToDateUTC
import com.fenbevik.smartdiet.common.setColor
import com.fenbevik.smartdiet.common.setCursorDrawable
import com.fenbevik.smartdiet.common.setEnable
import com.fenbevik.smartdiet.common.showConfirmDialog
import com.fenbevik.smartdiet.common.showCustomConfirmDialog
import com.fenbevik.smartdiet.data.source.DataInputEntity
import com.fenbevik.smartdiet.model.ThemeColorModel
import com.fenbevik.smartdiet.viewmodels.DataViewModel
import com.fenbevik.smartdiet.views.activities.MainActivity
import com.fenbevik.smartdiet.views.settings.CustomItemSelect

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar

/**
 * Acts as the click listener for the controls registered in initListeners, and as the
 * CallBackSwipe target so that GestureListener can move the date one day.
 */
class KIP01InputFragment : Fragment(), View.OnClickListener, CallBackSwipe {
    /**
     * The day being shown. getInstance replaces it through setMCalendar before the view exists,
     * and initEvents and setDateTimeFormat pass it through setCalendarToDateUTC. Its millisecond
     * value is the key that observableData compares against each record's date.
     */
    private var mCalendar = Calendar.getInstance()

    /**
     * Three-state hint for whether the weight field should take focus on the next load. null means
     * undecided, true requests focus, and false suppresses it. Date changes, saves and
     * focusEditTextWeight all set it to false. Because it is public, code outside this class can
     * also change it.
     */
    var mIsShowKeyBoard: Boolean? = null

    /**
     * Loaded in initViews and started on the date label on every setDateTimeFormat call, so it
     * must exist before the first date is shown.
     */
    private var mAlphaAnim: Animation? = null

    private lateinit var mGestureDetector: GestureDetector

    /**
     * True when the stored unit setting equals the kilogram value. setUnitWeightFromSetting
     * refreshes it on view creation and on every resume.
     */
    private var mIsKgOrigin = false

    /**
     * Set only by getInstance. When true, initViews shows the back button and requests the
     * keyboard, and the success dialog ends the activity with a result instead of switching tabs.
     */
    private var mIsFromInputActivity = false

    /**
     * Stamp values currently switched on in the form. isHasStamp toggles single entries,
     * setUIStamp rebuilds the list from a loaded record, and getModelDataInputFromUI turns it into
     * the stored string.
     */
    private var mListStamp = arrayListOf<Int>()

    /**
     * Read from the activity extra, defaulting to true. While it is false, setModelDataInputToUi
     * focuses body fat first; focusEditTextBodyFat sets it back to true once its posted focus
     * runs, so later loads skip that branch.
     */
    private var mIsKeyBoardFromGraph = false

    /**
     * The record loaded for the current day, or null when there is none. btnSave inserts when it
     * is null and asks before overriding otherwise, and the update reuses this record's id and
     * date.
     */
    private var mDataInputEntityModel: DataInputEntity? = null

    private var mDataViewModel: DataViewModel? = null

    /**
     * Text of whichever field last gained focus, captured in initFocusListener. tvCancelInput
     * writes it back into the field that still has focus.
     */
    private var mBeforeTextChange = ""

    /**
     * Raised by btnSave and consumed by the list observer, which shows the success dialog on its
     * next emission and then clears the flag.
     */
    private var mIsShowDialogInputSuccess = false

    /**
     * Lower date bound, set in initEvents; onSwipeRight refuses to step back once mCalendar is at
     * or before it.
     */
    private var mCalendarMinDatePicker = Calendar.getInstance()

    /**
     * Upper date bound, set in initEvents; onSwipeLeft refuses to step forward once mCalendar is
     * at or after it.
     */
    private var mCalendarMaxDatePicker = Calendar.getInstance()

    /**
     * Body fat setting as last read by setEnableItemInput. When it is false, tvOkInput closes the
     * keyboard from the weight field instead of moving focus on to body fat.
     */
    private var mIsShowBodyFat = false

    /**
     * The order matters. initEvents must create mDataViewModel and mGestureDetector before
     * initViews registers the observers and touch listeners that use them, and the theme and
     * keyboard listener look up views that must already be inflated and configured.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initEvents()
        initViews()
        setEnableItemInput()
        setUnitWeightFromSetting()

        context?.apply {
            appThemeColor(ThemeColorModel.getCurrentTheme(this@apply))
            // Ads are hidden only when the stored state equals CHECKED_PURCHASED. Any other value,
            // including the default NOT_CHECK, shows them.
            setUIWithAdsInputScreen(PrefUtils(requireContext()).getValue("KEY_REMOVED_ADS_STATE", RemovedAdsState.NOT_CHECK.value))
        }
        initKeyBoardListener()
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * Uppercases the label and scales two ranges by proportion: the range from startIndex up to
     * endIndex, which the caller uses for the year, and the last three characters. For a
     * 15-character label with the year starting at 11, the spans cover 11–15 and 12–15, so the
     * overlap carries both spans.
     */
    private fun resizeTextDateFormatter(
        textView: TextView,
        string: String,
        startIndex: Int = 0,
        endIndex: Int,
        proportion: Float
    ) {
        val value = string.toUpperCase()
        val spannable = SpannableString(value)
        spannable.setSpan(
            RelativeSizeSpan(proportion),
            startIndex,
            endIndex,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannable.setSpan(
            RelativeSizeSpan(proportion),
            string.lastIndex - 2,
            string.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        textView.text = spannable
    }

    /**
     * Colors the inflated layout from themeColor. Later blocks overwrite colors set earlier:
     * BlueWind replaces the cancel/OK bar colors, and MonotoneBlack replaces the content
     * backgrounds, date box and input drawables set above.
     */
    private fun appThemeColor(themeColor: ThemeColorModel) {
        context?.apply {
            requireView().findViewById<EditText>(R.id.edtNote)?.apply {
                setCursorDrawable(requireContext())
            }

            val backgroundStylishBlack =
                ContextCompat.getColor(requireContext(), R.color.colorBackground191a1c)
            // The ordinal picks the theme-specific overrides below. themeColor supplies the
            // general colors.
            val ordinalTheme = ThemeColorModel.getCurrentOrdinalTheme(this)

            requireView().findViewById<ConstraintLayout>(R.id.llCommonContainer)?.apply {
                setBackgroundColor(themeColor.common.navigationBackgroundColor.color)
            }

            requireView().findViewById<TextView>(R.id.leftAction)?.apply {
                setTextColor(themeColor.common.navigationTintColor.color)
            }

            requireView().findViewById<TextView>(R.id.rightAction)?.apply {
                setTextColor(themeColor.common.navigationTintColor.color)
            }

            requireView().findViewById<TextView>(R.id.tvTitleCommon)?.apply {
                setTextColor(themeColor.common.navigationTitleColor.color)
            }

            requireView().findViewById<ConstraintLayout>(R.id.ctContentMain)?.apply {
                setBackgroundColor(themeColor.common.containViewBackgroundColor.color)
            }

            requireView().findViewById<LinearLayout>(R.id.llContentBottom)?.apply {
                setBackgroundColor(themeColor.common.containViewBackgroundColor.color)
            }

            requireView().findViewById<LinearLayout>(R.id.llContentInput)?.apply {
                setBackgroundColor(themeColor.common.containViewBackgroundColor.color)
            }


            requireView().findViewById<TextView>(R.id.tvTextWeight)?.apply {
                setTextColor(themeColor.common.textColor.color)
            }

            requireView().findViewById<TextView>(R.id.tvValueWeight)?.apply {
                setTextColor(themeColor.common.textColor.color)
            }

            requireView().findViewById<TextView>(R.id.tvValueUnit)?.apply {
                setTextColor(themeColor.common.textColor.color)
            }

            requireView().findViewById<TextView>(R.id.tvValueUnitWas)?.apply {
                setTextColor(themeColor.common.textColor.color)
            }

            requireView().findViewById<EditText>(R.id.edtNote)?.apply {
                setTextColor(themeColor.common.textColor.color)
            }

            // Under MonotoneBlack the input rows use the fixed dark background; every other theme
            // uses its container background.
            val lbInputColorView =
                if (ordinalTheme == ThemeEnum.MonotoneBlack.ordinal) backgroundStylishBlack else themeColor.common.containViewBackgroundColor.color

            // Styles each direct child of llContentInput by its type. CustomItemSelect themes
            // itself. LinearLayout rows get the row color, their EditTexts get a background and
            // their other TextViews get the text color. ConstraintLayout children get the text
            // color, and images inside RelativeLayout get a tint. EditText is tested before
            // TextView because it is a TextView subclass, so edit fields only receive the
            // background.
            requireView().findViewById<LinearLayout>(R.id.llContentInput)?.apply {
                children.forEach {
                    when (it) {
                        is CustomItemSelect -> {
                            it.applyTheme(themeColor)
                        }
                        is LinearLayout -> {
                            it.setBackgroundColor(lbInputColorView)
                            it.children.forEach { insideCustomview ->

                                when (insideCustomview) {
                                    is EditText -> {
                                        insideCustomview.setBackgroundColor(lbInputColorView)
                                    }
                                    is TextView -> {
                                        insideCustomview.setTextColor(themeColor.common.textColor.color)
                                    }
                                }
                            }
                        }
                        is ConstraintLayout -> {
                            it.children.forEach { insideCustomview ->
                                when (insideCustomview) {
                                    is TextView -> {
                                        insideCustomview.setTextColor(themeColor.common.textColor.color)
                                    }
                                }
                            }
                        }
                        is RelativeLayout -> {
                            it.children.forEach { insideCustomview ->
                                when (insideCustomview) {
                                    is ImageView -> {
                                        // Dark stylish themes tint icons pure white rather than
                                        // with the theme text color.
                                        if (themeColor.isDarkStylishBlack()) {
                                            insideCustomview.setColorFilter(Color.WHITE)
                                        } else {
                                            insideCustomview.setColorFilter(themeColor.common.textColor.color)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // The cancel/OK bar above the keyboard matches the navigation bar in dark stylish
            // themes and the submit button in the others.
            if (themeColor.isDarkStylishBlack()) {
                requireView().findViewById<RelativeLayout>(R.id.rlContentCancelOkInput)
                    .setBackgroundColor(themeColor.common.navigationBackgroundColor.color)
                requireView().findViewById<TextView>(R.id.tvCancelInput)
                    .setTextColor(themeColor.common.navigationTintColor.color)
                requireView().findViewById<TextView>(R.id.tvOkInput)
                    .setTextColor(themeColor.common.navigationTintColor.color)
            } else {
                requireView().findViewById<RelativeLayout>(R.id.rlContentCancelOkInput)
                    .setBackgroundColor(themeColor.button.submitButtonBackGround.color)
                requireView().findViewById<TextView>(R.id.tvCancelInput)
                    .setTextColor(themeColor.button.title.color)
                requireView().findViewById<TextView>(R.id.tvOkInput)
                    .setTextColor(themeColor.button.title.color)
            }

            // set background for theme BlueWind
            if (ordinalTheme == ThemeEnum.BlueWind.ordinal) {
                requireView().findViewById<RelativeLayout>(R.id.rlContentCancelOkInput)
                    .setBackgroundColor(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.colorDotInActive
                        )
                    )
                requireView().findViewById<TextView>(R.id.tvCancelInput)
                    .setTextColor(themeColor.common.textColor.color)
                requireView().findViewById<TextView>(R.id.tvOkInput)
                    .setTextColor(themeColor.common.textColor.color)
            }

            // set background for theme MonotoneBlack
            if (ordinalTheme == ThemeEnum.MonotoneBlack.ordinal) {
                requireView().findViewById<LinearLayout>(R.id.llTextViewDate)
                    .setBackgroundResource(R.drawable.bg_edittext_input_monotone_black)
                requireView().findViewById<TextView>(R.id.tvDateTime).setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.colorWhite
                    )
                )

                requireView().findViewById<ConstraintLayout>(R.id.ctContentMain)?.apply {
                    setBackgroundColor(backgroundStylishBlack)
                }

                requireView().findViewById<LinearLayout>(R.id.llContentBottom)?.apply {
                    setBackgroundColor(backgroundStylishBlack)
                }

                requireView().findViewById<LinearLayout>(R.id.llContentInput)?.apply {
                    setBackgroundColor(backgroundStylishBlack)
                }

                requireView().findViewById<WeightHeightInputView>(R.id.ctInputWeight).apply {
                    setBackgroundResourceEditText(R.drawable.bg_edittext_input_monotone_black)
                }

                requireView().findViewById<WeightHeightInputView>(R.id.ctInputBodyFat).apply {
                    setBackgroundResourceEditText(R.drawable.bg_edittext_input_monotone_black)
                }

                requireView().findViewById<WeightHeightInputView>(R.id.ctInputWeight).apply {
                    setTextColorEditText(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.colorWhite
                        )
                    )
                }

                requireView().findViewById<WeightHeightInputView>(R.id.ctInputBodyFat).apply {
                    setTextColorEditText(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.colorWhite
                        )
                    )
                }
            } else {
                requireView().findViewById<TextView>(R.id.tvDateTime).setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.colorText2B2A2A
                    )
                )

                requireView().findViewById<WeightHeightInputView>(R.id.ctInputWeight).apply {
                    setBackgroundResourceEditText(R.drawable.bg_edittext_input)
                }

                requireView().findViewById<WeightHeightInputView>(R.id.ctInputBodyFat).apply {
                    setBackgroundResourceEditText(R.drawable.bg_edittext_input)
                }
            }

            // The existing background drawable is recolored rather than replaced, which keeps the
            // button's shape.
            requireView().findViewById<Button>(R.id.btnSave).apply {
                background.setColor(themeColor.button.submitButtonBackGround.color)
            }

            requireView().findViewById<Button>(R.id.btnSave)
                .setTextColor(themeColor.common.buttonTitleColor.color)
        }
    }

    /**
     * When shown, this initialises MobileAds and loads a new request on every call. When hidden,
     * it only sets the AdView to GONE and loads nothing.
     */
    private fun initAdsView(isShowAd: Boolean) {
        if (isShowAd) {
            context?.let {
                MobileAds.initialize(it)
                val adRequest = AdRequest.Builder().build()
                requireView().findViewById<AdView>(R.id.layoutAdsInputFragment)?.loadAd(adRequest)
                requireView().findViewById<AdView>(R.id.layoutAdsInputFragment)?.visibility =
                    VISIBLE
            }
        } else {
            requireView().findViewById<AdView>(R.id.layoutAdsInputFragment)?.visibility = GONE
        }
    }

    /**
     * Reads the unit setting, writes "kg" or "lb" into both unit labels, and passes the matching
     * type to the weight input. The same text therefore appears next to the field and next to the
     * earlier-weight value.
     */
    private fun setUnitWeightFromSetting() {
        mIsKgOrigin =
            PrefUtils.getInstance(requireContext())
                .getValue("KEY_UNIT_WEIGHT", TypeUnitWeight.KG.value) == TypeUnitWeight.KG.value

        val unitWeight = if (mIsKgOrigin) "kg" else "lb"
        requireView().findViewById<TextView>(R.id.tvUnitWeight).text = unitWeight
        requireView().findViewById<TextView>(R.id.tvValueUnit).text = unitWeight

        requireView().findViewById<WeightHeightInputView>(R.id.ctInputWeight)
            .setTypeUnit(if (mIsKgOrigin) TypeUnitWeight.KG.value else TypeUnitWeight.LB.value)
    }

    /**
     * The body fat, stamp and note rows each disappear, together with their divider line, when
     * their setting is false. All three settings default to visible. The body fat flag is also
     * kept in mIsShowBodyFat for tvOkInput.
     */
    private fun setEnableItemInput() {
        mIsShowBodyFat =
            PrefUtils.getInstance(requireContext()).getValue("KEY_RECORDED_PERCENT_BODY_FAT", true)

        requireView().findViewById<LinearLayout>(R.id.llBodyFat).apply {
            visibility = if (mIsShowBodyFat) VISIBLE else GONE
        }
        requireView().findViewById<View>(R.id.viewLineBodyFat).apply {
            visibility = if (mIsShowBodyFat) VISIBLE else GONE
        }

        val isShowStamps =
            PrefUtils.getInstance(requireContext())
                .getValue("KEY_SETTING_IS_SHOW_STAMP", true)

        requireView().findViewById<ConstraintLayout>(R.id.ctContainerStamp).apply {
            visibility = if (isShowStamps) VISIBLE else GONE
        }

        requireView().findViewById<View>(R.id.iclLineStamp).visibility = if (isShowStamps) VISIBLE else GONE

        val isShowNote =
            PrefUtils.getInstance(requireContext())
                .getValue("KEY_SETTING_IS_SHOW_NOTE", true)

        requireView().findViewById<LinearLayout>(R.id.llContentNote).apply {
            visibility = if (isShowNote) VISIBLE else GONE
        }

        requireView().findViewById<View>(R.id.iclLineNote).visibility = if (isShowNote) VISIBLE else GONE
    }

    /**
     * Must run before initViews, because observableData, setDateTimeFormat and the touch listeners
     * all depend on the view model and gesture detector created here.
     */
    private fun initEvents() {
        mDataViewModel = DataViewModel(requireActivity().application)

        mGestureDetector = GestureDetector(requireActivity(), GestureListener(this))

        mCalendar.setCalendarToDateUTC()

        mCalendarMinDatePicker.setCalendarToDateUTC()
        mCalendarMaxDatePicker.setCalendarToDateUTC()

        // The Kotlin index-set calls Calendar.set(year, month, date), so only the date fields
        // change; the time fields keep whatever setCalendarToDateUTC left.
        mCalendarMinDatePicker[2000, Calendar.JANUARY] = 1
        mCalendarMaxDatePicker[2079, Calendar.DECEMBER] = 31
    }

    /**
     * Starts the full data load, registers the observers before the first date request, reads the
     * launch flags, and then wires input handling.
     */
    private fun initViews() {
        mDataViewModel?.getAllData()

        observableData()

        // Defaults to true when the extra is absent, which turns off the body-fat-first focus in
        // setModelDataInputToUi.
        mIsKeyBoardFromGraph =
            requireActivity().intent.getBooleanExtra("EXTRAS_IS_EDIT_WEIGHT", true)

        mAlphaAnim = AnimationUtils.loadAnimation(requireContext(), R.anim.alpha_anim_textview)

        val btnBackVisibility: Int
        // Opening from the input activity requests the weight keyboard for the first load and
        // shows the back button.
        if (mIsFromInputActivity) {
            mIsShowKeyBoard = true


            btnBackVisibility = VISIBLE
        } else {
            btnBackVisibility = GONE
        }

        requireView().findViewById<ImageView>(R.id.btnBackCommon).visibility = btnBackVisibility

        // Issues the first request for the starting day. This relies on observableData having
        // registered already, and on mAlphaAnim being loaded above.
        setDateTimeFormat(mCalendar)

        requireView().findViewById<TextView>(R.id.tvTitleCommon)
            .setText(getString(R.string.inputTabBarTitle))

        // While the note has focus, the parent is told not to intercept touches, so a drag scrolls
        // the note rather than the page. An ACTION_SCROLL event releases that hold and is
        // consumed. Returning false otherwise lets the EditText handle the touch normally.
        requireView().findViewById<EditText>(R.id.edtNote).setOnTouchListener { v, event ->
            if (requireView().findViewById<EditText>(R.id.edtNote).hasFocus()) {
                v?.parent?.requestDisallowInterceptTouchEvent(true)
                if (event?.action == MotionEvent.ACTION_SCROLL) {
                    v?.parent?.requestDisallowInterceptTouchEvent(false)
                    return@setOnTouchListener true
                }
            }
            return@setOnTouchListener false
        }

        initTextWatchers()
        initListeners()

        initViewCustoms()
    }

    /**
     * Central date-change path. It normalises the calendar, optionally moves it one day, stores
     * it, requests that day's data, and redraws the label with the year scaled down.
     */
    fun setDateTimeFormat(calendar: Calendar, isSelectNext: Boolean? = null) {
        calendar.setCalendarToDateUTC()

        // true moves one day forward, false one day back, and null keeps the day. Any move also
        // clears mIsShowKeyBoard, so the weight keyboard does not pop up on the new day.
        if (isSelectNext != null) {
            if (isSelectNext) calendar.add(Calendar.DATE, 1) else calendar.add(
                Calendar.DATE,
                -1
            )
            mIsShowKeyBoard = false
        }

        // Stores the object that was passed in. onSwipeLeft and onSwipeRight pass mCalendar
        // itself, so that calendar is changed in place.
        this.mCalendar = calendar

        // These two requests feed the dataInputEntity and dataInputEntityWeight observers, which
        // fill the form and the earlier-weight row.
        mDataViewModel?.getDataInputEntity(mCalendar.time.time)
        mDataViewModel?.getDataInputEntityWeightBefore(mCalendar.time.time)

        requireView().findViewById<TextView>(R.id.tvDateTime)?.startAnimation(mAlphaAnim)

        // The year text is searched for in the formatted label so that only its position is
        // scaled, whatever order the locale puts the date parts in.
        val year = calendar.get(Calendar.YEAR).toString()
        context?.let {
            val stringDateTime = Utils.formatDateELocale(calendar.time, it)
            resizeTextDateFormatter(
                requireView().findViewById<TextView>(R.id.tvDateTime),
                stringDateTime,
                stringDateTime.indexOf(year),
                stringDateTime.indexOf(year) + year.length,
                TIME_LABEL_PROPORTION_TEXT_EVENT
            )
        }
    }

    /**
     * Also hides the cancel/OK bar at once, without waiting for the global layout listener to
     * notice that the keyboard has closed.
     */
    private fun closeKeyboard() {
        val imm = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(requireActivity().currentFocus?.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        requireView().findViewById<RelativeLayout>(R.id.rlContentCancelOkInput)?.visibility = GONE
    }

    /**
     * Clearing focus fires initFocusListener for whichever field had it, which removes the row
     * highlight and trims a trailing dot.
     */
    private fun clearFocusEditText() {
        requireView().findViewById<EditText>(R.id.edtNote).clearFocus()
        requireView().findViewById<WeightHeightInputView>(R.id.ctInputBodyFat).findViewById<EditText>(R.id.edtEnterHeightCommon).clearFocus()
        requireView().findViewById<WeightHeightInputView>(R.id.ctInputWeight).findViewById<EditText>(R.id.edtEnterHeightCommon).clearFocus()
    }

    /**
     * Connects the two custom inputs and the note to setEnableButton, so the save button follows
     * every edit. A style callback value of true selects appearance 0, and false selects
     * appearance 1.
     */
    private fun initTextWatchers() {
        requireView().findViewById<WeightHeightInputView>(R.id.ctInputWeight).mCallBackSetStyleTextChange = {
            if (it) {
                requireView().findViewById<WeightHeightInputView>(R.id.ctInputWeight)
                    .setTextAppearance(0)
            } else {
                requireView().findViewById<WeightHeightInputView>(R.id.ctInputWeight)
                    .setTextAppearance(1)
            }
        }

        requireView().findViewById<WeightHeightInputView>(R.id.ctInputWeight).mCallBackSetEnableTextChange = {
            setEnableButton()
        }

        requireView().findViewById<WeightHeightInputView>(R.id.ctInputBodyFat)
            .mCallBackSetEnableTextChange = {
                setEnableButton()
            }

        // Only onTextChanged is used: every change to the note re-checks whether the save button
        // should be enabled.
        requireView().findViewById<EditText>(R.id.edtNote).addTextChangedListener(object :
            TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                setEnableButton()
            }
        })

        requireView().findViewById<WeightHeightInputView>(R.id.ctInputBodyFat)
            .mCallBackSetStyleTextChange = {
                if (it) {
                    requireView().findViewById<WeightHeightInputView>(R.id.ctInputBodyFat)
                        .setTextAppearance(0)
                } else {
                    requireView().findViewById<WeightHeightInputView>(R.id.ctInputBodyFat)
                        .setTextAppearance(1)
                }
            }
    }

    /**
     * Gives the weight and body fat inputs the same hint text and color, the same vertical
     * centering, the same left padding of the inner EditText, and the same text size, so the two
     * rows match.
     */
    private fun initViewCustoms() {
        val hintColorView = ContextCompat.getColor(requireContext(), R.color.colorHintView)
        requireView().findViewById<WeightHeightInputView>(R.id.ctInputWeight)
            .setColorEditTextHint(hintColorView)

        requireView().findViewById<WeightHeightInputView>(R.id.ctInputBodyFat)
            .setColorEditTextHint(hintColorView)

        requireView().findViewById<EditText>(R.id.edtNote).setHintTextColor(hintColorView)

        requireView().findViewById<WeightHeightInputView>(R.id.ctInputWeight)
            .setEditTextHint(getString(R.string.kip01PlaceholderText))

        requireView().findViewById<WeightHeightInputView>(R.id.ctInputBodyFat)
            .setEditTextHint(getString(R.string.kip01PlaceholderText))

        requireView().findViewById<WeightHeightInputView>(R.id.ctInputWeight)
            .setGravityEditText(Gravity.CENTER_VERTICAL)

        requireView().findViewById<WeightHeightInputView>(R.id.ctInputBodyFat)
            .setGravityEditText(Gravity.CENTER_VERTICAL)

        requireView().findViewById<WeightHeightInputView>(R.id.ctInputWeight)
            .findViewById<EditText>(R.id.edtEnterHeightCommon).setPadding(
                resources.getDimension(
                    R.dimen.dp6
                ).toInt(), 0, 0, 0
            )

        requireView().findViewById<WeightHeightInputView>(R.id.ctInputBodyFat).findViewById<EditText>(R.id.edtEnterHeightCommon).setPadding(
            resources.getDimension(R.dimen.dp6).toInt(), 0, 0, 0
        )

        requireView().findViewById<WeightHeightInputView>(R.id.ctInputWeight)
            .setTextSizeEditText(0, resources.getDimension(R.dimen.sp18))

        requireView().findViewById<WeightHeightInputView>(R.id.ctInputBodyFat)
            .setTextSizeEditText(0, resources.getDimension(R.dimen.sp18))
    }

    /**
     * Registers the three observers tied to the view lifecycle. Each uses mCalendar and the focus
     * flags at the moment data arrives, not at the moment it was requested.
     */
    private fun observableData() {
        mDataViewModel?.listDataInputEntity?.observe(viewLifecycleOwner, Observer<List<DataInputEntity>> { list ->
            list.find {
                mCalendar.setCalendarToDateUTC()
                it.date == mCalendar.time.time
            }.let {
                // Set to null when nothing matches, which makes the next save an insert.
                mDataInputEntityModel = it
            }

            // The record is converted to the current unit before display.
            mDataInputEntityModel?.apply {
                requireContext().convertToCurrentWeight(this)
                setModelDataInputToUi(this)
            }

            // After a save, shows the total number of records in the list. The flag is cleared in
            // every case, so later emissions do not show the dialog again.
            if (mIsShowDialogInputSuccess && list.isNotEmpty()) {
                showDialogInsertSuccess(list.size)
            }

            mIsShowDialogInputSuccess = false
        })

        // A null value clears the form through setModelDataInputToUi and marks the day as empty
        // for btnSave.
        mDataViewModel?.dataInputEntity?.observe(viewLifecycleOwner, Observer<DataInputEntity?> {
            requireContext().convertToCurrentWeight(it)
            setModelDataInputToUi(it)
            mDataInputEntityModel = it
        })

        // Shows the earlier-weight row only when a record comes back, converting it to the current
        // unit first; a null hides the row.
        mDataViewModel?.dataInputEntityWeight?.observe(viewLifecycleOwner, Observer<DataInputEntity?> {
            if (it != null) {
                requireView().findViewById<LinearLayout>(R.id.llContentWeight).visibility =
                    VISIBLE


                requireContext().convertToCurrentWeight(it)
                requireView().findViewById<TextView>(R.id.tvValueWeight).text =
                    (if (it.weight != null) it.weight?.getCorrectDisplayFormat() else null).toString()
            } else {
                requireView().findViewById<LinearLayout>(R.id.llContentWeight).visibility =
                    GONE
            }
        })
    }

    /**
     * Chooses which field gets focus, then writes the record, or empty values for null, into the
     * form. The branches are checked in order. Example: open count 3, mIsKeyBoardFromGraph true,
     * mIsShowKeyBoard null, and no weight stored. The first branch fails on the flag, the second
     * fails unless the screen came from the input activity, the third fails because the count is
     * not 1, and the fourth focuses weight because null counts as "not false".
     */
    private fun setModelDataInputToUi(dataInputEntity: DataInputEntity?) {
        val cal = Calendar.getInstance()
        cal.setCalendarToDateUTC()

        // Defaults to 1 when never stored, so a fresh install is treated as the first open.
        val openAppCount =
            PrefUtils.getInstance(requireContext()).getValue("KEY_OPEN_APP_COUNT", 1)

        if (openAppCount >= 1 && !mIsKeyBoardFromGraph) {
            focusEditTextBodyFat()
        } else if (openAppCount >= 1 && mIsShowKeyBoard == true && mIsFromInputActivity) {
            focusEditTextWeight()
        } else if (openAppCount == 1 && mIsShowKeyBoard == true && (dataInputEntity?.weight == null)) {
            focusEditTextWeight()
        } else if (openAppCount > 1 && mIsShowKeyBoard != false && (dataInputEntity?.weight ?: null) == null) {
            focusEditTextWeight()
        }

        // A missing value becomes empty text rather than zero, so an empty day shows the hint.
        requireView().findViewById<WeightHeightInputView>(R.id.ctInputWeight)
            .setEditText(dataInputEntity?.weight?.getCorrectDisplayFormat() ?: "")
        requireView().findViewById<WeightHeightInputView>(R.id.ctInputBodyFat)
            .setEditText(dataInputEntity?.bodyFat?.getCorrectDisplayFormat() ?: "")

        // A missing stamp string gives an empty list, so every stamp is drawn as off.
        setUIStamp(dataInputEntity?.stamp?.let {
            Utils.fromStringToArrayListStamp(it)
        } ?: arrayListOf())
        requireView().findViewById<EditText>(R.id.edtNote)
            .setText(dataInputEntity?.note ?: "")

        // Runs last so that the button reflects the values just written.
        setEnableButton()
    }

    /**
     * post defers the focus until the view has been attached and laid out. Clearing
     * mIsShowKeyBoard inside the same runnable stops later loads from refocusing weight.
     */
    private fun focusEditTextWeight() {
        requireView().findViewById<WeightHeightInputView>(R.id.ctInputWeight)?.findViewById<EditText>(R.id.edtEnterHeightCommon)
            ?.post {
                requireView().findViewById<WeightHeightInputView>(R.id.ctInputWeight)
                    .findViewById<EditText>(R.id.edtEnterHeightCommon).requestFocus()
                openKeyboard(true)
                mIsShowKeyBoard = false
            }
    }

    /**
     * Shows the soft keyboard for the weight field when the argument is true, and for the body fat
     * field otherwise. Callers request focus on that field first.
     */
    private fun openKeyboard(isOpenWeightField: Boolean) {
        val imm = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        if (isOpenWeightField) {
            imm.showSoftInput(
                requireView().findViewById<WeightHeightInputView>(R.id.ctInputWeight).findViewById<EditText>(R.id.edtEnterHeightCommon),
                0
            )
        } else {
            imm.showSoftInput(
                requireView().findViewById<WeightHeightInputView>(R.id.ctInputBodyFat).findViewById<EditText>(R.id.edtEnterHeightCommon),
                0
            )
        }
    }

    /**
     * Like focusEditTextWeight but for body fat. Setting mIsKeyBoardFromGraph to true makes the
     * first branch of setModelDataInputToUi fire only until this runs.
     */
    private fun focusEditTextBodyFat() {
        requireView().findViewById<WeightHeightInputView>(R.id.ctInputBodyFat)
            ?.findViewById<EditText>(R.id.edtEnterHeightCommon)?.post {
                requireView().findViewById<WeightHeightInputView>(R.id.ctInputBodyFat)
                    .findViewById<EditText>(R.id.edtEnterHeightCommon).requestFocus()
                openKeyboard(false)
                mIsKeyBoardFromGraph = true
            }
    }

    /**
     * Save is enabled when any stamp is on or when the weight, body fat or note text is non-empty.
     * Example: with no stamps, weight "" and note "x", the button is enabled. The disabled color
     * is the submit color with its alpha replaced by VALUE_ALPHA_COMPONENT.
     */
    private fun setEnableButton() {
        val theme = ThemeColorModel.getCurrentTheme(requireContext())
        val colorSubmitButtonEnable = theme.button.submitButtonBackGround.color
        val colorSubmitButtonDisable =
            ColorUtils.setAlphaComponent(theme.button.submitButtonBackGround.color, VALUE_ALPHA_COMPONENT)

        val isEnable =
            mListStamp.isNotEmpty() ||
                    (!requireView().findViewById<WeightHeightInputView>(R.id.ctInputWeight)?.getValueFromEditText().isNullOrEmpty()) ||
                    (!requireView().findViewById<WeightHeightInputView>(R.id.ctInputBodyFat)?.getValueFromEditText().isNullOrEmpty()) ||
                    requireView().findViewById<EditText>(R.id.edtNote)?.text.toString().isNotEmpty()

        requireView().findViewById<Button>(R.id.btnSave).apply {
            setEnable(
                isEnable,
                if (isEnable) colorSubmitButtonEnable else colorSubmitButtonDisable
            )
        }
    }

    /**
     * Seeds mListStamp with the values 0–6 that are not in the loaded list, then sends every child
     * of llContainerStamp through onClick. Each click toggles one value: a seeded value is removed
     * and drawn gray, and any other value is added and drawn in color. With loaded [1,4], the seed
     * is [0,2,3,5,6]; clicking the child for 2 removes it, and clicking the child for 4 adds it.
     * Children that match no onClick branch change nothing.
     */
    private fun setUIStamp(arrayListStamp: ArrayList<Int>) {
        val stampsList = arrayListOf(0, 1, 2, 3, 4, 5, 6)
        stampsList.removeAll(arrayListStamp)
        mListStamp = ArrayList(stampsList)
        requireView().findViewById<ConstraintLayout>(R.id.ctContainerStamp)?.findViewById<LinearLayout>(R.id.llContainerStamp)
            ?.forEach {
                onClick(it)
            }
    }

    /**
     * Touches on the scroll view and the bottom area go to mGestureDetector, whose GestureListener
     * calls onSwipeLeft or onSwipeRight here. The detector's return value decides whether the
     * touch is consumed.
     */
    private fun initListeners() {
        requireView().findViewById<ScrollView>(R.id.scrollView).setOnTouchListener { _, event ->
            mGestureDetector.onTouchEvent(event)
        }

        requireView().findViewById<LinearLayout>(R.id.llContentBottom).setOnTouchListener { _, event ->
            mGestureDetector.onTouchEvent(event)
        }

        requireView().findViewById<ImageView>(R.id.imvNextDate).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.imvBackDate).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.imvGood).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.imvBad).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.imvEating).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.imvDrink).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.imvGuide).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.imvSport).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.imvStar).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvCancelInput).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvOkInput).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.llTextViewDate).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.btnSave).setOnClickListener(this)

        setListenerFocusEditText()
    }

    /**
     * All three text fields share the same kind of focus listener, so highlighting, the Cancel
     * snapshot and dot trimming behave the same way for each of them.
     */
    private fun setListenerFocusEditText() {
        requireView().findViewById<WeightHeightInputView>(R.id.ctInputWeight)?.findViewById<EditText>(R.id.edtEnterHeightCommon)?.onFocusChangeListener = initFocusListener()

        requireView().findViewById<WeightHeightInputView>(R.id.ctInputBodyFat)?.findViewById<EditText>(R.id.edtEnterHeightCommon)?.onFocusChangeListener = initFocusListener()

        requireView().findViewById<EditText>(R.id.edtNote)?.onFocusChangeListener = initFocusListener()
    }

    /**
     * The view is matched by identity against the inner EditTexts to decide which row to
     * highlight. The note has no row highlight.
     */
    private fun initFocusListener(): View.OnFocusChangeListener {
        return View.OnFocusChangeListener { view, hasFocus ->
            when(view){
                requireView().findViewById<WeightHeightInputView>(R.id.ctInputWeight).findViewById<EditText>(R.id.edtEnterHeightCommon) ->{
                  requireView().findViewById<LinearLayout>(R.id.llWeight)?.apply {
                      setBackGroundItemSelect(hasFocus, this)
                  }
                }
                requireView().findViewById<WeightHeightInputView>(R.id.ctInputBodyFat).findViewById<EditText>(R.id.edtEnterHeightCommon) -> {
                    requireView().findViewById<LinearLayout>(R.id.llBodyFat)?.apply {
                        setBackGroundItemSelect(hasFocus, this)
                    }
                }
                requireView().findViewById<EditText>(R.id.edtNote) ->{

                }
            }

            // Gaining focus snapshots the text for Cancel; losing focus trims a trailing dot. The
            // cast holds because the only views given this listener are the three EditTexts.
            if (hasFocus) {
                mBeforeTextChange = (view as? EditText)?.text.toString()
            } else {
                removeDotsEndOfString(view as EditText)
            }
        }
    }

    /**
     * Paints a row in the highlight color while its field has focus and in the base color
     * otherwise. MonotoneBlack uses fixed colors for both instead of the theme's values.
     */
    private fun setBackGroundItemSelect(isSelect: Boolean, layout: LinearLayout) {
        context?.apply {
            val themeColorModel = ThemeColorModel.getCurrentTheme(this)
            val ordinalTheme = ThemeColorModel.getCurrentOrdinalTheme(this)
            val viewHighlightColor = if (ordinalTheme == ThemeEnum.MonotoneBlack.ordinal) ContextCompat.getColor(
                requireContext(),
                R.color.colorBackground3c3c3c
            ) else themeColorModel.common.viewHighlightColor.color

            val containViewBackgroundColor = if (ordinalTheme == ThemeEnum.MonotoneBlack.ordinal) ContextCompat.getColor(
                requireContext(),
                R.color.colorBackground191a1c
            ) else themeColorModel.common.containViewBackgroundColor.color

            layout.setBackgroundColor(
                if (isSelect) {
                    viewHighlightColor
                } else {
                    containViewBackgroundColor
                }
            )
        }
    }

    /**
     * Treats a large gap between the root height and the bottom of the visible window frame as an
     * open keyboard. While the keyboard is open, the cancel/OK bar is shown and the bottom content
     * and bottom navigation are hidden; they come back when it closes.
     */
    private fun initKeyBoardListener() {
        val rootView = requireActivity().findViewById<View>(android.R.id.content).rootView

        context?.also {
            val listener = ViewTreeObserver.OnGlobalLayoutListener {
                val r = Rect()
                rootView.getWindowVisibleDisplayFrame(r)
                // Example: a root height of 2000 with a visible frame ending at 1200 gives
                // heightDiff 800, which is then compared with the VALUE_SCREEN_HEIGHT fraction of
                // 2000.
                val heightDiff = rootView.rootView.height - r.bottom

                val visibilityValue = if (heightDiff > rootView.rootView.height * VALUE_SCREEN_HEIGHT) VISIBLE else GONE

                requireView().findViewById<RelativeLayout>(R.id.rlContentCancelOkInput)?.visibility = visibilityValue


                if (heightDiff > rootView.rootView.height * VALUE_SCREEN_HEIGHT) { // if more than 15% of the screen, its probably a keyboard...
                    requireView().findViewById<LinearLayout>(R.id.llContentBottom)?.visibility = GONE

                    (activity as? MainActivity)?.findViewById<BottomNavigationView>(R.id.bottomNavigation)?.visibility = GONE
                } else {
                    requireView().findViewById<LinearLayout>(R.id.llContentBottom)?.apply {
                        // Posting defers making the view visible until after the current layout
                        // pass instead of changing visibility inside it.
                        Handler().post { visibility = VISIBLE }
                    }

                    (activity as? MainActivity)?.findViewById<BottomNavigationView>(R.id.bottomNavigation)?.apply {
                        Handler().post { visibility = VISIBLE }
                    }
                }
            }
            // The same listener reference is kept so that the lifecycle observer below can remove
            // exactly this one.
            rootView.viewTreeObserver.addOnGlobalLayoutListener(listener)
            // The listener lives on the activity's window, so it goes with this view.
            viewLifecycleOwner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_DESTROY) rootView.viewTreeObserver.removeOnGlobalLayoutListener(listener)
            })
        }
    }

    /**
     * Inflates the layout without attaching it; the fragment manager adds it to the container.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_ki01_input, container, false)
    }

    /**
     * The picker receives a 1-based month and its listener subtracts 1, so a month value of 3
     * becomes Calendar month 2. Picking a date suppresses the weight keyboard and reloads the day
     * through setDateTimeFormat.
     */
    private fun showDatePickerDialog() {
        val picker = MonthYearPickerDialog.newInstance(
            mCalendar.get(Calendar.MONTH) + 1,
            mCalendar.get(Calendar.DAY_OF_MONTH),
            mCalendar.get(Calendar.YEAR),
            requireActivity().getCurrentLocaleSetting().country
        )
        picker.setListener(DatePickerDialog.OnDateSetListener { _, year, month, day ->
            mCalendar.set(year, month - 1, day)
            mIsShowKeyBoard = false
            setDateTimeFormat(mCalendar)
        })
        picker.show(requireActivity().supportFragmentManager, "")
    }

    /**
     * Stamp icons toggle their stamp, the arrows move the date with the same bounds as swipes, the
     * date box opens the picker, and the remaining ids handle saving and the cancel/OK bar.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.imvGood -> {
                isHasStamp(
                    TypeStamp.GOOD.value,
                    R.drawable.goodgray,
                    R.drawable.good,
                    requireView().findViewById(R.id.imvGood)
                )
                return
            }

            R.id.imvBad -> {
                isHasStamp(
                    TypeStamp.BAD.value,
                    R.drawable.badgray,
                    R.drawable.bad,
                    requireView().findViewById(R.id.imvBad)
                )
                return
            }

            R.id.imvEating -> {
                isHasStamp(
                    TypeStamp.EATING.value,
                    R.drawable.eatinggray,
                    R.drawable.eating,
                    requireView().findViewById(R.id.imvEating)
                )
            }

            R.id.imvDrink -> {
                isHasStamp(
                    TypeStamp.DRINK.value,
                    R.drawable.drinkinggray,
                    R.drawable.drinking,
                    requireView().findViewById(R.id.imvDrink)
                )
                return
            }

            R.id.imvGuide -> {
                isHasStamp(
                    TypeStamp.GUIDE.value,
                    R.drawable.guidedgray,
                    R.drawable.guided,
                    requireView().findViewById(R.id.imvGuide)
                )
                return
            }

            R.id.imvSport -> {
                isHasStamp(
                    TypeStamp.SPORT.value,
                    R.drawable.sportgray,
                    R.drawable.sport,
                    requireView().findViewById(R.id.imvSport)
                )
                return
            }

            R.id.imvStar -> {
                isHasStamp(
                    TypeStamp.STAR.value,
                    R.drawable.markstargray,
                    R.drawable.markstar,
                    requireView().findViewById(R.id.imvStar)
                )
                return
            }

            R.id.imvNextDate -> {
                onSwipeLeft()
                return
            }

            R.id.imvBackDate -> {
                onSwipeRight()
                return
            }

            // Focus is cleared first so that any field being edited is trimmed and unhighlighted
            // before the dialog covers it.
            R.id.llTextViewDate -> {
                clearFocusEditText()
                showDatePickerDialog()
                return
            }

            // The flag makes the list observer show the success dialog on its next emission. A day
            // with no loaded record is inserted directly; an existing record goes through the
            // override confirmation.
            R.id.btnSave -> {
                mIsShowDialogInputSuccess = true
                mIsShowKeyBoard = false

                if (mDataInputEntityModel == null) {
                    mDataViewModel?.insertDataInputEntity(getModelDataInputFromUI(null))
                } else {
                    showDialogInsertOverride()
                }
                return
            }

            // Restores the snapshot taken when the focused field gained focus, so any edits made
            // since then are discarded. The keyboard is then closed and focus cleared.
            R.id.tvCancelInput -> {
                if (requireView().findViewById<WeightHeightInputView>(R.id.ctInputWeight)
                        .hasFocusEditText()
                ) {
                    requireView().findViewById<WeightHeightInputView>(R.id.ctInputWeight)
                        .setEditText(mBeforeTextChange)
                }

                if (requireView().findViewById<WeightHeightInputView>(R.id.ctInputBodyFat)
                        .hasFocusEditText()
                ) {
                    requireView().findViewById<WeightHeightInputView>(R.id.ctInputBodyFat)
                        .setEditText(mBeforeTextChange)
                }

                if (requireView().findViewById<EditText>(R.id.edtNote).hasFocus()) {
                    requireView().findViewById<EditText>(R.id.edtNote)
                        .setText(mBeforeTextChange)
                }
                closeKeyboard()
                clearFocusEditText()
                return
            }

            // The blocks run in order. Weight with body fat hidden is trimmed and closed. A
            // focused body fat field is trimmed and closed. A focused note is closed. If weight is
            // still focused at the end, which only happens when body fat is shown, it is trimmed
            // and focus moves to body fat while the keyboard stays up.
            R.id.tvOkInput -> {
                if (requireView().findViewById<WeightHeightInputView>(R.id.ctInputWeight)
                        .findViewById<EditText>(R.id.edtEnterHeightCommon).hasFocus() && !mIsShowBodyFat
                ) {
                    removeDotsEndOfString(requireView().findViewById<WeightHeightInputView>(R.id.ctInputWeight).findViewById<EditText>(R.id.edtEnterHeightCommon))
                    closeKeyboard()
                    requireView().findViewById<WeightHeightInputView>(R.id.ctInputWeight)
                        .findViewById<EditText>(R.id.edtEnterHeightCommon).clearFocus()
                }

                if (requireView().findViewById<WeightHeightInputView>(R.id.ctInputBodyFat)
                        .findViewById<EditText>(R.id.edtEnterHeightCommon).hasFocus()
                ) {
                    removeDotsEndOfString(requireView().findViewById<WeightHeightInputView>(R.id.ctInputBodyFat).findViewById<EditText>(R.id.edtEnterHeightCommon))
                    closeKeyboard()
                    requireView().findViewById<WeightHeightInputView>(R.id.ctInputBodyFat)
                        .findViewById<EditText>(R.id.edtEnterHeightCommon).clearFocus()
                }

                if (requireView().findViewById<EditText>(R.id.edtNote).hasFocus()) {
                    closeKeyboard()
                    requireView().findViewById<EditText>(R.id.edtNote).clearFocus()
                }

                if (requireView().findViewById<WeightHeightInputView>(R.id.ctInputWeight)
                        .findViewById<EditText>(R.id.edtEnterHeightCommon).hasFocus()
                ) {
                    removeDotsEndOfString(requireView().findViewById<WeightHeightInputView>(R.id.ctInputWeight).findViewById<EditText>(R.id.edtEnterHeightCommon))
                    requireView().findViewById<WeightHeightInputView>(R.id.ctInputBodyFat)
                        .findViewById<EditText>(R.id.edtEnterHeightCommon).requestFocus()
                }
                return
            }
        }
    }

    /**
     * Removes a single trailing dot, so "72." becomes "72" and "72.." becomes "72."; empty text is
     * left as it is.
     */
    private fun removeDotsEndOfString(editText: EditText){
        val currentString = editText.text.toString()
        if (currentString.isNotEmpty() && currentString.last().equals('.')) {
            editText.setText(currentString.removeSuffix("."))
        }
    }

    /**
     * Adds the stamp and shows the colored image if it is absent, or removes it and shows the gray
     * image if it is present, and returns the new state. It also re-checks the save button and
     * closes the keyboard, and clearing focus runs the focus listener's trimming.
     */
    private fun isHasStamp(stamp: Int, resIdGray: Int, resId: Int, imageView: ImageView): Boolean {
        val isHasStamp: Boolean
        if (mListStamp.contains(stamp)) {
            mListStamp.remove(stamp)
            imageView.setImageResource(resIdGray)
            isHasStamp = false
        } else {
            mListStamp.add(stamp)
            imageView.setImageResource(resId)
            isHasStamp = true
        }
        setEnableButton()
        closeKeyboard()
        clearFocusEditText()
        return isHasStamp
    }

    /**
     * Builds the message from the record count. Ads in the dialog are requested only when the
     * first app open is more than NUMBER_DAYS_TO_SHOW_ADS days ago and the stored state is not
     * CHECKED_PURCHASED.
     */
    private fun showDialogInsertSuccess(number: Int) {
        context?.apply {
            val timeFirstOpenApp =
                PrefUtils.getInstance(requireContext()).getValue("KEY_FIRST_TIME_OPEN_APP", 0L)
            val message = number.toString() + " " + getString(R.string.kip01CreateSuccessMessage1) + " " + getString(
                R.string.kip01CreateSuccessGreate
            )

            // The empty lambda is the cancel action; the second lambda runs on confirm.
            requireContext().showCustomConfirmDialog(
                getString(R.string.kip01CreateSuccessMessage),
                message,
                getString(R.string.kip01CreateSuccessCancel),
                getString(R.string.kip01CreateSuccessConfirm),
                timeFirstOpenApp.isOverDays(NUMBER_DAYS_TO_SHOW_ADS) && PrefUtils(
                    requireContext()
                ).getValue(
                    "KEY_REMOVED_ADS_STATE",
                    RemovedAdsState.NOT_CHECK.value
                ) != RemovedAdsState.CHECKED_PURCHASED.value,
                {},
                {
                    // Launched from the input activity, the dialog returns RESULT_CODE_OPEN_GRAPH
                    // and closes that activity. Otherwise it selects the graph tab in
                    // MainActivity's bottom navigation.
                    if (mIsFromInputActivity) {
                        val intent = Intent()
                        requireActivity().setResult(MainActivity.RESULT_CODE_OPEN_GRAPH, intent)
                        requireActivity().finish()
                    } else {
                        (requireActivity() as MainActivity).findViewById<BottomNavigationView>(R.id.bottomNavigation).selectedItemId =
                            R.id.menu_graph
                    }
                }
            )
        }
    }

    /**
     * Only confirming writes anything: the update is built from the current form, keeping the id
     * and date of mDataInputEntityModel.
     */
    private fun showDialogInsertOverride() {
        context?.apply {
            requireContext().showConfirmDialog(
                getString(R.string.kip01ShouldUpdateMessage),
                getString(R.string.kip01ShouldUpdateConfirm),
                getString(R.string.kip01Cancel),
                { mDataViewModel?.updateDataInputEntity(getModelDataInputFromUI(mDataInputEntityModel)) }
            )
        }
    }

    /**
     * Passing null builds a new record with id 0 and mCalendar's time as its date. Passing the
     * loaded record keeps its id and date. The unit stored with the record is the setting in force
     * at save time, and a null from getValueFromEditText leaves that measurement null.
     */
    private fun getModelDataInputFromUI(dataInputEntity: DataInputEntity?): DataInputEntity {
        val typeUnitWeight =
            PrefUtils.getInstance(requireContext()).getValue("KEY_UNIT_WEIGHT", TypeUnitWeight.KG.value)
        val id = if (dataInputEntity?.id != null) dataInputEntity.id else 0
        val weight = requireView().findViewById<WeightHeightInputView>(R.id.ctInputWeight)?.getValueFromEditText()?.let { java.lang.Float.parseFloat(it) }
        val bodyFat = requireView().findViewById<WeightHeightInputView>(R.id.ctInputBodyFat)?.getValueFromEditText()?.let { java.lang.Float.parseFloat(it) }
        val stamp = Utils.fromArrayListStampToString(mListStamp)
        val note = requireView().findViewById<EditText>(R.id.edtNote)?.text.toString()
        val date = dataInputEntity?.date ?: mCalendar.time.time
        // Formats mCalendar with the default locale's date format rules, down to the second.
        val idCalendar = SimpleDateFormat("yyyy_MM_dd_HH_mm_ss").format(mCalendar.time)

        return DataInputEntity(id, weight, bodyFat, stamp, note, date, typeUnitWeight, idCalendar)
    }

    /**
     * Moves forward one day unless the current day is already at or past the upper bound.
     */
    override fun onSwipeLeft() {
        if (mCalendar.time.time >= mCalendarMaxDatePicker.time.time) {
            return
        }
        setDateTimeFormat(mCalendar, true)
    }

    /**
     * Moves back one day unless the current day is already at or before the lower bound.
     */
    override fun onSwipeRight() {
        if (mCalendar.time.time <= mCalendarMinDatePicker.time.time) {
            return
        }
        setDateTimeFormat(mCalendar, false)
    }

    /**
     * Re-reads the unit and row-visibility settings so that changes made on other screens show
     * when the user returns.
     */
    override fun onResume() {
        setUnitWeightFromSetting()
        setEnableItemInput()
        super.onResume()
    }

    /**
     * Returns the live calendar object; changing it outside this class also changes the shown day
     * without reloading data.
     */
    fun getMCalendar() : Calendar {
        return mCalendar
    }

    /**
     * Only replaces the reference. The label and data are not refreshed until setDateTimeFormat
     * runs.
     */
    fun setMCalendar(mCalendar : Calendar) {
        this.mCalendar = mCalendar
    }

    /**
     * Public entry point for changing the ad state from outside, using the same rule as
     * onViewCreated.
     */
    fun setUIWithAdsInputScreen(state: Int) {
        initAdsView(state != RemovedAdsState.CHECKED_PURCHASED.value)
    }

    companion object {
        /**
         * Number of days after the first app open before the success dialog is asked to include
         * ads.
         */
        const val NUMBER_DAYS_TO_SHOW_ADS = 7

        /**
         * Sets the starting day and launch mode on the new instance before its view is created, so
         * initViews and setDateTimeFormat use them on the first load.
         */
        fun getInstance(cal: Calendar, fromInputActivity: Boolean = false) = KIP01InputFragment().apply {
            setMCalendar(cal)
            mIsFromInputActivity = fromInputActivity
        }
    }
}
