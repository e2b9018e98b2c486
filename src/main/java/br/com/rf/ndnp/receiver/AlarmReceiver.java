package br.com.rf.ndnp.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import br.com.rf.ndnp.activity.AlarmActivity;
import br.com.rf.ndnp.util.ManageWakeLock;
import br.com.rf.ndnp.util.RingAlarm;

/**
 * Classe que representa o recebedor do broadcast de ativação do alarme.
 */
public class AlarmReceiver extends BroadcastReceiver{

	/**
	 * The screen is woken and the keyguard lifted before the alarm activity starts. The wake lock
	 * stays held until ManageWakeLock.release is called.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		//liga a tela e captura o wake-up
		ManageWakeLock.acquire(context);
		
		System.out.println("AlarmReceiver: ativei o alarme!");
		
		RingAlarm.initClass(context);
		RingAlarm.play();
		
		// A receiver context has no task of its own, so the new-task flag below is needed to start
		// an activity from it.
		Intent i = new Intent(context, AlarmActivity.class);
		//específica para a activity ser criada em uma nova task
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(i);
	}
	
}
