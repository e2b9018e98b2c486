/*
 * Picks the splash theme from the saved preference, then forwards straight to the favorites list.
 * The theme stays unchanged for any other value.
 */
package br.com.rf.ndnp.features.splash

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import br.com.rf.ndnp.R
import br.com.rf.ndnp.features.favoritesList.FavoritesListActivity
import br.com.rf.ndnp.util.Constants
import br.com.rf.ndnp.util.PreferenceHelper

class SplashActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val themePref = PreferenceHelper.ThemeSelected.getTheme(this)
        when(themePref) {
            Constants.Theme.THEME_LIGHT -> setTheme(R.style.SplashTheme)
            Constants.Theme.THEME_DARK -> setTheme(R.style.SplashThemeDark)
        }

        val intent = Intent(this, FavoritesListActivity::class.java)
        startActivity(intent)
        // Finishing removes the splash screen, so Back from the list does not return to it.
        this.finish()
    }
}
