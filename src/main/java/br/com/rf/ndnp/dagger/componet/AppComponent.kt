/*
 * Dagger component that tells which classes get field injection from AppModule's bindings; each
 * inject overload fills the @Inject members of one activity type or of the application, and
 * Singleton scope means each provided object is created once per component.
 */
package br.com.rf.ndnp.dagger.componet

import br.com.rf.ndnp.AppApplication
import br.com.rf.ndnp.dagger.module.AppModule
import br.com.rf.ndnp.features.addFavorite.AddFavoriteActivity
import br.com.rf.ndnp.features.alarm.AlarmActivity
import br.com.rf.ndnp.features.alarmActive.AlarmActiveActivity
import br.com.rf.ndnp.features.config.ConfigActivity
import br.com.rf.ndnp.features.favoritesList.FavoritesListActivity

import dagger.Component

import javax.inject.Singleton

@Component(modules = [(AppModule::class)])
@Singleton
interface AppComponent {

    fun inject(app: AppApplication)

    fun inject(favoritesListActivity: FavoritesListActivity)

    fun inject(alarmActivity: AlarmActivity)

    fun inject(alarmActiveActivity: AlarmActiveActivity)

    fun inject(configActivity: ConfigActivity)

    fun inject(addFavoriteActivity: AddFavoriteActivity)
}
