/*
 * Lets the user pick a sleep duration of up to 100 minutes on a seek bar and turn a sleep mode on
 * or off. The duration in milliseconds and the on/off flag are kept in the "Sleepmode" shared
 * preferences, under "currentSleepTime" and "sleepfeature". While the flag is on, the activity
 * starts the BroadcastTimer service and shows the remaining time it sends in COUNTDOWN_BR
 * broadcasts. While it is off, the activity shows the saved duration instead. Dragging the slider
 * stops the service, and releasing it saves the new duration and restarts the service if sleep
 * mode is on.
 */
package com.pelnotra.echo.echo.Activities

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.support.annotation.RequiresApi
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.widget.Button
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast
import com.pelnotra.echo.echo.R
import com.pelnotra.echo.echo.Service.BroadcastTimer

/**
 * Listens to its own seek bar, and only the start and end of a drag matter, so onProgressChanged
 * is left empty.
 */
class SleepMode : AppCompatActivity(), SeekBar.OnSeekBarChangeListener {

    /**
     * Holds the views and timer in a single shared object, so every SleepMode instance, including
     * the one made by recreate(), writes the same fields, and onCreate reassigns the views each
     * time.
     */
    object Statified {
        //Creating varriables
        var seekBar_setime: SeekBar? = null
        var time: TextView? = null
        /**
         * Set only in onStopTrackingTouch, where it ends up holding whole minutes, not
         * milliseconds.
         */
        var currentPosition: Int? = null
        /**
         * Every use in this class is a safe call, so while it is null, cancel and onTick do
         * nothing.
         */
        var cdt: CountDownTimer? = null
        var sleepmodebtn: Button? = null
        /**
         * Name of the preferences file used by every read and write in this class.
         */
        var SLEEP_PREFS: String ="Sleepmode"
    }

    /**
     * Stopping the timer service and its countdown while the thumb is dragged keeps countdown
     * broadcasts from moving the seek bar under the finger, since updateGUI also sets its progress.
     */
    override fun onStartTrackingTouch(seekBar: SeekBar?) {
        //Moved timer
        stopService(Intent(this,BroadcastTimer::class.java))
        Statified.cdt?.cancel()
    }

    /**
     * Saves the released slider position as the new sleep duration, restarts the timer service
     * when sleep mode is on, and shows the duration as minutes and seconds.
     */
    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        //Moved timer
        //seting current position
        Statified.currentPosition = Statified.seekBar_setime?.progress as Int
        //Converting millisecond into minutes(m)and seconds(s)
        Statified.currentPosition = Statified.currentPosition!! / 60000
        val m = Statified.currentPosition
        // Worked example: a progress of 125000 ms gives m = 125000 / 60000 = 2 and s = 125 % 60 =
        // 5.
        val s = (Statified.seekBar_setime?.progress as Int / 1000) % 60
        //setting seekbar progress in preferences
        val editor: SharedPreferences.Editor? = this.getSharedPreferences(Statified.SLEEP_PREFS,Context.MODE_PRIVATE)?.edit()
        // The progress is stored in milliseconds, the same unit onCreate reads back into the
        // slider.
        editor?.putInt("currentSleepTime",Statified.seekBar_setime?.progress as Int)
        editor?.apply()
        // With sleep mode on, the countdown starts again from the time just set.
        if (this.getSharedPreferences(Statified.SLEEP_PREFS, Context.MODE_PRIVATE).getBoolean("sleepfeature", false)) {
            // inten is the BroadcastTimer intent built in onCreate, so this depends on onCreate
            // having run first.
            startService(inten)
        }

        //chenking for single slots and preset the time
        if((s<=9&&s>=0)&&(m!!<=9&&m>=0)){
            Statified.time?.let {
                it.setText(String.format("0%d:0%d",m,s))
            }
            val prefs = this.getSharedPreferences(Statified.SLEEP_PREFS, Context.MODE_PRIVATE)
            //getting the value of sleep millisecond set by user
            Log.i("this",prefs?.getInt("currentSleepTime",0).toString())
            // Returning here only skips the duplicate log at the end of the method.
            return
        }
        else if(s<=9&&s>=0){
            Statified.time?.let {
                it.setText(String.format("%d:0%d",m,s))
            }
        }
        else if(m!!<=9&&m>=0){
            Statified.time?.let {
                it.setText(String.format("0%d:%d",m,s))
            }
        }
        else {
            Statified.time?.let {
                it.setText(String.format("%d:%d",m,s))
            }
        }

        val prefs = this.getSharedPreferences(Statified.SLEEP_PREFS, Context.MODE_PRIVATE)
        //getting the value of sleep millisecond set by user
        Log.i("this",prefs?.getInt("currentSleepTime",0).toString())
    }

    /**
     * Mirrors the "sleepfeature" flag. The click listener reads it again from preferences, because
     * each click flips the stored value.
     */
    var isAllow : Boolean ? =null
    /**
     * Saved duration in milliseconds, read once in onCreate.
     */
    var currentTime : Int ?=null
    var inten : Intent ? =null

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
    }


    @RequiresApi(26)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sleep_mode)
        //Setting toolbar as action bar
        setSupportActionBar(findViewById(R.id.toolbar))
        //Assigning variables
        Statified.seekBar_setime = findViewById(R.id.seekBar)
        Statified.time = findViewById(R.id.time)
        Statified.sleepmodebtn = findViewById(R.id.icon)

        //prefernces
        val prefs = this.getSharedPreferences(Statified.SLEEP_PREFS, Context.MODE_PRIVATE)

        //getting the value of sleep millisecond set by user
        currentTime= prefs?.getInt("currentSleepTime",0)

        //getting prefrences
        isAllow= prefs?.getBoolean("sleepfeature",false)

        inten?.putExtra("time",currentTime)

        // Intent for the countdown service, used both to start it here and in onStopTrackingTouch.
        inten= Intent(this,BroadcastTimer::class.java)

        title = "Sleep Mode"

        // 100 * 60000 = 6,000,000 ms, so the slider spans 100 minutes in millisecond steps, and a
        // full slider reads "100:00".
        Statified.seekBar_setime?.max = 100*60000
        // Drags are routed to onStartTrackingTouch and onStopTrackingTouch above.
        Statified.seekBar_setime?.setOnSeekBarChangeListener(this)

        //Checking whether sleep mode is enabled
        if(isAllow as Boolean){

            Statified.sleepmodebtn?.setText("On")
            Statified.sleepmodebtn?.setBackgroundColor(Color.parseColor("#FF0000"))

            Log.i("if allowed","started aervice")

            //Starting service
            startService(inten)


            Statified.cdt?.onTick(prefs.getInt("currentSleepTime",0).toLong())


        }
        else{
            Statified.cdt?.cancel()
            Statified.sleepmodebtn?.setText("Off")
            // With sleep mode off no countdown is running, so the slider and label show the saved
            // duration instead.
            Statified.seekBar_setime?.progress = prefs.getInt("currentSleepTime",0)

            val currentposition_time =  prefs.getInt("currentSleepTime",0)

            val m = (currentposition_time) /60000
            val s = (currentposition_time / 1000)%60

            if((s<=9&&s>=0)&&(m<=9&&m>=0)){
                Statified.time?.let {
                    it.setText(String.format("0%d:0%d",m,s))
                }

            }
            else if(s<=9&&s>=0){
                Statified.time?.let {
                    it.setText(String.format("%d:0%d",m,s))
                }
            }
            else if(m<=9&&m>=0){
                Statified.time?.let {
                    it.setText(String.format("0%d:%d",m,s))
                }
            }
            else {
                Statified.time?.let {
                    it.setText(String.format("%d:%d", m, s))
                }
            }

            Statified.sleepmodebtn?.setBackgroundColor(Color.parseColor("#FFFFFF"))
        }


        // Toggles the stored flag. Turning it off cancels the countdown and shows the saved
        // duration again, and turning it on rebuilds the activity.
        Statified.sleepmodebtn?.setOnClickListener {


            // Read fresh on each click, because earlier clicks have already changed the stored
            // value.
            isAllow= prefs?.getBoolean("sleepfeature",false)
            if(isAllow as Boolean){
                val editor: SharedPreferences.Editor? = this.getSharedPreferences(Statified.SLEEP_PREFS,Context.MODE_PRIVATE)?.edit()
                editor?.putBoolean("sleepfeature",false)
                editor?.apply()

                Statified.cdt?.cancel()
                Statified.sleepmodebtn?.setText("Off")
                Statified.sleepmodebtn?.setBackgroundColor(Color.parseColor("#FFFFFF"))
                Toast.makeText(this,"Sleep mode Off",Toast.LENGTH_SHORT).show()

                val prefs = this.getSharedPreferences(Statified.SLEEP_PREFS, Context.MODE_PRIVATE)

                Log.i("this",prefs?.getInt("currentSleepTime",0).toString())
                Statified.seekBar_setime?.progress = prefs.getInt("currentSleepTime",0)

                val currentposition_time =  prefs.getInt("currentSleepTime",0)

                val m = (currentposition_time) /60000
                val s = (currentposition_time / 1000)%60

                if((s<=9&&s>=0)&&(m<=9&&m>=0)){
                    Statified.time?.let {
                        it.setText(String.format("0%d:0%d",m,s))
                    }

                }
                else if(s<=9&&s>=0){
                    Statified.time?.let {
                        it.setText(String.format("%d:0%d",m,s))
                    }
                }
                else if(m<=9&&m>=0){
                    Statified.time?.let {
                        it.setText(String.format("0%d:%d",m,s))
                    }
                }
                else {
                    Statified.time?.let {
                        it.setText(String.format("%d:%d", m, s))
                    }
                }
            }


            else{

                val editor: SharedPreferences.Editor? = this.getSharedPreferences(Statified.SLEEP_PREFS,Context.MODE_PRIVATE)?.edit()
                editor?.putBoolean("sleepfeature",true)
                editor?.apply()
                Statified.sleepmodebtn?.setText("On")
                Statified.sleepmodebtn?.setBackgroundColor(Color.parseColor("#FF0000"))

                Statified.cdt?.cancel()
                // Destroying and recreating the activity runs onDestroy, which stops the service,
                // and then onCreate, which sees the flag set to true and starts the service again
                // with the current intent.
                recreate()
                Log.i("this","Started service")

                Toast.makeText(this,"Sleep mode On",Toast.LENGTH_SHORT).show()
            }



        }

    }

    /**
     * The receiver is registered only between onResume and onPause, so countdown updates reach the
     * screen only while the activity is in the foreground.
     */
    override fun onResume() {
        super.onResume()
        //registered broadcast receiver
        registerReceiver(br,
                IntentFilter(BroadcastTimer.Staticated.COUNTDOWN_BR))
        Log.i("registered","Registered broacast receiver")
    }

    override fun onPause() {
        super.onPause()
        unregisterReceiver(br)
        Log.i("unregistered","Unregistered broacast receiver")
    }

    /**
     * onPause has already unregistered br by this point, so the call throws
     * IllegalArgumentException, which the catch absorbs.
     */
    override fun onStop() {
        try{
            unregisterReceiver(br)
        }
        catch (ex:Exception){

        }
        super.onStop()
    }
    /**
     * Stops the countdown service, so the countdown does not keep running after this activity
     * instance is gone.
     */
    override fun onDestroy() {
        //stopping service when activity is destroyed
        stopService(Intent(this,BroadcastTimer::class.java))
        Log.i("stopped","Stopped service")
        super.onDestroy()
    }
    /**
     * Created with the activity and passed to each register and unregister call, so the same
     * receiver object is removed that was added.
     */
    val br:BroadcastReceiver = object : BroadcastReceiver(){
        override fun onReceive(context: Context, intent: Intent) {
            updateGUI(intent)
        }


    }

    /**
     * Reads the remaining milliseconds from the "countdown" extra, with 0 when it is absent. It
     * formats them with the same padding rules as onStopTrackingTouch, so 65000 gives min 1,
     * second 5, "01:05".
     */
    private fun updateGUI(intent: Intent) {
        //updateing GUI and changing main button according to remaining time
        if(intent.extras!=null){
            val millisUntilFinished = intent.getLongExtra("countdown",0)
            val second= (millisUntilFinished/1000)%60
            val min= millisUntilFinished/60000
            if(second<=9&&second>=0&&min<=9&&min>=0){
                Statified.time?.setText(String.format("0%d:0%d",min,second))
            }
            else if(second<=9&&second>=0){
                Statified.time?.setText(String.format("%d:0%d",min,second))
            }
            else if(min<=9&&min>=0){
                Statified.time?.setText(String.format("0%d:%d",min,second))
            }
            else{
                Statified.time?.setText(String.format("%d:%d",min,second))
            }
            // The slider follows the remaining time, so its thumb moves left as the countdown
            // runs.
            Statified.seekBar_setime?.progress = millisUntilFinished.toInt()
            // When the countdown reaches 0:00, the local timer is cancelled as well.
            if(min ==0L && second==0L){
                Statified.cdt?.cancel()
            }
            Log.i("coundown seconds","Countdown seconds remaining: "+millisUntilFinished/1000+" "+second+" "+min)
        }

    }
}
