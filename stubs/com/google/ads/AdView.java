/*
 * Stand-in for the AdMob banner (com.google.ads.AdView), an ad service that is not rebuilt here:
 * a plain view that only marks where the ad sits.
 */
package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
