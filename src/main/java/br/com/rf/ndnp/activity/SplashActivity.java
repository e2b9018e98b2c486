/*
 * Shows a full-screen splash for about 1.5 seconds and then opens MainActivity. onCreate also
 * saves pref_active as false and cancels notification id 1, which turns off an armed alarm
 * whenever the app starts through this screen. The timing thread starts in onPostCreate and is
 * interrupted in onDestroy, which keeps it from opening MainActivity afterwards.
 */
package br.com.rf.ndnp.activity;

import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import br.com.rf.ndnp.R;
import br.com.rf.ndnp.preferences.PreferencesUtils;

import com.actionbarsherlock.app.SherlockActivity;

public class SplashActivity extends SherlockActivity {

	protected String TAG = SplashActivity.class.getSimpleName();
    /**
     * While true the wait counts up; once false the loop exits at its next check and MainActivity
     * opens at once.
     */
    protected boolean _active = true;
    protected int _splashTime = 1500; // time to display the splash screen in ms
    int width, height;
    private Thread splashTread;

    /**
     * 
     * (non-Javadoc)
     * @see com.actionbarsherlock.app.SherlockActivity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_splash);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Removo a notificação = PARA O ALARME
        PreferencesUtils.savePreference(this, R.string.pref_active, false);
        NotificationManager notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
        notificationManager.cancel(1);
    }
    

    
    /**
     * (non-Javadoc)
     * @see android.app.Activity#onPostCreate(android.os.Bundle)
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
    	super.onPostCreate(savedInstanceState);
    	splashTread = new Thread() {
            @Override
            public void run() {
                int waited = 0;
                try {
                    // With _splashTime 1500 and steps of 100 ms, the loop sleeps 15 times before
                    // falling through.
                    while(_active && (waited < _splashTime)) {
                        sleep(100);
                        if(_active) {
                            waited += 100;
                        }
                    }
                } catch(InterruptedException e) {
                    // Interrupted in onDestroy (back or rotation): MainActivity is not opened.
                    return;
                }
                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                startActivity(intent);
                // finish runs on the timing thread after startActivity, so the splash does not
                // stay in the back stack.
                finish();
            }
        };
        
        splashTread.start();    	
    }

    /**
     * (non-Javadoc)
     * @see com.actionbarsherlock.app.SherlockActivity#onResume()
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Interrupting the thread while it sleeps throws InterruptedException, so run returns
        // without starting MainActivity.
        splashTread.interrupt();
    }
}
