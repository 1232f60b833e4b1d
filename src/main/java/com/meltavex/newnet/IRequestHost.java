/*
 * One-method interface whose implementers answer isAvailable with true or false.
 */
package com.meltavex.newnet;

public interface IRequestHost {
    boolean isAvailable();
}
