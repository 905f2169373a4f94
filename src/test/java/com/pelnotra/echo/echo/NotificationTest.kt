/*
 * Checks the background notification. AllSongs posts it under id 1978 only while a song plays. Its
 * RemoteViews are inflated and their controls clicked to drive play/pause, next, previous and
 * reopening the app, and the notification is gone once the activity starts again. A last case
 * sends the play broadcast with no player and checks that none gets created.
 */
package com.pelnotra.echo.echo

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import com.pelnotra.echo.echo.Activities.AllSongs
import com.pelnotra.echo.echo.Fragments.songs_playing
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class NotificationTest : AppTest() {
    private val app get() = RuntimeEnvironment.getApplication()
    private val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java))

    private fun notification(): Notification = notifications.getNotification(1978)

    /** Taps a control of the posted notification. */
    private fun tap(id: Int) {
        // Reads the notification anew on each tap, because its layout changes between playing and
        // paused. It inflates the RemoteViews into a throwaway parent so their click intents fire
        // like real taps.
        notification().contentView.apply(app, FrameLayout(app)).findViewById<View>(id).performClick()
        idle()
    }

    /**
     * The name held by the player fragment's shared helper.
     */
    private fun song() = songs_playing.statified.currentSongHelper!!.songName

    @Test
    fun notificationControlsTheSongInTheBackground() {
        startApp()
        // nothing plays yet: leaving posts nothing
        controller.pause().stop()
        assertNull(notifications.getNotification(1978))
        controller.restart().resume()
        // Row 1 is Morning Light, so next gives blue river and back returns to Morning Light.
        play(1)
        controller.pause().stop()
        assertEquals("Now playing", notification().extras.getString(Notification.EXTRA_TITLE))
        assertEquals(R.layout.notification_mediacontroller, notification().contentView.layoutId)
        tap(R.id.play_pause_btn)
        assertFalse(player.isPlaying)
        // Pausing reposts the notification with the play-icon layout, and playing again restores
        // the first one.
        assertEquals(R.layout.notification_mediacontroller_play, notification().contentView.layoutId)
        tap(R.id.play_pause_btn)
        assertTrue(player.isPlaying)
        assertEquals(R.layout.notification_mediacontroller, notification().contentView.layoutId)
        tap(R.id.next_btn)
        assertEquals("blue river", song())
        tap(R.id.back_btn)
        assertEquals("Morning Light", song())
        assertTrue(player.isPlaying)
        tap(R.id.default_music)
        assertEquals(AllSongs::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        // restart runs onStart, which cancels id 1978.
        controller.restart()
        assertNull(notifications.getNotification(1978))
    }

    @Test
    fun playTapAfterTheProcessDiedDoesNothing() {
        // a new process: the notification is still there, the player is not
        AllSongs.Statified.mediaPlayer = null
        app.sendBroadcast(Intent("com.example.app.ACTION_PLAY"))
        idle()
        assertNull(AllSongs.Statified.mediaPlayer)
    }
}
