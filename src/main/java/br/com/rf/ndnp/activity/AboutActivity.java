/*
 * Shows the about screen and fills its version label from the app's own PackageInfo. onCreate sets
 * the layout, starts analytics tracking, then runs loadComponents and the empty loadListners in
 * that order, and onDestroy stops tracking.
 */
package br.com.rf.ndnp.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import br.com.rf.ndnp.R;
import br.com.rf.ndnp.interfaces.IActivity;

import com.actionbarsherlock.app.SherlockActivity;
import com.google.analytics.tracking.android.EasyTracker;

public class AboutActivity extends SherlockActivity implements IActivity{
	
	
	private TextView  version;
	private PackageInfo pinfo;
	
	/** (non-Javadoc)
	 * @see com.actionbarsherlock.app.SherlockActivity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_about);
		EasyTracker.getInstance().activityStart(this);
		loadComponents();
		loadListners();
	}
	
	/** (non-Javadoc)
	 * @see br.com.rf.ndnp.interfaces.IActivity#loadComponents()
	 */
	@Override
	public void loadComponents() {
		version = (TextView)findViewById(R.screenAbout.txtVesrion);
		try {
			// Flags 0 asks only for the basic package record, which already carries versionName,
			// the one field read below.
			pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("MainActivity", "Erro ao capturar a versão do aplicativo");
		}
		// An empty versionName leaves the label blank; otherwise it shows the prefix "Versão "
		// followed by the version name.
		version.setText((pinfo.versionName.length() > 0) ? "Versão "+pinfo.versionName : ("")); 

	}

	/** (non-Javadoc)
	 * @see br.com.rf.ndnp.interfaces.IActivity#loadListners()
	 */
	@Override
	public void loadListners() {
		
	}
	
	@Override
	protected void onDestroy() {
	    super.onDestroy();
	    EasyTracker.getInstance().activityStop(this);
	}

}
