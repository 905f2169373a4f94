package com.pelnotra.echo.echo

import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.pelnotra.echo.echo.Activities.AllSongs
import org.junit.Rule
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.io.ByteArrayInputStream
import java.io.File
import java.time.Duration
import javax.sound.sampled.AudioFileFormat
import javax.sound.sampled.AudioFormat
import javax.sound.sampled.AudioInputStream
import javax.sound.sampled.AudioSystem

/**
 * Starts the app as its users do, on three songs: "Morning Light" (65 s, added first), "Another
 * Day" (3 s) and "blue river" (200 s, added last).
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    @get:Rule
    val temp = TemporaryFolder()
    lateinit var controller: ActivityController<AllSongs>
    val activity: AllSongs get() = controller.get()

    fun startApp(): AllSongs {
        // a new process: no player yet
        AllSongs.Statified.mediaPlayer = null
        val folder = File(temp.root, "songs")
        folder.mkdir()
        for ((i, song) in listOf("Morning Light" to 65, "Another Day" to 3, "blue river" to 200).withIndex()) {
            val file = File(folder, song.first + ".wav")
            val format = AudioFormat(1000f, 8, 1, true, false)
            val frames = song.second * 1000L
            AudioSystem.write(AudioInputStream(ByteArrayInputStream(ByteArray(frames.toInt())), format, frames),
                    AudioFileFormat.Type.WAVE, file)
            file.setLastModified(1_600_000_000_000L + i * 60_000L)
        }
        controller = HostMediaStore.start(folder)
        idle()
        return activity
    }

    fun idle() = waitFor(Duration.ofMillis(50))

    fun waitFor(duration: Duration) = shadowOf(Looper.getMainLooper()).idleFor(duration)

    fun <T : View> view(id: Int): T = activity.findViewById(id)

    fun text(id: Int) = view<TextView>(id).text.toString()

    /** The rows on the list screen, as "title / artist". */
    fun rows(): List<String> {
        val list = view<RecyclerView>(R.id.songs_list)
        return (0 until list.childCount).map {
            val row = list.getChildAt(it)
            row.findViewById<TextView>(R.id.song_title).text.toString() + " / " +
                    row.findViewById<TextView>(R.id.song_artist).text
        }
    }

    fun row(index: Int): View = view<RecyclerView>(R.id.songs_list).getChildAt(index).findViewById(R.id.content_row)

    /** Taps a row, which opens the player on its song. */
    fun play(row: Int) {
        row(row).performClick()
        idle()
    }

    fun click(id: Int) = view<View>(id).performClick()

    fun menu(id: Int) {
        shadowOf(activity).clickMenuItem(id)
        idle()
    }

    /** The resource a view's background was made from. */
    fun background(id: Int) = shadowOf(view<View>(id).background).createdFromResId

    val player get() = AllSongs.Statified.mediaPlayer!!
}
