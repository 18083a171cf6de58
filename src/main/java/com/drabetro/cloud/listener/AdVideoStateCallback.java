package com.drabetro.cloud.listener;

/**
 * The end of a video ad at position ("begin", ...): skipped by the user, or played to its end.
 */
public interface AdVideoStateCallback {
	void onAdSkipped(String position);

	void onAdFinished(String position);
}
