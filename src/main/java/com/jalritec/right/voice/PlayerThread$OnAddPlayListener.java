/*
 * Marker interface with no methods, held in PlayerThread's addPlayListener field.
 */
package com.jalritec.right.voice;

public interface PlayerThread$OnAddPlayListener {
}
