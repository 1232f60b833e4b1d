/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.jalritec.right.img.branch;

public class SDK12 {
}
