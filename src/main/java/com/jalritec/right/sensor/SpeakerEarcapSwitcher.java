/*
 * Uses the proximity sensor to move audio between earpiece and normal mode while a call-style
 * playback is active. start() registers a listener whose readings drive switchToEarpiece() and
 * switchToSpeaker(), and stop() unregisters it and restores normal mode. The earpieceMode flag is
 * shared by the switch methods, canSwitchMode() and stop(). When switching is not allowed, message
 * 11 is sent to the handler passed to start().
 */
package com.jalritec.right.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Handler;

public class SpeakerEarcapSwitcher {

    /**
     * True after this object put the audio system into in-call mode; it lets canSwitchMode()
     * accept MODE_IN_CALL only when that mode came from here.
     */
    private boolean earpieceMode;
    private Handler handler;
    private SensorManager sensorManager;
    private SensorRegisterInfo registerInfo;
    private Context context;
    private AudioManager audioManager;

    public SpeakerEarcapSwitcher(Context appContext) {
        handler = null;
        context = appContext;
    }

    /**
     * Does nothing until start() has supplied a handler.
     */
    private void sendMessage(int i) {
        if (handler != null) {
            handler.sendEmptyMessage(i);
        }
    }

    private boolean canSwitchMode() {
        AudioManager manager = (AudioManager) context.getSystemService("audio");
        // && binds tighter than ||, so this is NORMAL mode, or IN_CALL mode that this object set
        // itself.
        return manager.getMode() == AudioManager.MODE_NORMAL || manager.getMode() == AudioManager.MODE_IN_CALL && earpieceMode;
    }

    final void switchToEarpiece() {
        if (!canSwitchMode()) {
            sendMessage(11);
        } else if (audioManager != null) {
            audioManager.setMode(AudioManager.MODE_IN_CALL);
            audioManager.setSpeakerphoneOn(false);
            earpieceMode = true;
        }
    }

    final void switchToSpeaker() {
        if (!canSwitchMode()) {
            sendMessage(11);
        } else if (audioManager != null) {
            audioManager.setMode(AudioManager.MODE_NORMAL);
            audioManager.setSpeakerphoneOn(false);
            earpieceMode = false;
        }
    }

    public synchronized SensorRegisterInfo start(Handler resultHandler) {
        SensorRegisterInfo sensorRegisterInfo;
        // Unregisters any earlier listener first, so repeated calls never leave two listeners
        // registered.
        stop();
        handler = resultHandler;
        if (!canSwitchMode()) {
            sendMessage(11);
            sensorRegisterInfo = null;
        } else {
            sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
            SensorEventListener sensorEventListener = new SensorEventListener() {

                public void onAccuracyChanged(Sensor sensor, int i) {
                }

                public void onSensorChanged(SensorEvent sensorEvent) {
                    float f = sensorEvent.values[0];
                    // Negative readings are ignored. Example: 0.0 (object near) switches to the
                    // earpiece, and 5.0 switches back.
                    if (!(f < 0.0F)) {
                        if (f < 1.0F) {
                            switchToEarpiece();
                        } else {
                            switchToSpeaker();
                        }
                    }
                }
            };
            if (sensor != null) {
                // 3 matches SensorManager.SENSOR_DELAY_NORMAL, and the 8 stored below matches
                // Sensor.TYPE_PROXIMITY.
                boolean flag = sensorManager.registerListener(sensorEventListener, sensor, 3);
                if (flag) {
                    registerInfo = new SensorRegisterInfo(8, 3, sensor, sensorEventListener, null, handler);
                    audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                }
            }
            // stop() has already cleared registerInfo, so a missing sensor or a failed
            // registration returns null.
            sensorRegisterInfo = registerInfo;
        }
        return sensorRegisterInfo;
    }

    public synchronized void stop() {
        if (registerInfo != null) {
            // Restores normal mode before unregistering, so stopping never leaves audio routed to
            // the earpiece.
            if (earpieceMode) {
                audioManager.setMode(AudioManager.MODE_NORMAL);
                audioManager.setSpeakerphoneOn(false);
            }
            sensorManager.unregisterListener(registerInfo.getListener(), registerInfo.getSensor());
            registerInfo.reset();
            registerInfo = null;
        }
    }

}
