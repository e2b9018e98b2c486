/*
 * A background service that follows the device position and rings the wake-up alarm when the
 * device gets close enough to a saved point. On creation it rebuilds the current and wake-up
 * locations from integer preferences scaled by 1E6 and subscribes to both GPS and network updates.
 * On each fix it re-reads the wake-up point. While pref_active is true, alarmTrigger compares the
 * rounded distance with pref_distance. Once the distance falls below that threshold, it broadcasts
 * to AlarmReceiver and stops itself, and onDestroy then removes the listener from both providers.
 */
package br.com.rf.ndnp.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import br.com.rf.ndnp.R;
import br.com.rf.ndnp.preferences.PreferencesUtils;
import br.com.rf.ndnp.receiver.AlarmReceiver;
import br.com.rf.ndnp.util.MapUtil;

/**
 * Servico responsavel por recuperar as constantes atualizacoes de localizacao e
 * dar inicio as validacoes de distancia e ao alarme.
 */
public class LocationService extends Service implements LocationListener{
	private static final String TAG = LocationService.class.getSimpleName();
	
	/**
	 * Both fields hold the system LocationManager. One is registered for GPS updates and the other
	 * for network updates, and stopListening removes this listener through each.
	 */
	private LocationManager mLocationManager;
	private LocationManager mLocationManagerNetwork;
	private Location mLocation;
	private Location wakeLocation;

	@Override
	public void onCreate() {
		super.onCreate();
		Log.d(TAG, "iniciei o serviço");
		
		mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		mLocationManagerNetwork = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		
		mLocation = new Location("location");
		// Coordinates are stored as ints multiplied by 1E6, so a stored -23550000 becomes -23.55
		// degrees. A missing key yields 0.0.
		mLocation.setLatitude(MapUtil.intToDouble(PreferencesUtils.getIntPreference(this, R.string.pref_locationLatitude, 0)));
		mLocation.setLongitude(MapUtil.intToDouble(PreferencesUtils.getIntPreference(this, R.string.pref_locationLongitude, 0)));
		
		wakeLocation = new Location("wakeupLocation");
		wakeLocation.setLatitude(MapUtil.intToDouble(PreferencesUtils.getIntPreference(this, R.string.pref_wakeLatitude, 0)));
		wakeLocation.setLongitude(MapUtil.intToDouble(PreferencesUtils.getIntPreference(this, R.string.pref_wakeLongitude, 0)));
		
		startListening();
	}
	
	private void startListening(){
		//tempo minimo: zero- para nao ter delay(exceto com o GPS),
		//distancia minima: 100m.		
	    mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 100, this);
	    
	    // Both providers call the same onLocationChanged, so the latest fix from either provider
	    // replaces mLocation.
	    mLocationManagerNetwork.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 100, this);
	    
	}
	
	private void stopListening(){
		if (mLocationManager != null){
			mLocationManager.removeUpdates(this);
		}
		
		if (mLocationManagerNetwork != null){
			mLocationManagerNetwork.removeUpdates(this);
		}
	}
	
	/**
	 * The argument is the current distance in meters to the wake-up point. The alarm fires only
	 * when it is strictly below pref_distance: with the default of 500, a distance of 480 fires
	 * and 500 does not.
	 */
	public void alarmTrigger(int distanceBetweenPositionWakeup) {
		//recuperando a distancia de onde ele deve acordar a pessoa
		int distanceWakeup = PreferencesUtils.getIntPreference(this, R.string.pref_distance, 500);
		
		Log.d(TAG, "distancia atual: "+distanceBetweenPositionWakeup + " - distancia para acordar: "+distanceWakeup);
		
		if (distanceBetweenPositionWakeup < distanceWakeup) {
			Log.d(TAG, "ativei o alarme!");
			sendBroadcast(new Intent(this, AlarmReceiver.class));
			// Stopping the service leads to onDestroy, which removes the location listener, so no
			// further fixes are checked.
			stopSelf();
		}
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service can only be started, not bound.
		return null;
	}

	@Override
	public void onLocationChanged(Location location) {
		
		mLocation = location;
		
		// The wake-up point is re-read on every fix, so a target changed in preferences while the
		// service runs applies from the next update.
		wakeLocation = new Location("wakeupLocation");
		wakeLocation.setLatitude(MapUtil.intToDouble(PreferencesUtils.getIntPreference(this, R.string.pref_wakeLatitude, 0)));
		wakeLocation.setLongitude(MapUtil.intToDouble(PreferencesUtils.getIntPreference(this, R.string.pref_wakeLongitude, 0)));
		
		//inicia a verificacao da distancia
		if(PreferencesUtils.getBooleanPreference(this, R.string.pref_active, false)){
			// distanceTo returns meters as a float. Rounding turns 499.6 into 500, which does not
			// fire against a threshold of 500.
			int distanceBetween = Math.round(mLocation.distanceTo(wakeLocation));
			Log.d(TAG, "onLocationChanged - distanceBetween: "+distanceBetween);
		
			alarmTrigger(distanceBetween);
		}
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unsubscribing here keeps LocationManager from calling back into a destroyed service.
		stopListening();
	}
	
}
