/*
 * Shows the ringing-alarm screen with a spinning logo and lets the user silence it. On creation it
 * stops LocationService and saves pref_active as false, so tracking is already off while the alarm
 * rings. A tap on the logo, the cancel menu item and onDestroy all go through stopAlarm, which
 * stops RingAlarm, cancels notification id 1 and finishes. onResume, onWindowFocusChanged and
 * onPause together decide whether the keyguard and wake lock are handed back when the screen goes
 * away.
 */
package br.com.rf.ndnp.activity;

import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import br.com.rf.ndnp.R;
import br.com.rf.ndnp.interfaces.IActivity;
import br.com.rf.ndnp.preferences.PreferencesUtils;
import br.com.rf.ndnp.services.LocationService;
import br.com.rf.ndnp.util.ManageKeyguard;
import br.com.rf.ndnp.util.ManageWakeLock;
import br.com.rf.ndnp.util.RingAlarm;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.google.analytics.tracking.android.EasyTracker;

/**
 * Activity para disparar o Alarme
 */
public class AlarmActivity extends SherlockActivity implements IActivity {

    private static final String TAG = AlarmActivity.class.getSimpleName();
    private ImageView mImgLogo;
    /**
     * Becomes true only after the window gains focus following the latest onResume; onPause reads
     * it to decide whether to release the keyguard and wake lock.
     */
    private boolean wasVisible = false;

    /**
     * (non-Javadoc)
     * @see com.actionbarsherlock.app.SherlockActivity#onCreate(android.os.Bundle)
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_alarm);
        EasyTracker.getInstance().activityStart(this);
        stopService(new Intent(AlarmActivity.this,LocationService.class));
        PreferencesUtils.savePreference(this, R.string.pref_active, false);
        getSupportActionBar().setHomeButtonEnabled(false);
        loadComponents();
        loadListners();
    }

    /**
     * @see br.com.rf.ndnp.interfaces.IActivity#loadComponents()
     */
    @Override
    public void loadComponents() {
        // Faz a logo girar
        mImgLogo = (ImageView)findViewById(R.screenAlarm.img_alarm);
        // The background must come from the animation resource first, so that getBackground
        // returns an AnimationDrawable for the cast and start below.
        mImgLogo.setBackgroundResource(R.anim.progress_alarm);
        AnimationDrawable progressAnimation = (AnimationDrawable)mImgLogo.getBackground();
        progressAnimation.start();
    }

    /**
     * @see br.com.rf.ndnp.interfaces.IActivity#loadListners()
     */
    @Override
    public void loadListners() {
        // Para o alarme
        mImgLogo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                stopAlarm();
            }
        });
    }

   

	/**
     * Para o alarme 
     */
    public void stopAlarm() {
        RingAlarm.stop ();
        clearNotification();
        finish ();
    }

    /** 
     * Limpa a notificação
     */
    public void clearNotification() {
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Id 1 is the id under which WakeUpActivity.sendNotification posts the ongoing alarm
        // notification.
        mNotificationManager.cancel(1);
    }
    
    /**
     * Fecha a tela de WakeUp
     */
    public void finishWakeUpActivity() {
        // The static reference is only assigned in WakeUpActivity.onResume, so this closes the
        // last resumed instance if there is one.
        if(WakeUpActivity.getActivity() != null) {
            WakeUpActivity.getActivity().finish();
        }
    }

    /** (non-Javadoc)
     * @see com.actionbarsherlock.app.SherlockActivity#onDestroy()
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EasyTracker.getInstance().activityStop(this);
        // stopAlarm runs here even when a click or menu item already called it, because its finish
        // leads to onDestroy; RingAlarm.stop, the cancel and finish are then repeated.
        stopAlarm();
    }
    
    /** (non-Javadoc)
     * @see com.actionbarsherlock.app.SherlockActivity#onPause()
     */
	@Override
	protected void onPause() {
		super.onPause();
        // When no focus arrived since the last onResume, the keyguard and wake lock are left as
        // they are.
        if (wasVisible) {
          ManageKeyguard.reenableKeyguard();
          ManageWakeLock.release();
        }
	}
	
	/** (non-Javadoc)
	 * @see com.actionbarsherlock.app.SherlockActivity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
        wasVisible = false;
	}
	
	/** (non-Javadoc)
	 * @see android.app.Activity#onWindowFocusChanged(boolean)
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            wasVisible = true;
        }
	}
	
	/** 
	 * (non-Javadoc)
	 * @see com.actionbarsherlock.app.SherlockActivity#onCreateOptionsMenu(com.actionbarsherlock.view.Menu)
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater mi = getSupportMenuInflater();
		mi.inflate(R.menu.menu_alarm, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	/** (non-Javadoc)
	 * @see com.actionbarsherlock.app.SherlockActivity#onOptionsItemSelected(com.actionbarsherlock.view.MenuItem)
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retorno = false;
		switch (item.getItemId()) {
	        case R.id.menu_cancel:
                stopAlarm();
	            retorno = true;
	            break;
		}		
		
		// Only menu_cancel is handled; any other item reports false.
		return retorno;
	}
}
