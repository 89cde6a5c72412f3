/*
 * Backs a single-choice RecyclerView list of backup files, where each row shows an entry's
 * displayName next to a radio button. positionSelected is the only selection state. Clicking a
 * radio button stores that row's position and rebinds every row, so only one button stays checked.
 * Callers read the choice through getPositionSelected.
 */
package com.fenbevik.smartdiet.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.fenbevik.smartdiet.R
import com.fenbevik.smartdiet.model.FileBackupModel

class FileResultAdapter(private val listData: List<FileBackupModel>) :
    RecyclerView.Adapter<FileResultAdapter.ViewHolder>() {

    /**
     * Starts at 0, so the first entry counts as chosen before any click; with an empty list it
     * still returns 0.
     */
    private var positionSelected = 0

    fun getPositionSelected(): Int {
        return positionSelected
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val viewHolder = ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_list_search_result, parent, false)
        )

        // The listener is set once per holder and reads adapterPosition when clicked, so a
        // recycled holder reports the row it currently shows.
        viewHolder.radioBtn.setOnClickListener {
            positionSelected = viewHolder.adapterPosition
            notifyDataSetChanged()
        }

        return viewHolder
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(holder.adapterPosition)
    }

    override fun getItemCount(): Int {
        return listData.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val radioBtn: RadioButton = itemView.findViewById(R.id.radioBtn)
        val tvName: TextView = itemView.findViewById(R.id.tvPathFile)

        fun bind(position: Int) {
            tvName.text = listData[position].displayName
            // The checked state is recomputed on every bind, so a recycled row never keeps an old
            // check.
            radioBtn.isChecked = (positionSelected == position)
        }

    }
}
