/*
 * Stand-in for HoloEverywhere (com.WazaBe.HoloEverywhere), which no package registry serves:
 * the platform ArrayAdapter.
 */
package com.WazaBe.HoloEverywhere;

import android.content.Context;

public class ArrayAdapter<T> extends android.widget.ArrayAdapter<T> {
	public ArrayAdapter(Context context, int resource) {
		super(context, resource);
	}
}
