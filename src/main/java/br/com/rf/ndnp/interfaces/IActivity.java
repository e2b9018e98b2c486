/*
 * Two setup hooks that a screen implements: one looks up its components and the other attaches
 * listeners to them.
 */
package br.com.rf.ndnp.interfaces;

public interface IActivity {

	public void loadComponents();
	
	public void loadListners();
	
}
