/*
 * Marker interface with no members, kept beside PCMFrame in the voice package.
 */
package com.jalritec.right.voice;

public interface PCMFrame$PCMOFFSET {
}
