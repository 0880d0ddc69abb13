/*
 * Bridges Java and a native engine loaded from the Game library. InitGameMG creates the GameView
 * and passes its bitmap and this object to native InitGame; the engine then calls the static
 * methods here to play sound through SoundPlay, push dirty rectangles to the view, run named
 * commands and read or write string settings. Commands that change the UI are posted as
 * FrameActivity.UI_MSG codes to FrameActivity.mMSG_Handler rather than done here. All state is
 * static, so InitGameMG must run before any callback that uses mCtx or mSoundPlay.
 */
package com.frame;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

public class GameMG {
	public static SoundPlay mSoundPlay = null;
	public static native int InitGame(int sdk, int logicWidth, int logicHeight, Object surfaceBitmap, Object managerObj);
	/**
	 * Takes a MSG_CODE value plus two ints, which carry touch coordinates for mouse codes and 0
	 * otherwise.
	 */
	public static native int PostMessage(int msgCode, int para1, int para2);
	public static native void OnSoundComplete();
	public static Context mCtx = null;
	public static GameView mGameView = null;

	static {
		// Loaded in the static initializer so the native methods are bound before any of them is
		// called.
		System.loadLibrary("Game");
	}
	
	public void InitGameMG(Context ctx, int sdk, int phyWidth, int phyHeight, Bitmap.Config bitmapType)
	{
		// mCtx and mSoundPlay are set before InitGame so they are ready if the engine calls back
		// during its own initialization.
		mCtx = ctx;
		mSoundPlay = new SoundPlay();
		// Create Game Canvas
		mGameView =  new GameView(ctx, phyWidth, phyHeight, bitmapType);
		// Init C++ Core Engine
		InitGame(sdk, phyWidth, phyHeight, mGameView.GetSurfaceBitmap(), this);
	}
	// JNI Interface
	public static int OpenSound(int sampleRateInHz, int channelCount, int bitsPerSample, int bufferSizeInBytes)
	{
		// Sound callbacks forward to the single SoundPlay created in InitGameMG.
		return mSoundPlay.OpenSound(sampleRateInHz, channelCount, bitsPerSample, bufferSizeInBytes);
	}
	
	public static int PlayPCM(short[] pcmSamples, int sampleCount)
	{
		return mSoundPlay.PlayPCM(pcmSamples, sampleCount);
	}
	
	public static void CloseSound()
	{
		mSoundPlay.CloseSound();
	}
	
	public static void PauseSound()
	{
		mSoundPlay.PauseSound();
	}
	
	public static void ResumeSound()
	{
		mSoundPlay.ResumeSound();
	}
	
	public static void UpdateScreen(int startX,int startY,int width,int height){
		// Returns nothing, so the engine never learns whether Update actually drew.
		if (mGameView != null) {
			mGameView.Update(startX, startY, width, height);
		}
	}
	
	/**
	 * First argument to PostMessage; the engine decides what each code means.
	 */
	public static final class MSG_CODE {
		public static final int MSG_CODE_MOUSEDOWN  = 0x01;
		public static final int MSG_CODE_MOUSEUP    = 0x02;
		public static final int MSG_CODE_MOUSEMOVE = 0x03;
		public static final int MSG_CODE_KEY = 0x04;
		public static final int MSG_CODE_PAUSE = 0x05;
		public static final int MSG_CODE_RESUME = 0x06;
		public static final int MSG_CODE_QUIT = 0x07;
	}
	
	/**
	 * Matches names case-insensitively: "scoreboard" starts LeaderboardActivity from mCtx, "more",
	 * "showkeypad" and "hidekeypad" post UI_MSG codes, "exit" casts mCtx to FrameActivity and
	 * finishes it, and "feedback", "rating" and unknown names do nothing. Returns 1 in every case.
	 */
	public static int FSCommand(String commandName)
	{
		Log.i("Command", "command = "+commandName);
		if (commandName.equalsIgnoreCase("scoreboard")) {
			mCtx.startActivity(new Intent(mCtx, LeaderboardActivity.class));
		}else if (commandName.equalsIgnoreCase("more")) {
			if (FrameActivity.mMSG_Handler != null)
				FrameActivity.mMSG_Handler.sendEmptyMessageDelayed(FrameActivity.UI_MSG.UI_MSG_MORE_LINK, 0);
		}else if (commandName.equalsIgnoreCase("feedback")) {
		}else if (commandName.equalsIgnoreCase("rating")) {
		}else if (commandName.equalsIgnoreCase("showkeypad")) {
			if (FrameActivity.mMSG_Handler != null)
				FrameActivity.mMSG_Handler.sendEmptyMessageDelayed(FrameActivity.UI_MSG.UI_MSG_SHOW_KEYPAD, 0);
		}else if (commandName.equalsIgnoreCase("hidekeypad")) {
			if (FrameActivity.mMSG_Handler != null)
				FrameActivity.mMSG_Handler.sendEmptyMessageDelayed(FrameActivity.UI_MSG.UI_MSG_HIDE_KEYPAD, 0);
		}else if (commandName.equalsIgnoreCase("exit")) {
			((FrameActivity)mCtx).finish();
		}
		
		return  1;
	}
	
	/**
	 * "score" parses param as a double, falling back to 0 on a parse error ("12.5" gives 12.5,
	 * "abc" gives 0), and stores it before posting so the handler reads the new value. "sound" and
	 * "ads" act only on "true" or "false", and "url" opens param as a view intent.
	 */
	public static int FSCommand2(String commandName,String param)
	{
		Log.i("Fcommand2_Command", "command = "+commandName+"value = " + param);
		if (commandName.equalsIgnoreCase("score")) {
			Double score = 0.0d;
			try {
				score = Double.valueOf(param);
			} catch (NumberFormatException e) {
				score = 0.0d;
			}
			FrameActivity.mSubmitScore = score;
			FrameActivity.mMSG_Handler.sendEmptyMessageDelayed(FrameActivity.UI_MSG.UI_MSG_SUBMIT_SCORE, 0);
		}else if (commandName.equalsIgnoreCase("sound")) {
			if (param.equalsIgnoreCase("true")) {
				ResumeSound();
			}else if (param.equalsIgnoreCase("false")) {
				PauseSound();
			}
		}else if (commandName.equalsIgnoreCase("ads")) {
			if (param.equalsIgnoreCase("true")) {
				if (FrameActivity.mMSG_Handler != null)
					FrameActivity.mMSG_Handler.sendEmptyMessageDelayed(FrameActivity.UI_MSG.UI_MSG_SHOW_ADS, 0);
			}else if (param.equalsIgnoreCase("false")) {
				if (FrameActivity.mMSG_Handler != null)
					FrameActivity.mMSG_Handler.sendEmptyMessageDelayed(FrameActivity.UI_MSG.UI_MSG_HIDE_ADS, 0);
			}
		}else if (commandName.equalsIgnoreCase("url")) {
			Uri uri = Uri.parse(param);
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			mCtx.startActivity(it);
		}
		return 1;
	}
	
	/**
	 * The section names a private preferences file and key the entry in it; an absent key yields
	 * the empty default.
	 */
	public static String FSCommand2_GetVar(String section, String key)
	{
		Log.i("GetVar", "key = "+section+"subkey = " + key );
		SharedPreferences mainSP = mCtx.getSharedPreferences(section, Context.MODE_PRIVATE);
		return mainSP.getString(key, "");
	}
	
	/**
	 * commit writes synchronously; 1 is returned whatever commit reports.
	 */
	public static int FSCommand2_SetVar(String section, String key, String value)
	{
		Log.i("SetVar", "key = "+section+" subkey = " + key+" value = "+value );
		SharedPreferences mainSP = mCtx.getSharedPreferences(section, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mainSP.edit();
		editor.putString(key, value);
		editor.commit();
		return  1;
	}

}
