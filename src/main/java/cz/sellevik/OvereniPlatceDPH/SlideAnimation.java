/*
 * Slides a view by animating its LinearLayout bottom margin. The direction is fixed in the
 * constructor: a margin of 0 moves to minus the view's height, and any other margin moves to 0.
 * The view must sit in a LinearLayout and already be measured.
 */
package cz.sellevik.OvereniPlatceDPH;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

/**
 * Animace vysunuti a zasunuti pohledu pomoci spodniho okraje.
 * 
 * 
 */
public class SlideAnimation extends Animation {
	private int endMargin;
	private int startMargin;

	private View target;
	private boolean wasVisible = false;
	private boolean finished = false;

	private LinearLayout.LayoutParams layoutParams;

	public SlideAnimation(View v, int duration) {
		setDuration(duration);
		target = v;
		layoutParams = (LinearLayout.LayoutParams) target.getLayoutParams();
		wasVisible = (target.getVisibility() == View.VISIBLE);
		startMargin = layoutParams.bottomMargin;
		// A margin of 0 with a height of 120 px gives an end margin of -120.
		endMargin = startMargin == 0 ? 0 - target.getHeight() : 0;
		if (!wasVisible) {
			target.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		super.applyTransformation(interpolatedTime, t);
		if (interpolatedTime < 1.0f) {
			int delta = endMargin - startMargin;
			// Halfway through (0.5) from 0 to -120, the margin is 0 + (int)(-120 * 0.5) = -60.
			layoutParams.bottomMargin = startMargin
					+ (int) (delta * interpolatedTime);
			target.requestLayout();
		} else if (!finished){
			layoutParams.bottomMargin = endMargin;
			target.requestLayout();
			if (wasVisible)
				target.setVisibility(View.GONE);
			finished = true;
		}
	}
}
