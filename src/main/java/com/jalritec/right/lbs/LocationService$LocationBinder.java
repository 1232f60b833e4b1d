package com.jalritec.right.lbs;

import android.os.Binder;

/** Binder that hands the bound LocationService to its client (BaseLocationImpl$2). */
public class LocationService$LocationBinder extends Binder {
	private final LocationService service;

	public LocationService$LocationBinder(LocationService service) {
		this.service = service;
	}

	public LocationService getService() {
		return service;
	}
}
