/*
 * Toggles loop mode when the loop button is tapped, keeping three things in step: the flag on
 * currentSongHelper, the button images and the saved preferences. Loop and shuffle exclude each
 * other, so turning loop on also clears shuffle in memory, on screen and in its preference file.
 */
package com.pelnotra.echo.echo.Fragments

import android.content.Context
import android.view.View

import com.pelnotra.echo.echo.R

internal object LoopClickListener:View.OnClickListener {
    override fun onClick(view: View?) {
        // Both editors are opened up front because turning loop on writes the "feature" key in
        // each preference file.
        var editorShuffle = songs_playing.statified.myActivity!!.getSharedPreferences(
                songs_playing.Staticated.MY_PREFS_SHUFFLE, Context.MODE_PRIVATE)?.edit()
        var editorLoop = songs_playing.statified.myActivity!!.getSharedPreferences(
                songs_playing.Staticated.MY_PREFS_LOOP, Context.MODE_PRIVATE)?.edit()
        if (songs_playing.statified.currentSongHelper?.isLoop as Boolean) {
            songs_playing.statified.currentSongHelper?.isLoop = false
            songs_playing.statified.loopImageButton?.setBackgroundResource(R.drawable.loop_white_icon)
            editorLoop?.putBoolean("feature", false)
            editorLoop?.apply()
        } else {
            songs_playing.statified.currentSongHelper?.isLoop = true
            songs_playing.statified.currentSongHelper?.isShuffle = false
            songs_playing.statified.loopImageButton?.setBackgroundResource(R.drawable.loop_icon)
            songs_playing.statified.shuffleImageButton?.setBackgroundResource(
                    R.drawable.shuffle_white_icon)
            editorLoop?.putBoolean("feature", true)
            editorLoop?.apply()
            editorShuffle?.putBoolean("feature", false)
            editorShuffle?.apply()
        }
    }
}
