/*
 * Toggles playback of the shared MediaPlayer held in AllSongs.Statified, keeping
 * currentSongHelper.isPlaying and the button image in step with it.
 */
package com.pelnotra.echo.echo.Fragments

import android.view.View

import com.pelnotra.echo.echo.Activities.AllSongs
import com.pelnotra.echo.echo.R

internal object PlayPauseClickListener:View.OnClickListener {
    override fun onClick(view: View?) {
        // Branches on the player's own state, not the helper flag; a null player fails the Boolean
        // cast.
        if (AllSongs.Statified.mediaPlayer?.isPlaying as Boolean) {
            AllSongs.Statified.mediaPlayer?.pause()
            songs_playing.statified.currentSongHelper?.isPlaying = false
            songs_playing.statified.playPauseImageButton?.setBackgroundResource(R.drawable.play_icon)
        } else {
            AllSongs.Statified.mediaPlayer?.start()
            songs_playing.statified.currentSongHelper?.isPlaying = true
            songs_playing.statified.playPauseImageButton?.setBackgroundResource(R.drawable.pause_icon)
        }
    }
}
