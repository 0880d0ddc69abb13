/*
 * Shows the service's scores as a plain list filling the screen. The list stays empty until
 * ScoresController answers; only then is its adapter set. A failed load leaves it empty and logs a
 * warning.
 */
package com.frame;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.scoreloop.client.android.core.controller.RequestController;
import com.scoreloop.client.android.core.controller.RequestControllerObserver;
import com.scoreloop.client.android.core.controller.ScoresController;
import com.scoreloop.client.android.core.model.Score;

import java.util.ArrayList;
import java.util.List;

/** The leaderboard screen: the service's scores, highest first, a row each with its rank. */
public class LeaderboardActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final ListView list = new ListView(this);
		setContentView(list);
		new ScoresController(new RequestControllerObserver() {

			@Override
			public void requestControllerDidFail(RequestController aRequestController, Exception exception) {
				Log.w("Leaderboard", "scores not loaded", exception);
			}

			@Override
			public void requestControllerDidReceiveResponse(RequestController aRequestController) {
				List<String> rows = new ArrayList<String>();
				// The cast holds because this observer is given only to this ScoresController.
				// Each row is "rank. result", and the result is a Double, so rank 1 with a result
				// of 2000 reads "1. 2000.0".
				for (Score score : ((ScoresController) aRequestController).getScores())
					rows.add(score.getRank() + ". " + score.getResult());
				list.setAdapter(new ArrayAdapter<String>(LeaderboardActivity.this,
						android.R.layout.simple_list_item_1, rows));
			}
		}).loadScores();
	}
}
