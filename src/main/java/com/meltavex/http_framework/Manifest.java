/*
 * An empty manifest holder class for this package, with no members.
 */
package com.meltavex.http_framework;

public final class Manifest {}
