/*
 * Five constant outcome codes; the enum has no fields or methods.
 */
package com.jalritec.right.friends.nearby.data;

public enum LocateResultResponseData$NoErrorResult {
    NOERROR,
    NETWORKERROR, 
    NULLVALUE,
    NOTJSONOBJECT,
    OTHERERROR;
}
