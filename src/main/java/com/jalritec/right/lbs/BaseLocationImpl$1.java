/*
 * Main-thread task that answers one locate call: it reports a cached position if useCache is set
 * and the cache is fresh, otherwise asks the bound service, or starts binding and hands the
 * request to a waiting thread.
 */
package com.jalritec.right.lbs;

import com.jalritec.right.utils.Methods;

class BaseLocationImpl$1 implements Runnable {
			final BaseLocationImpl owner;
			final boolean useCache;
			final BaseLocationImpl$LocateStatusListener listener;
			final boolean needWait;

			BaseLocationImpl$1(BaseLocationImpl owner, boolean useCache, BaseLocationImpl$LocateStatusListener listener, boolean needWait) {
				this.owner = owner;
				this.useCache = useCache;
				this.listener = listener;
				this.needWait = needWait;
			}

			@Override
			public void run() {
				Methods.logInfo((Object) null, "---get location object--" + useCache);
				if (this.useCache) {
					final LocationCache cache  = LocationCache.fromPreferences(owner.context);
					if (cache.valid) {
						listener.onSuccess(cache.latitude,cache.longitude,null,cache.deflectType,false,true);
						return;
					} 
				}
				// Checked under lock, the monitor the waiter and the service connection also use,
				// so the null test and the choice between binding and requesting see one
				// consistent state.
				synchronized (owner.lock) {
					if (owner.locationService == null) {
						owner.bindLocationService();
						new BaseLocationImpl$1$1(this).start();
					} else {
						owner.requestLocation(false, listener,needWait);
					} 
				}
			}
		}
