/*
 * Immutable: rank key, rank group and score are set once in the constructor and only read
 * afterwards.
 */
package com.sina.mgp.sdk.bean;

/**
 * One score for a rank board, for a batch upload.
 */
public class Score {
    private final int rankKey;
    private final int rankGroup;
    private final int score;

    public Score(int rankKey, int rankGroup, int score) {
        this.rankKey = rankKey;
        this.rankGroup = rankGroup;
        this.score = score;
    }

    public int getRankKey() {
        return rankKey;
    }

    public int getRankGroup() {
        return rankGroup;
    }

    public int getScore() {
        return score;
    }
}
