/*
 * Builds a settings row from XML attributes: init inflates the shared row layout into this
 * LinearLayout, fills the title and value, and shows either an image or a switch. Row taps and
 * switch toggles go to callbacks kept in two nullable fields, so those can be set at any point
 * after construction, and events before that are dropped. Later calls change the text, switch
 * state, enabled look and theme colours on the same child views, found by id each time. The child
 * views exist only when the view is built with attributes.
 */
package com.fenbevik.smartdiet.views.settings

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.fenbevik.smartdiet.R
import com.fenbevik.smartdiet.model.ThemeColorModel

class CustomItemSelect @JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr) {
    // Read at event time by the listeners set in initViews; while null, the tap or toggle is
    // ignored.
    private var onItemClick: (() -> Unit)? = null
    private var swipeCallBack: ((Boolean) -> Unit)? = null
    // Inflating with a root attaches the layout and returns that root, so this holds the row view
    // itself.
    lateinit var layout: View
    // Defaults to true when the attribute is absent; applyTheme reads it again to decide whether
    // to tint the image.
    var isUsingFrame = true

    init {
        initViews(attrs)
    }

    private fun initViews(attrs: AttributeSet?) {
        // Without attributes nothing is inflated and layout stays unset, so the other methods find
        // no child views.
        if (attrs == null) return
        layout = LayoutInflater.from(context).inflate(R.layout.item_view_setting_common, this) as LinearLayout
        val array = context.obtainStyledAttributes(attrs, R.styleable.CustomItemSelect)
        val title = array.getString(R.styleable.CustomItemSelect_itemTitle)
        val value = array.getString(R.styleable.CustomItemSelect_itemValue)
        val showImage = array.getBoolean(R.styleable.CustomItemSelect_showImage, false)
        val showSwitch = array.getBoolean(R.styleable.CustomItemSelect_showSwitch, false)
        isUsingFrame = array.getBoolean(R.styleable.CustomItemSelect_isUsingFrame, true)
        findViewById<TextView>(R.id.tvTitle).text = title
        findViewById<TextView>(R.id.tvValue).text = value
        if (showImage) {
            findViewById<ImageView>(R.id.ivItem).visibility = View.VISIBLE
            // The value text starts hidden in both branches; INVISIBLE keeps its space, and
            // setVisibilityTextViewValue can show it later.
            findViewById<TextView>(R.id.tvValue).visibility = View.INVISIBLE
            val image = array.getDrawable(R.styleable.CustomItemSelect_itemImage)
            if (image != null) {
                findViewById<ImageView>(R.id.ivItem).setImageDrawable(image)
            }
            if (!isUsingFrame) {
                // Resource 0 clears the image background, so a frameless row shows the bare
                // drawable.
                findViewById<ImageView>(R.id.ivItem).setBackgroundResource(0)
            }
        } else {
            findViewById<ImageView>(R.id.ivItem).visibility = View.GONE
            findViewById<TextView>(R.id.tvValue).visibility = View.INVISIBLE
        }
        // Switch rows get a flat white container, while other rows get the bg_selector drawable
        // instead.
        if (showSwitch) {
            findViewById<Switch>(R.id.swEnabled).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.llContainer).setBackgroundColor(ContextCompat.getColor(context, R.color.colorWhite))
        } else {
            findViewById<LinearLayout>(R.id.llContainer).setBackgroundResource(R.drawable.bg_selector)
            findViewById<Switch>(R.id.swEnabled).visibility = View.GONE
        }

        findViewById<LinearLayout>(R.id.llContainer).setOnClickListener { onItemClick?.invoke() }
        // Fires for user toggles and also for setSwitchStatus calls that change the state.
        findViewById<Switch>(R.id.swEnabled).setOnCheckedChangeListener { _: CompoundButton, isChecked: Boolean ->
            swipeCallBack?.invoke(
                isChecked
            )
        }
        // Recycled only after every attribute, including the drawable, has been read.
        array.recycle()
    }

    fun setOnItemClick(onItemClick: () -> Unit) {
        this.onItemClick = onItemClick
    }

    fun setSwipeCallBack(swipeCallBack: (Boolean) -> Unit) {
        this.swipeCallBack = swipeCallBack
    }

    fun setValue(value: String?) {
        findViewById<TextView>(R.id.tvValue).text = value
    }

    fun setTitle(value: String) {
        findViewById<TextView>(R.id.tvTitle).text = value
    }

    fun getStatusSwitch(): Boolean {
        return findViewById<Switch>(R.id.swEnabled).isChecked
    }

    fun setVisibilityTextViewValue(isVisible: Boolean) {
        findViewById<TextView>(R.id.tvValue).visibility = if (isVisible) View.VISIBLE else View.INVISIBLE
    }

    // Changing the state here triggers swipeCallBack through the listener from initViews; passing
    // the current value again does not.
    fun setSwitchStatus(isSwitch: Boolean) {
        findViewById<Switch>(R.id.swEnabled).isChecked = isSwitch
    }

    fun applyTheme(themeColorModel: ThemeColorModel) {
        // Replaces whatever background initViews put on the container, including bg_selector or
        // white.
        setBackGroundColor(themeColorModel.tableView.cellBackgroundColor.color)
        findViewById<TextView>(R.id.tvTitle).setTextColor(themeColorModel.common.textColor.color)
        findViewById<TextView>(R.id.tvValue).setTextColor(themeColorModel.common.textColor.color)
        // ColorStateList uses the first matching state set and the empty set matches anything, so
        // a checked switch gets primaryColor and every other state gets colorHintView; with the
        // order swapped every state would get the hint colour.
        val states = arrayOf(
            intArrayOf(android.R.attr.state_checked),
            intArrayOf(),
        )
        val thumbColors = intArrayOf(
            themeColorModel.common.primaryColor.color,
            ContextCompat.getColor(context, R.color.colorHintView),
        )
        val trackColors = intArrayOf(
            themeColorModel.common.primaryColor.color,
            ContextCompat.getColor(context, R.color.colorHintView),
        )

        val thumbTintList = ColorStateList(states, thumbColors)
        val trackTintList = ColorStateList(states, trackColors)
        // The safe calls skip tinting when the switch or its drawable is null.
        findViewById<Switch>(R.id.swEnabled)?.thumbDrawable?.setTintList(thumbTintList)
        findViewById<Switch>(R.id.swEnabled)?.trackDrawable?.setTintList(trackTintList)
        // Frameless images are tinted with the primary colour instead of keeping their own
        // colours.
        if (!isUsingFrame) {
            findViewById<ImageView>(R.id.ivItem).setColorFilter(themeColorModel.common.primaryColor.color)
        }
    }

    private fun setBackGroundColor(color: Int) {
        findViewById<LinearLayout>(R.id.llContainer).setBackgroundColor(color)
    }

    // An enabled row takes its title colour from the current theme, not from the last applyTheme
    // argument; only the title turns grey, and a disabled container no longer handles taps.
    fun setEnable(enable: Boolean) {
        if (enable) {
            findViewById<TextView>(R.id.tvTitle).setTextColor(ThemeColorModel.getCurrentTheme(context).common.textColor.color)
        } else {
            findViewById<TextView>(R.id.tvTitle).setTextColor(ContextCompat.getColor(context, R.color.colorGray))
        }
        findViewById<LinearLayout>(R.id.llContainer).isEnabled = enable
    }
}
