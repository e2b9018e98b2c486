/*
 * Keeps a single static wake lock that turns the screen on bright and disables the keyguard when
 * the alarm fires. acquire does nothing while a lock is held. release frees the lock and clears
 * the field, so a later acquire creates a new lock. The keyguard is disabled before the lock is
 * taken, and this class never re-enables it.
 */
package br.com.rf.ndnp.util;

import android.content.Context;
import android.os.PowerManager;
import android.preference.PreferenceManager;

/**
 * Classe responsavel por gerenciar o wake-up e o estado da tela.
 * Controlador da tela do aparelho.
 */
public class ManageWakeLock {
	private static PowerManager.WakeLock myWakeLock = null;

	public static void acquire(Context context) {
		if (myWakeLock == null) {
			PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			PreferenceManager.getDefaultSharedPreferences(context);
			boolean wakeScreen = true;

			int wakeOptions = wakeScreen ? PowerManager.SCREEN_BRIGHT_WAKE_LOCK
					| PowerManager.ACQUIRE_CAUSES_WAKEUP
					: PowerManager.PARTIAL_WAKE_LOCK;

			if (wakeScreen)
				ManageKeyguard.disableKeyguard(context);

			myWakeLock = pm.newWakeLock(wakeOptions,
					"Não Druma no Ponto");
			myWakeLock.acquire();
		}
	}

	public static void release() {
		if (myWakeLock != null) {
			myWakeLock.release();
			myWakeLock = null;
		}
	}
}
