/*
 * Holds translate, origin and scale values. The array references are final, but their contents can
 * be changed.
 */
package com.jalritec.right.img;

/**
 * Translate/Rotate/Scale parameters
 *
 */
public class TRS {
    public final float[] translation = { 0, 0, 0 };
    public final float[] origin = { 0, 0 };
    public final float[] scale = { 1, 1 };
}
