/*
 * Holds only a private log tag built from the class's simple name, with no other members.
 */
package com.meltavex.meet.net;

public class NetworkHandleFramework {
    static final private String TAG = "alex.chen:" + NetworkHandleFramework.class.getSimpleName();

}
