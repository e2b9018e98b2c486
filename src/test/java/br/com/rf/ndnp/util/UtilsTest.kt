/*
 * Runs Utils' distance helpers under Robolectric, which supplies the app's resources for the
 * second test: it requires getDistancePosition to map each entry of add_favorite_distances back to
 * that entry's own index.
 */
package br.com.rf.ndnp.util

import br.com.rf.ndnp.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class UtilsTest {

    @Test
    fun distanceShowsMetresBelowOneKilometreAndKilometresFromIt() {
        assertEquals("500m", Utils.getDistance(500))
        assertEquals("1.5km", Utils.getDistance(1500))
        // Whole kilometres drop the decimal: "2km", not "2.0km".
        assertEquals("2km", Utils.getDistance(2000))
    }

    @Test
    fun distancePositionIndexesTheSeekBarDistances() {
        val distances = RuntimeEnvironment.getApplication().resources.getIntArray(R.array.add_favorite_distances)
        // Two equal entries would need two different positions from one value, so the array must
        // hold each distance once.
        assertEquals(distances.indices.toList(), distances.map { Utils.getDistancePosition(it) })
    }
}
