/*
 * Outcomes a LocationHelper caller can receive for one request.
 */
package com.jalritec.right.lbs;

public interface LocationHelper$LocateResponse {

		void onSucceeded();

		void onTimeout();

		void onFailed();

		void onCancelled();

		void onError();

	}
