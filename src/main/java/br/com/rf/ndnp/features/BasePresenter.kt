package br.com.rf.ndnp.features

/**
 * Shared base for feature presenters; each feature contract's Presenter extends it.
 */
interface BasePresenter {
    /**
     * Starts the presenter.
     */
    fun start()
}
