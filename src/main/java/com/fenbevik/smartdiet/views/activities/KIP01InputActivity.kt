package com.fenbevik.smartdiet.views.activities

import android.os.Bundle

import androidx.fragment.app.Fragment

import com.fenbevik.smartdiet.R
import com.fenbevik.smartdiet.model.ThemeColorModel
import com.fenbevik.smartdiet.views.fragment.KIP01InputFragment

import java.util.Calendar

/**
 * For loading the KIP01InputFragment
 */
class KIP01InputActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run in onCreate so BaseActivity.onPostCreate finds the shared header views.
        setContentView(R.layout.activity_k_i_p01_input)

        // Get parameters from the Intent
        val inputFragment = (intent.getSerializableExtra("EXTRAS_CURRENT_SELECTED_CALENDAR") as? Calendar)?.let {
            // A missing extra or one that is not a Calendar leaves the container empty.
            KIP01InputFragment.getInstance(
                it,
                true
            )
        }

        // If values are passed correctly. init the initFragment.
        if (inputFragment != null) {
            initFragment(inputFragment)
        }
    }

    private fun initFragment(fragment: Fragment) {
        // Init Fragment. After a rotation this takes the place of the restored one, which has lost
        // the day, before its view is made.
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.ctContainerInput, fragment)
        transaction.commitNow()
    }

    /**
     * Only the shared header colors from BaseActivity apply here.
     */
    override fun applyThemeColor(themeColorModel: ThemeColorModel) {

    }
}
