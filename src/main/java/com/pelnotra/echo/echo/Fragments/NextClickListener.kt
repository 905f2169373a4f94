/*
 * Advances to the next song on tap: marks the helper as playing, then passes playNext a mode
 * string that depends on whether shuffle is on.
 */
package com.pelnotra.echo.echo.Fragments

import android.view.View

internal object NextClickListener:View.OnClickListener {
    override fun onClick(view: View?) {
        songs_playing.statified.currentSongHelper?.isPlaying = true
        if (songs_playing.statified.currentSongHelper?.isShuffle as Boolean) {
            songs_playing.Staticated.playNext("PlayNextLikeNormalShuffle")
        } else {
            songs_playing.Staticated.playNext("PlayNextNormal")
        }
    }
}
