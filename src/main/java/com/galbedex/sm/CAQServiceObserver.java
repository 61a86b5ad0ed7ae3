package com.galbedex.sm;

/**
 * Told by CommitAskQuesService when the state of the question being committed changes.
 */
public interface CAQServiceObserver {

	void observer(int serviceStatus, int askQuesId);
}
