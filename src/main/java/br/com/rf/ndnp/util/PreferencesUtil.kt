/*
 * Reads and writes single values by string key in the app's default SharedPreferences. Each write
 * opens its own editor and calls apply(), so the value is in memory at once and reaches disk in
 * the background. Each getter returns the caller's default when the key is absent, and
 * removePreference deletes a key so later reads fall back to that default.
 */
package br.com.rf.ndnp.util

import android.content.Context
import android.preference.PreferenceManager

/**
 * Saves and reads settings by string key in the default shared preferences, the same file the
 * older screens use through preferences.PreferencesUtils.
 */
object PreferencesUtil {

    fun savePreference(context: Context, key: String, value: String) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply()
    }

    fun savePreference(context: Context, key: String, value: Boolean) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply()
    }

    fun savePreference(context: Context, key: String, value: Int) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).apply()
    }

    fun getStringPreference(context: Context, key: String, defValue: String): String {
        // In Kotlin the platform getString result is nullable; the elvis turns a null into
        // defValue so the declared non-null String holds.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defValue) ?: defValue
    }

    fun getBooleanPreference(context: Context, key: String, defValue: Boolean): Boolean {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defValue)
    }

    /**
     * Like the other typed getters, this throws ClassCastException if the key was saved as another
     * type, such as a String.
     */
    fun getIntPreference(context: Context, key: String, defValue: Int): Int {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, defValue)
    }

    fun removePreference(context: Context, key: String) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().remove(key).apply()
    }
}
