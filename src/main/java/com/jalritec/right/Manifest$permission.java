/*
 * Declares an empty final class with no members or methods.
 */
package com.jalritec.right;

public final class Manifest$permission {
}
