package com.pelnotra.echo.echo

import android.media.audiofx.Visualizer
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowVisualizer

/**
 * The host's part of the audio output's visualizer: the capture sizes and rate that a phone's
 * audio system reports, which Robolectric leaves out.
 */
@Implements(Visualizer::class)
class HostVisualizer : ShadowVisualizer() {
    companion object {
        @JvmStatic
        @Implementation
        fun getCaptureSizeRange() = intArrayOf(128, 1024)

        @JvmStatic
        @Implementation
        fun getMaxCaptureRate() = 20000
    }
}
