// Stand-in for the AdWhirl ad banner SDK, which is not part of this project: an empty banner that
// shows no ads.
package com.adwhirl;

import android.app.Activity;
import android.widget.RelativeLayout;

public class AdWhirlLayout extends RelativeLayout {
	private int maxHeight = Integer.MAX_VALUE;

	/**
	 * The key is ignored here; the real layout uses it to fetch ads.
	 */
	public AdWhirlLayout(Activity context, String keyAdWhirl) {
		super(context);
	}

	public void setMaxHeight(int height) {
		maxHeight = height;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (getMeasuredHeight() > maxHeight)
			setMeasuredDimension(getMeasuredWidth(), maxHeight);
	}
}
