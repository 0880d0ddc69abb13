package com.frame;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The on-screen keypad over the game view: Up, Down, Left and Right as a cross at the bottom left,
 * Fire at the bottom right. The engine shows and hides it; while it is shown, touches on its keys
 * reach the engine as MSG_CODE_KEY messages.
 */
public class KeyPad {
	/**
	 * Order matters: entry i of KEY_WORDS, KEY_CODES and KEY_PLACES describes the same key, and Up
	 * must stay first.
	 */
	private static final String[] KEY_WORDS = { "Up", "Down", "Left", "Right", "Fire" };
	private static final int[] KEY_CODES = { KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_DOWN,
			KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_CENTER };
	// each key's place in key sizes from the left (or, for Fire, the right) and from the bottom
	private static final int[][] KEY_PLACES = { { 1, 2 }, { 1, 0 }, { 0, 1 }, { 2, 1 }, { 0, 0 } };
	private static final int KEY_COLOR = Color.DKGRAY;
	private static final int HELD_COLOR = Color.rgb(240, 120, 20);

	public boolean isEnable = false;
	private TextView[] mKeys = new TextView[KEY_CODES.length];
	// index of the key being held, or -1
	private int mHeld = -1;

	public KeyPad(Context ctx, FrameLayout layout) {
		// One key side is 56 dp in pixels: at density 1.5 that is 84 px.
		int size = (int) (56 * ctx.getResources().getDisplayMetrics().density);
		for (int i = 0; i < mKeys.length; i++) {
			mKeys[i] = new TextView(ctx);
			mKeys[i].setText(KEY_WORDS[i]);
			mKeys[i].setGravity(Gravity.CENTER);
			mKeys[i].setTextColor(Color.WHITE);
			mKeys[i].setBackgroundColor(KEY_COLOR);
			// Keys start hidden and keep their place in the layout; ShowKeyPad shows them.
			mKeys[i].setVisibility(View.INVISIBLE);
			// Fire is found by its code and is anchored bottom right; the arrows are anchored
			// bottom left.
			boolean fire = KEY_CODES[i] == KeyEvent.KEYCODE_DPAD_CENTER;
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size,
					Gravity.BOTTOM | (fire ? Gravity.RIGHT : Gravity.LEFT));
			// At 84 px a side, Up at { 1, 2 } sits 84 px from the left and 168 px above the
			// bottom.
			params.leftMargin = KEY_PLACES[i][0] * size;
			params.bottomMargin = KEY_PLACES[i][1] * size;
			layout.addView(mKeys[i], params);
		}
	}

	public void ShowKeyPad() {
		for (View key : mKeys)
			key.setVisibility(View.VISIBLE);
		isEnable = true;
	}

	public void HideKeyPad() {
		for (View key : mKeys)
			key.setVisibility(View.INVISIBLE);
		isEnable = false;
	}

	/**
	 * A press on a key posts its key down and holds it; the release, wherever the finger is, posts
	 * the held key's key up. Returns false for a touch that is neither.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		int nAction = event.getAction();
		// Only a down can start a hold; with nothing held, moves and ups go back to the caller.
		if (mHeld < 0) {
			if (nAction != MotionEvent.ACTION_DOWN)
				return false;
			int[] location = new int[2];
			for (int i = 0; i < mKeys.length; i++) {
				// Event coordinates are compared with window locations, so they must be window
				// coordinates.
				mKeys[i].getLocationInWindow(location);
				if (event.getX() >= location[0] && event.getX() < location[0] + mKeys[i].getWidth()
						&& event.getY() >= location[1] && event.getY() < location[1] + mKeys[i].getHeight()) {
					mHeld = i;
					mKeys[i].setBackgroundColor(HELD_COLOR);
					GameMG.PostMessage(GameMG.MSG_CODE.MSG_CODE_KEY, KEY_CODES[i], KeyEvent.ACTION_DOWN);
					return true;
				}
			}
			return false;
		}
		// While a key is held, every event is consumed, and moving off the key does not release
		// it.
		if (nAction == MotionEvent.ACTION_UP || nAction == MotionEvent.ACTION_CANCEL) {
			mKeys[mHeld].setBackgroundColor(KEY_COLOR);
			GameMG.PostMessage(GameMG.MSG_CODE.MSG_CODE_KEY, KEY_CODES[mHeld], KeyEvent.ACTION_UP);
			mHeld = -1;
		}
		return true;
	}
}
