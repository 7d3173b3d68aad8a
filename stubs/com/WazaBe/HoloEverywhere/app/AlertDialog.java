/*
 * Stand-in for HoloEverywhere (com.WazaBe.HoloEverywhere), which no package registry serves:
 * the platform AlertDialog and its Builder.
 */
package com.WazaBe.HoloEverywhere.app;

import android.content.Context;

public class AlertDialog extends android.app.AlertDialog {
	protected AlertDialog(Context context) {
		super(context);
	}

	public static class Builder extends android.app.AlertDialog.Builder {
		public Builder(Context context) {
			super(context);
		}
	}
}
