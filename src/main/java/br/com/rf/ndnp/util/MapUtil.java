package br.com.rf.ndnp.util;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.util.Log;

import com.google.android.maps.GeoPoint;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Classe utilitaria para mapas.
 */
public class MapUtil {
	private static final String TAG = MapUtil.class.getSimpleName();
	
	//quantidade de resultados que o getFromLocation pode devolver
	private static final int MAX_RESULTS = 30;

	/**
	 * Scale for int microdegrees. For example, 12.5 is stored as 12500000.
	 */
	public static final double FACTOR_DOUBLE_TO_INT = 1E6;

	/**
	 * Recupera informacoes do endereco de acordo com a localizacao geografica.
	 * @param context contexto atual
	 * @param location latitude e longitude capturadas por um gps
	 * @return endereco
	 */
	public static Address getAddressForLocation(Context context, Location location) {
		if (location == null) {
			return null;
		}
		double lat = location.getLatitude();
		double lon = location.getLongitude();

		Geocoder gc = new Geocoder(context, Locale.getDefault());

		// The list stays empty if the geocoder throws, so the loop below just does nothing.
		List<Address> addresses = Collections.emptyList();
		try {
			addresses = gc.getFromLocation(lat, lon, MAX_RESULTS);
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		// The geocoder answers null when nothing matches or no service is there.
		if (addresses == null) {
			addresses = Collections.emptyList();
		}

		for (Address a : addresses) {
			Log.d(TAG, ""+a);
			for(int i = 0; i < a.getMaxAddressLineIndex() + 1; i++)
				Log.d(TAG, "ADRESS LINE: " + a.getAddressLine(i));
			
			Log.d(TAG, "ENDERECO: " + a.getThoroughfare());
			Log.d(TAG, "COMPLEMENTO: " + a.getSubThoroughfare());
			Log.d(TAG, "POSTAL CODE: " + a.getPostalCode());
			Log.d(TAG, "BAIRRO: " + a.getFeatureName());
			Log.d(TAG, "BAIRRO: " + a.getPremises());
			Log.d(TAG, "BAIRRO: " + a.getSubAdminArea());
			Log.d(TAG, "CIDADE: " + a.getLocality());

			Log.d(TAG, "ESTADO 2: " + a.getSubLocality());
			Log.d(TAG, "ESTADO: " + a.getAdminArea());

			Log.d(TAG, "PAIS: " + a.getCountryName());

			Log.d(TAG, "==========================================================================");
		}

		// The first match is returned; none gives null.
		return addresses.isEmpty() ? null : addresses.get(0);
	}
	
	/**
	 * Captura o endereco de uma localizacao.
	 * @param location localizacao capturada pelo gps
	 * @return endereco ou null
	 */
	public static String getAddress(Context context, Location location) {
		if (location == null) {
			return null;
		}
		double lat = location.getLatitude();
		double lon = location.getLongitude();

		Geocoder gc = new Geocoder(context, Locale.getDefault());

		List<Address> addresses = Collections.emptyList();
		try {
			addresses = gc.getFromLocation(lat, lon, 1);
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		if (addresses == null) {
			addresses = Collections.emptyList();
		}

		// The first kept line has no separator. Postal codes and the last line of each address are
		// skipped, and the country code is appended. For example, the lines "Rua A, 10", "Centro",
		// "01310-100", "Brasil" with code BR give "Rua A, 10 - Centro - BR".
		String ls = "";
		Log.d(TAG, "antes");
		for (Address a : addresses) {
			Log.d(TAG, ""+a);

			for(int i = 0; i < a.getMaxAddressLineIndex() + 1; i++){
				if(ls.equals("")){
					String value = a.getAddressLine(i);
					
					//verifica se o valor eh um CEP, se nao for ele concatena-o
					if(!(isPostalCode(value))){
						//verifica se eh o ultimo valor
						if(!(i == a.getMaxAddressLineIndex())){
							ls += a.getAddressLine(i);
						}
					}
				}else{
					String value = a.getAddressLine(i);
					
					//verifica se o valor eh um CEP, se nao for ele concatena-o
					if(!(isPostalCode(value))){
						//verifica se eh o ultimo valor
						if(!(i == a.getMaxAddressLineIndex())){
							ls += " - "+a.getAddressLine(i);
						}
					}
				}
				Log.d(TAG, "ADRESS LINE: " + ls);
			}
			//pega o pais
			ls += (a.getCountryCode() != null) ? " - "+a.getCountryCode() : "";
		}
		return ls;
	}

	/**
	 * Valida se um determinado String eh um CEP.
	 * @param value String para ser validado
	 * @return retorna true caso string seja um CEP
	 */
	private static boolean isPostalCode(String value){
		// True only for nine characters split by a hyphen into exactly two integer parts, such as
		// "01310-100".
		boolean isPostalCode = false;

		try{
			//verifica o tamanho do CEP
			if((value != null) && (value.length() == 9)){
				//verifica se possui um hifen
				if(value.contains("-")){
					String[] values = value.split("-");

					//verifica se sao dois valores
					if(values.length == 2){
						//verifica se possuem os dados inteiros
						Integer val1 = Integer.valueOf(values[0]);
						Integer val2 = Integer.valueOf(values[1]);
						isPostalCode = true;
					}
				}				
			}
		}catch(NumberFormatException e){
			//faz nada
		}

		return isPostalCode;
	}
	
	public static GeoPoint getGeoPointByAddress(Context context, String address){
		GeoPoint geoPoint = null;
        List<Address> addresses = new ArrayList<Address>();
        Geocoder geo = new Geocoder(context);

        try {

            addresses = geo.getFromLocationName(address, 1);
            if (!(addresses == null) && addresses.size() >0)
            {
            	// The truncating cast matches doubleToInt.
            	geoPoint = new GeoPoint((int) (addresses.get(0).getLatitude() * FACTOR_DOUBLE_TO_INT), (int) (addresses.get(0).getLongitude() * FACTOR_DOUBLE_TO_INT));
            }  
        } catch (IOException e) {
        }
        // Null when nothing is found or the lookup throws.
        return geoPoint;
	}
	
	public static String getAddressByGeoPoint(Context context, GeoPoint geoPoint){
		String address = null;

        List<Address> addresses = new ArrayList<Address>();
        Geocoder geo = new Geocoder(context);
        try {
             // Two results are requested, but only the first is used.
             addresses = geo.getFromLocation(intToDouble(geoPoint.getLatitudeE6()), intToDouble(geoPoint.getLongitudeE6()), 2);
             if (!(addresses == null) && addresses.size() >0){
            	 // String concatenation turns a missing street or number into the text "null".
            	 address = addresses.get(0).getThoroughfare()+","+addresses.get(0).getSubThoroughfare();
             }
        } catch (IOException e) {
        }
        return address;
	}
	
	public static int doubleToInt(double number){
		// The cast truncates toward zero. For example, 12.3456789 becomes 12345678, losing
		// anything below a microdegree.
		return (int) (FACTOR_DOUBLE_TO_INT * number);
	}
	
	public static double intToDouble(int number){
		// Inverse of doubleToInt. For example, 12345678 becomes 12.345678.
		return (number / FACTOR_DOUBLE_TO_INT);
	}
	
	public static String formatDistance(int distance){
		String distanceFormated = "";
		// From 1000 m on, the distance is shown in km with at most one decimal. For example, 1500
		// gives "1.5km", 1000 gives "1km" and 999 gives "999m". The decimal separator follows the
		// default locale.
		if(distance > 999){
			DecimalFormat df = new DecimalFormat("#.#");
			distanceFormated =  df.format(distance/1000.0)+"km";
		}else{
			distanceFormated =  distance+"m";
		}
		
		return distanceFormated;
	}
}
