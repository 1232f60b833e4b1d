package com.jalritec.right.network.talk.db;

/**
 * Kind of group room. Stored by name in the talk database.
 */
public enum RoomType {
    FRESH_MAN_GROUP
}
