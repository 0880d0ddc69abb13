// Stand-in for libGame, the native game engine behind GameMG's native methods, which is not part
// of this project: a Robolectric shadow (enabled in robolectric.properties) that records each call.
package com.frame;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GameMG.class)
public class ShadowGameMG {
	/** Each call to the engine in order: its name, then its arguments. */
	public static final List<List<Object>> calls = new ArrayList<List<Object>>();

	@Implementation
	protected static int InitGame(int sdk, int logicWidth, int logicHeight, Object surfaceBitmap, Object managerObj) {
		calls.add(Arrays.asList("InitGame", sdk, logicWidth, logicHeight, surfaceBitmap, managerObj));
		return 1;
	}

	@Implementation
	protected static int PostMessage(int msgCode, int para1, int para2) {
		calls.add(Arrays.<Object>asList("PostMessage", msgCode, para1, para2));
		return 1;
	}

	@Implementation
	protected static void OnSoundComplete() {
		calls.add(Arrays.<Object>asList("OnSoundComplete"));
	}
}
