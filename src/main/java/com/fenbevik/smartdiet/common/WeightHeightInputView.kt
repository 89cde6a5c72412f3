/*
 * A LinearLayout wrapping one EditText for entering height, weight or body-fat numbers. The unit
 * code comes from the typeUnit XML attribute or setTypeUnit and decides, inside the text watcher,
 * which decimal pattern and upper limit apply. Text that breaks them is rewritten through
 * setEditText, which fires the watcher again with the corrected value. On each change, the host is
 * told whether the field is empty, gets a bare change notice, and learns whether enough has been
 * typed to count as finished. The convert methods rewrite the current text into the other unit
 * using Utils.
 */
package com.fenbevik.smartdiet.common

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import com.fenbevik.smartdiet.R
import java.util.regex.Pattern

class WeightHeightInputView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    private var layout: View? = null
    private var mListener: TextWatcher? = null
    private var mTypeUnit: Int? = null
    var mCallBackAfterTextChange: ((isFinished: Boolean) -> Unit)? = null
    var mCallBackSetStyleTextChange: ((isEmpty: Boolean) -> Unit)? = null
    var mCallBackSetEnableTextChange: (() -> Unit)? = null
    /**
     * Calls findViewById on every access instead of holding a reference.
     */
    private val edtEnterHeightCommon: EditText get() = findViewById(R.id.edtEnterHeightCommon)

    init {
        initViews(attrs)
    }

    private fun initViews(attrs: AttributeSet?) {
        // With this as root, inflate attaches the layout and returns this view itself, so the cast
        // to LinearLayout holds.
        layout = LayoutInflater.from(context).inflate(R.layout.layout_edittext_common, this) as LinearLayout
        if (attrs != null) {
            val ta = context.obtainStyledAttributes(attrs, R.styleable.WeightHeightInputView)
            // If the attribute is absent the code is 0; with no attrs at all mTypeUnit stays null
            // until setTypeUnit, and the watcher takes its else branch.
            setTypeUnit(ta.getInt(R.styleable.WeightHeightInputView_typeUnit, 0))
            ta.recycle()
        }
        eventEditTextWatcher()
        edtEnterHeightCommon.setCursorDrawable(context)
    }

    private fun eventEditTextWatcher() {
        mListener = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Both callbacks run before any validation, so they see the raw text, even text
                // about to be rewritten.
                mCallBackSetStyleTextChange?.invoke(s.isNullOrEmpty())
                mCallBackSetEnableTextChange?.invoke()
                // Pattern.matches needs the whole text to match: up to four integer digits, then
                // optionally a dot and up to two decimals, so "12." passes. KG and LB keep this
                // pattern, and every other unit allows one decimal.
                var patternString = "([0-9]{1,4}|[0-9]{1,4}\\.[0-9]?|[0-9]{1,4}\\.[0-9]{1,2})"
                var maxValue: Float? = null
                when {
                    mTypeUnit == TypeUnitHeight.CM.value -> {
                        patternString = "([0-9]{1,4}|[0-9]{1,4}\\.[0-9]?)"
                        maxValue = MAX_VALUE_CM
                    }
                    mTypeUnit == TypeUnitHeight.INCH.value -> {
                        patternString = "([0-9]{1,4}|[0-9]{1,4}\\.[0-9]?)"
                        maxValue = MAX_VALUE_INCH
                    }
                    mTypeUnit == TypeUnitWeight.KG.value -> {
                        maxValue = MAX_VALUE_KG
                    }
                    mTypeUnit == TypeUnitWeight.LB.value -> {
                        maxValue = MAX_VALUE_IB
                    }
                    mTypeUnit == TypeBodyFat.FAT.value -> {
                        patternString = "([0-9]{1,4}|[0-9]{1,4}\\.[0-9]?)"
                        maxValue = MAX_VALUE_BODY_FAT
                    }
                    else -> {
                        patternString = "([0-9]{1,4}|[0-9]{1,4}\\.[0-9]?)"
                    }
                }
                val isMatchString = Pattern.matches(patternString, s.toString())
                if (!s.isNullOrEmpty()) {
                    if (isMatchString) {
                        // A value above the unit's limit is divided by ten; other units have none
                        if (s.toString().toFloat() > (maxValue ?: Float.MAX_VALUE)) {
                            // If "1805" exceeds the limit it becomes 180.5, shown as "180.5";
                            // setText fires this watcher again, which checks the shorter value.
                            val newValue = s.toString().toFloat() / 10
                            setEditText(getTextWhenTextChange(newValue.toString()))
                        }
                    } else {
                        // A leading dot is left alone here so afterTextChanged can clear the
                        // field.
                        if (edtEnterHeightCommon.text.toString().startsWith(".")) {
                            return
                        }
                        // Text with too many decimals is cut down: "12.345" in KG becomes "12.34",
                        // and "170.25" in CM becomes "170.2". Five or more integer digits (pasted)
                        // are divided by ten down to four, as typing them would.
                        var newValue = s.toString().toFloat()
                        while (newValue >= 10000) newValue /= 10
                        setEditText(getTextWhenTextChange(newValue.toString()))
                    }
                }
            }

            override fun afterTextChanged(s: Editable?) {
                // Typed one key at a time, a lone "0" or a leading dot is wiped, so a value can
                // never begin with them.
                if ((s.toString().length == 1 && s.toString().startsWith("0")) || s.toString()
                        .startsWith(".")
                ) {
                    edtEnterHeightCommon.setText("")
                    // setText already reported the emptied field; s still holds the old text.
                    return
                }
                val lenText = s?.length ?: 0
                // Height counts as finished at two characters and weight at one, so "17" in CM
                // gives true and "1" gives false; body fat and unknown units never finish.
                val isFinished = (mTypeUnit == TypeUnitHeight.CM.value || mTypeUnit == TypeUnitHeight.INCH.value) && lenText >= 2
                        || (mTypeUnit == TypeUnitWeight.KG.value || mTypeUnit == TypeUnitWeight.LB.value) && lenText >= 1
                mCallBackAfterTextChange?.invoke(isFinished)
            }
        }
        edtEnterHeightCommon.addTextChangedListener(mListener)
    }

    // Weight keeps two decimals; height, body fat and other units keep one
    private fun getTextWhenTextChange(string: String): String {
        val indexDot = string.indexOf(".")
        // This truncates and does not round: LB "80.999" keeps indexDot + 3 = 5 characters, giving
        // "80.99". Text with no dot (index -1) or a leading dot (index 0) comes back unchanged.
        val lengthFromDot = if (mTypeUnit == TypeUnitWeight.KG.value || mTypeUnit == TypeUnitWeight.LB.value) 3 else 2
        return if (string.length >= indexDot + lengthFromDot && indexDot > 0) {
            string.substring(0, indexDot + lengthFromDot)
        } else {
            string
        }
    }

    fun setTypeUnit(typeUnit: Int) {
        // Only stores the code; the current text is checked against it at the next change.
        mTypeUnit = typeUnit
    }

    fun setEditText(string: String) {
        edtEnterHeightCommon.setText(string)
        // The cursor moves to the end so typing carries on after the rewritten text.
        edtEnterHeightCommon.setSelection(edtEnterHeightCommon.text.toString().length)
    }

    fun getTypeUnit(): Int? {
        return mTypeUnit
    }

    fun setTextConvertCentimeterToInch(isConvertUnit: Boolean) {
        // True converts cm to inch, false converts inch to cm. setEditText fires the watcher,
        // which checks the result against whatever mTypeUnit holds at that moment, so the order of
        // this call and setTypeUnit decides which limits apply.
        val value = edtEnterHeightCommon.text.toString()
        if (value.isNotEmpty()) {
            val valueConvert = if (isConvertUnit) Utils.convertCentimeterToInch(value.toFloat()).toFloat()
            else Utils.convertInchToCentimeter(value.toFloat()).toFloat()
            setEditText(valueConvert.getCorrectDisplayFormat())
        }
    }

    fun setTextConvertKgToIb(isConvertUnit: Boolean) {
        // True converts kg to Ib, false converts Ib to kg, with the same dependence on when
        // setTypeUnit is called.
        val value = edtEnterHeightCommon.text.toString()
        if (value.isNotEmpty()) {
            val valueConvert = if (isConvertUnit) Utils.convertKgToIb(value.toFloat()).toFloat()
            else Utils.convertIbToKg(value.toFloat()).toFloat()
            setEditText(valueConvert.getCorrectDisplayFormat())
        }
    }

    fun setColorEditTextHint(color: Int) {
        edtEnterHeightCommon.setHintTextColor(color)
    }

    fun setTextAppearance(style: Int) {
        // The null family keeps the current typeface and applies only a style such as
        // Typeface.BOLD.
        edtEnterHeightCommon.setTypeface(null, style)
    }

    fun setEditTextHint(text: String) {
        edtEnterHeightCommon.hint = text
    }

    fun setTextSizeEditText(unit: Int, size: Float) {
        edtEnterHeightCommon.setTextSize(unit, size)
    }

    fun setBackgroundResourceEditText(background: Int) {
        edtEnterHeightCommon.setBackgroundResource(background)
    }

    fun setGravityEditText(gravity: Int) {
        edtEnterHeightCommon.gravity = gravity
    }

    fun hasFocusEditText(): Boolean {
        return edtEnterHeightCommon.hasFocus()
    }

    fun setTextColorEditText(color: Int) {
        edtEnterHeightCommon.setTextColor(color)
    }

    fun getValueFromEditText(): String? {
        var text: String? = null
        // Returns null for empty or whitespace-only text; otherwise the text comes back untrimmed.
        if (edtEnterHeightCommon?.editableText.isNullOrBlank().not()) {
            text = edtEnterHeightCommon?.editableText.toString()
        }
        return text
    }
}
