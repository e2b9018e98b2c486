// Stand-in for android-reactive-location2's pl.charmas.android.reactivelocation2.ReactiveLocationProvider
// (the real one needs Google Play services): the device location from Android's LocationManager.
//
// - getLastKnownLocation: the newest last known fix of the enabled providers, if there is one.
// - getUpdatedLocation: updates of the provider that the request's priority asks for (high accuracy:
//   GPS, no power: passive, else network), at most one per request interval and smallest displacement.
// - addGeofences / removeGeofences: one LocationManager proximity alert per geofence. A proximity alert
//   only adds LocationManager.KEY_PROXIMITY_ENTERING to its intent, while GeofencingEvent.fromIntent
//   reads the transition and the geofence from Play services' own extras. So each alert's intent is a
//   relay broadcast (action ACTION_PROXIMITY_ALERT, data geofence:<request id>, this app's package)
//   that a receiver registered here turns into those extras and sends on through the caller's
//   PendingIntent, for the transitions the geofence asks for. The relay and the record of which
//   alerts belong to which PendingIntent live in the app's process.
package pl.charmas.android.reactivelocation2;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;

public class ReactiveLocationProvider {

    public static final String ACTION_PROXIMITY_ALERT = "pl.charmas.android.reactivelocation2.PROXIMITY_ALERT";

    private static final String EXTRA_TARGET = "target";
    private static final String EXTRA_GEOFENCE = "geofence";
    private static final String EXTRA_TRANSITION_TYPES = "transition_types";
    // The extras GeofencingEvent.fromIntent reads.
    private static final String EXTRA_GMS_TRANSITION = "com.google.android.location.intent.extra.transition";
    private static final String EXTRA_GMS_GEOFENCE_LIST = "com.google.android.location.intent.extra.geofence_list";

    private static final Map<PendingIntent, List<PendingIntent>> alerts = new HashMap<>();
    private static BroadcastReceiver relay;
    private static Context relayContext;

    private final Context context;
    private final LocationManager locationManager;

    public ReactiveLocationProvider(Context context) {
        this.context = context.getApplicationContext();
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public Observable<Location> getLastKnownLocation() {
        return Observable.create(emitter -> {
            Location newest = null;
            for (String provider : locationManager.getProviders(true)) {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null && (newest == null || location.getTime() > newest.getTime())) newest = location;
            }
            if (newest != null) emitter.onNext(newest);
            emitter.onComplete();
        });
    }

    public Observable<Location> getUpdatedLocation(LocationRequest request) {
        String provider;
        switch (request.getPriority()) {
            case LocationRequest.PRIORITY_HIGH_ACCURACY:
                provider = LocationManager.GPS_PROVIDER;
                break;
            case LocationRequest.PRIORITY_NO_POWER:
                provider = LocationManager.PASSIVE_PROVIDER;
                break;
            default:
                provider = LocationManager.NETWORK_PROVIDER;
        }
        return Observable.create(emitter -> {
            LocationListener listener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    emitter.onNext(location);
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            };
            locationManager.requestLocationUpdates(provider, request.getInterval(),
                    request.getSmallestDisplacement(), listener, Looper.getMainLooper());
            emitter.setCancellable(() -> locationManager.removeUpdates(listener));
        });
    }

    public Observable<Status> addGeofences(PendingIntent pendingIntent, GeofencingRequest request) {
        return Observable.fromCallable(() -> {
            registerRelay(context);
            for (Geofence geofence : request.getGeofences()) {
                Parcel parcel = Parcel.obtain();
                ((Parcelable) geofence).writeToParcel(parcel, 0);
                byte[] bytes = parcel.marshall();
                // The geofence's fields, by their numbers in its parcel: 2 expiry (elapsed realtime,
                // or -1 for never), 4 latitude, 5 longitude, 6 radius, 7 transition types.
                long expiry = -1;
                double latitude = 0;
                double longitude = 0;
                float radius = 0;
                int transitionTypes = 0;
                parcel.setDataPosition(0);
                int end = SafeParcelReader.validateObjectHeader(parcel);
                while (parcel.dataPosition() < end) {
                    int header = SafeParcelReader.readHeader(parcel);
                    switch (SafeParcelReader.getFieldId(header)) {
                        case 2: expiry = SafeParcelReader.readLong(parcel, header); break;
                        case 4: latitude = SafeParcelReader.readDouble(parcel, header); break;
                        case 5: longitude = SafeParcelReader.readDouble(parcel, header); break;
                        case 6: radius = SafeParcelReader.readFloat(parcel, header); break;
                        case 7: transitionTypes = SafeParcelReader.readInt(parcel, header); break;
                        default: SafeParcelReader.skipUnknownField(parcel, header);
                    }
                }
                parcel.recycle();

                Intent intent = new Intent(ACTION_PROXIMITY_ALERT, Uri.fromParts("geofence", geofence.getRequestId(), null))
                        .setPackage(context.getPackageName())
                        .putExtra(EXTRA_TARGET, pendingIntent)
                        .putExtra(EXTRA_GEOFENCE, bytes)
                        .putExtra(EXTRA_TRANSITION_TYPES, transitionTypes);
                // Mutable: the proximity alert fills in KEY_PROXIMITY_ENTERING.
                PendingIntent alert = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT
                        | (Build.VERSION.SDK_INT >= 31 ? PendingIntent.FLAG_MUTABLE : 0));
                locationManager.addProximityAlert(latitude, longitude, radius,
                        expiry == -1 ? -1 : expiry - SystemClock.elapsedRealtime(), alert);
                synchronized (alerts) {
                    if (!alerts.containsKey(pendingIntent)) alerts.put(pendingIntent, new ArrayList<>());
                    alerts.get(pendingIntent).add(alert);
                }
            }
            return Status.RESULT_SUCCESS;
        });
    }

    public Observable<Status> removeGeofences(PendingIntent pendingIntent) {
        return Observable.fromCallable(() -> {
            List<PendingIntent> removed;
            synchronized (alerts) {
                removed = alerts.remove(pendingIntent);
            }
            if (removed != null) {
                for (PendingIntent alert : removed) {
                    locationManager.removeProximityAlert(alert);
                    alert.cancel();
                }
            }
            return Status.RESULT_SUCCESS;
        });
    }

    private static synchronized void registerRelay(Context context) {
        // One relay per application (a new process, or a new application under a test runner).
        if (relay != null && relayContext == context.getApplicationContext()) return;
        relayContext = context.getApplicationContext();
        relay = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int transition = intent.getBooleanExtra(LocationManager.KEY_PROXIMITY_ENTERING, false)
                        ? Geofence.GEOFENCE_TRANSITION_ENTER : Geofence.GEOFENCE_TRANSITION_EXIT;
                if ((intent.getIntExtra(EXTRA_TRANSITION_TYPES, 0) & transition) == 0) return;
                ArrayList<byte[]> geofences = new ArrayList<>();
                geofences.add(intent.getByteArrayExtra(EXTRA_GEOFENCE));
                Intent event = new Intent()
                        .putExtra(EXTRA_GMS_TRANSITION, transition)
                        .putExtra(EXTRA_GMS_GEOFENCE_LIST, geofences);
                try {
                    ((PendingIntent) intent.getParcelableExtra(EXTRA_TARGET)).send(context, 0, event);
                } catch (PendingIntent.CanceledException e) {
                    // The caller cancelled its PendingIntent: there is no one left to tell.
                }
            }
        };
        IntentFilter filter = new IntentFilter(ACTION_PROXIMITY_ALERT);
        filter.addDataScheme("geofence");
        relayContext.registerReceiver(relay, filter);
    }
}
