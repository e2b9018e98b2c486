/*
 * Sets up crash reporting, analytics and ads when the process starts, and holds the dependency
 * graph that activities use for injection.
 */
package br.com.rf.ndnp

import android.app.Application

import br.com.rf.ndnp.dagger.componet.AppComponent
import br.com.rf.ndnp.dagger.componet.DaggerAppComponent
import br.com.rf.ndnp.dagger.module.AppModule

import com.crashlytics.android.Crashlytics
import com.google.android.gms.ads.MobileAds
import com.google.firebase.FirebaseApp
import com.microsoft.appcenter.AppCenter
import com.microsoft.appcenter.analytics.Analytics
import com.microsoft.appcenter.crashes.Crashes

import io.fabric.sdk.android.Fabric

class AppApplication : Application() {

    /**
     * Built on first access rather than in onCreate; AppModule receives this application as its
     * context for every binding.
     */
    val component: AppComponent by lazy {
        DaggerAppComponent.builder()
                .appModule(AppModule(this))
                .build()
    }

    override fun onCreate() {
        super.onCreate()

        FirebaseApp.initializeApp(this)
        Fabric.with(this, Crashlytics())

        AppCenter.start(this, getString(R.string.APP_CENTER_KEY), Analytics::class.java, Crashes::class.java)

        MobileAds.initialize(this, getString(R.string.ad_mob_id))
    }
}
