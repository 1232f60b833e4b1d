/*
 * Empty interface that BaseLocationImpl implements; it declares no methods.
 */
package com.jalritec.right.lbs;

public interface BaseLocation {

}
