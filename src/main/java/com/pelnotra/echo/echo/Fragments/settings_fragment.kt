/*
 * Shows the settings screen: it inflates the settings layout, sets a switch from the saved shake
 * preference, saves each toggle of that switch, and opens the SleepMode activity when its row is
 * tapped. The views are looked up in onCreateView but wired only in onActivityCreated, which runs
 * after it, so the view fields are set by then. The activity reference used for preferences and
 * intents comes from onAttach.
 */
package com.pelnotra.echo.echo.Fragments

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Switch

import com.pelnotra.echo.echo.Activities.SleepMode
import com.pelnotra.echo.echo.R

class settings_fragment : Fragment() {
    object Statified{
        /**
         * Name of the preference file that holds the shake flag under the key "feature"; it is
         * read on start and written by the switch listener.
         */
        var MY_PREFS_NAME = "ShakeFeature"
    }

    var myActivity: Activity? =null
    var shakeSwitch: Switch?=null
    var sleepmode_layout: LinearLayout?=null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_settings_fragment, container, false)
        shakeSwitch = view?.findViewById(R.id.switchbtn)
        sleepmode_layout = view?.findViewById(R.id.sleepmode)
        return view
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // Assumes the host context is an Activity; any other context fails this cast.
        myActivity = context as Activity
    }

    /**
     * Activity overload of onAttach; where both overloads are called, each stores the same
     * reference.
     */
    override fun onAttach(activity: Activity?) {
        super.onAttach(activity)
        myActivity = activity
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        myActivity?.setTitle("Settings")


        val prefs = myActivity?.getSharedPreferences(Statified.MY_PREFS_NAME, Context.MODE_PRIVATE)

        // Defaults to false when the key was never written, so the switch starts off on first run.
        val feature= prefs?.getBoolean("feature",false) as Boolean
        if (feature==true){
            shakeSwitch?.isChecked=true
        }else
            shakeSwitch?.isChecked=false



        // The listener is attached only after isChecked is set above, so setting the initial state
        // does not write it back.
        shakeSwitch?.setOnCheckedChangeListener { compoundButton, isChecked ->
            if (isChecked == true) {
                val prefs = myActivity?.getSharedPreferences(Statified.MY_PREFS_NAME, Context.MODE_PRIVATE)?.edit()
                prefs?.putBoolean("feature", true)
                prefs?.apply()
            }
            else{
                val prefs = myActivity?.getSharedPreferences(Statified.MY_PREFS_NAME, Context.MODE_PRIVATE)?.edit()
                prefs?.putBoolean("feature", false)
                prefs?.apply()
            }
        }

        sleepmode_layout?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                val intent= Intent(myActivity,SleepMode::class.java)
                startActivity(intent)
            }

        })
    }

    override fun onPrepareOptionsMenu(menu: Menu?) {
        super.onPrepareOptionsMenu(menu)

    }


}
