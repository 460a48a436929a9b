package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services' PendingResult. The in-process data layer finishes each call
 * before returning, so the result is already there: await returns it and a callback gets it at
 * once.
 */
public class PendingResult<R> {
	private final R result;

	public PendingResult(R result) {
		this.result = result;
	}

	public R await() {
		return result;
	}

	public void setResultCallback(ResultCallback<R> callback) {
		callback.onResult(result);
	}
}
