package kotlinx.android.synthetic.main.activity_alarm_active

import android.app.Activity
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import br.com.rf.ndnp.R

import com.google.android.gms.ads.AdView

/**
 * The views of layout activity_alarm_active that AlarmActiveActivity uses by id, as the Kotlin
 * Android Extensions plugin (which has no Maven plugin) would have made them.
 */
val Activity.toolbar: Toolbar get() = findViewById(R.id.toolbar)

val Activity.adView: AdView get() = findViewById(R.id.adView)

val Activity.alarm_active_current_distance: TextView get() = findViewById(R.id.alarm_active_current_distance)

val Activity.alarm_active_wake_at: TextView get() = findViewById(R.id.alarm_active_wake_at)
