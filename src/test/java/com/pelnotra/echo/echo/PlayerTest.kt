/*
 * Checks the now-playing screen on songs opened from the list. It covers what a tapped song shows,
 * play/pause, next and previous at the list's ends, and completion with and without loop. It also
 * covers shuffle, loop and shuffle excluding each other and being kept, seeking, favorites that
 * outlive a restart, shake to skip, and going back to the list. State is read from the shared
 * MediaPlayer, the fragment's currentSongHelper and the resource ids of drawables.
 */
package com.pelnotra.echo.echo

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import android.widget.ImageButton
import android.widget.SeekBar
import com.pelnotra.echo.echo.Fragments.songs_playing
import com.pelnotra.echo.echo.Helper.echoDb
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** The list is in file order: "Another Day" (3 s), "Morning Light" (65 s), "blue river" (200 s). */
class PlayerTest : AppTest() {
    /**
     * Read on each use, since opening a song can change the fragment's helper.
     */
    private val helper get() = songs_playing.statified.currentSongHelper!!

    private fun favoriteIcon() = shadowOf(view<ImageButton>(R.id.favorite_btn).drawable).createdFromResId

    @Test
    fun tappedSongPlays() {
        startApp()
        play(1)
        assertEquals("Now playing", activity.title)
        assertEquals("Morning Light", text(R.id.song_name))
        assertEquals("unknown", text(R.id.song_artist))
        assertTrue(player.isPlaying)
        // The 65 s file lasts 65000 ms, shown as 1:05 and used as the seek bar's max.
        assertEquals("1:05", text(R.id.endTime))
        assertEquals(65000, view<SeekBar>(R.id.seekBar).max)
        assertEquals(R.drawable.favorite_off, favoriteIcon())
        // The fragment's static visualizer reference must be the view on screen.
        assertSame(view(R.id.visualizer_view), songs_playing.statified.audioVisualization)
    }

    @Test
    fun playPauseToggles() {
        startApp()
        play(1)
        click(R.id.play_pause_btn)
        assertFalse(player.isPlaying)
        assertFalse(helper.isPlaying)
        assertEquals(R.drawable.play_icon, background(R.id.play_pause_btn))
        click(R.id.play_pause_btn)
        assertTrue(player.isPlaying)
        assertTrue(helper.isPlaying)
        assertEquals(R.drawable.pause_icon, background(R.id.play_pause_btn))
    }

    @Test
    fun nextWrapsAndPreviousStopsAtTheFirst() {
        startApp()
        play(0)
        // From Another Day, next gives Morning Light, then blue river, then wraps back to Another
        // Day.
        click(R.id.next_btn)
        assertEquals("Morning Light", text(R.id.song_name))
        click(R.id.next_btn)
        click(R.id.next_btn)
        assertEquals("Another Day", text(R.id.song_name))
        // Back on the first song stays on it and keeps it playing.
        click(R.id.back_btn)
        assertEquals("Another Day", text(R.id.song_name))
        assertTrue(player.isPlaying)
        assertEquals("0:03", text(R.id.endTime))
    }

    @Test
    fun completionMovesOnOrLoops() {
        startApp()
        play(0)
        // Another Day lasts 3 s, so 4 s lets it finish and advance to the next song.
        waitFor(Duration.ofSeconds(4))
        assertEquals("Morning Light", text(R.id.song_name))
        // Back returns to Another Day; with loop on, its end replays it instead of advancing.
        click(R.id.back_btn)
        click(R.id.loop_btn)
        waitFor(Duration.ofSeconds(4))
        assertEquals("Another Day", text(R.id.song_name))
        assertTrue(player.isPlaying)
    }

    @Test
    fun shuffleMakesNextRandom() {
        startApp()
        play(0)
        click(R.id.shuffle_btn)
        val titles = listOf("Another Day", "Morning Light", "blue river")
        var sequential = 0
        // Over twenty nexts, at least one must not be the plain +1 step (mod 3) that sequential
        // order would give.
        repeat(20) {
            val before = titles.indexOf(text(R.id.song_name))
            click(R.id.next_btn)
            if (titles.indexOf(text(R.id.song_name)) == (before + 1) % 3) sequential++
        }
        assertNotEquals(20, sequential)
        assertTrue(player.isPlaying)
    }

    @Test
    fun shuffleAndLoopExcludeEachOtherAndAreKept() {
        startApp()
        play(0)
        click(R.id.shuffle_btn)
        assertTrue(helper.isShuffle)
        assertEquals(R.drawable.shuffle_icon, background(R.id.shuffle_btn))
        // Turning loop on clears shuffle and switches its icon to the white one.
        click(R.id.loop_btn)
        assertTrue(helper.isLoop)
        assertFalse(helper.isShuffle)
        assertEquals(R.drawable.loop_icon, background(R.id.loop_btn))
        assertEquals(R.drawable.shuffle_white_icon, background(R.id.shuffle_btn))
        activity.onBackPressed()
        idle()
        // Opening another song keeps loop on and shuffle off.
        play(1)
        assertTrue(helper.isLoop)
        assertFalse(helper.isShuffle)
        assertEquals(R.drawable.loop_icon, background(R.id.loop_btn))
        click(R.id.shuffle_btn)
        activity.onBackPressed()
        idle()
        // Shuffle then replaces loop in the same way, and that choice is kept too.
        play(1)
        assertTrue(helper.isShuffle)
        assertFalse(helper.isLoop)
        assertEquals(R.drawable.loop_white_icon, background(R.id.loop_btn))
    }

    @Test
    fun seekMovesPlayerAndElapsedLabel() {
        startApp()
        play(2)
        val seekBar = view<SeekBar>(R.id.seekBar)
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.details_fragment) as songs_playing
        // Calls the fragment's SeekBar listener directly to act out a drag: start tracking, set
        // the progress, stop tracking.
        fragment.onStartTrackingTouch(seekBar)
        seekBar.progress = 125000
        // the thumb stays where it is dragged
        waitFor(Duration.ofMillis(2000))
        assertEquals(125000, seekBar.progress)
        fragment.onStopTrackingTouch(seekBar)
        waitFor(Duration.ofMillis(1000))
        // A second after release the player is at 125000 + 1000 ms, within 100 ms. 126 s shows as
        // 2:06.
        assertTrue(player.currentPosition in 126000..126100)
        assertEquals("2:06", text(R.id.startTime))
        // Another second later the label reads 2:07.
        waitFor(Duration.ofMillis(1000))
        assertEquals("2:07", text(R.id.startTime))
    }

    @Test
    fun favoriteIsStoredPerSongAndKept() {
        startApp()
        play(1)
        click(R.id.favorite_btn)
        assertEquals("Added to Favorites", ShadowToast.getTextOfLatestToast())
        assertEquals(R.drawable.favorite_on, favoriteIcon())
        click(R.id.next_btn)
        // Favorite is per song, so the next song shows the off icon.
        assertEquals(R.drawable.favorite_off, favoriteIcon())
        // a restart of the app
        controller.pause().stop().destroy()
        startApp()
        play(1)
        assertEquals(R.drawable.favorite_on, favoriteIcon())
        click(R.id.favorite_btn)
        assertEquals("Removed from Favorites", ShadowToast.getTextOfLatestToast())
        assertEquals(R.drawable.favorite_off, favoriteIcon())
        // songId is narrowed to Int, because echoDb looks up ids as Int.
        assertFalse(echoDb(activity).checkifIdExists(helper.songId.toInt()))
    }

    @Test
    fun shakeSkipsOnlyWithTheSwitchOn() {
        startApp()
        val prefs = activity.getSharedPreferences("ShakeFeature", Context.MODE_PRIVATE)
        prefs.edit().putBoolean("feature", true).apply()
        play(0)
        val sensorManager = activity.getSystemService(SensorManager::class.java)
        val shake = SensorEventBuilder.newBuilder().setSensor(sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
                .setValues(floatArrayOf(0f, 0f, 30f)).build()
        shadowOf(sensorManager).sendSensorEventToListeners(shake)
        // With the switch on, the shake skips Another Day to Morning Light.
        assertEquals("Morning Light", text(R.id.song_name))
        prefs.edit().putBoolean("feature", false).apply()
        // With the switch off, the same shake leaves the song unchanged.
        shadowOf(sensorManager).sendSensorEventToListeners(shake)
        assertEquals("Morning Light", text(R.id.song_name))
    }

    @Test
    fun redirectGoesBackToTheList() {
        startApp()
        play(1)
        // The redirect item brings back the full list, with all three rows.
        menu(R.id.redirect_icon)
        assertEquals("All Songs", activity.title)
        assertEquals(3, rows().size)
    }
}
