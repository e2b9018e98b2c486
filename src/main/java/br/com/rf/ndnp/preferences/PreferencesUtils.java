package br.com.rf.ndnp.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Saves and reads the older screens' settings in the default shared preferences, each key given as
 * a string resource id. It is the same file util.PreferencesUtil uses with string keys.
 */
@SuppressWarnings("deprecation")
public class PreferencesUtils {

	private static SharedPreferences preferences(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static void savePreference(Context context, int keyResId, boolean value) {
		preferences(context).edit().putBoolean(context.getString(keyResId), value).apply();
	}

	public static void savePreference(Context context, int keyResId, int value) {
		preferences(context).edit().putInt(context.getString(keyResId), value).apply();
	}

	public static boolean getBooleanPreference(Context context, int keyResId, boolean defValue) {
		return preferences(context).getBoolean(context.getString(keyResId), defValue);
	}

	public static int getIntPreference(Context context, int keyResId, int defValue) {
		return preferences(context).getInt(context.getString(keyResId), defValue);
	}

	public static String getStringPreference(Context context, int keyResId, String defValue) {
		return preferences(context).getString(context.getString(keyResId), defValue);
	}
}
