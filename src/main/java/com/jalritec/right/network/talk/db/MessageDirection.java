package com.jalritec.right.network.talk.db;

/**
 * Whether a stored message was sent by this user or received from the server. Stored by name in the talk database.
 */
public enum MessageDirection {
    SEND_TO_SERVER, RECV_FROM_SERVER
}
