/*
 * Wraps a mutable list of Favorite as one data-class value.
 */
package br.com.rf.ndnp.model

data class FavoriteWrapper(var favorites: ArrayList<Favorite>)
