package com.frame;

import android.app.Activity;
import android.os.Bundle;

import com.adwhirl.AdWhirlLayout;

/**
 * The in-app pop-up ad: a banner of the game's ad network. It records itself in
 * FrameActivity.mPopActivity while it lives, so that only one is opened. Back closes it.
 */
public class PopActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before the banner is built, so an open pop-up is seen at once.
		FrameActivity.mPopActivity = this;
		setContentView(new AdWhirlLayout(this, FrameActivity.ADkey));
	}

	@Override
	public void onDestroy() {
		// Cleared before super.onDestroy so that another pop-up may be opened.
		FrameActivity.mPopActivity = null;
		super.onDestroy();
	}
}
