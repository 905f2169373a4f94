/*
 * When an ad is closed, triggers back navigation on songs_playing.statified.myActivity, then logs.
 */
package com.pelnotra.echo.echo.Fragments

import android.util.Log

import com.google.android.gms.ads.AdListener

class AdCloseListener internal constructor(): AdListener() {
    override fun onAdClosed() {
        songs_playing.statified.myActivity?.onBackPressed()
        Log.e("jl","k")
    }
}
