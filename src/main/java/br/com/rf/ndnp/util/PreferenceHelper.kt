package br.com.rf.ndnp.util

import android.content.Context
import android.media.RingtoneManager
import android.net.Uri

class PreferenceHelper {

    object AlarmUri {

        fun saveAlarmUri(context: Context, uri: String) {
            PreferencesUtil.savePreference(context, "alarm_sound_new", uri)
        }

        fun getAlarmUri(context: Context): Uri {
            // With nothing saved, this falls back to the system default alarm sound's URI.
            return Uri.parse(
                PreferencesUtil.getStringPreference(
                    context,
                    "alarm_sound_new",
                    RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM).toString()
                )
            )
        }
    }

    object AlarmName {

        fun saveAlarmName(context: Context, name: String) {
            // The name is stored apart from the URI, so saving one never updates the other.
            PreferencesUtil.savePreference(context, "alarm_sound_name", name)
        }

        fun getAlarmName(context: Context): String {
            // An empty string means no name has been saved.
            return PreferencesUtil.getStringPreference(context, "alarm_sound_name", "")
        }
    }

    object AlarmStream {

        fun saveAlarmStream(context: Context, musicStream: Boolean) {
            PreferencesUtil.savePreference(context, "alarm_stream", musicStream)
        }

        fun getAlarmStream(context: Context): Boolean {
            return PreferencesUtil.getBooleanPreference(context, "alarm_stream", false)
        }

    }

    object AlarmLowBattery {

        fun saveAlarmLowBattery(context: Context, plays: Boolean) {
            PreferencesUtil.savePreference(context, "low_battery", plays)
        }

        fun getAlarmLowBattery(context: Context): Boolean {
            // This defaults to true, unlike the other boolean settings, so the low-battery alarm
            // is on until it is turned off.
            return PreferencesUtil.getBooleanPreference(context, "low_battery", true)
        }

    }

    object AlarmVibrate {

        fun saveAlarmVibrate(context: Context, vibrate: Boolean) {
            PreferencesUtil.savePreference(context, "alarm_vibrate", vibrate)
        }

        fun getAlarmVibrate(context: Context): Boolean {
            return PreferencesUtil.getBooleanPreference(context, "alarm_vibrate", false)
        }

        fun saveAlarmVibrateOnly(context: Context, vibrate: Boolean) {
            PreferencesUtil.savePreference(context, "alarm_vibrate_only", vibrate)
        }

        fun getAlarmVibrateOnly(context: Context): Boolean {
            return PreferencesUtil.getBooleanPreference(context, "alarm_vibrate_only", false)
        }
    }

    object AlarmActive {

        fun getCloseAlarmActive(context: Context): Boolean {
            return PreferencesUtil.getBooleanPreference(context, "close_alarm_active", false)
        }

        fun saveCloseAlarmActive(context: Context, close: Boolean) {
            PreferencesUtil.savePreference(context, "close_alarm_active", close)
        }
    }

    object AlarmVolume {

        fun getAlarmVolume(context: Context): Int {
            // Returns 7 until a volume has been saved.
            return PreferencesUtil.getIntPreference(context, "alarm_volume", 7)
        }

        fun saveAlarmVolume(context: Context, volume: Int) {
            PreferencesUtil.savePreference(context, "alarm_volume", volume)
        }
    }

    object Favorites {

        fun saveFavorites(context: Context, favoritesJson: String) {
            PreferencesUtil.savePreference(context, "favorites", favoritesJson)
        }

        fun getFavorites(context: Context): String {
            return PreferencesUtil.getStringPreference(context, "favorites", "")
        }

        /**
         * Removing the key makes getFavorites return the empty default again.
         */
        fun deleteAll(context: Context) {
            PreferencesUtil.removePreference(context, "favorites")
        }
    }

    object AlertInfo {

        /**
         * Only ever stores false, so once this is called the alert stays hidden. Nothing here sets
         * it back to true.
         */
        fun saveShowAlertInfo(context: Context) {
            PreferencesUtil.savePreference(context, "alert_info", false)
        }

        fun getShowAlertInfo(context: Context): Boolean {
            // Defaults to true, so the alert shows until saveShowAlertInfo runs.
            return PreferencesUtil.getBooleanPreference(context, "alert_info", true)
        }
    }

    object ThemeSelected {

        fun setTheme(context: Context, theme: String) {
            PreferencesUtil.savePreference(context, "theme", theme)
        }

        fun getTheme(context: Context): String {
            return PreferencesUtil.getStringPreference(context, "theme", "theme_light")
        }
    }

    object AlarmTriggered {

        fun addAlarmTriggered(context: Context) {
            // An unset counter reads as 0, so the first call stores 1.
            PreferencesUtil.savePreference(context, "alarm_triggered", getAlarmTriggered(context) + 1)
        }

        fun getAlarmTriggered(context: Context): Int {
            return PreferencesUtil.getIntPreference(context, "alarm_triggered", 0)
        }
    }

    object RateDialog {

        // Returns true only the first time; afterwards the flag is cleared.
        fun showRateDialog(context: Context): Boolean {
            return if(PreferencesUtil.getBooleanPreference(context, "rate_dialog", true)){
                PreferencesUtil.savePreference(context, "rate_dialog", false)
                true
            }else{
                false
            }
        }
    }
}
