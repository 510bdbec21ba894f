package com.dalvenix.ships.shipper.api;

/**
 * Callback for the outcome of an asynchronous task.
 *
 * @param <T> Expected response type
 */
public interface OnAsyncTaskCompleteListener<T> {
	public void onTaskCompleteSuccess(T result);

	/**
	 * Failure path; receives the exception instead of a result.
	 */
	public void onTaskFailed(Exception e);
}
