/*
 * Runnable that notifyFail starts on its own thread to deliver onFailed to one queued caller.
 */
package com.jalritec.right.lbs;

class LocationHelper$3 implements Runnable {
				final LocationHelper owner;
				final LocationHelper$LocateResponse response;

				LocationHelper$3(LocationHelper owner, LocationHelper$LocateResponse response) {
					this.owner = owner;
					this.response = response;
				}

				public void run() {
					response.onFailed();
				}

			}
