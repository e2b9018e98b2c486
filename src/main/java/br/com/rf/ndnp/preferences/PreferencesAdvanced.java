/*
 * Shows the advanced preferences screen and turns three of its entries into actions: opening
 * AboutActivity, viewing the app's store page from url_google_play, and composing a contact email
 * that carries the app version. onCreate inflates the preference XML, starts Google Analytics
 * tracking, and then calls loadComponents before loadListners. That order matters because the
 * listeners are attached to the Preference objects that loadComponents fills in. onDestroy stops
 * the tracking.
 */
package br.com.rf.ndnp.preferences;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.util.Log;

import br.com.rf.ndnp.R;
import br.com.rf.ndnp.activity.AboutActivity;
import br.com.rf.ndnp.interfaces.IActivity;

import com.google.analytics.tracking.android.EasyTracker;

/**
 * The suppression covers addPreferencesFromResource and findPreference, which are deprecated on
 * PreferenceActivity.
 */
@SuppressWarnings("deprecation")
public class PreferencesAdvanced extends PreferenceActivity implements IActivity{

	private Preference about;
	private Preference rate;
	private Preference email;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		addPreferencesFromResource(R.layout.preferences_advanced);

		//incializando o monitor de actividades do GoogleAnalytics
		EasyTracker.getInstance().activityStart(this);

		loadComponents();

		// This must follow loadComponents, because the three Preference fields are null until
		// then.
		loadListners();
	}

	public void loadComponents() {
		// findPreference returns null for a key that is absent from the preferences XML, and
		// loadListners would then fail on that field.
		about  = findPreference(getResources().getString(R.string.pref_about));
		rate = findPreference(getString(R.string.pref_rate));
		email = findPreference(getString(R.string.pref_email));
	}

	public void loadListners(){
		//recuperando o click do botao da activity sobre
		about.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {	

			@Override
			public boolean onPreferenceClick(Preference preference) {
				Intent intent = new Intent(PreferencesAdvanced.this, AboutActivity.class);
				startActivity(intent);

				// Returning false reports the click as not handled, so the default preference
				// click handling still runs after the new activity is started.
				return false;
			}

		});

		//recuperando o click do botao para avaliar o aplicativo
		rate.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {	

			@Override
			public boolean onPreferenceClick(Preference preference) {
				// ACTION_VIEW with this URI lets the system choose whichever app handles the link.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.url_google_play)));
				startActivity(intent);

				return false;
			}

		});

		//recuperando o click do botao para enviar email
		email.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {	

			@Override
			public boolean onPreferenceClick(Preference preference) {
				sendEmail();

				return false;
			}

		});
	}

	public void sendEmail(){
		//captura as informacoes da versao
		PackageInfo pInfo = new PackageInfo();
		try {
			pInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("MainActivity", "Erro ao capturar a versão do aplicativo");
		}
		
		// If versionName is "1.2", version becomes "- " plus the preference_version text plus "
		// 1.2", and this is formatted into the subject template. An empty versionName leaves the
		// suffix empty.
		String version = (pInfo.versionName.length()>0) ? "- "+getString(R.string.preference_version)+" "+pInfo.versionName : "";
		
		Intent emailIntent = new Intent(Intent.ACTION_SEND);
		emailIntent.setType("text/html");
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.preference_email_subject, version));
		// EXTRA_EMAIL expects an array of recipients, so the single contact address is wrapped in
		// a one-element array.
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {getString(R.string.preference_email_contact)});
		// The chooser lets the user pick the mail app, with preference_email_send as its title.
		startActivity(Intent.createChooser(emailIntent, getString(R.string.preference_email_send)));
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This pairs with activityStart in onCreate so the tracker covers the activity's whole
		// lifetime.
		EasyTracker.getInstance().activityStop(this);
	}
}
