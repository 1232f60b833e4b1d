/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.jalritec.right.friends.nearby.data;

public class LocateResultResponseData {
}
