/*
 * Runnable that calls onTimeout on the response in its field.
 */
package com.jalritec.right.lbs;

class LocationHelper$5 implements Runnable {
				LocationHelper$LocateResponse response;

				LocationHelper$5() {
				}

				public void run() {
					response.onTimeout();
				}

			}
