/*
 * Groups app-wide constant values into nested objects by concern: map zoom, theme identifiers,
 * request codes, an action string, preference keys, alarm reasons, billing settings and intent
 * extra keys. The outer class has no members of its own, and values are reached as
 * Constants.Group.NAME.
 */
package br.com.rf.ndnp.util

class Constants {
    object General {
        const val MAP_ZOOM_LEVEL = 16.0f
        const val URL_PRIVACY_POLICY =
            "https://policy.example/terms"
    }

    object Theme {
        const val THEME_LIGHT = "theme_light"
        const val THEME_DARK = "theme_dark"
    }

    object RequestCode {
        const val PLACE_AUTOCOMPLETE_REQUEST_CODE = 3001
        const val FROM_CONFIG = 3002
    }

    object Action {
        const val ACTION_UPDATE_LOCATION = "action_update_location"
    }

    /**
     * Changing any of these strings makes code that reads by that key miss values written under
     * the old key.
     */
    object Preferences {
        const val FAVORITES = "favorites"
        const val THEME = "theme"
        const val ALARM_SOUND = "alarm_sound_new"
        const val ALARM_VOLUME = "alarm_volume"
        const val ALARM_LOW_BATTERY = "low_battery"
        const val ALARM_VIBRATE_ONLY = "alarm_vibrate_only"
        const val SHOW_ALERT_INFO = "alert_info"
        const val ALARM_STREAM = "alarm_stream"
        const val ALARM_SOUND_NAME = "alarm_sound_name"
        const val ALARM_TRIGGERED = "alarm_triggered"
        const val ALARM_VIBRATE = "alarm_vibrate"
        const val CLOSE_ALARM_ACTIVE = "close_alarm_active"
        const val RATE_DIALOG = "rate_dialog"
    }

    /**
     * AnalyticsHelper.alarmTriggered labels any reason other than REASON_ARRIVED as low battery.
     */
    object AlarmReason {
        const val REASON_KEY = "reason"
        const val REASON_ARRIVED = 1
        const val REASON_LOW_BATTERY = 2
    }

    object Billing {
        const val SUBSCRIPTION_ID = "pro_1y"
        const val MAX_RETRY = 6
    }

    object Extra {
        const val EXTRA_FAV = ""
        const val EXTRA_LOCATION = "EXTRA_LOCATION"
        const val EXTRA_STOP_ALARM = "extra_stop_alarm"
    }
}
