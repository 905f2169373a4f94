/*
 * Forwards each MediaPlayer completion callback to songs_playing.Staticated.onSongComplete,
 * ignoring the player argument.
 */
package com.pelnotra.echo.echo.Fragments

import android.media.MediaPlayer

internal object SongCompletionListener: MediaPlayer.OnCompletionListener {
    override fun onCompletion(player: MediaPlayer?) {
        songs_playing.Staticated.onSongComplete()
    }
}
