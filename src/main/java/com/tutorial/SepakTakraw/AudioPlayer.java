/*
 * Holds PlaybackState, whose only constant is Paused.
 */
package com.tutorial.SepakTakraw;

public class AudioPlayer {
    public enum PlaybackState {
        Paused
    }
}
