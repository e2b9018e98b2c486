package br.com.rf.ndnp.util;

import android.app.KeyguardManager;
import android.content.Context;

/**
 * Classe utilizada para desbloquear a tela do aparelho.
 */
public class ManageKeyguard {
	// Each call to disable() MUST be matched later by a call to reenable().
	public static final String LOGTAG = "Não Druma no Ponto";

	private static KeyguardManager myKM = null;
	private static KeyguardManager.KeyguardLock myKL = null;

	/**
	 * The state is static and shared, so every method synchronizes on the class.
	 */
	public static synchronized void disableKeyguard(Context context) {
		if (myKM == null) {
			myKM = (KeyguardManager) context
					.getSystemService(Context.KEYGUARD_SERVICE);
		}
		// A lock object is created only when the screen is locked. When nothing was disabled,
		// reenableKeyguard does nothing.
		if (myKM.inKeyguardRestrictedInputMode()) {
			// a tela esta bloqueada: desativa o bloqueio
			myKL = myKM.newKeyguardLock(LOGTAG);
			myKL.disableKeyguard();
		}
	}

	public static synchronized void reenableKeyguard() {
		if (myKL != null) {
			myKL.reenableKeyguard();
			// Cleared so that a repeated reenable call does nothing.
			myKL = null;
		}
	}

	public static synchronized boolean inKeyguardRestrictedInputMode(
			Context context) {
		if (myKM == null) {
			myKM = (KeyguardManager) context
					.getSystemService(Context.KEYGUARD_SERVICE);
		}
		if (myKM != null) {
			return myKM.inKeyguardRestrictedInputMode();
		}
		return false;
	}
}
