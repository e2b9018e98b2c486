/*
 * Reports user actions to Firebase Analytics and App Center Analytics at the same time. Each
 * method fills a Bundle with a "screen" key naming where the action happened, and most also add an
 * "action" key equal to the event name. It logs that Bundle to Firebase under a fixed event name,
 * then sends the same event name to App Center. App Center gets only the extra value (tag, value,
 * enabled, volume, size or reason) as a map, or nothing. No state is shared between calls beyond
 * the Context, so the methods may be called in any order.
 */
package br.com.rf.ndnp.util

import android.content.Context
import android.os.Bundle

import com.google.firebase.analytics.FirebaseAnalytics
import com.microsoft.appcenter.analytics.Analytics

/**
 * Holds only the Context, which every method uses to look up the Firebase Analytics instance; App
 * Center is reached through its static API and needs no Context here.
 */
class AnalyticsHelper(private val mContext: Context) {

    /**
     * Logs start_alarm from list_favorites with the tag lowercased in the default locale and
     * trimmed, so a tag of "  Home " reaches both back ends as "home".
     */
    fun startAlarm(tag: String) {

        val bundle = Bundle()
        bundle.putString(
            "screen",
            "list_favorites"
        )
        bundle.putString("action", "start_alarm")
        bundle.putString(
            "tag",
            tag.toLowerCase().trim()
        )
        FirebaseAnalytics.getInstance(mContext).logEvent(
            "start_alarm",
            bundle
        )

        // App Center receives only the normalized tag, not the screen and action keys that
        // Firebase gets.
        Analytics.trackEvent("start_alarm", mapOf("tag" to tag.toLowerCase().trim()))
    }

    /**
     * Like the other list_favorites actions that follow, this sends screen and action to Firebase
     * and only the bare event name to App Center.
     */
    fun deleteAlarm() {

        val bundle = Bundle()
        bundle.putString(
            "screen",
            "list_favorites"
        )
        bundle.putString(
            "action",
            "delete_alarm"
        )
        FirebaseAnalytics.getInstance(mContext).logEvent(
            "delete_alarm",
            bundle
        )

        Analytics.trackEvent("delete_alarm")
    }

    fun editAlarm() {

        val bundle = Bundle()
        bundle.putString(
            "screen",
            "list_favorites"
        )
        bundle.putString(
            "action",
            "edit_alarm"
        )
        FirebaseAnalytics.getInstance(mContext).logEvent(
            "edit_alarm",
            bundle
        )

        Analytics.trackEvent("edit_alarm")
    }

    fun addFavorite() {

        val bundle = Bundle()
        bundle.putString(
            "screen",
            "list_favorites"
        )
        bundle.putString(
            "action",
            "add_favorite"
        )
        FirebaseAnalytics.getInstance(mContext).logEvent(
            "add_favorite",
            bundle
        )

        Analytics.trackEvent("add_favorite")
    }

    fun createAlarm() {

        val bundle = Bundle()
        bundle.putString(
            "screen",
            "list_favorites"
        )
        bundle.putString(
            "action",
            "create_alarm"
        )
        FirebaseAnalytics.getInstance(mContext).logEvent(
            "create_alarm",
            bundle
        )

        Analytics.trackEvent("create_alarm")
    }

    /**
     * Recorded as an action of list_favorites, while share and the settings events after it report
     * configs as their screen.
     */
    fun configs() {

        val bundle = Bundle()
        bundle.putString(
            "screen",
            "list_favorites"
        )
        bundle.putString(
            "action",
            "configs"
        )

        FirebaseAnalytics.getInstance(mContext).logEvent(
            "configs",
            bundle
        )

        Analytics.trackEvent("configs")
    }

    fun share() {

        val bundle = Bundle()
        bundle.putString(
            "screen",
            "configs"
        )
        bundle.putString("action", "share")

        FirebaseAnalytics.getInstance(mContext).logEvent(
            "share",
            bundle
        )

        Analytics.trackEvent("share")
    }

    /**
     * Unlike share, this is attributed to the list_favorites_alarm_active screen.
     */
    fun shareMenu() {

        val bundle = Bundle()
        bundle.putString(
            "screen",
            "list_favorites_alarm_active"
        )
        bundle.putString("action", "share_menu")

        FirebaseAnalytics.getInstance(mContext).logEvent(
            "share_menu",
            bundle
        )

        Analytics.trackEvent("share_menu")
    }

    fun alarmSound() {

        val bundle = Bundle()
        bundle.putString(
            "screen",
            "configs"
        )
        bundle.putString("action", "alarm_sound")

        FirebaseAnalytics.getInstance(mContext).logEvent(
            "alarm_sound",
            bundle
        )

        Analytics.trackEvent("alarm_sound")
    }

    /**
     * The Boolean travels as the text "true" or "false" under the value key to both back ends;
     * alarmVibrate, alarmLowBattery and alarmVibrateOnly follow the same shape.
     */
    fun alarmChannel(value: Boolean) {

        val bundle = Bundle()
        bundle.putString(
            "screen",
            "configs"
        )
        bundle.putString("action", "alarm_channel")
        bundle.putString("value", value.toString())

        FirebaseAnalytics.getInstance(mContext).logEvent(
            "alarm_channel",
            bundle
        )

        Analytics.trackEvent(
            "alarm_channel", mapOf(
                "value" to value.toString()
            )
        )
    }

    fun alarmVibrate(value: Boolean) {

        val bundle = Bundle()
        bundle.putString(
            "screen",
            "configs"
        )
        bundle.putString("action", "alarm_vibrate")
        bundle.putString("value", value.toString())

        FirebaseAnalytics.getInstance(mContext).logEvent(
            "alarm_vibrate",
            bundle
        )

        Analytics.trackEvent(
            "alarm_vibrate", mapOf(
                "value" to value.toString()
            )
        )
    }

    fun alarmLowBattery(value: Boolean) {

        val bundle = Bundle()
        bundle.putString(
            "screen",
            "configs"
        )
        bundle.putString("action", "alarm_low_battery")
        bundle.putString("value", value.toString())

        FirebaseAnalytics.getInstance(mContext).logEvent(
            "alarm_low_battery",
            bundle
        )

        Analytics.trackEvent(
            "alarm_low_battery", mapOf(
                "value" to value.toString()
            )
        )
    }

    fun alarmVibrateOnly(value: Boolean) {

        val bundle = Bundle()
        bundle.putString(
            "screen",
            "configs"
        )
        bundle.putString("action", "alarm_vibrate_only")
        bundle.putString("value", value.toString())

        FirebaseAnalytics.getInstance(mContext).logEvent(
            "alarm_vibrate_only",
            bundle
        )

        Analytics.trackEvent(
            "alarm_vibrate_only", mapOf(
                "value" to value.toString()
            )
        )
    }

    /**
     * Same shape as the switches above, except the flag goes under the key enabled rather than
     * value.
     */
    fun darkTheme(value: Boolean) {

        val bundle = Bundle()
        bundle.putString(
            "screen",
            "configs"
        )
        bundle.putString("action", "dark_theme")
        bundle.putString("enabled", value.toString())

        FirebaseAnalytics.getInstance(mContext).logEvent(
            "dark_theme",
            bundle
        )

        Analytics.trackEvent(
            "dark_theme", mapOf(
                "enabled" to value.toString()
            )
        )
    }

    /**
     * The volume is sent as its decimal text, so 7 becomes "7"; no range check is made here.
     */
    fun alarmVolume(volume: Int) {

        val bundle = Bundle()
        bundle.putString(
            "screen",
            "configs"
        )
        bundle.putString("action", "alarm_volume")
        bundle.putString("volume", volume.toString())

        FirebaseAnalytics.getInstance(mContext).logEvent(
            "alarm_volume",
            bundle
        )

        Analytics.trackEvent(
            "alarm_volume", mapOf(
                "volume" to volume.toString()
            )
        )
    }

    /**
     * Plain configs events with no extra parameter; rate and feedBack differ only in their names.
     */
    fun rate() {

        val bundle = Bundle()
        bundle.putString(
            "screen",
            "configs"
        )
        bundle.putString("action", "rate")

        FirebaseAnalytics.getInstance(mContext).logEvent(
            "rate",
            bundle
        )

        Analytics.trackEvent("rate")
    }

    fun feedBack() {

        val bundle = Bundle()
        bundle.putString(
            "screen",
            "configs"
        )
        bundle.putString("action", "feedback")

        FirebaseAnalytics.getInstance(mContext).logEvent(
            "feedback",
            bundle
        )

        Analytics.trackEvent("feedback")
    }

    /**
     * Both the event and the action are the camelCase name batteryOptimization, so reports must
     * match that exact spelling rather than the snake_case used by the other events.
     */
    fun batteryOptimization() {

        val bundle = Bundle()
        bundle.putString(
            "screen",
            "configs"
        )
        bundle.putString(
            "action",
            "batteryOptimization"
        )

        FirebaseAnalytics.getInstance(mContext).logEvent(
            "batteryOptimization",
            bundle
        )

        Analytics.trackEvent("batteryOptimization")
    }

    /**
     * Events from the add_favorite screen, with no extra parameters.
     */
    fun searchPlace() {

        val bundle = Bundle()
        bundle.putString(
            "screen",
            "add_favorite"
        )
        bundle.putString("action", "search_place")

        FirebaseAnalytics.getInstance(mContext).logEvent(
            "search_place",
            bundle
        )

        Analytics.trackEvent("search_place")
    }

    fun myLocation() {

        val bundle = Bundle()
        bundle.putString(
            "screen",
            "add_favorite"
        )
        bundle.putString("action", "my_location")

        FirebaseAnalytics.getInstance(mContext).logEvent(
            "my_location",
            bundle
        )

        Analytics.trackEvent("my_location")
    }

    /**
     * Recorded against the alarm_active screen, while dismissAlarm below uses a screen value of
     * its own.
     */
    fun cancelAlarm() {

        val bundle = Bundle()
        bundle.putString(
            "screen",
            "alarm_active"
        )
        bundle.putString("action", "cancel_alarm")

        FirebaseAnalytics.getInstance(mContext).logEvent(
            "cancel_alarm",
            bundle
        )

        Analytics.trackEvent("cancel_alarm")
    }

    /**
     * The screen value is the capitalized Alarm, which differs from the lowercase alarm sent by
     * alarmTriggered, so the two events do not share a screen value.
     */
    fun dismissAlarm() {

        val bundle = Bundle()
        bundle.putString(
            "screen",
            "Alarm"
        )
        bundle.putString("action", "dismiss_alarm")

        FirebaseAnalytics.getInstance(mContext).logEvent(
            "dismiss_alarm",
            bundle
        )

        Analytics.trackEvent("dismiss_alarm")
    }

    /**
     * Carries the favorite count as text under size and has no action key; 3 favorites are sent as
     * "3".
     */
    fun favoriteSize(size: Int) {

        val bundle = Bundle()
        bundle.putString(
            "screen",
            "list_favorites"
        )
        bundle.putString("size", size.toString())

        FirebaseAnalytics.getInstance(mContext).logEvent(
            "favorite_size",
            bundle
        )

        Analytics.trackEvent(
            "favorite_size", mapOf(
                "size" to size.toString()
            )
        )
    }

    fun alarmTriggered(reason: Int) {

        // Only REASON_ARRIVED gives arrived, and every other value is reported as low_battery,
        // whether it is REASON_LOW_BATTERY or an unknown number. So reason 1 yields arrived, and 2
        // or 5 both yield low_battery.
        val reasonString =
            if (reason == Constants.AlarmReason.REASON_ARRIVED) {
                "arrived"
            } else {
                "low_battery"
            }

        val bundle = Bundle()
        bundle.putString(
            "screen",
            "alarm"
        )
        bundle.putString("reason", reasonString)

        FirebaseAnalytics.getInstance(mContext).logEvent(
            "alarm_triggered",
            bundle
        )

        Analytics.trackEvent(
            "alarm_triggered", mapOf(
                "reason" to reasonString
            )
        )
    }

    /**
     * This method and the ones after it send only a screen key to Firebase, with no action key.
     */
    fun singleAlarm() {
        val bundle = Bundle()
        bundle.putString(
            "screen",
            "add_favorite"
        )

        FirebaseAnalytics.getInstance(mContext).logEvent(
            "single_alarm",
            bundle
        )

        Analytics.trackEvent("single_alarm")
    }

    /**
     * The three subscription events share the configs screen and differ only in their event name.
     */
    fun subscriptionClicked() {
        val bundle = Bundle()
        bundle.putString(
            "screen",
            "configs"
        )

        FirebaseAnalytics.getInstance(mContext).logEvent(
            "subscription_clicked",
            bundle
        )

        Analytics.trackEvent("subscription_clicked")
    }

    fun subscriptionSuccess() {
        val bundle = Bundle()
        bundle.putString(
            "screen",
            "configs"
        )

        FirebaseAnalytics.getInstance(mContext).logEvent(
            "subscription_success",
            bundle
        )

        Analytics.trackEvent("subscription_success")
    }

    fun subscriptionCanceled() {
        val bundle = Bundle()
        bundle.putString(
            "screen",
            "configs"
        )

        FirebaseAnalytics.getInstance(mContext).logEvent(
            "subscription_canceled",
            bundle
        )

        Analytics.trackEvent("subscription_canceled")
    }

    /**
     * The event is named update_banner rather than after the method, so searches for it must use
     * that name.
     */
    fun updateApp() {
        val bundle = Bundle()
        bundle.putString(
            "screen",
            "list_favorites"
        )

        FirebaseAnalytics.getInstance(mContext).logEvent(
            "update_banner",
            bundle
        )

        Analytics.trackEvent("update_banner")
    }

    fun showHelp() {
        val bundle = Bundle()
        bundle.putString(
            "screen",
            "add_favorite"
        )

        FirebaseAnalytics.getInstance(mContext).logEvent(
            "show_help",
            bundle
        )

        Analytics.trackEvent("show_help")
    }

    /**
     * Picks the event name from success: true logs success_dialogRateApp, false logs
     * canceled_dialogRateApp.
     */
    fun dialogRateApp(success: Boolean) {
        val bundle = Bundle()
        // The screen here is favorite_list, a different string from the list_favorites used by the
        // other list events.
        bundle.putString(
            "screen",
            "favorite_list"
        )
        val event = if (success) {
            "success_dialogRateApp"
        } else {
            "canceled_dialogRateApp"
        }

        FirebaseAnalytics.getInstance(mContext).logEvent(
            event,
            bundle
        )

        Analytics.trackEvent(event)
    }
}
