/*
 * Broadcast receiver that, when the low-battery alarm preference is on, opens the alarm screen
 * tagged with the low-battery reason and records that an alarm is active; with the preference off
 * it does nothing.
 */
package br.com.rf.ndnp.features.batteryCheck

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import br.com.rf.ndnp.features.alarm.AlarmActivity
import br.com.rf.ndnp.util.Constants
import br.com.rf.ndnp.util.PreferenceHelper

class BatteryLevelReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if (PreferenceHelper.AlarmLowBattery.getAlarmLowBattery(context)) {
            val alarmIntent = Intent(context, AlarmActivity::class.java)
            // NEW_TASK is needed because a receiver's context is not an activity, so startActivity
            // would otherwise throw.
            alarmIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // reason 2: alarm triggered by low battery
            alarmIntent.putExtra(Constants.AlarmReason.REASON_KEY, Constants.AlarmReason.REASON_LOW_BATTERY)
            context.startActivity(alarmIntent)
            PreferenceHelper.AlarmActive.saveCloseAlarmActive(context, true)
        }
    }
}
