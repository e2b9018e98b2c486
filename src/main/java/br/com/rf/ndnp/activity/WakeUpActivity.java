/*
 * Displays an active wake-up trip: the address of the wake-up point, the straight-line distance
 * from the device to it and the trigger distance saved in pref_distance. loadComponents reads the
 * wake-up point and the views once. onResume registers for GPS and network fixes and builds the
 * two Location objects, and each onLocationChanged replaces them and calls executeUpdateTask. That
 * method cancels the running UpdateTask and starts a new one, which geocodes and measures off the
 * UI thread and writes the views in onProgressUpdate. The menu offers cancelling the alarm,
 * sharing, saving the point as a favorite and opening advanced preferences.
 */
package br.com.rf.ndnp.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import br.com.rf.ndnp.R;
import br.com.rf.ndnp.interfaces.IActivity;
import br.com.rf.ndnp.preferences.PreferencesAdvanced;
import br.com.rf.ndnp.preferences.PreferencesUtils;
import br.com.rf.ndnp.services.LocationService;
import br.com.rf.ndnp.util.MapUtil;
import br.com.rf.ndnp.util.ShareUtil;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.maps.GeoPoint;

import java.text.DecimalFormat;

public class WakeUpActivity extends SherlockActivity implements LocationListener, IActivity {

    private static final String TAG = WakeUpActivity.class.getSimpleName();
    private TextView txtWakeUpLocation, txtDistanceBetween, txtMetricDistanceBetween, txtWakeDistance, txtMetricWakeDistance;
    /**
     * Both are filled from LOCATION_SERVICE in loadComponents; startListening registers one for
     * GPS and the other for the network provider.
     */
    private LocationManager mLocationManager, mLocationManagerNetwork;
    /**
     * mLocation is the device position and wakeLocation the target; UpdateTask reads both on its
     * background thread while onLocationChanged may replace them on the UI thread.
     */
    private Location mLocation, wakeLocation;
    /**
     * Static so AlarmActivity.finishWakeUpActivity can reach this screen; it is only assigned in
     * onResume, so it holds the last resumed instance.
     */
    private static Activity activity; 
    private static Menu mMenu;
    /**
     * Holds the latest task so executeUpdateTask and onDestroy can cancel it; null until the first
     * executeUpdateTask call.
     */
    protected AsyncTask<Void, Void, Void> updateTask;
    /**
     * Built once in loadComponents from the stored wake-up ints; onResume and the address fallback
     * use it, while onLocationChanged reads the preferences again instead.
     */
    private GeoPoint geoPointWakeup;
    private Handler handler;

    /**
     * (non-Javadoc)
     * @see com.actionbarsherlock.app.SherlockActivity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_wake_up_new);
        EasyTracker.getInstance().activityStart(this);
        getSupportActionBar().setHomeButtonEnabled(false);
        loadComponents();
        loadListners();
        // Verifica se é necessário mostrar as "dicas"       
        if(PreferencesUtils.getBooleanPreference(this, R.string.pref_help_favorite, true)) {
        	// The default true shows the tip the first time, and it keeps appearing on each
        	// creation until OK is pressed.
        	showHelpDialog();
        }
    }
    
    /**
     * Exibe ao usuário a dica "Como salvar Favoritos"
     */
    public void showHelpDialog() {
    	AlertDialog.Builder mDialog = new AlertDialog.Builder(this);
    	mDialog.setTitle(R.string.label_help);
    	mDialog.setMessage(R.string.wake_msg_help_favorite);
    	mDialog.setIcon(android.R.drawable.ic_dialog_info);
    	mDialog.setPositiveButton(R.string.label_ok, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Only the OK button clears the flag; dismissing with back leaves it true, so the
				// tip returns on the next creation.
				PreferencesUtils.savePreference(WakeUpActivity.this, R.string.pref_help_favorite, false);
				dialog.dismiss();
			}
		});
    	mDialog.show();
    }

    /**
     * Faz o registro no gerenciador de Location (Gps e Networ/Wifi)
     */
    private void startListening() {
        // Min time 0 ms and min distance 100 m: a GPS fix is delivered once the device has moved
        // at least 100 m since the last one reported.
        mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 100, this);
        // Uses the same listener, so fixes from either provider arrive in onLocationChanged.
        mLocationManagerNetwork.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 100, this);
    }


    /**
     * @see android.app.Activity#onPostCreate(android.os.Bundle)
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    /**
     * Cria um Runnable que dispara a atualização da tela na thread de UI
     * @return
     */
    public Runnable updateScreen() {
        // The outer Runnable may run on any thread; it posts executeUpdateTask to the UI thread,
        // where AsyncTask.execute has to be called.
        return new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        executeUpdateTask();
                    };
                });
            }
        };
    }

    /**
     * Cancela o registro de update de Location
     */
    private void stopListening() {
        if (mLocationManager != null)
            mLocationManager.removeUpdates(this);
        if (mLocationManagerNetwork != null)
            mLocationManagerNetwork.removeUpdates(this);
    }

  
    
    /** (non-Javadoc)
     * @see com.actionbarsherlock.app.SherlockActivity#onResume()
     */
    @Override
    protected void onResume() {
        super.onResume();
        activity = this;
        
        // Se o alarme não estiver ativo, fecha a tela
        if(!PreferencesUtils.getBooleanPreference(this, R.string.pref_active, false)) {
            // finish only schedules closing, so the rest of onResume still registers listeners and
            // runs one update.
            finish();
        }
        
        startListening();
        
        // Until a fix arrives, the device position is the last coordinates saved under
        // pref_locationLatitude/Longitude, or 0 when none are stored.
        mLocation = new Location("location");
        mLocation.setLatitude(MapUtil.intToDouble(PreferencesUtils.getIntPreference(this, R.string.pref_locationLatitude, 0)));
        mLocation.setLongitude(MapUtil.intToDouble(PreferencesUtils.getIntPreference(this, R.string.pref_locationLongitude, 0)));
        
        wakeLocation = new Location("wakeupLocation");
        // GeoPoint holds coordinates as ints; MapUtil.intToDouble turns them into the doubles
        // Location takes.
        wakeLocation.setLatitude(MapUtil.intToDouble(geoPointWakeup.getLatitudeE6()));
        wakeLocation.setLongitude(MapUtil.intToDouble(geoPointWakeup.getLongitudeE6()));
        
        // Runs at once so a distance from the stored position appears without waiting for a fix.
        executeUpdateTask();
    }
    
    /** (non-Javadoc)
     * @see com.actionbarsherlock.app.SherlockActivity#onDestroy()
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EasyTracker.getInstance().activityStop(this);
        // Removes this listener from both managers; onPause only removes it through
        // mLocationManager.
        stopListening();
        
        try {
            // On a screen whose task never started, updateTask is null and the exception is caught
            // and logged.
            updateTask.cancel(true);
        } catch (Exception e) {
            Log.d(TAG, "Erro ao Finalizar a TASK");
        }
    }

    /**
     * @see br.com.rf.ndnp.interfaces.IActivity#loadComponents()
     */
    @Override
    public void loadComponents() {
        // Carrego todos os componentes
        mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        mLocationManagerNetwork = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        
        // Salvo o GeoPoint
        geoPointWakeup =  new GeoPoint(PreferencesUtils.getIntPreference(this, R.string.pref_wakeLatitude, 0), PreferencesUtils.getIntPreference(this, R.string.pref_wakeLongitude, 0));
        
        // Exibe a localização de onde será tocado o Alarme
        txtWakeUpLocation = (TextView)findViewById(R.screenWakeUp.wakeupLocal);
        
        txtDistanceBetween = (TextView)findViewById(R.screenWakeUp.txtDistanceBetween);
        txtMetricDistanceBetween = (TextView)findViewById(R.screenWakeUp.txtMetricDistanceBetween);

        txtWakeDistance = (TextView)findViewById(R.screenWakeUp.txtWakeDistance);
        txtMetricWakeDistance = (TextView)findViewById(R.screenWakeUp.txtMetricWakeDistance);
        
        // pref_distance is in meters with default 500; the same value feeds the number and the
        // unit label, e.g. 1500 shows "1.5" and "Km".
        txtWakeDistance.setText(formatDistance(PreferencesUtils.getIntPreference(this, R.string.pref_distance, 500)));
        txtMetricWakeDistance.setText(getMetric(PreferencesUtils.getIntPreference(this, R.string.pref_distance, 500)));   
    }

    /**
     * @see br.com.rf.ndnp.interfaces.IActivity#loadListners()
     */
    @Override
    public void loadListners() {
        
    }
    
    
    /**
     * Formata a distância (em metros) para exibição, em Km acima de 999
     * @param distance
     * @return
     */
    protected String formatDistance(int distance) {
        String distanceFormated;
        // From 1000 up the value is shown in kilometres with at most one decimal, e.g. 1234
        // becomes "1.2" and 1000 becomes "1"; below that the meter count is printed as is, e.g.
        // 850 stays "850".
        if (distance > 999) {
            // The pattern takes the default locale's symbols, so the decimal separator may be a
            // comma, e.g. "1,2".
            DecimalFormat df = new DecimalFormat("#.#");
            distanceFormated = df.format((double) distance / 1000);
        } else {
            distanceFormated = "" + distance;
        }

        return distanceFormated;
    }

    /**
     * Retorna a unidade da distância (m ou Km)
     * @param distance
     * @return
     */
    protected String getMetric(int distance) {
        String metric;
        // The threshold matches formatDistance so the unit agrees with the number: 999 gives "m",
        // 1000 gives "Km".
        if (distance > 999) {
            metric = "Km";
        } else {
            metric = "m";
        }
        return metric;
    }




    /**
     * Mensagem da Notificação
     * @param context
     */
    @SuppressWarnings("deprecation")
    public void sendNotification(Context context) {
        int NOT_ID = 1;
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        CharSequence from = getString(R.string.app_name);
        CharSequence message = getString(R.string.label_alarm_active);
        Intent notificationIntent = new Intent(this, WakeUpActivity.class);
        // A tap on the notification reopens this activity; request code 1 and flags 0 identify the
        // PendingIntent.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 1, notificationIntent, 0);
        Notification notif = new Notification.Builder(this).setSmallIcon(android.R.drawable.ic_lock_idle_alarm)
                .setTicker(from).setWhen(System.currentTimeMillis()).setContentTitle(from)
                .setContentText(message).setContentIntent(contentIntent).build();
        // Ongoing and no-clear keep the notification up until code cancels id 1, as
        // clearNotification here, AlarmActivity.clearNotification and SplashActivity do.
        notif.flags |= Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;
        notificationManager.notify(NOT_ID, notif);
    }

    /**
     * Limpando a notificação.
     */
    public void clearNotification() {
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // After the cancel the wake-up ints are saved as 0, which later readers cannot tell apart
        // from an unset point, since their default is also 0.
        mNotificationManager.cancel(1);
        // Zero a latitude e longitude.
        PreferencesUtils.savePreference(this, R.string.pref_wakeLatitude, 0);
        PreferencesUtils.savePreference(this, R.string.pref_wakeLongitude, 0);
    }
    
	/** 
	 * (non-Javadoc)
	 * @see com.actionbarsherlock.app.SherlockActivity#onCreateOptionsMenu(com.actionbarsherlock.view.Menu)
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    // Kept in a static field, so the menu reference outlives this instance.
	    mMenu = menu;
	    MenuInflater mi = getSupportMenuInflater();
	    // Reutilizo o menu do home (Ações)
	    mi.inflate(R.menu.menu_map, mMenu);
	    // Os itens a seguir não fazem parte dessa tela
	    mMenu.getItem(1).setVisible(false);
	    // Items at positions 1, 4 and 5 of menu_map are hidden by index, so reordering that menu
	    // changes which entries disappear here.
	    mMenu.getItem(4).setVisible(false);
	    mMenu.getItem(5).setVisible(false);
	    return super.onCreateOptionsMenu(mMenu);
	}

	/** (non-Javadoc)
	 * @see com.actionbarsherlock.app.SherlockActivity#onOptionsItemSelected(com.actionbarsherlock.view.MenuItem)
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Starts true so handled cases need not set it; only the default branch reports the item
		// as not handled.
		boolean retorno = true;
		switch (item.getItemId()) {
		
		case R.id.menu_cancel:
			EasyTracker.getTracker().sendEvent("ui_action", "button_press", "cancelar_wakeup", 0L);
			// The alarm is not cancelled here; the Yes button of the confirmation dialog does
			// that.
			showConfirmCancelDialog();
			break;
		case R.id.menu_share:
	        EasyTracker.getTracker().sendEvent("ui_action", "button_press", "share_home", 0L);
			ShareUtil.share(this, getString(R.string.share_msg_subject), getString(R.string.share_msg_text), getString(R.string.share_msg_title));
	        break;
		case R.id.menu_favorite:
		    EasyTracker.getTracker().sendEvent("ui_action", "button_press", "favoritos_wakeup", 0L);
		    listFavorites();
	        break;
		case R.id.menu_configs:
	        startActivity(new Intent(this, PreferencesAdvanced.class));
	        break;
	        
		default:
				retorno = false;
		}
		return retorno;
	}
    
	/**
     * Lista opções de favoritos
     */
    public void listFavorites() {
        AlertDialog.Builder dialogo = new AlertDialog.Builder(this);
        dialogo.setTitle(getString(R.string.wake_title_save_favorite));
        // The array order must match the case numbers in the listener: position 0 saves to home, 1
        // to work, 2 to school, 3 to home2 and 4 to work2.
        String[] favorites = {
                              getString(R.string.wake_label_home_favorite),
                              getString(R.string.wake_label_work_favorite),
                              getString(R.string.wake_label_school_favorite),
                              getString(R.string.wake_label_home2_favorite),
                              getString(R.string.wake_label_work2_favorite),                              
        };
        
        dialogo.setItems(favorites, new DialogInterface.OnClickListener() {
            // Listener de click no item selecionado
            public void onClick(DialogInterface dialogInterface, int pos) {
                switch (pos) {
                case 0:
                    // Copies the stored wake-up ints as they are, not geoPointWakeup, so whatever
                    // the preferences hold at tap time is saved.
                    PreferencesUtils.savePreference(WakeUpActivity.this, R.string.pref_homeLatitude, PreferencesUtils.getIntPreference(WakeUpActivity.this, R.string.pref_wakeLatitude, 0));
                    PreferencesUtils.savePreference(WakeUpActivity.this, R.string.pref_homeLongitude, PreferencesUtils.getIntPreference(WakeUpActivity.this, R.string.pref_wakeLongitude, 0));
                    Toast.makeText(getApplicationContext(), getString(R.string.wake_label_saving), Toast.LENGTH_LONG).show();
                    break;
                case 1:
                    PreferencesUtils.savePreference(WakeUpActivity.this, R.string.pref_workLatitude, PreferencesUtils.getIntPreference(WakeUpActivity.this, R.string.pref_wakeLatitude, 0));
                    PreferencesUtils.savePreference(WakeUpActivity.this, R.string.pref_workLongitude, PreferencesUtils.getIntPreference(WakeUpActivity.this, R.string.pref_wakeLongitude, 0));
                    Toast.makeText(getApplicationContext(), getString(R.string.wake_label_saving), Toast.LENGTH_LONG).show();
                    break;
                case 2:
                    PreferencesUtils.savePreference(WakeUpActivity.this, R.string.pref_schoolLatitude, PreferencesUtils.getIntPreference(WakeUpActivity.this, R.string.pref_wakeLatitude, 0));
                    PreferencesUtils.savePreference(WakeUpActivity.this, R.string.pref_schoolLongitude, PreferencesUtils.getIntPreference(WakeUpActivity.this, R.string.pref_wakeLongitude, 0));
                    Toast.makeText(getApplicationContext(), getString(R.string.wake_label_saving), Toast.LENGTH_LONG).show();
                    break;
                case 3:
                    PreferencesUtils.savePreference(WakeUpActivity.this, R.string.pref_home2Latitude, PreferencesUtils.getIntPreference(WakeUpActivity.this, R.string.pref_wakeLatitude, 0));
                    PreferencesUtils.savePreference(WakeUpActivity.this, R.string.pref_home2Longitude, PreferencesUtils.getIntPreference(WakeUpActivity.this, R.string.pref_wakeLongitude, 0));
                    Toast.makeText(getApplicationContext(), getString(R.string.wake_label_saving), Toast.LENGTH_LONG).show();
                    break;
                case 4:
                    PreferencesUtils.savePreference(WakeUpActivity.this, R.string.pref_work2Latitude, PreferencesUtils.getIntPreference(WakeUpActivity.this, R.string.pref_wakeLatitude, 0));
                    PreferencesUtils.savePreference(WakeUpActivity.this, R.string.pref_work2Longitude, PreferencesUtils.getIntPreference(WakeUpActivity.this, R.string.pref_wakeLongitude, 0));
                    Toast.makeText(getApplicationContext(), getString(R.string.wake_label_saving), Toast.LENGTH_LONG).show();
                    break;
                    
                }// switch
            }// onClick
        });
        // Cria o dialogo
        dialogo.show();
    }

    

    /**
     * (non-Javadoc)
     * @see android.location.LocationListener#onLocationChanged(android.location.Location)
     */
    @Override
    public void onLocationChanged(Location location) {
        // The device position comes from whichever provider fired; the wake-up point is rebuilt
        // from preferences on every fix.
        mLocation = location;
        wakeLocation = new Location("wakeupLocation");
        wakeLocation.setLatitude(MapUtil.intToDouble(PreferencesUtils.getIntPreference(this, R.string.pref_wakeLatitude, 0)));
        wakeLocation.setLongitude(MapUtil.intToDouble(PreferencesUtils.getIntPreference(this, R.string.pref_wakeLongitude, 0)));
        // Cancels any update still running, so the newest fix is the one that reaches the views.
        executeUpdateTask();
    }

    /**
     * (non-Javadoc)
     * @see android.location.LocationListener#onProviderDisabled(java.lang.String)
     */
    @Override
    public void onProviderDisabled(String provider) {
    }

    /**
     * (non-Javadoc)
     * @see android.location.LocationListener#onProviderEnabled(java.lang.String)
     */
    @Override
    public void onProviderEnabled(String provider) {
    }

    /**
     * (non-Javadoc)
     * @see android.location.LocationListener#onStatusChanged(java.lang.String, int, android.os.Bundle)
     */
    @Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
    }
    

    /**
     * (non-Javadoc)
     * @see com.actionbarsherlock.app.SherlockActivity#onPause()
     */
	@Override
	protected void onPause() {
		super.onPause();
		// removeUpdates drops all updates for this listener, which covers the network registration
		// too; onResume registers both again.
		mLocationManager.removeUpdates(this);
	}
	
	
	
    /**
     * Dialog para confirmação de cancelar o alarme
     */
    public void showConfirmCancelDialog(){
        // Cria o gerador do AlertDialog
        AlertDialog.Builder dialogo = new AlertDialog.Builder(this);
        dialogo.setTitle(R.string.label_confirm);
        // Mostra uma mensagem de Confirmação
        dialogo.setMessage(R.string.msg_confirm_cancel_dialog);
        // Botão de Confirmar
        dialogo.setPositiveButton(R.string.label_yes, new DialogInterface.OnClickListener() {
            /**
             * Desativa o alarme e volta para a tela principal
             */
            public void onClick(DialogInterface dialog, int which) {
                // The flag is cleared first, so any surviving instance of this screen finishes
                // itself in its next onResume.
                PreferencesUtils.savePreference(WakeUpActivity.this, R.string.pref_active, false);
                clearNotification();
                startActivity(new Intent(WakeUpActivity.this, MainActivity.class));
                // LocationService is stopped after MainActivity is started; the flag and the
                // notification are already cleared by then.
                stopService(new Intent(WakeUpActivity.this,LocationService.class));
                finish();
            }
        });
        // Botão de Cancelar
        dialogo.setNegativeButton(R.string.label_no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // Cria o dialogo
        dialogo.show();
    }
    
    /**
     * (non-Javadoc)
     * @see android.app.Activity#onBackPressed()
     */
    @Override
    public void onBackPressed() {
        // Back sends the whole task to the background instead of finishing, so this screen stays
        // alive until the cancel dialog or AlarmActivity closes it.
        moveTaskToBack(true);
    }
    
    /**
     * Retorna a Activity
     * @return
     */
    public static Activity getActivity() {
        return activity;
    }
    
    
    /**
     * Controla o UpdateTask
     */
    public synchronized void executeUpdateTask() {
        
        try {
            // On the first call updateTask is null; the exception is swallowed so a new task still
            // starts.
            updateTask.cancel(true);
        } catch (Exception e) {
        }
        
        // A new instance each time, since an AsyncTask can be executed only once.
        updateTask = new UpdateTask();
        updateTask.execute();
    }
    
    
    /**
     * Task para calcular todos os campos em tempo de execução
     *
     */
    protected class UpdateTask extends AsyncTask<Void, Void, Void> {
        private static final String TAG = "UpdateTask"; 
        /**
         * Results pass from doInBackground to onProgressUpdate through these fields rather than as
         * progress values.
         */
        String wakeupLocation = "",currentLocation = "" , distance = "", metric = "";
        
        /**
         * (non-Javadoc)
         * @see android.os.AsyncTask#doInBackground(java.lang.Object[])
         */
        @Override
        protected Void doInBackground(Void... params) {
            // Geocoding runs off the UI thread; a null or empty address makes onProgressUpdate
            // show raw coordinates instead.
            Log.d(TAG, "doInBackground(Void)");
            // Carrega o endereço do Ponto de despertar
            wakeupLocation = MapUtil.getAddress(WakeUpActivity.this, wakeLocation);
            // Calcula a distancia e METRICA
            distance = formatDistance(Math.round((mLocation.distanceTo(wakeLocation))));
            // distanceTo gives meters as a float, rounded to the nearest int, e.g. 1234.6 m
            // becomes 1235 and then "1.2" with "Km".
            metric = getMetric(Math.round((mLocation.distanceTo(wakeLocation))));
            
            // publishProgress posts onProgressUpdate to the UI thread and is skipped once a newer
            // executeUpdateTask has cancelled this task, which keeps most stale results off the
            // screen.
            publishProgress(params);
            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
            // Escrevo o resultado
            if(wakeupLocation != null && wakeupLocation.length() > 0) {
                // A non-empty address is shown as is; otherwise the else branch prints the integer
                // GeoPoint values joined by " , ".
                txtWakeUpLocation.setText(wakeupLocation);
            } else {
                // Se o endereço não for encontrado será escrito as coordenadas. Fallback.
                txtWakeUpLocation.setText(geoPointWakeup.getLatitudeE6() + " , " + geoPointWakeup.getLongitudeE6());
            }
            // Escrevo a Distancia entre os pontos
            if(distance != null && distance.length() > 0) {
                txtDistanceBetween.setText(distance);
                // Falls back to "Km" when no unit was computed.
                txtMetricDistanceBetween.setText(metric != null ? metric : "Km");
            } else {
                txtDistanceBetween.setText("Nao Encontrada");
            }
        }
    }//UpdateTask
    
   

}
