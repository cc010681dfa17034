/*
 * Maps animation progress so that 0 gives 0 and the output climbs steeply toward 1, fast at first
 * and then slowing.
 */
package android.support.v7.widget;

import android.view.animation.Interpolator;

public final class LogInterpolator implements Interpolator {

	@Override
	public float getInterpolation(float input) {
		return 1 - (float) Math.pow(400D, -input * 1.4D);
	}
}
