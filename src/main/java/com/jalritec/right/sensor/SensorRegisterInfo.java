/*
 * Holds the parameters of one sensor listener registration: sensor type, delay, the sensor, its
 * listener and two handlers. Only the sensor and listener can be read back, which is what
 * unregistering needs.
 */
package com.jalritec.right.sensor;

import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.os.Handler;

public class SensorRegisterInfo {

    private int sensor;
    private int delay;
    private Sensor sensor2;
    private SensorEventListener listener;
    private Handler eventHandler;
    private Handler callbackHandler;

    public SensorRegisterInfo(int sensorType, int sensorDelay, Sensor registeredSensor, SensorEventListener eventListener, Handler registerHandler, Handler resultHandler) {
        sensor = sensorType;
        delay = sensorDelay;
        sensor2 = registeredSensor;
        listener = eventListener;
        eventHandler = registerHandler;
        callbackHandler = resultHandler;
    }

    /**
     * Sets the integer fields to -1 and every reference to null, so a cleared record no longer
     * keeps the listener or handlers reachable.
     */
    public void reset() {
        sensor = -1;
        delay = -1;
        sensor2 = null;
        listener = null;
        eventHandler = null;
        callbackHandler = null;
    }

    public Sensor getSensor() {
        return sensor2;
    }
    
    public SensorEventListener getListener() {
    	return listener;
    }

}
