package br.com.rf.ndnp.features.config

/**
 * Kept distinct from SHOW_SUBSCRIPTION so the two cases can be told apart.
 */
private const val CHECK_SUBSCRIPTION = 0
private const val SHOW_SUBSCRIPTION = 1

/**
 * A top-level var, so it lives for the whole process and is visible module-wide.
 */
internal var mThemeChanged: Boolean = false
