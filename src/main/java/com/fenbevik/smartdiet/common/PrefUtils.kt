/*
 * Keeps one private SharedPreferences file, named by PREF_NAME, behind a single typed write method
 * and one read overload per type. Each read falls back to its default when the preferences object
 * is null or the key is absent.
 */
package com.fenbevik.smartdiet.common

import android.content.Context
import android.content.SharedPreferences

class PrefUtils(context: Context) {
    var mPreferences: SharedPreferences? = null


    init {
        // Uses the application context, so the instance holds no reference to a passed Activity or
        // other short-lived context.
        mPreferences = context.applicationContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
    }

    /**
     * Writes only Boolean, String, Int, Long or Float values; any other type leaves the editor
     * empty, yet commit still runs. commit writes synchronously on the calling thread, and its
     * success result is discarded.
     */
    fun putValue(key: String, value: Any) {
        val editor = mPreferences?.edit()
        if (value is Boolean) editor?.putBoolean(key, value)
        if (value is String) editor?.putString(key, value)
        if (value is Int) editor?.putInt(key, value)
        if (value is Long) editor?.putLong(key, value)
        if (value is Float) editor?.putFloat(key, value)
        editor?.commit()
    }

    fun getValue(key: String, defaultValue: Int): Int {
        return mPreferences?.getInt(key, defaultValue) ?: defaultValue
    }

    fun getValue(key: String, defaultValue: String): String {
        return mPreferences?.getString(key, defaultValue) ?: defaultValue
    }

    fun getValue(key: String, defaultValue: Long): Long {
        return mPreferences?.getLong(key, defaultValue) ?: defaultValue
    }

    fun getValue(key: String, defaultValue: Float): Float {
        return mPreferences?.getFloat(key, defaultValue) ?: defaultValue
    }

    fun getValue(key: String, defaultValue: Boolean): Boolean {
        return mPreferences?.getBoolean(key, defaultValue) ?: defaultValue
    }

    companion object {
        const val PREF_NAME = "PREF_NAME"
        var mPrefUtils: PrefUtils? = null

        // Returns the stored instance if one was set, otherwise a new one (not stored)
        fun getInstance(context: Context): PrefUtils {
            return mPrefUtils ?: PrefUtils(context)
        }
    }
}
