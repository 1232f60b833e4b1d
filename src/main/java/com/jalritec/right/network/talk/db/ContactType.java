package com.jalritec.right.network.talk.db;

/**
 * A plain contact or a public (service) account. Stored by name in the talk database.
 */
public enum ContactType {
    COMMON_CONTACT, PUBLIC_ACCOUNT
}
