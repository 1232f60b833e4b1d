/*
 * Service connection that stores the bound LocationService in the owner, clears the binding flag
 * and wakes every thread waiting on the owner's lock; on disconnect it drops the reference.
 */
package com.jalritec.right.lbs;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.jalritec.right.utils.Methods;

class BaseLocationImpl$2 implements ServiceConnection {
		final BaseLocationImpl owner;

		BaseLocationImpl$2(BaseLocationImpl owner) {
			this.owner = owner;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			owner.locationService = ((LocationService$LocationBinder) service).getService();
			// A null service leaves binding set and the waiters asleep.
			if (owner.locationService != null) {
				owner.binding = false;
				synchronized (owner.lock) { 
					Methods.logInfo((Object) null, "*************** service notifyall=====");
					owner.lock.notifyAll();
				}
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			owner.locationService = null;
		}
	}
