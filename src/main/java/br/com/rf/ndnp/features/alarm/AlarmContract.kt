/*
 * Pairs the alarm screen with its presenter: the view starts, dismisses and reveals the reason,
 * while the presenter receives dismiss clicks and reasons.
 */
package br.com.rf.ndnp.features.alarm

import br.com.rf.ndnp.features.BasePresenter
import br.com.rf.ndnp.features.BaseView

interface AlarmContract {

    interface View: BaseView<Presenter> {
        fun startAlarm()
        fun dismissAlarm()
        fun showReason()
    }

    interface Presenter: BasePresenter {
        fun clickDismissAlarm()
        fun showReason(reason: Int)
    }
}
