/*
 * Presenter for the active-alarm screen that holds one Favorite and forwards each action straight
 * to the matching view call; construction registers it with the view, and start shows the
 * favorite.
 */
package br.com.rf.ndnp.features.alarmActive

import br.com.rf.ndnp.model.Favorite

class AlarmActivePesenter(val mView: AlarmActiveContract.View, val mFavorite: Favorite) : AlarmActiveContract.Presenter {

  init {
    mView.setPresenter(this)
  }

  override fun start() {
    mView.showAlarm(mFavorite)
  }

  override fun clickCancelAlarm() {
    mView.showCancelAlarmDialog()
  }

  override fun startService() {
    mView.startService(mFavorite)
  }

  override fun share() {
    mView.share()
  }

  override fun clickMenuSettings() {
    mView.showMenuSettings()
  }
}
