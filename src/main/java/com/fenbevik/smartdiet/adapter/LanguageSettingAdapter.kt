/*
 * Shows every Languages entry as a tappable row with its detail text, its localized name and a
 * tick on the selected row. indexSelected starts from the language passed in. A tap sets
 * indexSelected, calls callback.onChange, then rebinds all rows so the tick moves. The host reads
 * the final choice through languageSelected.
 */
package com.fenbevik.smartdiet.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.fenbevik.smartdiet.R
import com.fenbevik.smartdiet.common.INVALID_INDEX
import com.fenbevik.smartdiet.common.Languages
import com.fenbevik.smartdiet.common.LanguagesName
import com.fenbevik.smartdiet.model.ThemeColorModel

/**
 * language indexes Languages.values(). Each position also indexes LanguagesName, so both must list
 * languages in the same order.
 */
class LanguageSettingAdapter(
    private var context: Context,
    language: Int,
    val callback: CallBack
) :
    RecyclerView.Adapter<LanguageSettingAdapter.MyViewHolder>() {

    /**
     * Overwritten in init by the constructor's language and never range-checked, so an index
     * outside Languages leaves every tick hidden.
     */
    private var indexSelected = INVALID_INDEX

    init {
        indexSelected = language
    }

    fun languageSelected(): Int {
        return indexSelected
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return MyViewHolder(
            LayoutInflater.from(
                parent.context
            ).inflate(R.layout.item_select_language, parent, false)
        )
    }

    override fun getItemCount(): Int {
        // One row per Languages value, so LanguagesName needs at least as many entries.
        return Languages.values().size
    }

    override fun onBindViewHolder(holder: LanguageSettingAdapter.MyViewHolder, position: Int) {
        holder.bind(position)
    }


    private fun getItem(pos: Int): Languages {
        return Languages.values()[pos]
    }


    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvTitleMinus: TextView = itemView.findViewById(R.id.tvTitleMinus)
        private val imvTick: ImageView = itemView.findViewById(R.id.imvTick)

        fun bind(pos: Int) {
            applyTheme(itemView)

            val languageName = getItem(pos).detail
            imvTick.visibility = if (pos == indexSelected) View.VISIBLE else View.GONE
            // Produces text such as "detail (localized name)", taking the localized name from the
            // string resource at the same position.
            tvTitleMinus.text = "$languageName (${context.getString(LanguagesName[pos])})"

            // The listener is replaced on every bind and captures pos, so a recycled view always
            // reports the row it now shows.
            itemView.setOnClickListener {
                indexSelected = pos
                // indexSelected is updated first, so onChange can already read the new value
                // through languageSelected.
                callback.onChange()
                notifyDataSetChanged()
            }
        }

        /**
         * The current theme is read on every bind, so rebound rows pick up a theme change; the
         * tick tint is always the fixed blue.
         */
        private fun applyTheme(itemView: View) {
            ThemeColorModel.getCurrentTheme(context).apply {
                itemView.findViewById<TextView>(R.id.tvTitleMinus).setTextColor(common.textColor.color)
                itemView.findViewById<ImageView>(R.id.imvTick).setColorFilter(
                    ContextCompat.getColor(context, R.color.colorBlue087EFD)
                )
            }
        }

    }

    /**
     * Notified after each tap, before the rows are redrawn.
     */
    interface CallBack {
        fun onChange()
    }

}
