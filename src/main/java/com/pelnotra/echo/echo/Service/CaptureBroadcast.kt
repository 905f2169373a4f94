/*
 * Handles the broadcasts fired by the media-control notification, dispatching on four actions.
 * ACTION_PLAY toggles the shared AllSongs player and the songs_playing helper's playing flag.
 * ACTION_NEXT and ACTION_PREV move through songs_playing and then start playback.
 * "com.example.app.ACTION" brings AllSongs to the front. After each toggle, next or previous, the
 * notification is rebuilt from a layout that matches the new state and is reposted under the same
 * id, which replaces the earlier one. Everything goes through static state in AllSongs and
 * songs_playing, so when the player or the notification manager is null, those calls do nothing.
 */
package com.pelnotra.echo.echo.Service

import android.app.Notification
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log
import android.widget.RemoteViews

import com.pelnotra.echo.echo.Activities.AllSongs
import com.pelnotra.echo.echo.Fragments.songs_playing
import com.pelnotra.echo.echo.R

class CaptureBroadcast : BroadcastReceiver(){
    


    override fun onReceive(context: Context?, intent: Intent?) {
        // A null intent gives a null action, which matches no branch, so the broadcast is ignored.
        if (intent?.action == "com.example.app.ACTION_PLAY") {
            if (AllSongs.Statified.mediaPlayer?.isPlaying == true) {
                Log.i("in this", "in playijng")
                // Pausing keeps the playback position, and the else branch resumes from it with
                // start().
                AllSongs.Statified.mediaPlayer?.pause()
                songs_playing.statified.currentSongHelper?.setPlaying(false)

                // Notification.Builder.build() needs API 16 (Jelly Bean), so older devices get no
                // notification update.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    // The paused state uses notification_mediacontroller_play; the playing
                    // branches use notification_mediacontroller.
                    var notificationLayout: RemoteViews =
                        RemoteViews("com.pelnotra.echo.echo", R.layout.notification_mediacontroller_play)
                    var playintent = Intent("com.example.app.ACTION_PLAY")
                    var stopintent = Intent("com.example.app.ACTION")
                    var nextintent = Intent("com.example.app.ACTION_NEXT")
                    var previntent = Intent("com.example.app.ACTION_PREV")
                    // All four PendingIntents share request code 100 but stay distinct, because
                    // their Intents differ in action and the action is part of the match. Flags 0
                    // means an existing matching PendingIntent is reused.
                    var ppintnet = PendingIntent.getBroadcast(context, 100, playintent, 0)
                    var pbackintent = PendingIntent.getBroadcast(context, 100, stopintent, 0)
                    var pnextintent = PendingIntent.getBroadcast(context, 100, nextintent, 0)
                    var pprintent = PendingIntent.getBroadcast(context, 100, previntent, 0)

                    // Only three buttons are wired here; stopintent is reached only through the
                    // content intent below.
                    notificationLayout.setOnClickPendingIntent(R.id.play_pause_btn, ppintnet)
                    notificationLayout.setOnClickPendingIntent(R.id.next_btn, pnextintent)
                    notificationLayout.setOnClickPendingIntent(R.id.back_btn, pprintent)


                    // Each setContentIntent call replaces the one before it, so tapping the
                    // notification body sends pbackintent ("com.example.app.ACTION"), which opens
                    // AllSongs. setOngoing(true) keeps the notification from being swiped away.
                    var Notification =
                        Notification.Builder(context).setContentTitle("Now playing").setContent(notificationLayout)
                            .setSmallIcon(R.drawable.echo_logo).setContentIntent(ppintnet)
                            .setContentIntent(pnextintent).setContentIntent(pprintent).setContentIntent(pbackintent)
                            .setOngoing(true)
                            .setAutoCancel(true).build()
                    // Reusing id 1978 updates the existing notification in place instead of adding
                    // a second one.
                    AllSongs.Statified.notificationManager?.notify(1978, Notification)

                }

            }

            else {
                // This branch runs whenever the player is not reported as playing, which includes
                // a null player; in that case the safe calls skip start().
                AllSongs.Statified.mediaPlayer?.start()
                songs_playing.statified.currentSongHelper?.setPlaying(true)
                Log.i("int this", "in else part")
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    var notificationLayout: RemoteViews =
                        RemoteViews("com.pelnotra.echo.echo", R.layout.notification_mediacontroller)
                    var playintent = Intent("com.example.app.ACTION_PLAY")
                    var stopintent = Intent("com.example.app.ACTION")
                    var nextintent = Intent("com.example.app.ACTION_NEXT")
                    var previntent = Intent("com.example.app.ACTION_PREV")
                    var ppintnet = PendingIntent.getBroadcast(context, 100, playintent, 0)
                    var pbackintent = PendingIntent.getBroadcast(context, 100, stopintent, 0)
                    var pnextintent = PendingIntent.getBroadcast(context, 100, nextintent, 0)
                    var pprintent = PendingIntent.getBroadcast(context, 100, previntent, 0)

                    notificationLayout.setOnClickPendingIntent(R.id.play_pause_btn, ppintnet)
                    notificationLayout.setOnClickPendingIntent(R.id.next_btn, pnextintent)
                    notificationLayout.setOnClickPendingIntent(R.id.back_btn, pprintent)
                    var Notification =
                        Notification.Builder(context).setContentTitle("Now playing").setContent(notificationLayout)
                            .setSmallIcon(R.drawable.echo_logo).setContentIntent(ppintnet)
                            .setContentIntent(pnextintent).setContentIntent(pprintent).setContentIntent(pbackintent)
                            .setOngoing(true)
                            .setAutoCancel(true).build()
                    AllSongs.Statified.notificationManager?.notify(1978, Notification)
                }
            }
        }
        else if (intent?.action == "com.example.app.ACTION") {
            Log.i("in change", "activity")
             // A receiver is not an activity, so starting an activity from its context needs
             // FLAG_ACTIVITY_NEW_TASK.
             var  activityIntent = Intent(context, AllSongs::class.java)
            activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context?.startActivity(activityIntent)
            }
        else if (intent?.action == "com.example.app.ACTION_NEXT") {
            Log.i("in change", "next")

            // start() and setPlaying(true) follow playNext, so the notification always shows the
            // playing layout, whatever state the player was in before.
            songs_playing.Staticated.playNext("PlayNextNormal")
            AllSongs.Statified.mediaPlayer?.start()
            songs_playing.statified.currentSongHelper?.setPlaying(true)
            Log.i("int this", "in else part")
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                var notificationLayout: RemoteViews =
                    RemoteViews("com.pelnotra.echo.echo", R.layout.notification_mediacontroller)
                var playintent = Intent("com.example.app.ACTION_PLAY")
                var stopintent = Intent("com.example.app.ACTION")
                var nextintent = Intent("com.example.app.ACTION_NEXT")
                var previntent = Intent("com.example.app.ACTION_PREV")
                var ppintnet = PendingIntent.getBroadcast(context, 100, playintent, 0)
                var pbackintent = PendingIntent.getBroadcast(context, 100, stopintent, 0)
                var pnextintent = PendingIntent.getBroadcast(context, 100, nextintent, 0)
                var pprintent = PendingIntent.getBroadcast(context, 100, previntent, 0)

                // Unlike the play branch, this layout also wires default_music to pbackintent, so
                // tapping it opens AllSongs too.
                notificationLayout.setOnClickPendingIntent(R.id.default_music, pbackintent)
                notificationLayout.setOnClickPendingIntent(R.id.play_pause_btn, ppintnet)
                notificationLayout.setOnClickPendingIntent(R.id.next_btn, pnextintent)
                notificationLayout.setOnClickPendingIntent(R.id.back_btn, pprintent)

                var Notification =
                    Notification.Builder(context).setContentTitle("Now playing").setContent(notificationLayout)
                        .setSmallIcon(R.drawable.echo_logo).setContentIntent(ppintnet)
                        .setContentIntent(pnextintent).setContentIntent(pprintent).setContentIntent(pbackintent)
                        .setOngoing(true)
                        .setAutoCancel(true).build()
                // The same id replaces the notification, so the new song's controls overwrite the
                // old ones.
                AllSongs.Statified.notificationManager?.notify(1978, Notification)
            }
        }

        else if (intent?.action == "com.example.app.ACTION_PREV") {
            Log.i("in change", "prev")
            // This follows the same sequence as the next branch: change the track through
            // songs_playing, start the player, mark it playing, and repost the playing layout.
            songs_playing.Staticated.playPrevious()
            AllSongs.Statified.mediaPlayer?.start()
            songs_playing.statified.currentSongHelper?.setPlaying(true)
            Log.i("int this", "in else part")
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                var notificationLayout: RemoteViews =
                    RemoteViews("com.pelnotra.echo.echo", R.layout.notification_mediacontroller)
                var playintent = Intent("com.example.app.ACTION_PLAY")
                var stopintent = Intent("com.example.app.ACTION")
                var nextintent = Intent("com.example.app.ACTION_NEXT")
                var previntent = Intent("com.example.app.ACTION_PREV")
                var ppintnet = PendingIntent.getBroadcast(context, 100, playintent, 0)
                var pbackintent = PendingIntent.getBroadcast(context, 100, stopintent, 0)
                var pnextintent = PendingIntent.getBroadcast(context, 100, nextintent, 0)
                var pprintent = PendingIntent.getBroadcast(context, 100, previntent, 0)

                // default_music is wired here as in the next branch, so both track-change paths
                // give the same clickable views.
                notificationLayout.setOnClickPendingIntent(R.id.default_music, pbackintent)
                notificationLayout.setOnClickPendingIntent(R.id.play_pause_btn, ppintnet)
                notificationLayout.setOnClickPendingIntent(R.id.next_btn, pnextintent)
                notificationLayout.setOnClickPendingIntent(R.id.back_btn, pprintent)

                var Notification =
                    Notification.Builder(context).setContentTitle("Now playing").setContent(notificationLayout)
                        .setSmallIcon(R.drawable.echo_logo).setContentIntent(ppintnet)
                        .setContentIntent(pnextintent).setContentIntent(pprintent).setContentIntent(pbackintent)
                        .setOngoing(true)
                        .setAutoCancel(true).build()
                // Again posted under 1978 so only one media notification exists at a time.
                AllSongs.Statified.notificationManager?.notify(1978, Notification)
            }
        }
    }
}
