package com.jalritec.right.network.talk.db;

/**
 * Send state of a message. Stored by name in the talk database.
 */
public enum MessageStatus {
    SEND_SUCCESS, SEND_FAILED, SEND_ING
}
