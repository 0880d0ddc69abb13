// Stand-in for the Scoreloop leaderboard SDK, which is not part of this project: a score, with the
// rank that the service gives it.
package com.scoreloop.client.android.core.model;

import java.util.Map;

public class Score {
	private final Double result;
	private Integer rank = null;

	/**
	 * The context is ignored here.
	 */
	public Score(Double result, Map<String, Object> context) {
		this.result = result;
	}

	public Double getResult() {
		return result;
	}

	public Integer getRank() {
		return rank;
	}

	public void setRank(Integer rank) {
		this.rank = rank;
	}
}
