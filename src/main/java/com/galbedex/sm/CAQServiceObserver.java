package com.galbedex.sm;

/**
 * Watches CommitAskQuesService while it commits a question: registers itself with the service and
 * is told when the question's state changes.
 */
public interface CAQServiceObserver {

	void registered(CommitAskQuesService caqs);

	void unregistered(CommitAskQuesService caqs);

	void observer(int serviceStatus, int askQuesId);
}
