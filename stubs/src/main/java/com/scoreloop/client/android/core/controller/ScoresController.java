// Stand-in for the Scoreloop leaderboard SDK, which is not part of this project: loads the
// leaderboard.
package com.scoreloop.client.android.core.controller;

import com.scoreloop.client.android.core.model.Score;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ScoresController extends RequestController {
	private final List<Score> loaded = new ArrayList<Score>();

	public ScoresController(RequestControllerObserver observer) {
		super(observer);
	}

	/** Loads the kept scores, highest first, each ranked by its place. */
	public void loadScores() {
		answer(new Runnable() {
			@Override
			public void run() {
				loaded.clear();
				loaded.addAll(scores);
				Collections.sort(loaded, new Comparator<Score>() {
					@Override
					public int compare(Score a, Score b) {
						return b.getResult().compareTo(a.getResult());
					}
				});
				for (int i = 0; i < loaded.size(); i++)
					loaded.get(i).setRank(i + 1);
				observer.requestControllerDidReceiveResponse(ScoresController.this);
			}
		});
	}

	public List<Score> getScores() {
		return loaded;
	}
}
