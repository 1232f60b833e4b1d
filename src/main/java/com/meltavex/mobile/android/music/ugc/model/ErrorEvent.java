/*
 * An empty class with no fields or methods, so its instances carry no data.
 */
package com.meltavex.mobile.android.music.ugc.model;

public class ErrorEvent {}
