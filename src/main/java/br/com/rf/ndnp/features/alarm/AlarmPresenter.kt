/*
 * Registers itself with the view when constructed and forwards each call to it. Only the
 * low-battery reason makes the view reveal its reason text.
 */
package br.com.rf.ndnp.features.alarm

import br.com.rf.ndnp.util.Constants

class AlarmPresenter(val mView: AlarmContract.View) : AlarmContract.Presenter {

    init {
        mView.setPresenter(this)
    }

    override fun start() {
        mView.startAlarm()
    }

    override fun clickDismissAlarm() {
        mView.dismissAlarm()
    }

    override fun showReason(reason: Int) {
        if (reason == Constants.AlarmReason.REASON_LOW_BATTERY) {
            mView.showReason()
        }
    }

}
