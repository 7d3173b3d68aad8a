/*
 * Stand-in for HoloEverywhere (com.WazaBe.HoloEverywhere), which no package registry serves:
 * a SherlockFragmentActivity whose window inflates through the HoloEverywhere LayoutInflater.
 */
package com.WazaBe.HoloEverywhere.sherlock;

import android.content.Context;

import com.WazaBe.HoloEverywhere.LayoutInflater;
import com.actionbarsherlock.app.SherlockFragmentActivity;

public class SActivity extends SherlockFragmentActivity {
	private LayoutInflater inflater;

	@Override
	public Object getSystemService(String name) {
		if (Context.LAYOUT_INFLATER_SERVICE.equals(name)) {
			if (inflater == null) {
				inflater = new LayoutInflater(this);
			}
			return inflater;
		}
		return super.getSystemService(name);
	}
}
