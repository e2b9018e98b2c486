/*
 * Pairs the settings screen with its presenter. Each user action reaches a Presenter method and
 * comes back as the View method of the same meaning, which does the storing or navigation;
 * changeAlarmSound with no arguments opens the picker, while the two-argument form saves the
 * chosen sound.
 */
package br.com.rf.ndnp.features.config

import br.com.rf.ndnp.features.BasePresenter
import br.com.rf.ndnp.features.BaseView

interface ConfigContract {

  interface View: BaseView<Presenter> {
    fun changeAlarmStream(changed: Boolean)
    fun showAlarmSoundOption()
    fun changeAlarmSound(uri: String, name: String)
    fun changeAlarmVolume(volume: Int)
    fun sendFeedback()
    fun rateApp()
    fun changeVibrate(vibrate: Boolean)
    fun changeVibrateOnly(vibrate: Boolean)
    fun share()
    fun privacyPolicy()
    fun subscriptionClicked()
    fun changeDarkTheme(enabled: Boolean)
    fun changeLowBattery(lowBattery: Boolean)
    fun batteryOptimization()
  }

  interface Presenter: BasePresenter {
    fun changeAlarmStream(changed: Boolean)
    fun changeAlarmVolume(volume: Int)
    fun changeAlarmSound()
    fun changeAlarmSound(uri: String, name: String)
    fun sendFeedback()
    fun rateApp()
    fun changeVibrate(vibrate: Boolean)
    fun changeVibrateOnly(vibrate: Boolean)
    fun share()
    fun privacyPolicy()
    fun subscriptionClicked()
    fun changeDarkTheme(enabled: Boolean)
    fun changeLowBattery(lowBattery: Boolean)
    /**
     * Answered by View.batteryOptimization.
     */
    fun batteryOptimizationClicked()
  }

}
