/*
 * Lets the user pick a wake-up destination on a map and arm an alarm for it. The destination can
 * come from a long press, a search broadcast or a stored favorite, and is shown as a single pin. A
 * long press opens the pin dialog, which saves the point and opens the distance dialog. That
 * dialog runs UpdateTask to fill in addresses and distance, and its confirm button saves the
 * coordinates, posts an ongoing notification, starts LocationService and hands over to
 * WakeUpActivity. Coordinates are kept in preferences as microdegree ints where 0 means unset, and
 * the map, pin overlay, menu and activity are exposed through static fields for other classes.
 */
package br.com.rf.ndnp.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import br.com.rf.ndnp.R;
import br.com.rf.ndnp.interfaces.IActivity;
import br.com.rf.ndnp.model.Favorite;
import br.com.rf.ndnp.preferences.PreferencesAdvanced;
import br.com.rf.ndnp.preferences.PreferencesUtils;
import br.com.rf.ndnp.services.LocationService;
import br.com.rf.ndnp.util.MapUtil;
import br.com.rf.ndnp.util.ShareUtil;

import com.actionbarsherlock.app.SherlockMapActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.Overlay;

import de.android1.overlaymanager.ManagedOverlay;
import de.android1.overlaymanager.ManagedOverlayGestureDetector;
import de.android1.overlaymanager.ManagedOverlayItem;
import de.android1.overlaymanager.OverlayManager;
import de.android1.overlaymanager.ZoomEvent;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class MainActivity extends SherlockMapActivity implements IActivity {

	private static final String TAG = MainActivity.class.getSimpleName();
	/**
	 * GeoPoint works in microdegree ints, so degrees are multiplied by this to store and divided
	 * by it to read back, e.g. -23.55 degrees becomes -23550000 and -23550000 / 1E6 gives -23.55
	 * again.
	 */
	public static final double FACTOR_DOUBLE_TO_INT = 1E6;
	/**
	 * Action of the broadcast handled by mReceiver; the intent carries the text to geocode in its
	 * "queryString" extra.
	 */
	public static String ACTION_SEARCH = "br.com.rf.NaoDurmaNoPonto.ActionSearch";
	/**
	 * Holds the most recent UpdateTask; it stays null until executeUpdateTask first runs, which
	 * the cancel calls around it rely on catching.
	 */
	protected AsyncTask<Void, Void, Void> updateTask;

	// Instancia o mapa
	public static MapView mapView;

	// Instancia o LocationManager
	LocationManager mLocationManager = null;
	LocationManager mLocationManagerNetwork = null;

	private Button mBtnConfirm, mBtnCancel;
	/**
	 * Current destination, set by the pin dialog, a favorite or a search result; the confirm
	 * button and UpdateTask dereference it, so it must be set before the distance dialog opens.
	 */
	private GeoPoint geoPointWakeup;
	/**
	 * Static so getInstanceManagedOverlay can hand the destination pin overlay to other classes;
	 * it holds at most the one item created for the chosen point.
	 */
	private static ManagedOverlay managedOverlay;

	/**
	 * Overlay with no items that only listens for long presses; it is rebuilt by
	 * createOverlayWithListener().
	 */
	private static ManagedOverlay longPressOverlay;
	private OverlayManager overlayManager;
	private static OverlayManager longPressOverlayManager;
	private Spinner mSpnDistance;
	/**
	 * Device position captured on the first fix; null until then, and UpdateTask reads it.
	 */
	private Location mLocation;
	private MapController mapController;
	private MyLocationOverlay mMyLocationOverlay;
	private TextView txtCurrentLocation, txtWakeUpLocation, txtDistanceBetween;
	private Location wakeLocation;
	/**
	 * Last center set by flyToLocation(Location), in degrees.
	 */
	private double latitudeCenter;
	private double longitudeCenter;
	List<Overlay> mapOverlays = null;
	private List<ManagedOverlayItem> items = new LinkedList<ManagedOverlayItem>();
	/**
	 * Filled in onCreateOptionsMenu and exposed by getMenu; null until the action bar builds the
	 * menu.
	 */
	public static Menu mMenu;
	/**
	 * Set in onPostCreate, so getActivity returns null before that point.
	 */
	private static Activity activity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EasyTracker.getInstance().activityStart(this);
		setContentView(R.layout.main);
		getSupportActionBar().setHomeButtonEnabled(false);

		// initMap must run first because createOverlayWithListener() uses mapView and
		// longPressOverlayManager, which it creates.
		initMap();

		// Adiciona o Overlay.
		createOverlayWithListener();

		// The help preference defaults to true and only the help dialog's OK button sets it to
		// false, so help shows on each start until acknowledged.
		if (PreferencesUtils.getBooleanPreference(this, R.string.pref_help,
				true)) {
			showHelpDialog();
		}

		// Registered once here and unregistered in onDestroy, so each search is handled once.
		IntentFilter filter = new IntentFilter(ACTION_SEARCH);
		registerReceiver(mReceiver, filter);
	}

	@Override
	public boolean onSearchRequested() {
		return super.onSearchRequested();
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	/**
	 * Procedimento que centraliza o mapa em um local a partir de um GeoPoint.
	 * 
	 * @param wakeupLocation
	 *            {local}.
	 */
	private static void flyToLocation(GeoPoint wakeupLocation) {
		// Static variant working on the static mapView; it does nothing if either the point or the
		// map is missing.
		if (wakeupLocation != null && mapView != null) {
			mapView.getController().animateTo(wakeupLocation);
		}
	}

	// Procedimento que Inicia o mapa.
	private void initMap() {
		mapView = (MapView) findViewById(R.id.mapview);
		mapView.setBuiltInZoomControls(true);

		mapController = mapView.getController();
		// Starts at zoom level 16 before any fix arrives.
		mapController.setZoom(16);

		// registra views
		mMyLocationOverlay = new MyLocationOverlay(this, mapView);
		mMyLocationOverlay.enableMyLocation();
		mapView.getOverlays().add(mMyLocationOverlay);

		overlayManager = new OverlayManager(this, mapView);
		// Created here so the first removeOverlay call in createOverlayWithListener() has a
		// manager to call.
		longPressOverlayManager = new OverlayManager(this, mapView);
		toCurrentCelLocation();
	}

	// Carrega a localizacao do celular ao iniciar
	private void toCurrentCelLocation() {
		// Re-enabled on every call because the my-location menu item calls this method again after
		// startup.
		mMyLocationOverlay.enableMyLocation();
		// Runnable to get current Location
		final Runnable update = new Runnable() {
			public void run() {
				mapController.animateTo(mMyLocationOverlay.getMyLocation());

				// Get the current location at start-up
				mLocation = new Location("myLocation");
				// Converts microdegrees to degrees, e.g. getLatitudeE6() of -23550000 gives
				// -23.55.
				mLocation.setLatitude(mMyLocationOverlay.getMyLocation().getLatitudeE6() / FACTOR_DOUBLE_TO_INT);
				mLocation.setLongitude(mMyLocationOverlay.getMyLocation().getLongitudeE6() / FACTOR_DOUBLE_TO_INT);

				// Stored as ints; the confirm button treats a 0 here as no known device location.
				PreferencesUtils.savePreference(MainActivity.this,
						R.string.pref_locationLatitude,
						mMyLocationOverlay.getMyLocation().getLatitudeE6());
				PreferencesUtils.savePreference(MainActivity.this,
						R.string.pref_locationLongitude,
						mMyLocationOverlay.getMyLocation().getLongitudeE6());
				Log.d(TAG, "runOnFirstFix: "+ mLocation.getLatitude() +" | "+ mLocation.getLongitude());
			}
		};

		// MyLocationOverlay runs the Runnable as soon as a fix exists, right away if one is
		// already known.
		mMyLocationOverlay.runOnFirstFix(update);
		// Removing before adding keeps a single copy of the overlay and puts it last in the list,
		// so it draws above the others.
		mapView.getOverlays().remove(mMyLocationOverlay);
		mapView.getOverlays().add(mMyLocationOverlay);
	}

	// Cria OverLay do POIN
	public void createOverlayWithListener(GeoPoint point) {
		// Drops the previous pin overlay so only one destination pin is ever on the map.
		overlayManager.removeOverlay(managedOverlay);
		managedOverlay = overlayManager.createOverlay("listenerOverlay",
				getResources().getDrawable(R.drawable.pin));
		managedOverlay.createItem(point, "Local para acordar!");

		managedOverlay.setOnOverlayGestureListener(new ManagedOverlayGestureDetector.OnOverlayGestureListener() {
			public boolean onDoubleTap(MotionEvent e, ManagedOverlay overlay,
					GeoPoint tapPoint, ManagedOverlayItem item) {
				// Double tap centers on the tapped point and zooms in one level; returning true
				// consumes the gesture.
				mapController.animateTo(tapPoint);
				mapController.zoomIn();
				return true;
			}

			public void onLongPress(MotionEvent e, ManagedOverlay overlay) {
			}

			public void onLongPressFinished(MotionEvent e,
					ManagedOverlay overlay, GeoPoint point,
					ManagedOverlayItem item) {
			}

			public boolean onScrolled(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY, ManagedOverlay overlay) {
				return false;
			}

			public boolean onSingleTap(MotionEvent e, ManagedOverlay overlay,
					GeoPoint point, ManagedOverlayItem item) {
				// Only a tap on the pin itself has an item, so taps elsewhere on the map fall
				// through without opening the dialog.
				if (item != null) {
					showConfirmLocalDialog();
				}
				return false;
			}

			public boolean onZoom(ZoomEvent e, ManagedOverlay overlay) {
				return false;
			}
		});

		// populate makes the newly created item visible on the map.
		overlayManager.populate();
	}

	// Cria o overlay que recebe o toque longo para marcar o destino
	public void createOverlayWithListener() {
		// Each call drops the previous overlay and builds a new manager and overlay, so calling this
		// again after a cancel gives a single fresh long-press target.
		longPressOverlayManager.removeOverlay(longPressOverlay);
		longPressOverlayManager =  new OverlayManager(this, mapView);
		// No items are created on this overlay, so the marker drawable is never drawn; it only
		// receives gestures.
		longPressOverlay = longPressOverlayManager.createOverlay("listenerOverlay2",	getResources().getDrawable(R.drawable.marker));

		longPressOverlay.setOnOverlayGestureListener(new ManagedOverlayGestureDetector.OnOverlayGestureListener() {
			public boolean onDoubleTap(MotionEvent e, ManagedOverlay overlay,
					GeoPoint point, ManagedOverlayItem item) {
				mapController.animateTo(point);
				mapController.zoomIn();
				return true;
			}

			public void onLongPress(MotionEvent e, ManagedOverlay overlay) {
			}

			public void onLongPressFinished(MotionEvent e,
					ManagedOverlay overlay, GeoPoint geoPoint,
					ManagedOverlayItem item) {
				// The point where the press ended becomes the candidate; passing true chains into
				// the distance dialog on confirmation.
				showConfirmPinDialog(geoPoint, true);
			}

			public boolean onScrolled(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY, ManagedOverlay overlay) {
				return false;
			}

			public boolean onSingleTap(MotionEvent e, ManagedOverlay overlay,
					GeoPoint point, ManagedOverlayItem item) {
				return false;
			}

			public boolean onZoom(ZoomEvent e, ManagedOverlay overlay) {
				return false;
			}
		});

		longPressOverlayManager.populate();
	}

	/**
	 * Procedimento que centraliza o mapa em um local a partir de um Location.
	 * 
	 * @param location
	 *            {local}.
	 */

	private void flyToLocation(Location location) {
		// A null location is ignored and leaves the stored center unchanged.
		if (location != null) {
			latitudeCenter = location.getLatitude();
			longitudeCenter = location.getLongitude();

			// MapUtil.doubleToInt turns degrees into the microdegree ints the GeoPoint constructor
			// takes.
			GeoPoint wakeupLocation = new GeoPoint(
					MapUtil.doubleToInt(latitudeCenter),
					MapUtil.doubleToInt(longitudeCenter));

			if (mapView != null) {
				mapView.getController().animateTo(wakeupLocation);
			}
		}
	}

	// Verifica distancia entre 2 pontos
	public void showConfirmLocalDialog() {
		// A new dialog is built on each call and its views replace the text fields that UpdateTask
		// writes to, so results land in the newest dialog.
		final Dialog dialog = new Dialog(this);

		dialog.setTitle(R.string.label_confirm);
		dialog.setContentView(R.layout.view_wake_up);

		txtCurrentLocation = (TextView) dialog.findViewById(R.viewWakeUp.currentLocation);
		txtWakeUpLocation = (TextView) dialog.findViewById(R.viewWakeUp.wakeupLocal);
		txtDistanceBetween = (TextView) dialog.findViewById(R.viewWakeUp.distanceBetween);
		mSpnDistance = (Spinner) dialog.findViewById(R.viewWakeUp.spinnerDistance);

		ArrayAdapter<String> adpDistance = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, getResources()
						.getStringArray(R.array.wake_up_distances));
		adpDistance.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpnDistance.setAdapter(adpDistance);
		mSpnDistance.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Spinner positions index a parallel int array, so position 2 saves the value of
				// the third entry of wake_up_distances_int; an entry that is not a number makes
				// Integer.valueOf throw.
				String[] distances = getResources().getStringArray(R.array.wake_up_distances_int);
				int distance = Integer.valueOf(distances[position]);
				Log.d(TAG, "valor do spinner: "+ distance);
				PreferencesUtils.savePreference(MainActivity.this,R.string.pref_distance, distance);
			}

			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		// Started only after the text fields above are assigned, because onProgressUpdate writes
		// to them.
		executeUpdateTask();

		mBtnConfirm = (Button) dialog.findViewById(R.viewWakeUp.buttonConfirm);
		mBtnConfirm.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Click handlers already run on the UI thread, where runOnUiThread executes the
				// Runnable at once.
				runOnUiThread(new Runnable() {

					public void run() {
						// A zero in either stored device coordinate means no fix was recorded, so
						// the alarm is not armed and only a toast is shown.
						if (PreferencesUtils.getIntPreference(
								MainActivity.this,
								R.string.pref_locationLatitude, 0) == 0
								|| PreferencesUtils.getIntPreference(
										MainActivity.this,
										R.string.pref_locationLongitude, 0) == 0) {
							Toast.makeText(MainActivity.this, getString(R.string.msg_mylocation_not_found), Toast.LENGTH_LONG).show();
						} else {
							// Wake coordinates are saved again because clearNotification zeroes
							// them after a cancel.
							PreferencesUtils.savePreference(
									MainActivity.this,
									R.string.pref_wakeLatitude,
									geoPointWakeup.getLatitudeE6());
							PreferencesUtils.savePreference(
									MainActivity.this,
									R.string.pref_wakeLongitude,
									geoPointWakeup.getLongitudeE6());
							// Marks the alarm active; UpdateTask reads this flag to decide whether
							// to enable the confirm button.
							PreferencesUtils.savePreference(
									MainActivity.this,
									R.string.pref_active, true);
							// Order: post the notification, start the tracking service, open
							// WakeUpActivity, then close this screen.
							sendNotification(getApplication());
							startService(new Intent(MainActivity.this,
									LocationService.class));
							startActivity(new Intent(MainActivity.this,
									WakeUpActivity.class));
							MainActivity.this.finish();
						}
						// Dismissed in both branches, so a failed confirm also closes the dialog.
						dialog.dismiss();
					}
				});
			}
		});

		mBtnCancel = (Button) dialog.findViewById(R.viewWakeUp.buttonCancel);
		mBtnCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Cancel removes the pin, clears the active flag and the notification (which also
				// zeroes the wake coordinates), then rebuilds the long-press overlay.
				clearMapPin();
				PreferencesUtils.savePreference(MainActivity.this,
						R.string.pref_active, false);
				clearNotification();
				createOverlayWithListener();
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Procedimento que exibe uma mensagem solicitando a confirmação de uso do
	 * pin selecionado para o destino.
	 * 
	 * @param geoPoint
	 *            {localização}.
	 * @param showLocalDialog
	 *            {exibir dialog para verificaçao de distancia}.
	 *            
	 */
	public void showConfirmPinDialog(final GeoPoint geoPoint, final boolean showLocalDialog) {
		// Only "yes" changes state; "no" just closes the dialog, leaving any earlier pin in place.
		AlertDialog.Builder dialogo = new AlertDialog.Builder(this);
		dialogo.setTitle(R.string.label_confirm);
		dialogo.setMessage(R.string.msg_confirm_pin_dialog);

		// Exibi o botão sim
		dialogo.setPositiveButton(R.string.label_yes,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Replaces the pin before storing the point, then saves it as microdegree
						// ints.
						createOverlayWithListener(geoPoint);
						geoPointWakeup = geoPoint;
						PreferencesUtils.savePreference(MainActivity.this,
								R.string.pref_wakeLatitude,
								geoPointWakeup.getLatitudeE6());
						PreferencesUtils.savePreference(MainActivity.this,
								R.string.pref_wakeLongitude,
								geoPointWakeup.getLongitudeE6());
						if (showLocalDialog) {
							showConfirmLocalDialog();
						}
					}
				});

		// Exibi o botão não
		dialogo.setNegativeButton(R.string.label_no,
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		dialogo.show();
	}

	public void showHelpDialog() {
		AlertDialog.Builder mDialog = new AlertDialog.Builder(this);

		// Sete o titulo do Dialog.
		mDialog.setTitle(R.string.label_help);

		// Sete a mensagem da janela.
		mDialog.setMessage(R.string.msg_help);

		// Sete o icone.
		mDialog.setIcon(android.R.drawable.ic_dialog_info);

		// Sete o botao "OK"
		mDialog.setPositiveButton(R.string.label_ok,
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						// Only this button turns help off; closing the dialog any other way keeps
						// it showing on the next start.
						PreferencesUtils.savePreference(MainActivity.this,
								R.string.pref_help, false);
						dialog.dismiss();
					}
				});

		mDialog.show();
	}

	// Implementação da interface IActivity
	public void loadComponents() {
	}

	public void loadListners() {
	}

	private void clearMapPin() {
		// Removes item 0, the single item the pin overlay holds, then redraws the map; it does
		// nothing when there is no pin.
		if (managedOverlay != null && managedOverlay.size() > 0) {
			managedOverlay.remove(0);
			mapView.invalidate();
		}
	}

	public static ManagedOverlay getInstanceManagedOverlay() {
		return managedOverlay;
	}

	/**
	 * Dereferences the static mapView, so it needs initMap to have run.
	 */
	public static void invalidateMap() {
		mapView.invalidate();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EasyTracker.getInstance().activityStop(this);
		// The receiver is registered in onCreate and unregistered here.
		unregisterReceiver(mReceiver);
		mMyLocationOverlay.disableMyLocation();
		// If no dialog was ever opened, updateTask is null and the catch only logs.
		try {
			updateTask.cancel(true);
		} catch (Exception e) {
			Log.d(TAG, "Erro ao Finalizar a TASK");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	// menu
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Kept in a static field so getMenu can return it to other classes.
		mMenu = menu;

		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.menu_map, mMenu);
		// Indexes follow the order of items in menu_map; this one starts hidden.
		mMenu.getItem(2).setVisible(false);

		return super.onCreateOptionsMenu(mMenu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {

		case R.id.menu_cancel:
			// Same cleanup as the dialog's cancel button, except that the long-press overlay is
			// not rebuilt and menu item 3 is hidden.
			clearMapPin(); // desabilita o POIN do mapa
			// desabilita e remove a notificacao
			PreferencesUtils.savePreference(this, R.string.pref_active, false);
			clearNotification();
			mMenu.getItem(3).setVisible(false);
			return true;
		case R.id.menu_share:
			// Inform your Google Analytics about this action in the appropriate place.
			EasyTracker.getTracker().sendEvent("ui_action", "button_press", "share_home", 0L);

			ShareUtil.share(MainActivity.this, getString(R.string.share_msg_subject),getString(R.string.share_msg_text), getString(R.string.share_msg_title));
			return true;		
		case R.id.menu_search:
			onSearchRequested();
			return true;
		case R.id.menu_favorite:
			// Inform your Google Analytics about this action in the appropriate place.
			EasyTracker.getTracker().sendEvent("ui_action", "button_press", "favoritos_home", 0L);

			listFavorites();
			return true;
		case R.id.menu_configs:
			startActivity(new Intent(MainActivity.this,PreferencesAdvanced.class));
			return true;
		case R.id.menu_my_location:
			// Re-centers on the device through another first-fix callback and stores the position
			// again.
			toCurrentCelLocation();
			return true;
		default:
			// Returning false leaves unknown items to other handlers.
			return false;
		}
	}

	public void listFavorites() {

		final List<Favorite> favorites = checkFavorites();

		// An empty list shows a toast instead of a dialog.
		if (favorites.size() > 0) {
			AlertDialog.Builder dialogo = new AlertDialog.Builder(this);
			dialogo.setTitle(getString(R.string.main_title_use_favorite));

			// Names are kept in the same order as favorites, so the tapped position indexes
			// straight back into the list.
			String[] favoritesNames = new String[favorites.size()];
			int i = 0;
			for (Favorite favorite : favorites) {
				favoritesNames[i] = favorite.getLabel();
				i++;
			}

			dialogo.setItems(favoritesNames,
					new android.content.DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialogInterface,
								int pos) {

							Favorite favorite = favorites.get(pos);

							// Favorite coordinates are in degrees; rounded back to the E6 ints they were saved as.
							geoPointWakeup = new GeoPoint((int) Math.round(favorite.getLat() * FACTOR_DOUBLE_TO_INT),
									(int) Math.round(favorite.getLng() * FACTOR_DOUBLE_TO_INT));
							// Places the pin without the confirm dialog; tapping the pin then
							// opens the distance dialog.
							flyToLocation(geoPointWakeup);
							createOverlayWithListener(geoPointWakeup);
						}
					}).show();

		} else {
			Toast.makeText(getApplicationContext(),
					getString(R.string.main_msg_no_favorite),
					Toast.LENGTH_LONG).show();
		}
	}

	public boolean checkHomeFavorite() {
		// True only when both stored microdegree values are nonzero, since 0 marks an unset
		// coordinate.
		return PreferencesUtils.getIntPreference(this, R.string.pref_homeLatitude, 0) != 0
				&& PreferencesUtils.getIntPreference(this, R.string.pref_homeLongitude, 0) != 0;
	}

	public boolean checkWorkFavorite() {
		return PreferencesUtils.getIntPreference(this, R.string.pref_workLatitude, 0) != 0
				&& PreferencesUtils.getIntPreference(this, R.string.pref_workLongitude, 0) != 0;
	}

	/**
	 * Builds up to five favorites in the fixed order home, work, school, second home, second work,
	 * each with id 0 and coordinates converted by MapUtil.intToDouble.
	 */
	public List<Favorite> checkFavorites() {

		List<Favorite> favorites = new ArrayList<Favorite>();

		// The home entry is included when its stored latitude is nonzero.
		if (PreferencesUtils.getIntPreference(this, R.string.pref_homeLatitude, 0) != 0) {
			favorites.add(new Favorite(getString(R.string.wake_label_home_favorite), 0,
					MapUtil.intToDouble(PreferencesUtils.getIntPreference(this,	R.string.pref_homeLatitude, 0)),
					MapUtil.intToDouble(PreferencesUtils.getIntPreference(this,	R.string.pref_homeLongitude, 0))));
		}

		// This and the later entries are included when their stored longitude is nonzero.
		if (PreferencesUtils.getIntPreference(this, R.string.pref_workLongitude, 0) != 0) {
			favorites.add(new Favorite(getString(R.string.wake_label_work_favorite), 0,
					MapUtil.intToDouble(PreferencesUtils.getIntPreference(this,	R.string.pref_workLatitude, 0)),
					MapUtil.intToDouble(PreferencesUtils.getIntPreference(this,	R.string.pref_workLongitude, 0))));
		}

		if (PreferencesUtils.getIntPreference(this,	R.string.pref_schoolLongitude, 0) != 0) {
			favorites.add(new Favorite(getString(R.string.wake_label_school_favorite), 0,
					MapUtil.intToDouble(PreferencesUtils.getIntPreference(this,	R.string.pref_schoolLatitude, 0)),
					MapUtil.intToDouble(PreferencesUtils.getIntPreference(this,	R.string.pref_schoolLongitude, 0))));
		}

		if (PreferencesUtils.getIntPreference(this,	R.string.pref_home2Longitude, 0) != 0) {
			favorites.add(new Favorite(getString(R.string.wake_label_home2_favorite), 0,
					MapUtil.intToDouble(PreferencesUtils.getIntPreference(this,	R.string.pref_home2Latitude, 0)),
					MapUtil.intToDouble(PreferencesUtils.getIntPreference(this,	R.string.pref_home2Longitude, 0))));
		}

		if (PreferencesUtils.getIntPreference(this,	R.string.pref_work2Longitude, 0) != 0) {
			favorites.add(new Favorite(getString(R.string.wake_label_work2_favorite), 0,
					MapUtil.intToDouble(PreferencesUtils.getIntPreference(this,	R.string.pref_work2Latitude, 0)),
					MapUtil.intToDouble(PreferencesUtils.getIntPreference(this,	R.string.pref_work2Longitude, 0))));
		}

		return favorites;

	}

	/**
	 * Cancels notification id 1, the id sendNotification posts with, and zeroes the stored wake
	 * coordinates.
	 */
	public void clearNotification() {
		((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(1);
		PreferencesUtils.savePreference(this, R.string.pref_wakeLatitude, 0);
		PreferencesUtils.savePreference(this, R.string.pref_wakeLongitude, 0);
	}

	public static Menu getMenu() {
		return mMenu;
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		activity = this;
	}

	public static Activity getActivity() {
		return activity;
	}

	/**
	 * Looks up addresses and the distance off the UI thread, then publishes once so the dialog
	 * views are updated on the UI thread.
	 */
	protected class UpdateTask extends AsyncTask<Void, Void, Void> {
		private static final String TAG = "UpdateTask";
		String wakeupLocation = "", currentLocation = "", distance = "";

		protected Void doInBackground(Void... params) {
			Log.d(TAG, "doInBackground(Void)");
			try {
				// Any exception in this block is swallowed, so nothing is published and the dialog
				// keeps its initial text.
				currentLocation = MapUtil.getAddress(MainActivity.this, mLocation);

				wakeLocation = new Location("wakeupLocation");
				wakeLocation.setLatitude(MapUtil.intToDouble(geoPointWakeup.getLatitudeE6()));
				wakeLocation.setLongitude(MapUtil.intToDouble(geoPointWakeup.getLongitudeE6()));
				wakeupLocation = MapUtil.getAddress(MainActivity.this, wakeLocation);

				// distanceTo gives meters as a float and is rounded to whole meters, e.g. 1234.6
				// becomes 1235, before MapUtil.formatDistance formats it; it needs mLocation,
				// which is null until the first fix.
				distance =  MapUtil.formatDistance(Math.round(mLocation.distanceTo(wakeLocation)));
				publishProgress(params);
			} catch (Exception e) {
			}
			return null;
		}

		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
			
			// An empty or null address falls back to the coordinates as converted by
			// MapUtil.doubleToInt.
			if (currentLocation != null && currentLocation.length() > 0) {
				txtCurrentLocation.setText(currentLocation);
			} else {
				txtCurrentLocation.setText(String.valueOf(MapUtil.doubleToInt(mLocation.getLatitude()))+ ", "
						+ MapUtil.doubleToInt(mLocation.getLongitude()));
			}

			if (wakeupLocation != null && wakeupLocation.length() > 0) {
				txtWakeUpLocation.setText(wakeupLocation);
			} else {
				// Without an address the destination is shown as raw microdegrees, e.g.
				// "-23550000, -46633000".
				txtWakeUpLocation.setText(String.valueOf(geoPointWakeup.getLatitudeE6())+ ", "+ geoPointWakeup.getLongitudeE6());
			}

			// The confirm button is enabled only while no alarm is active.
			if (! PreferencesUtils.getBooleanPreference(MainActivity.this, R.string.pref_active, false)) {
				mBtnConfirm.setEnabled(true);
			}

			if (distance != null && distance.length() > 0) {
				txtDistanceBetween.setText(distance);
			} else {
				txtDistanceBetween.setText("Nao Encontrada");
			}
		}
	}

	/**
	 * An AsyncTask can run only once, so each call cancels the previous task and starts a new one;
	 * the first cancel throws on null and is ignored.
	 */
	public synchronized void executeUpdateTask() {
		try {
			this.updateTask.cancel(true);
		} catch (Exception e) {
		}
		this.updateTask = new UpdateTask();
		this.updateTask.execute();
	}

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String queryString = intent.getStringExtra("queryString");
			// onReceive runs on the main thread, so this geocoding lookup runs there too.
			GeoPoint nextLocation = MapUtil
					.getGeoPointByAddress(MainActivity.this, queryString);
			if (nextLocation != null) {
				// The search result becomes the destination directly, without the pin dialog.
				geoPointWakeup = nextLocation;
				flyToLocation(nextLocation);
				createOverlayWithListener(nextLocation);
			} else {
				// An address that cannot be geocoded shows a toast with the query filled into the
				// message.
				Toast.makeText(
						MainActivity.this,
						getString(R.string.msg_address_not_found, queryString),
						Toast.LENGTH_LONG).show();
			}
		}
	};

	/**
	 * Posts notification id 1, which opens WakeUpActivity; the context argument is used only for
	 * the PendingIntent.
	 */
	public void sendNotification(Context context) {
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		CharSequence from = getString(R.string.app_name);
		CharSequence message = getString(R.string.label_alarm_active);

		Intent notificationIntent = new Intent(this, WakeUpActivity.class);
		PendingIntent contentIntent = PendingIntent.getActivity(context, 1,
				notificationIntent, 0);

		Notification notification = new Notification.Builder(this).setSmallIcon(android.R.drawable.ic_lock_idle_alarm)
				.setTicker(from).setWhen(System.currentTimeMillis()).setContentTitle(from)
				.setContentText(message).setContentIntent(contentIntent).build();
		// FLAG_NO_CLEAR and FLAG_ONGOING_EVENT keep the notification up until clearNotification
		// cancels id 1.
		notification.flags |= Notification.FLAG_NO_CLEAR;
		notification.flags |= Notification.FLAG_ONGOING_EVENT;

		// Enviando Notificação
		notificationManager.notify(1, notification);
	}

}
