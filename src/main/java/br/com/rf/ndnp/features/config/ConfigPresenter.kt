/*
 * Presenter for the settings screen that holds only the view and passes each call straight to the
 * matching View method; saving preferences, billing and navigation all happen in the view. Its
 * constructor registers it through setPresenter, so creating it is enough to wire the view.
 */
package br.com.rf.ndnp.features.config

class ConfigPresenter(view: ConfigContract.View) : ConfigContract.Presenter {

  var mView: ConfigContract.View

  init {
    mView = view
    mView.setPresenter(this)
  }

  override fun changeAlarmStream(changed: Boolean) {
    mView.changeAlarmStream(changed)
  }

  /**
   * The no-argument form opens the sound picker; the chosen sound comes back through the
   * two-argument form.
   */
  override fun changeAlarmSound() {
    mView.showAlarmSoundOption()
  }

  override fun changeAlarmSound(uri: String, name: String) {
    mView.changeAlarmSound(uri, name)
  }

  override fun sendFeedback() {
    mView.sendFeedback()
  }

  override fun rateApp() {
    mView.rateApp()
  }

  override fun changeVibrate(vibrate: Boolean) {
    mView.changeVibrate(vibrate)
  }

  override fun changeVibrateOnly(vibrate: Boolean) {
    mView.changeVibrateOnly(vibrate)
  }

  override fun share() {
    mView.share()
  }

  override fun privacyPolicy() {
    mView.privacyPolicy()
  }

  override fun changeAlarmVolume(volume: Int) {
    mView.changeAlarmVolume(volume)
  }

  override fun subscriptionClicked() {
    mView.subscriptionClicked()
  }

  override fun changeDarkTheme(enabled: Boolean) {
    mView.changeDarkTheme(enabled)
  }

  override fun changeLowBattery(lowBattery: Boolean) {
    mView.changeLowBattery(lowBattery)
  }

  override fun batteryOptimizationClicked() {
    mView.batteryOptimization()
  }

  /**
   * Nothing needs loading at start.
   */
  override fun start() {
  }
}
