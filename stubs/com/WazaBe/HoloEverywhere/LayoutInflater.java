/*
 * Stand-in for HoloEverywhere (com.WazaBe.HoloEverywhere), which no package registry serves:
 * a layout inflater of the platform widgets, as the platform's own phone inflater, with inflate(int).
 */
package com.WazaBe.HoloEverywhere;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class LayoutInflater extends android.view.LayoutInflater {
	private static final String[] PREFIXES = { "android.widget.", "android.webkit.", "android.app." };

	public LayoutInflater(Context context) {
		super(context);
	}

	protected LayoutInflater(android.view.LayoutInflater original, Context newContext) {
		super(original, newContext);
	}

	public View inflate(int resource) {
		return inflate(resource, null);
	}

	@Override
	protected View onCreateView(String name, AttributeSet attrs) throws ClassNotFoundException {
		for (String prefix : PREFIXES) {
			try {
				View view = createView(name, prefix, attrs);
				if (view != null) {
					return view;
				}
			} catch (ClassNotFoundException e) {
				// the next prefix may hold it
			}
		}
		return super.onCreateView(name, attrs);
	}

	@Override
	public android.view.LayoutInflater cloneInContext(Context newContext) {
		return new LayoutInflater(this, newContext);
	}
}
