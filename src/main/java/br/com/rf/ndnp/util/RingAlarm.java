/*
 * Sounds a looping alarm tone on the alarm stream and can also vibrate, until it is stopped.
 * initClass stores the context and builds the shared static audio manager, vibrator, sound URI and
 * a single media player. play and stop then use that state, so initClass must run first. stop
 * releases and discards the player, so playing again needs a fresh initClass.
 */
package br.com.rf.ndnp.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;
import android.util.Log;

import br.com.rf.ndnp.R;
import br.com.rf.ndnp.preferences.PreferencesUtils;

public class RingAlarm {

	private static final String TAG = RingAlarm.class.getSimpleName();

	private static Uri sound;

	private static MediaPlayer mMediaPlayer;

	private static Vibrator vibrator;

	private static AudioManager audioManager;

	private static Context context;

	private static RingtoneManager ringtoneManager;
	
	public static void initClass(Context context){
		RingAlarm.context = context;
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		System.out.println("Volume maximo do celular: " + audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM));
		int soundLevel = PreferencesUtils.getIntPreference(context, R.string.pref_SoundLevel, 7);
		int maxSound = audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM);
		System.out.println("soundLevel: " + soundLevel);
		// Always sets the alarm stream to its maximum.
		audioManager.setStreamVolume(AudioManager.STREAM_ALARM, maxSound, AudioManager.FLAG_PLAY_SOUND);
		sound = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_ALARM);
		String uriSound = PreferencesUtils.getStringPreference(context, R.string.pref_AlarmRingtone, null);
		// A stored preference replaces the default URI only when it is set and differs from the
		// generic system alarm-sound URI.
		if(uriSound != null){
			if(!uriSound.equals("content://settings/system/alarm_sound")){
				sound = Uri.parse(PreferencesUtils.getStringPreference(context, R.string.pref_AlarmRingtone, ""));
			}
		}
		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        mMediaPlayer = new MediaPlayer();
	}

	public static synchronized void play() {

		// On a playback error the player is stopped, released and cleared here, so a later stop
		// skips it; returning true marks the error handled.
		mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			public boolean onError(MediaPlayer mp, int what, int extra) {
				Log.e(TAG, "Error occurred while playing audio.");
				mp.stop();
				mp.release();
				mMediaPlayer = null;
				return true;
			}
		});

        try {
			mMediaPlayer.setDataSource(context, sound);
		} catch (Exception e) {
			Log.v(TAG, "Using the fallback ringtone");
			// If the chosen URI cannot be set, the system default alarm tone is tried; if that
			// fails too, prepare below throws and the error is only logged.
			try {
				mMediaPlayer.setDataSource(context, RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_ALARM));
			} catch (Exception fallback) {
				Log.e(TAG, "No fallback ringtone: " + fallback);
			}
		}
        
        try {
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
            mMediaPlayer.setLooping(true);
            mMediaPlayer.prepare();
            mMediaPlayer.start();
        } catch (Exception ex) {
            Log.e("Error playing alarm: " + sound, ex.toString());
        }
       	
		//vibra
		if(PreferencesUtils.getBooleanPreference(context, R.string.pref_AlarmVibrate, true)){	
			// Starts at once, vibrates for 2000 ms and pauses for 500 ms; repeat index 0 loops the
			// whole pattern until stop cancels it.
			long[] pattern = {0, 2000, 500};
		    vibrator.vibrate(pattern, 0);
		}
	}

	public static synchronized void stop() {
		// Null when onError or an earlier stop has already released the player.
		if (mMediaPlayer != null) {
			mMediaPlayer.stop();
			mMediaPlayer.release();
		    mMediaPlayer = null;
		}
		// Cancelled whatever the setting now says, as it may have changed while play vibrated.
		vibrator.cancel();
	}

}
