/*
 * Robolectric tests for the Sleep mode screen and its BroadcastTimer service, checking the shown
 * time, the button label, the saved settings and the player. openSleepMode stores the screen's
 * controller in sleepMode, which tapButton reads, so a test must open the screen before tapping.
 * Robolectric does not run a started service by itself, so startTimer creates BroadcastTimer from
 * whatever intent the app started. The last test builds the service directly, as the system does
 * when it restarts it.
 */
package com.pelnotra.echo.echo

import android.app.Service
import android.widget.Button
import android.widget.SeekBar
import com.pelnotra.echo.echo.Activities.AllSongs
import com.pelnotra.echo.echo.Activities.SleepMode
import com.pelnotra.echo.echo.Service.BroadcastTimer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

class SleepModeTest : AppTest() {
    private lateinit var sleepMode: ActivityController<SleepMode>

    /** Opens Sleep mode from Settings as a user does. */
    private fun openSleepMode(): SleepMode {
        menu(R.id.action_settings)
        click(R.id.sleepmode)
        // The intent comes from the main activity's next started activity, so it must follow the
        // click that opens Sleep mode.
        sleepMode = Robolectric.buildActivity(SleepMode::class.java, shadowOf(activity).nextStartedActivity).setup()
        return sleepMode.get()
    }

    /**
     * The seek bar's progress is in milliseconds, and the screen shows it as minutes and seconds:
     * 90000 shows as "01:30". The start and stop tracking calls around the change mimic a drag, so
     * the screen handles it as it would a user's.
     */
    private fun setTime(screen: SleepMode, millis: Int) {
        val seekBar = screen.findViewById<SeekBar>(R.id.seekBar)
        screen.onStartTrackingTouch(seekBar)
        seekBar.progress = millis
        screen.onStopTrackingTouch(seekBar)
    }

    /** Taps the button; turning on recreates the screen, which starts the timer service. */
    private fun tapButton(): SleepMode {
        sleepMode.get().findViewById<Button>(R.id.icon).performClick()
        idle()
        startTimer()
        return sleepMode.get()
    }

    /** Creates the timer service if the screen started it. */
    private fun startTimer() {
        // nextStartedService takes the intent off the queue and is null when nothing was started,
        // for example after turning the timer off.
        val service = shadowOf(RuntimeEnvironment.getApplication()).nextStartedService
        if (service != null) {
            assertEquals(BroadcastTimer::class.java.name, service.component!!.className)
            Robolectric.buildService(BroadcastTimer::class.java, service).create()
            idle()
        }
    }

    private fun time(screen: SleepMode) = screen.findViewById<android.widget.TextView>(R.id.time).text.toString()

    @Test
    fun timerIsSetCountsDownAndTurnsOff() {
        startApp()
        val screen = openSleepMode()
        setTime(screen, 90000)
        assertEquals("01:30", time(screen))
        // Destroying and reopening the screen checks that the time is kept: 90000 comes back in
        // both the text and the seek bar.
        sleepMode.pause().stop().destroy()
        var reopened = openSleepMode()
        assertEquals("01:30", time(reopened))
        assertEquals(90000, reopened.findViewById<SeekBar>(R.id.seekBar).progress)
        reopened = tapButton()
        assertEquals("On", reopened.findViewById<Button>(R.id.icon).text.toString())
        waitFor(Duration.ofSeconds(10))
        // Ten seconds after turning on, 01:30 has counted down to 01:20.
        assertEquals("01:20", time(reopened))
        // a new time set while on counts down from there
        setTime(reopened, 30000)
        // Setting a time while on may start the service again; if it did, it is created here.
        startTimer()
        waitFor(Duration.ofSeconds(5))
        // 30000 ms less 5 seconds leaves 00:25.
        assertEquals("00:25", time(reopened))
        reopened = tapButton()
        assertEquals("Off", reopened.findViewById<Button>(R.id.icon).text.toString())
        waitFor(Duration.ofSeconds(10))
        // Once off, the time stays at 00:25.
        assertEquals("00:25", time(reopened))
    }

    @Test
    fun timerEndStopsPlayback() {
        startApp()
        play(2)
        activity.onBackPressed()
        idle()
        setTime(openSleepMode(), 3000)
        val screen = tapButton()
        // Four seconds passes the 3000 ms timer by one second.
        waitFor(Duration.ofSeconds(4))
        assertEquals("Off", screen.findViewById<Button>(R.id.icon).text.toString())
        assertFalse(player.isPlaying)
    }

    @Test
    fun timerRestartedInANewProcessEnds() {
        // the system restarts the sticky service: no player, and no intent
        AllSongs.Statified.mediaPlayer = null
        val prefs = RuntimeEnvironment.getApplication().getSharedPreferences(SleepMode.Statified.SLEEP_PREFS, 0)
        prefs.edit().putInt("currentSleepTime", 3000).putBoolean("sleepfeature", true).apply()
        val service: Service = Robolectric.buildService(BroadcastTimer::class.java).create().get()
        // A null intent with start id 1 stands for the restart.
        assertEquals(Service.START_STICKY, service.onStartCommand(null, 0, 1))
        waitFor(Duration.ofSeconds(4))
        // The default of true makes the check fail if the key was removed rather than set to
        // false.
        assertFalse(prefs.getBoolean("sleepfeature", true))
    }
}
