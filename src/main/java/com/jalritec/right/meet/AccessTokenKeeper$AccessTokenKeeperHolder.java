/*
 * Holds the single AccessTokenKeeper, created when getInstance first reads INSTANCE.
 */
package com.jalritec.right.meet;

class AccessTokenKeeper$AccessTokenKeeperHolder {
    public static final AccessTokenKeeper INSTANCE = new AccessTokenKeeper();

    private AccessTokenKeeper$AccessTokenKeeperHolder() {
    }
}
