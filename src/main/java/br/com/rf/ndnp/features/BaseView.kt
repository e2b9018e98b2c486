package br.com.rf.ndnp.features

/**
 * T is the presenter type this view is wired to.
 */
interface BaseView<T> {
    /**
     * Sets a presenter for the view.
     */
    fun setPresenter(presenter: T)
}
