/*
 * Runnable that notifyCancel starts on its own thread to deliver onCancelled to one queued caller.
 */
package com.jalritec.right.lbs;

class LocationHelper$4 implements Runnable {
				final LocationHelper owner;
				final LocationHelper$LocateResponse response;

				LocationHelper$4(LocationHelper owner, LocationHelper$LocateResponse response) {
					this.owner = owner;
					this.response = response;
				}

				public void run() {
					response.onCancelled();
				}

			}
