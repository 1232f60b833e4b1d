package com.jalritec.right.network.talk.db;

/**
 * Where a message or session comes from: a one-to-one chat or a group. Stored by name in the talk
 * database.
 */
public enum MessageSource {
    SINGLE, GROUP
}
