/*
 * Hosts a native game: onCreate sizes a full-screen bitmap view for the chosen orientation, hands
 * it to GameMG, then attaches an on-screen keypad and a floating ad banner window. Touch, key,
 * focus and lifecycle events go to the native engine through GameMG.PostMessage. Native callbacks
 * reach the UI by posting UI_MSG codes to the static mMSG_Handler, which shows or hides ads and
 * keypad, submits a score or opens the more-games link. Static fields such as mFrame,
 * mAdBannerView and mSubmitDialog hold the live activity and its UI state, so static helpers that
 * touch mFrame need onCreate to have run.
 */
package com.frame;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.adwhirl.AdWhirlLayout;
import com.obvevel.stuntbike2.R;
import com.scoreloop.client.android.core.controller.RequestController;
import com.scoreloop.client.android.core.controller.RequestControllerObserver;
import com.scoreloop.client.android.core.controller.ScoreController;
import com.scoreloop.client.android.core.model.Score;
import com.sybAeTp.PQJAqwl126626.Airpush;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.UmengOnlineConfigureListener;

import org.json.JSONObject;

public class FrameActivity extends Activity {

	/**
	 * Set in onCreate and used by the static handler and SubmitScore as the Context for dialogs
	 * and activity launches.
	 */
	public static FrameActivity mFrame = null;
	public static GameMG mGameMG = null;
	public static KeyPad mKeyPad = null;
	public static ProgressDialog progressDialog = null;
	/**
	 * Decides the requested orientation, which display dimension becomes the width, and in which
	 * orientation onConfigurationChanged hides the window.
	 */
	public boolean is_Landscape_Game = true;
	/**
	 * Built during class initialization with no explicit Looper, so it binds to the thread that
	 * first loads this class; GameMG posts to it from native callbacks so the UI work runs on that
	 * thread.
	 */
	public static Handler mMSG_Handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every branch checks its target for null because a message can arrive before the
			// banner or keypad exists, or after RemoveAdBanner has cleared the banner.
			if (msg.what == UI_MSG.UI_MSG_HIDE_ADS) {
				if (mAdBannerView != null)
					mAdBannerView.setVisibility(View.INVISIBLE);
			} else if (msg.what == UI_MSG.UI_MSG_SHOW_ADS) {
				if (mAdBannerView != null)
					mAdBannerView.setVisibility(View.VISIBLE);
			} else if (msg.what == UI_MSG.UI_MSG_SUBMIT_SCORE) {
				SubmitScore();
			} else if (msg.what == UI_MSG.UI_MSG_HIDE_KEYPAD) {
				if (mKeyPad != null)
					mKeyPad.HideKeyPad();
			} else if (msg.what == UI_MSG.UI_MSG_SHOW_KEYPAD) {
				if (mKeyPad != null)
					mKeyPad.ShowKeyPad();
			} else if (msg.what == UI_MSG.UI_MSG_MORE_LINK) {
				if (mFrame != null)
					mFrame.More_Link();
			}

		}
	};
	// scoreloop
	public static ProgressDialog mSubmitDialog = null;
	/**
	 * Written by GameMG.FSCommand2 just before UI_MSG_SUBMIT_SCORE is posted, and reset to 0 once
	 * a submission reports back.
	 */
	public static double mSubmitScore = 0;

	/**
	 * Wraps mSubmitScore in a Score, shows a progress dialog and submits it; each callback acts
	 * only while mSubmitDialog is non-null and clears it, so only the first result after a dialog
	 * is shown is reported. If two submissions overlap, the second dialog replaces the first, and
	 * the first result to arrive dismisses it and shows its alert.
	 */
	public static void SubmitScore() {
		Score score = new Score(Double.valueOf(mSubmitScore), null);
		RequestControllerObserver scoreObserver = new RequestControllerObserver() {

			@Override
			public void requestControllerDidFail(RequestController aRequestController, Exception exception) {
				if (mSubmitDialog != null) {
					mSubmitDialog.dismiss();
					mSubmitDialog = null;
					mSubmitScore = 0;
					// error message
					new AlertDialog.Builder(mFrame).setMessage(R.string.score_submit_error)
							.setIcon(mFrame.getResources().getDrawable(R.drawable.icon))
							.setPositiveButton(R.string.too_bad, null).create().show();
				}
			}

			@Override
			public void requestControllerDidReceiveResponse(RequestController aRequestController) {
				if (mSubmitDialog != null) {
					mSubmitDialog.dismiss();
					mSubmitDialog = null;
					mSubmitScore = 0;
					// success message
					AlertDialog dlg = new AlertDialog.Builder(mFrame).setMessage(R.string.score_submitted)
							.setIcon(mFrame.getResources().getDrawable(R.drawable.icon))
							.setTitle("Leaderboard")
							.setPositiveButton("Leaderboard",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int whichButton) {
											// we call leaderboard activity
											mFrame.startActivity(new Intent(mFrame,
													LeaderboardActivity.class));

										}
									})
							.setNegativeButton(R.string.awesome, null)
							.create();
					dlg.show();
				}
			}

		};
		ScoreController scoreController = new ScoreController(scoreObserver);

		// The dialog is assigned before submitScore is called, so the callbacks' null check finds
		// it set.
		mSubmitDialog = ProgressDialog.show(mFrame, "", mFrame.getString(R.string.submitting_your_score));
		scoreController.submitScore(score);
	}

	/**
	 * Codes for mMSG_Handler; a code with no matching branch in handleMessage is ignored.
	 */
	public static final class UI_MSG {
		public static final int UI_MSG_HIDE_ADS = 1;
		public static final int UI_MSG_SHOW_ADS = 2;
		public static final int UI_MSG_SUBMIT_SCORE = 3;
		public static final int UI_MSG_HIDE_KEYPAD = 4;
		public static final int UI_MSG_SHOW_KEYPAD = 5;
		public static final int UI_MSG_MORE_LINK = 6;
	}

	// AdWhirl key
	public static String ADkey = "YOUR_ADWHIRL_KEY";

	// layout
	public FrameLayout mGameLayout = null;

	/**
	 * Creates the Airpush instance lazily; Open_AppWall shares the same instance.
	 */
	public void Open_PushAds_Airpush() {
		if (airpush == null)
			airpush = new Airpush(this);
		airpush.startPushNotification(false);
	}

	public void Open_PushAds_Leadbolt() {

	}

	/**
	 * Defers the wall ad by 100 ms on a Handler of the calling thread, then dismisses the
	 * progressDialog that More_Link shows before calling here. ExitDialog also calls it right
	 * after finish(), and the runnable still uses FrameActivity.this as its Context.
	 */
	public void Open_AppWall() {
		final Handler handler = new Handler();
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				if (airpush == null)
					airpush = new Airpush(FrameActivity.this);
				airpush.startSmartWallAd();
				if (progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;
				}
			}
		};
		handler.postDelayed(runnable, 100);

	}

	public Airpush airpush = null;

	public static View mAdBannerView = null;
	public static PopActivity mPopActivity = null;

	/**
	 * Built only while mAdBannerView is null: an inflated layout holds an AdWhirlLayout capped at
	 * 52 dp, and the whole view is added as a separate window at the bottom centre, 80% opaque.
	 */
	public void Create_AdBanner(FrameLayout layout) {
		if (mAdBannerView == null) {
			Open_PushAds_Leadbolt();
			// AdWhirl banner view
			AdWhirlLayout adsLayout = new AdWhirlLayout(this, ADkey);
			RelativeLayout.LayoutParams adsParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			float density = getResources().getDisplayMetrics().density;
			// Converts 52 dp to pixels, e.g. density 1.5 gives (int) 78.0 = 78 px.
			adsLayout.setMaxHeight((int) (52 * density));
			mAdBannerView = View.inflate(FrameActivity.this, com.google.ads.R.layout.admob_layout_320_50_test, null);
			RelativeLayout adsLay = (RelativeLayout) mAdBannerView.findViewById(R.id.AdView);
			adsLay.setGravity(Gravity.CENTER_HORIZONTAL);
			adsLay.addView(adsLayout, adsParams);
			// add to main windows
			WindowManager wmManager = (WindowManager) getApplicationContext().getSystemService(
					Context.WINDOW_SERVICE);
			WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
			wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
			wmParams.format = PixelFormat.RGBA_8888;
			wmParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
			wmParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
			// Not focusable keeps Back and Menu key events going to this activity; not touch modal
			// lets touches outside the banner reach the game window behind it.
			wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
					| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
			wmParams.alpha = 0.8f;
			wmParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
			wmManager.addView(mAdBannerView, wmParams);
		}

	}

	/**
	 * The banner was added through the application context's window manager, so it is not tied to
	 * this activity's window and has to be removed here; clearing the field lets a later
	 * Create_AdBanner build a new one.
	 */
	void RemoveAdBanner() {
		if (mAdBannerView != null) {
			// remove from main windows
			WindowManager wmManager = (WindowManager) getApplicationContext().getSystemService(
					Context.WINDOW_SERVICE);
			wmManager.removeView(mAdBannerView);
			mAdBannerView = null;

		}
	}

	/**
	 * Posts instead of changing the view directly, so native callbacks on other threads can call
	 * it; a delay of 0 only queues the message.
	 */
	public static void ShowAdBanner() {
		mMSG_Handler.sendEmptyMessageDelayed(UI_MSG.UI_MSG_SHOW_ADS, 0);
	}

	public static void HideAdBanner() {
		mMSG_Handler.sendEmptyMessageDelayed(UI_MSG.UI_MSG_HIDE_ADS, 0);
	}

	/**
	 * Acts only when the online config value is ON or OFF. Other values do nothing. The pop-up
	 * opens only while no PopActivity instance is recorded.
	 */
	public void POP_ADS() {
		String pop_flag = MobclickAgent.getConfigParams(this, "POP_ADS_FLAG");
		if (pop_flag.equalsIgnoreCase("ON")) {

			if (mPopActivity == null) {
				startActivity(new Intent(FrameActivity.this, PopActivity.class));
				// Stores when this pop-up was launched in the private preferences file
				// POP_ADS_KEY.
				SharedPreferences spWrite = getSharedPreferences("POP_ADS_KEY", MODE_PRIVATE);
				SharedPreferences.Editor editor = spWrite.edit();
				editor.putLong("last_pop_time", System.currentTimeMillis());
				editor.commit();
			}
		} else if (pop_flag.equalsIgnoreCase("OFF")) {
			if (mPopActivity != null)
				mPopActivity.finish();
		}

	}

	/**
	 * A package name is appended to apk_head for a store details page, a publisher name to
	 * pub_head for a publisher search.
	 */
	String apk_head = "market://details?id=";
	String pub_head = "market://search?q=pub:";

	public void More_Link() {
		String more_link = MobclickAgent.getConfigParams(this, "MORE_APP_LINK");
		if (more_link.equalsIgnoreCase("OFF") || (more_link.length() == 0)) {
			if (mPopActivity == null)
				startActivity(new Intent(FrameActivity.this, PopActivity.class));
			return;
		} else {
			if (more_link.equalsIgnoreCase("airpush")) {
				// Indeterminate and not cancelable, so it stays up until Open_AppWall's runnable
				// dismisses it about 100 ms later.
				progressDialog = ProgressDialog.show(FrameActivity.this, "Loading...", "Please wait...",
						true, false);
				Open_AppWall();
			} else if (more_link.equalsIgnoreCase("more")) {
				startActivity(new Intent(FrameActivity.this, PopActivity.class));
			} else if (more_link.startsWith("com.")) {
				String url = apk_head + more_link;
				Uri uri = Uri.parse(url);
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(it);
			} else {
				String url = pub_head + more_link;
				Uri uri = Uri.parse(url);
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(it);
			}
		}

	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// analytics
		MobclickAgent.onError(this);
		MobclickAgent.updateOnlineConfig(this);

		// mFrame is published before anything else uses it; the title feature and window flags are
		// set ahead of setContentView, which requestWindowFeature requires.
		mFrame = this;
		// setup fullscreen
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// setup sound stream
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		Display defDisp = getWindowManager().getDefaultDisplay();
		int ScreenWidth = 0;
		int ScreenHeight = 0;
		DisplayMetrics metrics = new DisplayMetrics();
		defDisp.getMetrics(metrics);

		// Width and height come from max and min of the metrics rather than their current order,
		// since the display may not yet have rotated; 480x800 metrics give 800x480 in landscape
		// and 480x800 in portrait.
		if (is_Landscape_Game == true) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			ScreenWidth = Math.max(metrics.widthPixels, metrics.heightPixels);
			ScreenHeight = Math.min(metrics.widthPixels, metrics.heightPixels);

		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

			ScreenWidth = Math.min(metrics.widthPixels, metrics.heightPixels);
			ScreenHeight = Math.max(metrics.widthPixels, metrics.heightPixels);
			
		}

		mGameLayout = new FrameLayout(this);
		// InitGameMG creates GameMG.mGameView and starts the engine, so it must run before that
		// view is added to the layout below.
		mGameMG = new GameMG();
		mGameMG.InitGameMG(this, Build.VERSION.SDK_INT, ScreenWidth, ScreenHeight, Bitmap.Config.RGB_565);

		mGameLayout.addView(GameMG.mGameView);
		setContentView(mGameLayout);

		// init mkeypad
		mKeyPad = new KeyPad(this, mGameLayout);

		// add adsview
		Create_AdBanner(mGameLayout);
		// now setup the airpush

		final Handler handler = new Handler();
		// After 3 seconds shows any pop-up, starts push ads, dismisses a leftover progress dialog
		// and registers a listener so POP_ADS runs again each time online config data arrives.
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				POP_ADS();
				Open_PushAds_Airpush();
				if (progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;
				}
				MobclickAgent.setOnlineConfigureListener(new UmengOnlineConfigureListener() {

					@Override
					public void onDataReceived(JSONObject data) {
						Log.i("OnlineConfigure", "onDataReceived");
						POP_ADS();
					}
				});

			}
		};
		handler.postDelayed(runnable, 3000*1);

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (is_Landscape_Game == true) {

			if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				setVisible(true);
			} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
				setVisible(false);
			}
		} else {
			if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
				setVisible(true);
			} else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				setVisible(false);
			}
		}

	}

	@Override
	public void onStart() {
		super.onStart();

	}

	@Override
	public void onPause() {
		super.onPause();
		// Pause is also posted from onStop and on focus loss, so the engine can receive
		// MSG_CODE_PAUSE several times in a row.
		MobclickAgent.onPause(this);
		// 暂停游戏
		GameMG.PostMessage(GameMG.MSG_CODE.MSG_CODE_PAUSE, 0, 0);

	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// 继续游戏
		GameMG.PostMessage(GameMG.MSG_CODE.MSG_CODE_RESUME, 0, 0);

	}

	@Override
	public void onStop() {
		super.onStop();
		// pause game
		GameMG.PostMessage(GameMG.MSG_CODE.MSG_CODE_PAUSE, 0, 0);
	}

	@Override
	public void onDestroy() {
		// The banner window is removed and QUIT posted before super.onDestroy runs.
		RemoveAdBanner();
		GameMG.PostMessage(GameMG.MSG_CODE.MSG_CODE_QUIT, 0, 0);
		super.onDestroy();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// An enabled keypad gets the touch first; when it handles it, the result comes from super.
		// Otherwise down, move and up go to the engine with coordinates cut to int and the event
		// counts as handled, and any other action such as ACTION_CANCEL goes to super.
		boolean result = true;
		// 如果点击范围在键盘范围直接放到键盘消息响应
		if (mKeyPad != null && mKeyPad.isEnable == true && mKeyPad.onTouchEvent(event) == true) {
			result = super.onTouchEvent(event);
		} else {

			int nAction = event.getAction();
			int x = (int) event.getX();
			int y = (int) event.getY();

			if (nAction == MotionEvent.ACTION_MOVE) {
				GameMG.PostMessage(GameMG.MSG_CODE.MSG_CODE_MOUSEMOVE, x, y);
			} else if (nAction == MotionEvent.ACTION_DOWN) {
				GameMG.PostMessage(GameMG.MSG_CODE.MSG_CODE_MOUSEDOWN, x, y);
			} else if (nAction == MotionEvent.ACTION_UP) {
				GameMG.PostMessage(GameMG.MSG_CODE.MSG_CODE_MOUSEUP, x, y);
			} else {
				result = super.onTouchEvent(event);
			}

		}
		return result;

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		// Back opens ExitDialog without calling super, so the default Back handling in this method
		// is skipped; Menu opens More_Link and reports the key as handled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ExitDialog();
			return false;
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			More_Link();
			return true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

	/**
	 * More Games opens More_Link, Quit finishes the activity and then opens the app wall, Cancel
	 * just closes the dialog.
	 */
	private void ExitDialog() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("What do you want ?");
		builder.setIcon(R.drawable.icon);
		builder.setPositiveButton("More Games", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog, final int id) {
				More_Link();
			}
		});

		builder.setNeutralButton("Quit", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog, final int id) {
				FrameActivity.this.finish();
				Open_AppWall();
			}
		});

		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog, final int id) {
				dialog.cancel();
			}
		});
		builder.show();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without adding any items.
		return true;

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);

		// Id 0 opens PopActivity, id 1 opens the pub_url string resource as a view intent; other
		// ids do nothing, and true is returned in every case.
		switch (item.getItemId()) {

		case 0:
			startActivity(new Intent(this, PopActivity.class));
			break;
		case 1:
			Uri uri1 = Uri.parse(getString(R.string.pub_url));
			Intent it1 = new Intent(Intent.ACTION_VIEW, uri1);
			startActivity(it1);
			break;

		}
		return true;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Any window covering the game, such as a dialog, takes focus, so the engine pauses and
		// the banner hides until focus returns.
		if (hasFocus) {
			GameMG.PostMessage(GameMG.MSG_CODE.MSG_CODE_RESUME, 0, 0);
			ShowAdBanner();
		} else {
			GameMG.PostMessage(GameMG.MSG_CODE.MSG_CODE_PAUSE, 0, 0);
			HideAdBanner();
		}
		super.onWindowFocusChanged(hasFocus);
	}
}
