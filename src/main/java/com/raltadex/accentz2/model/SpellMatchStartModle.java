/*
 * Holds a match's settings and state as strings, plus a list of ScoringRules. ScoringRules is a
 * non-static inner class, so each instance needs an enclosing SpellMatchStartModle.
 */
package com.raltadex.accentz2.model;

import java.util.List;

public class SpellMatchStartModle {

	public class ScoringRules {
		public String ruleOne;
		public String ruleTwo;
	}

	public String status;
	public String matchId;
	public String gameMode;
	public String gameNum;
	public String gameTime;
	public String score;
	public String mode;
	public String playTimes;
	public String ranking;
	public List<ScoringRules> scoringRules;
	public String gameFinished;
	public String startTime;
	public String endTime;
	public String workName;
	public String matchStatus;

}
