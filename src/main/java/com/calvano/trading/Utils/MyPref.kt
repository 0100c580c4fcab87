/*
 * Stores, reads and wipes string values in one private SharedPreferences file named by
 * AppConfig.PREFERENCE_NAME; writes use commit, so they finish before the call returns.
 */
package com.calvano.trading.Utils

import android.content.Context

class MyPref {
    companion object {
        fun setValueToSharedPrefrence(context: Context, key: String, value: String) {
            val pref = context.getSharedPreferences(AppConfig.PREFERENCE_NAME, Context.MODE_PRIVATE)
            val editor = pref.edit()
            editor.putString(key, value)
            editor.commit()
        }

        fun getValueFromSharedPrefrence(context: Context, key: String): String {
            val pref = context.getSharedPreferences(AppConfig.PREFERENCE_NAME, Context.MODE_PRIVATE)
            // A key that is not present yields an empty string.
            return pref.getString(key,"")!!
        }
        fun removeSharedPrefrences(context: Context){
            val pref = context.getSharedPreferences(AppConfig.PREFERENCE_NAME, Context.MODE_PRIVATE)
            // Clears every key in that file, not just one.
            pref.edit().clear().commit()
        }
    }
}
