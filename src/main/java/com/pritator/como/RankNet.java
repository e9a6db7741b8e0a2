/*
 * Holds parallel arrays of ranking names and scores behind two getters.
 */
package com.pritator.como;

public class RankNet {
	private String[] nameList;
	private int[] scoreList;

	public String[] getNameList() {
		return nameList;
	}

	public int[] getScoreList() {
		return scoreList;
	}
}
