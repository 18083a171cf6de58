package com.drabetro.cloud.listener;

/**
 * Reports an ad video result as a success or error message.
 */
public interface AdVideoStateCallback {
	void onSuccess(String msg);
	void onError(String error);
}
