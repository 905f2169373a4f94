/*
 * Goes back to the previous song on tap and marks the helper as playing; if loop is on, the loop
 * button first gets its white icon.
 */
package com.pelnotra.echo.echo.Fragments

import android.view.View

import com.pelnotra.echo.echo.R

internal object PreviousClickListener:View.OnClickListener {
    override fun onClick(view: View?) {
        songs_playing.statified.currentSongHelper?.isPlaying = true
        if (songs_playing.statified.currentSongHelper?.isLoop as Boolean) {
            songs_playing.statified.loopImageButton?.setBackgroundResource(R.drawable.loop_white_icon)
        }
        songs_playing.Staticated.playPrevious()
    }
}
