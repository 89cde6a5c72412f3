/*
 * Shows a wheel picker over the given strings and reports the chosen index through
 * onPickedChangeListener, but only when OK is tapped. Cancel, or dismissing from the base class,
 * reports nothing. onCreateView fills the wheel. onViewCreated then wires the events, applies the
 * theme and moves the wheel to currentPosition. currentPosition starts as the constructor value
 * and follows each wheel selection.
 */
package com.fenbevik.smartdiet.views.activities

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.aigestudio.wheelpicker.WheelPicker
import com.fenbevik.smartdiet.R
import com.fenbevik.smartdiet.common.ThemeEnum
import com.fenbevik.smartdiet.model.ThemeColorModel

/**
 * This class manages to implement BottomSheetDialog
 * */
class BottomSheetDialog(
    private var data: Array<String> = emptyArray(),
    private var currentPosition: Int = 0,
    private val onPickedChangeListener: (Int) -> Unit = {}
) :
    BaseBottomSheetDialog(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The system re-creates the sheet (rotation, process restore) through the no-argument
        // constructor, without the items and the listener: that sheet closes.
        if (savedInstanceState != null) dismiss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager attaches the view itself.
        val view = inflater.inflate(R.layout.bottom_sheet_dialog, container, false)
        if (null != view) {
            // set theme picker
            val wheelPickerDay = view.findViewById<WheelPicker>(R.id.wheelPickerDay)
            // The wheel gets a mutable copy of data. With the default empty array it shows no
            // items.
            wheelPickerDay?.setData(data.toMutableList())
        }
        return view.rootView
    }

    // requireView is valid from here on. Each helper below depends on that.
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initEvent()
        // init theme
        applyThemeColor(ThemeColorModel.getCurrentTheme(requireContext()))

        // before show picker. set default position
        requireView().findViewById<WheelPicker>(R.id.wheelPickerDay)
            .setSelectedItemPosition(currentPosition, false)
    }

    // Colours are applied in three passes, and later passes overwrite earlier ones. The dark
    // stylish check picks navigation or button colours for the header and both texts. BlueWind
    // then overrides those three. The wheel is always set last.
    private fun applyThemeColor(themeColorModel: ThemeColorModel) {
        // dark stylish theme uses the navigation colors
        if (themeColorModel.isDarkStylishBlack()) {
            requireView().findViewById<RelativeLayout>(R.id.rltTitle)
                .setBackgroundColor(themeColorModel.common.navigationBackgroundColor.color)

            // text cancel
            requireView().findViewById<TextView>(R.id.tvCancel)
                .setTextColor(themeColorModel.common.navigationTintColor.color)

            // text select/ok
            requireView().findViewById<TextView>(R.id.tvOk)
                .setTextColor(themeColorModel.common.navigationTintColor.color)
        } else {
            // header rlt
            requireView().findViewById<RelativeLayout>(R.id.rltTitle)
                .setBackgroundColor(themeColorModel.button.submitButtonBackGround.color)

            // text cancel
            requireView().findViewById<TextView>(R.id.tvCancel)
                .setTextColor(themeColorModel.button.title.color)

            // text select/ok
            requireView().findViewById<TextView>(R.id.tvOk)
                .setTextColor(themeColorModel.button.title.color)
        }

        // Check if the theme is the blue wind theme.
        if (ThemeColorModel.getCurrentOrdinalTheme(requireContext()) == ThemeEnum.BlueWind.ordinal) {
            // This runs after the first branch, so for BlueWind these colours win whichever branch
            // ran.
            requireView().findViewById<RelativeLayout>(R.id.rltTitle)
                .setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.colorDotInActive))

            // text cancel
            requireView().findViewById<TextView>(R.id.tvCancel)
                .setTextColor(themeColorModel.common.textColor.color)

            // text select/ok
            requireView().findViewById<TextView>(R.id.tvOk)
                .setTextColor(themeColorModel.common.textColor.color)
        }

        // wheel picker
        requireView().findViewById<WheelPicker>(R.id.wheelPickerDay)
            .setBackgroundColor(themeColorModel.tableView.cellBackgroundColor.color)
        // Only the selected row gets the theme text colour. The wheel's other rows keep their own
        // colour.
        requireView().findViewById<WheelPicker>(R.id.wheelPickerDay).setSelectedItemTextColor(
            themeColorModel.common.textColor.color
        )
    }

    // Cancel and OK share this fragment's onClick. The wheel listener keeps currentPosition equal
    // to the last row the wheel reported, so OK sends that row, or the constructor value if the
    // wheel never reported one.
    private fun initEvent() {
        requireView().findViewById<TextView>(R.id.tvCancel).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvOk).setOnClickListener(this)
        requireView().findViewById<WheelPicker>(R.id.wheelPickerDay)
            .setOnItemSelectedListener(object : WheelPicker.OnItemSelectedListener {
                override fun onItemSelected(picker: WheelPicker?, data: Any?, position: Int) {
                    // The data parameter shadows the items field and is unused. Only the index is
                    // kept.
                    currentPosition = position
                }
            })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tvCancel -> {
                // close bottom sheet
                dismiss()
            }
            // The listener is called before dismiss, so it sees the index while the sheet is still
            // attached.
            R.id.tvOk -> {
                // transfer pos to fragment
                onPickedChangeListener(currentPosition)
                dismiss()
            }
        }
    }
}
