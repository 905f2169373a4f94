/*
 * Runs a sleep countdown that starts when the service is created. It reads the remaining
 * milliseconds from the SleepMode preferences and ticks once a second. Each tick rereads the
 * "sleepfeature" flag: if it is false the timer cancels itself, otherwise it saves the remaining
 * time and broadcasts it on COUNTDOWN_BR. At zero it clears the flag, resets the SleepMode button
 * and label, and stops the AllSongs player. The timer is kept in SleepMode.Statified.cdt.
 */
package com.pelnotra.echo.echo.Service

import android.app.Service
import android.content.Intent
import android.graphics.Color
import android.os.CountDownTimer
import android.os.IBinder
import android.util.Log

import com.pelnotra.echo.echo.Activities.AllSongs
import com.pelnotra.echo.echo.Activities.SleepMode

class BroadcastTimer : Service() {
    var stoptime: Int? = null
    var isAllow :Boolean? = null
    var inte : Intent? = null
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()

        Log.i("TAG", "Starting timer...")

        var sharedPreference = getApplicationContext().getSharedPreferences(SleepMode.Statified.SLEEP_PREFS, 0)
        stoptime = sharedPreference?.getInt("currentSleepTime", 0)
        Log.i("stop_time",stoptime.toString())
        // A missing key gives 0, and a CountDownTimer of 0 ms calls onFinish at once. A stored
        // 90000 runs for 90 seconds, and the first tick logs 89 because the division truncates.
        SleepMode.Statified.cdt = object : CountDownTimer(stoptime!!.toLong(), 1000) {
            override fun onTick(millisUntilFinished: Long) {
                isAllow = sharedPreference?.getBoolean("sleepfeature", false)
                // Stop counting once the sleep feature has been switched off
                if (isAllow == false){
                    (SleepMode.Statified.cdt as CountDownTimer).cancel()

                }else {

                    Log.i("TAG", "Countdown seconds remaining: " + millisUntilFinished / 1000)
                    bi.putExtra("countdown", millisUntilFinished)
                    // The remaining time is saved on every tick, so the next onCreate counts down
                    // from it rather than from the original length.
                    getSharedPreferences(SleepMode.Statified.SLEEP_PREFS, 0)
                        ?.edit()
                        ?.putInt("currentSleepTime", millisUntilFinished.toInt())
                        ?.apply()
                    sendBroadcast(bi)
                }

            }

            override fun onFinish() {
                Log.i("TAG", "Timer finished")
                getSharedPreferences(SleepMode.Statified.SLEEP_PREFS, 0)
                    ?.edit()
                    ?.putBoolean("sleepfeature", false)
                    ?.apply()
                SleepMode.Statified.sleepmodebtn?.text = "Off"
                SleepMode.Statified.sleepmodebtn?.setBackgroundColor(Color.parseColor("#FFFFFF"))
                // This format with 0 and 0 prints "0:00".
                SleepMode.Statified.time?.text = String.format("%d:0%d", 0, 0)
                if (AllSongs.Statified.mediaPlayer?.isPlaying == true){
                    AllSongs.Statified.mediaPlayer?.stop()
                }
            }

        }
        (SleepMode.Statified.cdt as CountDownTimer).start()
    }

    override fun onDestroy() {
        Log.i("TAG", "Timer cancelled")
        super.onDestroy()
    }
    object Staticated{
        val COUNTDOWN_BR : String = "com.pelnotra.echo.echo.countdown_br"
    }
    /**
     * One Intent is reused for every tick, and putExtra overwrites its "countdown" extra each
     * time.
     */
    internal var bi = Intent(Staticated.COUNTDOWN_BR)

}
