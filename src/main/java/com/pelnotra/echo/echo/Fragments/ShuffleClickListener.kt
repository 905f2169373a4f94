/*
 * Toggles shuffle mode on tap, keeping currentSongHelper.isShuffle, the shuffle and loop button
 * images and the saved preferences in step. Turning shuffle on clears loop everywhere; turning it
 * off leaves loop untouched.
 */
package com.pelnotra.echo.echo.Fragments

import android.content.Context
import android.view.View

import com.pelnotra.echo.echo.R

internal object ShuffleClickListener:View.OnClickListener {
    override fun onClick(view: View?) {
        // Both editors are opened up front, but only the branch that turns shuffle on writes to
        // the loop file; both files use the key "feature".
        var editorShuffle = songs_playing.statified.myActivity!!.getSharedPreferences(
                songs_playing.Staticated.MY_PREFS_SHUFFLE, Context.MODE_PRIVATE)?.edit()
        var editorLoop = songs_playing.statified.myActivity!!.getSharedPreferences(
                songs_playing.Staticated.MY_PREFS_LOOP, Context.MODE_PRIVATE)?.edit()
        if (songs_playing.statified.currentSongHelper?.isShuffle as Boolean) {
            songs_playing.statified.currentSongHelper?.isShuffle = false
            songs_playing.statified.shuffleImageButton?.setBackgroundResource(
                    R.drawable.shuffle_white_icon)
            editorShuffle?.putBoolean("feature", false)
            editorShuffle?.apply()
        } else {
            songs_playing.statified.currentSongHelper?.isLoop = false
            songs_playing.statified.currentSongHelper?.isShuffle = true
            songs_playing.statified.loopImageButton?.setBackgroundResource(R.drawable.loop_white_icon)
            songs_playing.statified.shuffleImageButton?.setBackgroundResource(R.drawable.shuffle_icon)
            // Loop is saved as false before shuffle is saved as true, so both files match the
            // flags set in memory above.
            editorLoop?.putBoolean("feature", false)
            editorLoop?.apply()
            editorShuffle?.putBoolean("feature", true)
            editorShuffle?.apply()
        }
    }
}
