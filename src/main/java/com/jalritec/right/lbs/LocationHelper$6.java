/*
 * Runnable that notifySucceed starts on its own thread to deliver onSucceeded to one queued
 * caller.
 */
package com.jalritec.right.lbs;

class LocationHelper$6 implements Runnable {
				final LocationHelper owner;
				final LocationHelper$LocateResponse response;

				LocationHelper$6(LocationHelper owner, LocationHelper$LocateResponse response) {
					this.owner = owner;
					this.response = response;
				}

				public void run() {
					response.onSucceeded();
				}

			}
