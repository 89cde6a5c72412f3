/*
 * Lets the user page through theme preview images with a row of indicator dots, apply each theme's
 * colors live as pages change, and save the chosen theme ordinal when the change button is
 * pressed. For each ThemeEnum entry, onCreate looks up the drawable "theme<index>" and adds one
 * dot, so listImagesID, the dots and ThemeEnum share indices. Pager positions are reduced modulo
 * the theme count before reaching setUi. setUi applies the theme, recolors the dots and records
 * mCurrentThemeOrdinal, which the change button then writes to preferences. The arrow images move
 * the pager one position.
 */
package com.fenbevik.smartdiet.views.activities

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.OvalShape
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager

import com.fenbevik.smartdiet.R
import com.fenbevik.smartdiet.adapter.ThemeColorPagerAdapter
import com.fenbevik.smartdiet.common.PrefUtils
import com.fenbevik.smartdiet.common.ThemeEnum
import com.fenbevik.smartdiet.model.ThemeColorModel
import com.fenbevik.smartdiet.viewmodels.ThemeColorViewModel

class KTT07ThemeActivity : BaseActivity() {
    /**
     * Index into ThemeEnum of the theme on screen; it starts at 0 and is updated by setUi.
     */
    private var mCurrentThemeOrdinal= 0
    var mThemeColorViewModel: ThemeColorViewModel? = null

    /**
     * Drawable ids in ThemeEnum order; its size is the dot count and the modulus for pager
     * positions.
     */
    val listImagesID = arrayListOf<Int>()

    override fun onCreate(savedInstanceState: Bundle?) {

        setContentView(R.layout.activity_k_t_t07_theme)

        super.onCreate(savedInstanceState)
        mThemeColorViewModel = ThemeColorViewModel(application)
        // Only the index is used, giving "theme0", "theme1" and so on; getIdentifier returns 0
        // when no drawable has that name.
        ThemeEnum.values().forEachIndexed { index, _ ->

            listImagesID.add(getIdentifierDrawable("theme$index"))

            // Adding one dot per theme keeps dot i matched with theme i.
            val dot = createDot(findViewById<LinearLayout>(R.id.llDots).context)
            findViewById<LinearLayout>(R.id.llDots).addView(dot)
        }
        initViews()
        initViewPager()
        initListener()
    }

    override fun applyThemeColor(themeColorModel: ThemeColorModel) {

        // Arrows are tinted white on the dark stylish black theme and black on all other themes.
        val colorTint = if (themeColorModel.isDarkStylishBlack()) Color.WHITE else Color.BLACK
        findViewById<ImageView>(R.id.img_arrowLeft).setColorFilter(colorTint)
        findViewById<ImageView>(R.id.img_arrowRight).setColorFilter(colorTint)
        findViewById<TextView>(R.id.tvNameThemeColor).text = getString(themeColorModel.name)
        findViewById<TextView>(R.id.tvNameThemeColor).setTextColor(themeColorModel.common.textColor.color)
        findViewById<CardView>(R.id.btnChangeTheme).setCardBackgroundColor(themeColorModel.common.primaryColor.color)
        findViewById<TextView>(R.id.tvBtnSettingsComplete).setTextColor(themeColorModel.common.buttonTitleColor.color)
        findViewById<LinearLayout>(R.id.llContainerSetTheme).setBackgroundColor(themeColorModel.common.containViewBackgroundColor.color)

    }

    private fun initViews() {
        findViewById<TextView>(R.id.tvTitleCommon).text = getString(R.string.ktt07Title)
        findViewById<TextView>(R.id.leftAction).text = getString(R.string.kst01Title)
    }

    private fun initListener() {
        findViewById<CardView>(R.id.btnChangeTheme).setOnClickListener(this)
        findViewById<ImageView>(R.id.img_arrowRight).setOnClickListener(this)
        findViewById<ImageView>(R.id.img_arrowLeft).setOnClickListener(this)
    }

    private fun createDot(context: Context): View {
        val dot = View(context)
        // Each dot is a dp6 square with dp2 margins on its left and right; getDimension returns
        // pixels as a float, which toInt truncates.
        val layoutPrams = ViewGroup.MarginLayoutParams(resources.getDimension(R.dimen.dp6).toInt(), resources.getDimension(R.dimen.dp6).toInt())
        layoutPrams.setMargins(resources.getDimension(R.dimen.dp2).toInt(), 0, resources.getDimension(R.dimen.dp2).toInt(), 0)
        dot.layoutParams = layoutPrams
        val shape = ShapeDrawable(OvalShape())
        shape.setTint(ContextCompat.getColor(this, R.color.colorGrayE0E0E0))
        dot.background = shape
        return dot
    }

    private fun initViewPager() {
        val imagePagerAdapter = ThemeColorPagerAdapter(listImagesID, this)
        findViewById<ViewPager>(R.id.imageViewPager).adapter = imagePagerAdapter
        // The start position is the saved ordinal plus half the adapter count. For example, with 4
        // themes, a count of 400 and ordinal 1, the pager starts at 201, and 201 % 4 = 1.
        findViewById<ViewPager>(R.id.imageViewPager).currentItem = ThemeColorModel.getCurrentOrdinalTheme(this) + imagePagerAdapter.count / 2
        // setUi is called directly because the listener is added after currentItem is set, so the
        // first page does not reach onPageSelected.
        setUi(findViewById<ViewPager>(R.id.imageViewPager).currentItem % listImagesID.size)
        findViewById<ViewPager>(R.id.imageViewPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                setUi(position % listImagesID.size)
            }
        })

    }

    private fun setColorForDot(position: Int, isActive: Boolean) {
        val child = findViewById<LinearLayout>(R.id.llDots).getChildAt(position)
        if (child != null) {
            // mutate() keeps the tint on this dot's drawable alone, and a position with no child
            // view is skipped.
            child.background?.mutate()?.setTint(ContextCompat.getColor(this,
                    if (isActive) R.color.colorGray9A9A9A else R.color.colorGrayE0E0E0))
        }
    }

    private fun setUi(item: Int) {
        // The theme is reapplied only when the index changes, so a first call with item 0 does not
        // call initThemeColorModel.
        if (mCurrentThemeOrdinal != item) {
            initThemeColorModel(ThemeEnum.values()[item].themeColorModel)
        }
        mCurrentThemeOrdinal = item
        val countDots = listImagesID.size
        // Exactly one dot, the one at item, gets the darker gray; every other dot gets the lighter
        // gray.
        for (i in 0 until countDots) {
            setColorForDot(i, item == i)
        }
    }

    private fun getIdentifierDrawable(drawable: String): Int {
        return resources.getIdentifier(drawable, "drawable", packageName)
    }

    private fun getPositionWhenBackOrNext(typeBtn: Int): Int {
        // typeBtn is -1 or +1, so from position 201 the arrows go to 200 or 202.
        return findViewById<ViewPager>(R.id.imageViewPager).currentItem + typeBtn
    }

    override fun onClick(view: View?) {
        super.onClick(view)
        when (view) {
            findViewById<CardView>(R.id.btnChangeTheme) -> {
                // Saves the last index that setUi recorded, which is the theme the user is
                // previewing, and then closes the screen.
                PrefUtils.getInstance(this).putValue("KEY_THEME_COLOR_INDEX", mCurrentThemeOrdinal)
                this.finish()
            }

            findViewById<ImageView>(R.id.img_arrowLeft) -> {
                // Passing false jumps without smooth scrolling; the page change still goes through
                // onPageSelected, which calls setUi.
                findViewById<ViewPager>(R.id.imageViewPager).setCurrentItem(getPositionWhenBackOrNext(-1), false)

            }
            findViewById<ImageView>(R.id.img_arrowRight) -> {
                findViewById<ViewPager>(R.id.imageViewPager).setCurrentItem(getPositionWhenBackOrNext(1), false)
            }
        }
    }

}
