/*
 * Callbacks for when a tracked operation starts and stops its progress.
 */
package com.dalvenix.ships.shipper.api;

public interface IProgressTracker {

	void onStartProgress();
	
	void onStopProgress();
}
