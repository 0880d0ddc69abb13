// Stand-in for the Scoreloop leaderboard SDK, which is not part of this project: submits a score.
package com.scoreloop.client.android.core.controller;

import com.scoreloop.client.android.core.model.Score;

public class ScoreController extends RequestController {
	public ScoreController(RequestControllerObserver observer) {
		super(observer);
	}

	/** Keeps a score whose result is a finite number; the service refuses any other. */
	public void submitScore(final Score score) {
		answer(new Runnable() {
			@Override
			public void run() {
				if (!Double.isFinite(score.getResult())) {
					observer.requestControllerDidFail(ScoreController.this,
							new IllegalArgumentException("score is not a number: " + score.getResult()));
				} else {
					// Kept in this process only, never sent to the service.
					scores.add(score);
					observer.requestControllerDidReceiveResponse(ScoreController.this);
				}
			}
		});
	}
}
