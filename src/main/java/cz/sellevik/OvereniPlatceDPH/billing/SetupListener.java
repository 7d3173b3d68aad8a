/*
 * Callback told, through the result, whether billing setup succeeded.
 */
package cz.sellevik.OvereniPlatceDPH.billing;

public interface SetupListener {
	void onSetupFinished(IabResult result);
}
