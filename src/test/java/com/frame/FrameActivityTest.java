/*
 * Drives FrameActivity under Robolectric and checks it from the outside: the engine calls
 * ShadowGameMG records, the intents the activity starts, its dialogs, the Airpush log lines and
 * the visibility of its views. Each test gets an activity already taken through setup() by
 * start(), and finish() tears it down unless the test already did. ShadowGameMG.calls and the
 * MobclickAgent listener are static, so they are reset between tests. Effects that only appear
 * once the main looper runs are awaited with idle(), runOneTask() or idleFor(), and delayed work
 * runs only when idleFor() moves the clock.
 */
package com.frame;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.AudioTrack;
import android.os.Looper;
import android.os.Parcel;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;

import com.obvevel.stuntbike2.R;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class FrameActivityTest {
	private ActivityController<FrameActivity> controller;
	private FrameActivity activity;

	@Before
	public void start() {
		// Cleared before setup() so that the activity's own InitGame call is entry 0, which the
		// start-up test reads.
		ShadowGameMG.calls.clear();
		controller = Robolectric.buildActivity(FrameActivity.class).setup();
		activity = controller.get();
	}

	@After
	public void finish() {
		// static state outlives the activity: end it so the next test starts clean
		MobclickAgent.setOnlineConfigureListener(null);
		// The lifecycle test destroys the activity itself, so teardown runs only when it is still
		// alive.
		if (!activity.isDestroyed())
			controller.pause().stop().destroy();
	}

	/** The engine's PostMessage calls since the last look, as [code, para1, para2] each. */
	private String posted() {
		// Keeps only PostMessage entries and drops their name: subList(1, 4) is code, para1,
		// para2, so a touch down at (10, 20) reads "[[1, 10, 20]]".
		List<List<Object>> messages = new ArrayList<List<Object>>();
		for (List<Object> call : ShadowGameMG.calls)
			if (call.get(0).equals("PostMessage"))
				messages.add(call.subList(1, 4));
		// Clearing makes each call report only the messages since the previous one.
		ShadowGameMG.calls.clear();
		return messages.toString();
	}

	private void idle() {
		// Runs every main-looper task that is due now; tasks posted with a delay stay queued.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void touch(int action, int x, int y) {
		// Goes through dispatchTouchEvent rather than straight to the engine, so the activity's
		// own touch routing, keypad included, is exercised.
		activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	private void press(int keyCode) {
		activity.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
	}

	private void config(String key, String value) {
		// Writes the preferences that MobclickAgent.getConfigParams reads; commit() is
		// synchronous, so the next press sees the value.
		activity.getSharedPreferences("online_config", Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	private Intent started() {
		// Takes the oldest started intent off the queue, and gives null when none is left, which
		// later asserts rely on.
		return shadowOf(activity).getNextStartedActivity();
	}

	private boolean wallAsked() {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Airpush"))
			if (item.msg.equals("startSmartWallAd"))
				return true;
		return false;
	}

	private String latestMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void startsEngineWithLongSideAsWidthAndShowsGameViewAndBanner() {
		List<Object> init = ShadowGameMG.calls.get(0);
		// Robolectric's screen is 320x470
		assertEquals(Arrays.asList("InitGame", 35, 470, 320), init.subList(0, 4));
		assertEquals(Bitmap.Config.RGB_565, ((Bitmap) init.get(4)).getConfig());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
		assertNotEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
		assertSame(activity.mGameLayout, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
		assertSame(GameMG.mGameView, activity.mGameLayout.getChildAt(0));
		assertNotNull(FrameActivity.mAdBannerView.getParent());
	}

	@Test
	public void touchesReachEngineAsMouseMessages() {
		ShadowGameMG.calls.clear();
		touch(MotionEvent.ACTION_DOWN, 10, 20);
		touch(MotionEvent.ACTION_MOVE, 30, 40);
		touch(MotionEvent.ACTION_UP, 31, 41);
		// Codes 1, 3 and 2 are down, move and up, with the coordinates passed on unchanged.
		assertEquals("[[1, 10, 20], [3, 30, 40], [2, 31, 41]]", posted());
	}

	@Test
	public void keypadTurnsTouchesOnItsKeysIntoKeyMessagesWhileShown() {
		int[] up = new int[2];
		// The keypad adds its keys after the game view, and Up first, so child 1 is the Up key.
		activity.mGameLayout.getChildAt(1).getLocationInWindow(up);
		String mouseDownOnUp = "[1, " + (up[0] + 5) + ", " + (up[1] + 5) + "]";
		ShadowGameMG.calls.clear();
		// The keypad starts hidden, so a touch on the Up key's area reaches the engine as an
		// ordinary mouse down.
		touch(MotionEvent.ACTION_DOWN, up[0] + 5, up[1] + 5);
		assertEquals("[" + mouseDownOnUp + "]", posted());

		GameMG.FSCommand("showkeypad");
		idle();
		touch(MotionEvent.ACTION_DOWN, up[0] + 5, up[1] + 5);
		touch(MotionEvent.ACTION_MOVE, 0, 0);
		touch(MotionEvent.ACTION_UP, 0, 0);
		touch(MotionEvent.ACTION_DOWN, 300, 10);
		// 4 is the key message code, 19 is KEYCODE_DPAD_UP, and 0 and 1 are KeyEvent.ACTION_DOWN
		// and ACTION_UP. The move is swallowed while the key is held, the up counts wherever the
		// finger is, and a down off every key falls through as a mouse message.
		assertEquals("[[4, 19, 0], [4, 19, 1], [1, 300, 10]]", posted());

		GameMG.FSCommand("hidekeypad");
		idle();
		touch(MotionEvent.ACTION_DOWN, up[0] + 5, up[1] + 5);
		assertEquals("[" + mouseDownOnUp + "]", posted());
	}

	@Test
	public void lifecyclePausesResumesAndQuitsEngineAndBanner() {
		View banner = FrameActivity.mAdBannerView;
		ShadowGameMG.calls.clear();
		controller.pause().windowFocusChanged(false);
		idle();
		assertEquals(View.INVISIBLE, banner.getVisibility());
		controller.windowFocusChanged(true).resume();
		idle();
		assertEquals(View.VISIBLE, banner.getVisibility());
		controller.pause().stop().destroy();
		assertNull(banner.getParent());
		// Pause with focus loss gives two 5s, focus gain with resume two 6s, and teardown two more
		// 5s and then one 7.
		assertEquals("[[5, 0, 0], [5, 0, 0], [6, 0, 0], [6, 0, 0], [5, 0, 0], [5, 0, 0], [7, 0, 0]]", posted());
	}

	@Test
	public void settingsKeepStringsPerSection() {
		GameMG.FSCommand2_SetVar("game", "level", "3");
		assertEquals("3", GameMG.FSCommand2_GetVar("game", "level"));
		// Sections keep separate values, and an unknown variable reads as "" rather than null.
		assertEquals("", GameMG.FSCommand2_GetVar("other", "level"));
	}

	@Test
	public void soundOpensOnlyKnownFormatsAndDropsSamplesWhilePaused() {
		// 12-bit samples and 3 channels are refused with 0; 16-bit stereo opens and returns 1.
		assertEquals(0, GameMG.OpenSound(22050, 2, 12, 0));
		assertEquals(0, GameMG.OpenSound(22050, 3, 16, 0));
		assertEquals(1, GameMG.OpenSound(22050, 2, 16, 0));
		short[] pcm = new short[100];
		// Robolectric's track writes no shorts, so a write reports 0
		assertEquals(0, GameMG.PlayPCM(pcm, 100));
		GameMG.PauseSound();
		// While paused, every sample is reported as taken, 100 of 100, though none is written.
		assertEquals(100, GameMG.PlayPCM(pcm, 100));
		GameMG.ResumeSound();
		assertEquals(0, GameMG.PlayPCM(pcm, 100));
		// a format the frame can't play releases the open track
		assertEquals(0, GameMG.OpenSound(22050, 2, 12, 0));
		// With no open track, PlayPCM again reports all 100 samples as taken.
		assertEquals(100, GameMG.PlayPCM(pcm, 100));
		GameMG.CloseSound();
	}

	/** A device whose audio track fails to initialize. */
	@Implements(AudioTrack.class)
	public static class ShadowFailingAudioTrack extends ShadowAudioTrack {
		/**
		 * Only from API 34 up, where native_setup has this signature; a nonzero result makes the
		 * track fail to initialize.
		 */
		@Implementation(minSdk = 34)
		protected int native_setup(Object track, Object attributes, int[] sampleRate, int channelMask, int channelIndexMask, int format,
				int bufferSize, int mode, int[] sessionId, Parcel attributionSource, long nativeTrack, boolean offload, int encapsulationMode,
				Object tunerConfiguration, String opPackageName) {
			return -20;
		}
	}

	@Test
	@Config(shadows = ShadowFailingAudioTrack.class)
	public void soundThatFailsToStartCanBeOpenedAgainAndClosed() {
		// A track that fails to start still yields 0 from OpenSound, and samples are then reported
		// as taken. A second open and the final close both go through.
		assertEquals(0, GameMG.OpenSound(22050, 2, 16, 0));
		assertEquals(100, GameMG.PlayPCM(new short[100], 100));
		assertEquals(0, GameMG.OpenSound(22050, 2, 16, 0));
		GameMG.CloseSound();
	}

	@Test
	public void screenUpdateLocksTheEngineRegionOnlyWhileTheSurfaceExists() {
		List<Rect> locked = new ArrayList<>();
		// Records the rectangle of each lockCanvas call and returns null from every method.
		SurfaceHolder holder = (SurfaceHolder) Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(),
				new Class<?>[] {SurfaceHolder.class}, (proxy, method, args) -> {
					if (method.getName().equals("lockCanvas"))
						locked.add((Rect) args[0]);
					return null;
				});
		ReflectionHelpers.setField(GameMG.mGameView, "m_holder", holder);
		GameMG.UpdateScreen(10, 20, 30, 40);
		// Before surfaceCreated, UpdateScreen locks nothing.
		assertTrue(locked.isEmpty());
		GameMG.mGameView.surfaceCreated(holder);
		GameMG.UpdateScreen(10, 20, 30, 40);
		// Arguments (x, y, width, height) = (10, 20, 30, 40) become Rect(10, 20, 40, 60): right is
		// 10 + 30 and bottom is 20 + 40.
		assertEquals(Arrays.asList(new Rect(10, 20, 40, 60)), locked);
	}

	@Test
	public void windowHidesInTheOrientationTheGameDoesNotUse() {
		// the system marks the shown window visible; Robolectric leaves that to the test
		ReflectionHelpers.setField(activity, "mVisibleFromServer", true);
		View decor = activity.getWindow().getDecorView();
		Configuration config = new Configuration(activity.getResources().getConfiguration());
		config.orientation = Configuration.ORIENTATION_PORTRAIT;
		controller.configurationChange(config);
		// Portrait hides the whole decor view, and landscape shows it again.
		assertEquals(View.INVISIBLE, decor.getVisibility());
		config.orientation = Configuration.ORIENTATION_LANDSCAPE;
		controller.configurationChange(config);
		assertEquals(View.VISIBLE, decor.getVisibility());
	}

	@Test
	public void backShowsExitDialogWhoseQuitFinishesThenAsksForAppWall() {
		press(KeyEvent.KEYCODE_BACK);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("More Games", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
		assertEquals("Cancel", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
		// The neutral button is quit. The activity finishes at once, but the app wall is asked for
		// only after a delay that idle() does not reach, so the clock is moved 100 ms.
		dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		idle();
		assertTrue(activity.isFinishing());
		assertFalse(wallAsked());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertTrue(wallAsked());
	}

	@Test
	public void moreLinkFollowsOnlineConfig() {
		press(KeyEvent.KEYCODE_MENU);
		// With no config value, and likewise with "more", Menu opens the pop-up ad.
		assertEquals(PopActivity.class.getName(), started().getComponent().getClassName());
		config("MORE_APP_LINK", "more");
		press(KeyEvent.KEYCODE_MENU);
		assertEquals(PopActivity.class.getName(), started().getComponent().getClassName());
		config("MORE_APP_LINK", "com.a.b");
		press(KeyEvent.KEYCODE_MENU);
		// com.a.b opens its market details page, and somepub opens a market search for that
		// publisher.
		assertEquals("market://details?id=com.a.b", started().getDataString());
		config("MORE_APP_LINK", "somepub");
		press(KeyEvent.KEYCODE_MENU);
		assertEquals("market://search?q=pub:somepub", started().getDataString());

		config("MORE_APP_LINK", "airpush");
		press(KeyEvent.KEYCODE_MENU);
		// "airpush" shows a dialog that is gone within 100 ms, by which time the app wall has been
		// asked for.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(wallAsked());
	}

	@Test
	public void scoreIsSubmittedWithProgressThenSuccessOrFailureDialog() {
		GameMG.FSCommand2("score", "12");
		// The first queued task shows the progress dialog; idle() then lets the submission answer
		// and the result dialog replace it.
		shadowOf(Looper.getMainLooper()).runOneTask();
		assertTrue(FrameActivity.mSubmitDialog.isShowing());
		idle();
		AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.score_submitted), latestMessage());
		done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(LeaderboardActivity.class.getName(), started().getComponent().getClassName());

		GameMG.FSCommand2("score", "abc");
		idle();
		// "abc" still ends in a new success dialog, but "NaN" is refused as not finite, so the
		// error message shows.
		assertNotSame(done, ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(activity.getString(R.string.score_submitted), latestMessage());
		GameMG.FSCommand2("score", "NaN");
		idle();
		assertEquals(activity.getString(R.string.score_submit_error), latestMessage());
	}

	@Test
	public void leaderboardListsSubmittedScoresHighestFirst() {
		GameMG.FSCommand2("score", "1000");
		idle();
		GameMG.FSCommand2("score", "2000");
		idle();
		GameMG.FSCommand("scoreboard");
		// "scoreboard" starts LeaderboardActivity; the test builds it from that intent, and idle()
		// lets the load answer.
		LeaderboardActivity board = Robolectric.buildActivity(LeaderboardActivity.class, started()).setup().get();
		idle();
		ListView list = (ListView) ((ViewGroup) board.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("1. 2000.0", list.getAdapter().getItem(0));
		assertEquals("2. 1000.0", list.getAdapter().getItem(1));
	}

	@Test
	public void engineCommandsDriveBannerSoundUrlAndExit() {
		View banner = FrameActivity.mAdBannerView;
		GameMG.FSCommand2("ads", "false");
		idle();
		assertEquals(View.INVISIBLE, banner.getVisibility());
		GameMG.FSCommand2("ads", "true");
		idle();
		assertEquals(View.VISIBLE, banner.getVisibility());

		GameMG.FSCommand2("url", "http://example.com/");
		Intent url = started();
		assertEquals(Intent.ACTION_VIEW, url.getAction());
		assertEquals("http://example.com/", url.getDataString());

		GameMG.OpenSound(22050, 1, 16, 0);
		GameMG.FSCommand2("sound", "false");
		// With sound off, samples are reported as taken, 100 of 100, as when paused.
		assertEquals(100, GameMG.PlayPCM(new short[100], 100));

		GameMG.FSCommand("feedback");
		GameMG.FSCommand("rating");
		idle();
		assertNull(started());
		// "feedback" and "rating" start nothing and leave the activity open, while "exit" finishes
		// it at once, without the looper.
		assertFalse(activity.isFinishing());
		GameMG.FSCommand("exit");
		assertTrue(activity.isFinishing());
	}

	@Test
	public void popUpAdsFollowOnlineConfig() {
		config("POP_ADS_FLAG", "ON");
		// Three seconds on the clock lets the pop-up check run: it opens PopActivity, stores the
		// time of the pop, and starts push notifications with testMode false.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Intent pop = started();
		assertEquals(PopActivity.class.getName(), pop.getComponent().getClassName());
		assertNotEquals(0, activity.getSharedPreferences("POP_ADS_KEY", Context.MODE_PRIVATE).getLong("last_pop_time", 0));
		assertEquals("startPushNotification false", ShadowLog.getLogsForTag("Airpush").get(0).msg);

		ActivityController<PopActivity> popController = Robolectric.buildActivity(PopActivity.class, pop).setup();
		assertSame(popController.get(), FrameActivity.mPopActivity);
		// While a PopActivity is alive, POP_ADS starts nothing more.
		activity.POP_ADS();
		assertNull(started());
		config("POP_ADS_FLAG", "OFF");
		// Turning the flag OFF and pushing the config through the listener finishes the open
		// pop-up; destroying it then clears mPopActivity.
		MobclickAgent.updateOnlineConfig(activity);
		assertTrue(popController.get().isFinishing());
		popController.pause().stop().destroy();
		assertNull(FrameActivity.mPopActivity);
	}

	@Test
	public void optionsMenuOpensPopUpAndPublisherPage() {
		// Menu item 0 opens the pop-up ad, and item 1 opens the pub_url page.
		activity.onOptionsItemSelected(new RoboMenuItem(0));
		assertEquals(PopActivity.class.getName(), started().getComponent().getClassName());
		activity.onOptionsItemSelected(new RoboMenuItem(1));
		assertEquals(activity.getString(R.string.pub_url), started().getDataString());
	}
}
