package com.jalritec.right.network.talk.db;

/**
 * Whether a room is one of the user's common groups. Stored by name in the talk database.
 */
public enum CommonGroupFlag {
    UNCOMMON
}
