// Stand-in for Umeng's analytics and online-configuration SDK, which is not part of this project.
// Analytics calls do nothing. The online configuration that the service would send is kept in the
// app's "online_config" preferences.
package com.umeng.analytics;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

public class MobclickAgent {
	private static UmengOnlineConfigureListener listener = null;

	/**
	 * These do nothing here; Umeng's agent reports these events to its service.
	 */
	public static void onError(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onResume(Context context) {
	}

	private static SharedPreferences config(Context context) {
		return context.getSharedPreferences("online_config", Context.MODE_PRIVATE);
	}

	/** Returns the value kept for key, or "" when there is none. */
	public static String getConfigParams(Context context, String key) {
		return config(context).getString(key, "");
	}

	public static void setOnlineConfigureListener(UmengOnlineConfigureListener configureListener) {
		listener = configureListener;
	}

	/** Hands the kept values to the listener, when there is one, as the service's reply would. */
	public static void updateOnlineConfig(Context context) {
		if (listener != null)
			listener.onDataReceived(new JSONObject(config(context).getAll()));
	}
}
