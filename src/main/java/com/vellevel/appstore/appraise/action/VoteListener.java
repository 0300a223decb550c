/*
 * Receives a vote's outcome: a flag, the display text and the upAndDown state.
 */
package com.vellevel.appstore.appraise.action;

public interface VoteListener {

    void onVoteResult(boolean isDisplayUp, String displayUp, int upAndDown);
}
