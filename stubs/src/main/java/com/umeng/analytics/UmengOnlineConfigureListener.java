// Stand-in for Umeng's online-configuration SDK, which is not part of this project: told when new
// configuration arrives.
package com.umeng.analytics;

import org.json.JSONObject;

public interface UmengOnlineConfigureListener {
	void onDataReceived(JSONObject data);
}
