/*
 * Pairs the active-alarm screen with its presenter: user actions reach Presenter methods, which
 * answer by calling View methods, for example handing the favorite to startService.
 */
package br.com.rf.ndnp.features.alarmActive

import android.location.Location

import br.com.rf.ndnp.features.BasePresenter
import br.com.rf.ndnp.features.BaseView
import br.com.rf.ndnp.model.Favorite

interface AlarmActiveContract {

  interface View: BaseView<Presenter> {
    fun showMenuSettings()
    fun showAlarm(favorite: Favorite)
    fun showCancelAlarmDialog()
    fun share()
    fun startService(favorite: Favorite)
    fun updateLocation(location: Location, wakeupLocation: Location)
  }

  interface Presenter: BasePresenter {
    fun clickCancelAlarm()
    fun clickMenuSettings()
    fun share()
    fun startService()
  }
}
