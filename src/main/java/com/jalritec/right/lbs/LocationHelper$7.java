/*
 * Runnable that notifyError starts on its own thread to deliver onError to one queued caller.
 */
package com.jalritec.right.lbs;

class LocationHelper$7 implements Runnable {
				final LocationHelper owner;
				final LocationHelper$LocateResponse response;

				LocationHelper$7(LocationHelper owner, LocationHelper$LocateResponse response) {
					this.owner = owner;
					this.response = response;
				}

				public void run() {
					response.onError();
				}

			}
