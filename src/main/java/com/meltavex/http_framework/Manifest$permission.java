/*
 * An empty holder class for permission constants; it declares no members.
 */
package com.meltavex.http_framework;

public final class Manifest$permission {}
