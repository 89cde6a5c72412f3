/*
 * Makes every subclass sheet open fully expanded and never rest collapsed. After the system
 * settles a drag, the sheet either closes or snaps back to expanded, depending on how far down it
 * was last slid.
 */
package com.fenbevik.smartdiet.views.activities

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.fenbevik.smartdiet.R

/**
 * This class manages to implement Base Bottom Sheet Dialog
 * */
abstract class BaseBottomSheetDialog : BottomSheetDialogFragment() {

    companion object {
        /**
         * Threshold on BottomSheetBehavior's slideOffset. That value runs from -1 when hidden,
         * through 0 when collapsed, to 1 when expanded.
         */
        const val STATE_HIDE_EXPAND_BOTTOM_SHEET = -0.3f
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        val dialog =
            (super.onCreateDialog(savedInstanceState) as com.google.android.material.bottomsheet.BottomSheetDialog)

        // The design_bottom_sheet container can be looked up only once the dialog is shown, so the
        // behaviour is attached here.
        dialog.setOnShowListener {
            val bottomSheet =
                dialog.findViewById<FrameLayout>(R.id.design_bottom_sheet)

            if (null != bottomSheet) {
                // enable drag UP/DOWN event
                setCallBackBehavior(BottomSheetBehavior.from(bottomSheet))
            }
        }

        return dialog
    }

    /**
     * pos is shared by both callbacks and holds the last reported offset. It starts at 0.0, so a
     * state change before any slide re-expands the sheet.
     */
    fun setCallBackBehavior(behavior: BottomSheetBehavior<*>) {
        var pos = 0.0f

        behavior.state = BottomSheetBehavior.STATE_EXPANDED

        behavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                pos = slideOffset
            }

            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // For any state after dragging: dismiss when slid down far enough, otherwise expand again
                if (newState > BottomSheetBehavior.STATE_DRAGGING) {
                    if (pos < STATE_HIDE_EXPAND_BOTTOM_SHEET) {
                        dismiss()
                    } else {
                        behavior.state = BottomSheetBehavior.STATE_EXPANDED
                    }
                }
            }
        })
    }
}
