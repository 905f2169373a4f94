/*
 * Runs the app once on the host and reports its first screen. HostMediaStore.start installs the
 * folder-backed media provider and launches AllSongs. The main looper is then drained so the list
 * can fill, each row's title and artist is printed, and the window is drawn into a bitmap saved as
 * a PNG. The folder comes from the songs property (default "."), the image path from screenshot.
 */
package com.pelnotra.echo.echo

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.io.FileOutputStream

/**
 * Starts the app under Robolectric on the audio files of the folder in -Dsongs, prints what the
 * screen shows and writes a PNG of it to -Dscreenshot.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class Start {
    @Test
    fun start() {
        val activity = HostMediaStore.start(File(System.getProperty("songs", "."))).get()
        // Runs queued main-thread work so the list's rows exist before they are read.
        shadowOf(Looper.getMainLooper()).idle()
        println(activity.title)
        val list = activity.findViewById<RecyclerView>(R.id.songs_list)
        // childCount counts only attached rows, so a long list prints just those laid out on
        // screen.
        for (i in 0 until list.childCount) {
            val row = list.getChildAt(i)
            println(row.findViewById<TextView>(R.id.song_title).text.toString() + " | " +
                    row.findViewById<TextView>(R.id.song_artist).text)
        }
        val screen = activity.window.decorView
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        screen.draw(Canvas(bitmap))
        val png = File(System.getProperty("screenshot", "target/screen.png"))
        // FileOutputStream throws if the image's parent folder does not exist.
        FileOutputStream(png).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: " + png.absolutePath)
    }
}
