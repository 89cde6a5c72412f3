/*
 * Feeds a ViewPager with a looping carousel of theme previews. The page count is the image count
 * multiplied by MAX_VALUE, and every position wraps back to an image index by modulo. Each page
 * loads its image with Glide and gives its ChartLegendView the ThemeEnum entry at the same index,
 * so listImagesID must be ordered like ThemeEnum and must not be longer. Each page's own view is
 * the key object the pager tracks.
 */
package com.fenbevik.smartdiet.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.viewpager.widget.PagerAdapter

import com.bumptech.glide.Glide
import com.fenbevik.smartdiet.R
import com.fenbevik.smartdiet.common.ThemeEnum
import com.fenbevik.smartdiet.views.widgets.ChartLegendView

/**
 * Number of times the image list repeats to give the looping effect.
 */
internal const val MAX_VALUE = 200

class ThemeColorPagerAdapter(
    private val listImagesID: ArrayList<Int>,
    private val context: Context
) : PagerAdapter() {
    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }

    override fun getCount(): Int {
        // For example, 3 images give 600 pages; an empty list gives 0.
        return listImagesID.size * MAX_VALUE
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // For example, position 7 with 3 images maps to image 1.
        val realPosition = position % listImagesID.size
        val inflater = LayoutInflater.from(container.context)
        val view = inflater.inflate(
            R.layout.item_theme_pager,
            null
        )
        Glide.with(context).load(listImagesID[realPosition]).into(view.findViewById<ImageView>(R.id.imgTheme))
        view.findViewById<ChartLegendView>(R.id.chartLegendViewTheme).setTheme(ThemeEnum.values()[realPosition].themeColorModel)
        container.addView(view)
        return view
    }


    override fun getItemPosition(obj: Any): Int {
        // The base result is POSITION_UNCHANGED (-1) by default. With two or more images, -1 %
        // size stays -1 in Kotlin.
        return super.getItemPosition(obj) % listImagesID.size
    }

    override fun destroyItem(
        container: ViewGroup, // View pager layout file
        position: Int, // position which is going to remove item
        obj: Any
    ) {
        // Removes the same view that instantiateItem added and returned as the key.
        container.removeView(obj as View)
    }
}
