package br.com.rf.ndnp.features.favoritesList

private const val CHECK_SUBSCRIPTION = 0
private const val SHOW_SUBSCRIPTION = 1
