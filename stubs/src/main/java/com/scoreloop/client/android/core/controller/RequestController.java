// Stand-in for the Scoreloop leaderboard SDK, which is not part of this project: a request to the
// service, answered on the main looper after it is sent, as the service's reply would be.
package com.scoreloop.client.android.core.controller;

import android.os.Handler;
import android.os.Looper;

import com.scoreloop.client.android.core.model.Score;

import java.util.ArrayList;
import java.util.List;

public abstract class RequestController {
	/** The scores that the service keeps for this process. */
	static final List<Score> scores = new ArrayList<Score>();
	final RequestControllerObserver observer;

	RequestController(RequestControllerObserver observer) {
		this.observer = observer;
	}

	void answer(Runnable reply) {
		new Handler(Looper.getMainLooper()).post(reply);
	}
}
