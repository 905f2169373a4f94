/*
 * Main activity of the app. It creates one MediaPlayer per process and keeps it in Statified, so
 * later screens and recreated activities reuse it. On a first start it puts the song list fragment
 * into details_fragment, and the settings item swaps in settings with a back stack entry. A single
 * notification with id 1978 is posted in onStop only while the player is playing, and onStart
 * cancels it, so it shows only while the activity is out of sight.
 */
package com.pelnotra.echo.echo.Activities

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.MenuItem
import android.widget.RemoteViews

import com.pelnotra.echo.echo.Fragments.All_Songs_fragment
import com.pelnotra.echo.echo.Fragments.settings_fragment
import com.pelnotra.echo.echo.R

/**
 * The main screen: hosts the song list, the player and settings in details_fragment, and owns
 * the one player that every screen shares.
 */
class AllSongs : AppCompatActivity() {
    /**
     * Process-wide holders that outlive any one activity instance.
     */
    object Statified {
        var mediaPlayer: MediaPlayer? = null
        var notificationManager: NotificationManager? = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_all_songs)
        // A recreated activity keeps the existing player, so a song already playing is not cut
        // off.
        if (Statified.mediaPlayer == null) {
            Statified.mediaPlayer = MediaPlayer()
        }
        Statified.notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // On recreation the fragment manager restores details_fragment itself; adding here as well
        // would stack a second list.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                    .add(R.id.details_fragment, All_Songs_fragment(), "All_Songs_fragment")
                    .commit()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_settings) {
            // addToBackStack lets Back bring back the fragment that settings replaced.
            supportFragmentManager.beginTransaction()
                    .replace(R.id.details_fragment, settings_fragment())
                    .addToBackStack("Settings")
                    .commit()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onStart() {
        super.onStart()
        // Uses the same id that onStop posts with, so returning to the foreground removes the
        // background controls.
        Statified.notificationManager?.cancel(1978)
    }

    /**
     * In the background a playing song gets the "Now playing" notification, built as
     * CaptureBroadcast re-posts it for a playing song.
     */
    override fun onStop() {
        super.onStop()
        // With no player or a paused one, nothing is posted: pausing and then leaving shows no
        // notification.
        if (Statified.mediaPlayer?.isPlaying == true) {
            val notificationLayout = RemoteViews(packageName, R.layout.notification_mediacontroller)
            // All four broadcasts share request code 100 but differ in action, so each is a
            // separate PendingIntent.
            val ppintnet = PendingIntent.getBroadcast(this, 100, Intent("com.example.app.ACTION_PLAY"), 0)
            val pbackintent = PendingIntent.getBroadcast(this, 100, Intent("com.example.app.ACTION"), 0)
            // The default_music area and a tap on the notification body both send the plain ACTION
            // broadcast.
            notificationLayout.setOnClickPendingIntent(R.id.default_music, pbackintent)
            notificationLayout.setOnClickPendingIntent(R.id.play_pause_btn, ppintnet)
            notificationLayout.setOnClickPendingIntent(R.id.next_btn,
                    PendingIntent.getBroadcast(this, 100, Intent("com.example.app.ACTION_NEXT"), 0))
            notificationLayout.setOnClickPendingIntent(R.id.back_btn,
                    PendingIntent.getBroadcast(this, 100, Intent("com.example.app.ACTION_PREV"), 0))
            Statified.notificationManager?.notify(1978,
                    Notification.Builder(this).setContentTitle("Now playing").setContent(notificationLayout)
                            .setSmallIcon(R.drawable.echo_logo).setContentIntent(pbackintent)
                            .setOngoing(true).setAutoCancel(true).build())
        }
    }
}
