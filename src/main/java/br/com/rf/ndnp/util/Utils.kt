/*
 * Turns distances in metres into display text and maps preset distances to list positions.
 */
package br.com.rf.ndnp.util

import java.text.DecimalFormat
import java.text.NumberFormat

object Utils {

    fun getDistance(distance: Int): String {

        // Outside 1 to 999 it shows kilometres with up to one decimal in the default locale: 1500
        // gives 1.5km and 2000 gives 2km.
        return if (distance < 1 || distance > 999) {
            val formatter = NumberFormat.getNumberInstance() as DecimalFormat
            formatter.applyPattern("#.#")
            "${formatter.format(distance.toFloat() / 1000)}km"
        } else {
            "${distance}m"
        }
    }

    fun getDistancePosition(distance: Int): Int {
        return when (distance) {
            200 -> 0
            500 -> 1
            750 -> 2
            1000 -> 3
            1500 -> 4
            2000 -> 5
            3000 -> 6
            5000 -> 7
            10000 -> 8
            else -> {
                // Unlisted distances share position 0 with 200.
                0
            }
        }
    }
}
