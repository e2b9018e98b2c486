/*
 * Provides typed getters and setters for app settings, grouped into nested singleton objects that
 * each read and write one or two Constants.Preferences keys through PreferencesUtil. Every read
 * passes its own default value, which is what callers get for a key that was never saved. None of
 * the objects hold fields, so all state lives behind PreferencesUtil and the Context passed in.
 * AlarmTriggered keeps a running count. AlertInfo and RateDialog are flags that start true and
 * that these methods can only turn off.
 */
package br.com.rf.ndnp.util

import android.content.Context
import android.media.RingtoneManager
import android.net.Uri

/**
 * Instances carry nothing; callers reach the nested objects through the class name, e.g.
 * PreferenceHelper.AlarmVolume.getAlarmVolume(context).
 */
class PreferenceHelper {

    object AlarmUri {

        fun saveAlarmUri(context: Context, uri: String) {
            PreferencesUtil.savePreference(context, Constants.Preferences.ALARM_SOUND, uri)
        }

        fun getAlarmUri(context: Context): Uri {
            // The fallback is the system default alarm sound URI turned into a string, so either
            // the saved text or that default goes through Uri.parse.
            return Uri.parse(
                PreferencesUtil.getStringPreference(
                    context,
                    Constants.Preferences.ALARM_SOUND,
                    RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM).toString()
                )
            )
        }
    }

    object AlarmName {

        fun saveAlarmName(context: Context, name: String) {
            PreferencesUtil.savePreference(context, Constants.Preferences.ALARM_SOUND_NAME, name)
        }

        fun getAlarmName(context: Context): String {
            return PreferencesUtil.getStringPreference(context, Constants.Preferences.ALARM_SOUND_NAME, "")
        }
    }

    object AlarmStream {

        fun saveAlarmStream(context: Context, musicStream: Boolean) {
            PreferencesUtil.savePreference(context, Constants.Preferences.ALARM_STREAM, musicStream)
        }

        fun getAlarmStream(context: Context): Boolean {
            return PreferencesUtil.getBooleanPreference(context, Constants.Preferences.ALARM_STREAM, false)
        }

    }

    object AlarmLowBattery {

        fun saveAlarmLowBattery(context: Context, plays: Boolean) {
            PreferencesUtil.savePreference(context, Constants.Preferences.ALARM_LOW_BATTERY, plays)
        }

        fun getAlarmLowBattery(context: Context): Boolean {
            // Defaults to true, unlike the other alarm flags here, which all default to false.
            return PreferencesUtil.getBooleanPreference(context, Constants.Preferences.ALARM_LOW_BATTERY, true)
        }

    }

    object AlarmVibrate {

        fun saveAlarmVibrate(context: Context, vibrate: Boolean) {
            PreferencesUtil.savePreference(context, Constants.Preferences.ALARM_VIBRATE, vibrate)
        }

        fun getAlarmVibrate(context: Context): Boolean {
            return PreferencesUtil.getBooleanPreference(context, Constants.Preferences.ALARM_VIBRATE, false)
        }

        fun saveAlarmVibrateOnly(context: Context, vibrate: Boolean) {
            // This is stored under its own key, and nothing here keeps it consistent with the
            // ALARM_VIBRATE flag.
            PreferencesUtil.savePreference(context, Constants.Preferences.ALARM_VIBRATE_ONLY, vibrate)
        }

        fun getAlarmVibrateOnly(context: Context): Boolean {
            return PreferencesUtil.getBooleanPreference(context, Constants.Preferences.ALARM_VIBRATE_ONLY, false)
        }
    }

    object AlarmActive {

        fun getCloseAlarmActive(context: Context): Boolean {
            return PreferencesUtil.getBooleanPreference(context, Constants.Preferences.CLOSE_ALARM_ACTIVE, false)
        }

        fun saveCloseAlarmActive(context: Context, close: Boolean) {
            PreferencesUtil.savePreference(context, Constants.Preferences.CLOSE_ALARM_ACTIVE, close)
        }
    }

    object AlarmVolume {

        fun getAlarmVolume(context: Context): Int {
            // Falls back to 7 when nothing was saved; saveAlarmVolume stores any Int as given,
            // with no range check.
            return PreferencesUtil.getIntPreference(context, Constants.Preferences.ALARM_VOLUME, 7)
        }

        fun saveAlarmVolume(context: Context, volume: Int) {
            PreferencesUtil.savePreference(context, Constants.Preferences.ALARM_VOLUME, volume)
        }
    }

    object Favorites {

        fun saveFavorites(context: Context, favoritesJson: String) {
            // The JSON is stored as opaque text; nothing here parses or checks it.
            PreferencesUtil.savePreference(context, Constants.Preferences.FAVORITES, favoritesJson)
        }

        fun getFavorites(context: Context): String {
            return PreferencesUtil.getStringPreference(context, Constants.Preferences.FAVORITES, "")
        }

        fun deleteAll(context: Context) {
            // Removes the key rather than writing a blank value, so the next getFavorites returns
            // its default.
            PreferencesUtil.removePreference(context, Constants.Preferences.FAVORITES)
        }
    }

    object AlertInfo {

        fun saveShowAlertInfo(context: Context) {
            // Takes no value and always writes false, so once this is called getShowAlertInfo
            // stops returning its default of true.
            PreferencesUtil.savePreference(context, Constants.Preferences.SHOW_ALERT_INFO, false)
        }

        fun getShowAlertInfo(context: Context): Boolean {
            return PreferencesUtil.getBooleanPreference(context, Constants.Preferences.SHOW_ALERT_INFO, true)
        }
    }

    object ThemeSelected {

        fun setTheme(context: Context, theme: String) {
            PreferencesUtil.savePreference(context, Constants.Preferences.THEME, theme)
        }

        fun getTheme(context: Context): String {
            return PreferencesUtil.getStringPreference(context, Constants.Preferences.THEME, Constants.Theme.THEME_LIGHT)
        }
    }

    object AlarmTriggered {

        fun addAlarmTriggered(context: Context) {
            // Reads the current count and writes it plus one, e.g. a stored 4 becomes 5; the first
            // call stores 1 because the read defaults to 0.
            PreferencesUtil.savePreference(context, Constants.Preferences.ALARM_TRIGGERED, getAlarmTriggered(context) + 1)
        }

        fun getAlarmTriggered(context: Context): Int {
            return PreferencesUtil.getIntPreference(context, Constants.Preferences.ALARM_TRIGGERED, 0)
        }
    }

    object RateDialog {

        // Returns true only the first time; afterwards the flag is cleared.
        fun showRateDialog(context: Context): Boolean {
            // The default of true makes the first call take this branch, and false is written
            // before true is returned.
            return if(PreferencesUtil.getBooleanPreference(context, Constants.Preferences.RATE_DIALOG, true)){
                PreferencesUtil.savePreference(context, Constants.Preferences.RATE_DIALOG, false)
                true
            }else{
                false
            }
        }
    }
}
