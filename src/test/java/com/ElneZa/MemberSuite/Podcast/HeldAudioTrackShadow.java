/*
 * Robolectric shadow for AudioTrack, used by the tests that list it in @Config shadows. Every
 * write accepts zero bytes and the playback head always reads 0, so a player feeding this track
 * keeps waiting with its position at the start.
 */
package com.ElneZa.MemberSuite.Podcast;

import android.media.AudioTrack;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioTrack;

import java.nio.ByteBuffer;

/**
 * An audio output whose buffer is full: it takes no more sound and reports none played, so an
 * episode stays playing (ready, at its start) while a test looks at the player. Robolectric's own
 * track takes and "plays" a whole episode at once.
 */
@Implements(AudioTrack.class)
public class HeldAudioTrackShadow extends ShadowAudioTrack {

    @Implementation
    @Override
    protected int getPlaybackHeadPosition() {
        // With the head fixed at frame 0, no sound ever counts as played, so the episode's
        // position stays at its start.
        return 0;
    }

    @Implementation
    @Override
    protected int native_write_byte(byte[] audioData, int offsetInBytes, int sizeInBytes, int format, boolean isBlocking) {
        // Zero bytes taken from a byte array. The two overloads below do the same for a ByteBuffer
        // and for any other object, so no write path can move data into the track.
        return 0;
    }

    @Implementation
    @Override
    protected int native_write_native_bytes(ByteBuffer audioData, int positionInBytes, int sizeInBytes, int format, boolean blocking) {
        return 0;
    }

    @Implementation
    @Override
    protected int native_write_native_bytes(Object audioData, int positionInBytes, int sizeInBytes, int format, boolean blocking) {
        return 0;
    }
}
