/*
 * Runs the now-playing screen: it plays songs through the MediaPlayer held in AllSongs.Statified
 * and shows the title, artist, elapsed and total time, a seek bar, a favorite marker and a GL
 * visualizer. A shake of the phone can skip ahead. Views, the song list, the current index and the
 * time ticker live in the static statified object, so the static Staticated navigation functions
 * can reach them without a fragment instance. onAttach must store the activity before onCreate and
 * onCreateView read it. onActivityCreated then reads the song arguments, starts playback, links
 * the visualizer and applies the saved shuffle and loop settings, and processInformation starts
 * the once-a-second time updates.
 */
package com.pelnotra.echo.echo.Fragments

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorListener
import android.hardware.SensorManager
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v4.app.Fragment
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast

import com.cleveroad.audiovisualization.AudioVisualization
import com.cleveroad.audiovisualization.DbmHandler
import com.cleveroad.audiovisualization.GLAudioVisualizationView
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import com.pelnotra.echo.echo.Activities.AllSongs
import com.pelnotra.echo.echo.Helper.CurrentSongHelper
import com.pelnotra.echo.echo.Helper.Songs
import com.pelnotra.echo.echo.Helper.echoDb
import com.pelnotra.echo.echo.R

import java.util.ArrayList
import java.util.concurrent.TimeUnit

/**
 * The fragment is its own seek bar listener, so a drag pauses the time ticker and seeks the shared
 * player when the thumb is released.
 */
class songs_playing : Fragment(), SeekBar.OnSeekBarChangeListener {
    /**
     * Holds views and an Activity in a static object; these references outlive any single fragment
     * view and are overwritten each time onAttach and onCreateView run.
     */
    @SuppressLint("StaticFieldLeak")
    object statified {
        /**
         * Set in onAttach and used as the Context for the player data source, preferences,
         * database and sensors, so all of those need the fragment attached first.
         */
        var myActivity: Activity? = null
        var mSensorManager:SensorManager?=null
        var mSensorListener: SensorEventListener?=null

        var mAccelerometer: Sensor?=null
        /**
         * Preferences file read by the shake listener; its boolean key "feature" turns
         * shake-to-skip on and defaults to off.
         */
        var MY_PREFS_NAME = "ShakeFeature"


        var glAudioVisualizationView: GLAudioVisualizationView? = null
        var audioVisualization: AudioVisualization? = null
        var startTimeText: TextView? = null
        var endTimeText: TextView? = null
        var playPauseImageButton: ImageButton? = null
        var previousImageButton: ImageButton? = null
        var nextImageButton: ImageButton? = null
        var loopImageButton: ImageButton? = null
        var shuffleImageButton: ImageButton? = null
        var seekBar: SeekBar? = null
        var songArtistView: TextView? = null
        var songTitleView: TextView? = null
        /**
         * Index into fetchSongs of the song shown; playNext wraps it to 0 past the end and
         * playPrevious stops it at 0.
         */
        var currentPosition: Int = 0
        /**
         * Song list taken from the "songData" argument; the navigation functions index it
         * directly.
         */
        var fetchSongs: ArrayList<Songs>? = null

        var currentSongHelper:CurrentSongHelper? = null

        var fav : ImageButton? = null
        var favoriteContent: echoDb? = null

        // One handler posts and removes updateSongTime, since a handler removes only what it posted.
        val songTimeHandler = Handler(Looper.getMainLooper())

        /**
         * Reads the shared player's position in milliseconds and moves the seek bar to it
         * (processInformation sets the bar's max to the duration). It then writes the position as
         * m:ss into startTimeText.
         */
        var updateSongTime  =object  :Runnable{
            override fun run() {
                val getCurrent:Int? = AllSongs.Statified.mediaPlayer?.currentPosition
                if (getCurrent != null) {
                    seekBar?.setProgress(getCurrent)
                }
                //seconds part of the current position
                val curSeconds = ((getCurrent!! - TimeUnit.MILLISECONDS.toMinutes(getCurrent.toLong())*60000)/1000)
                if(curSeconds <= 9 && curSeconds >= 0){
                    startTimeText?.setText(String.format("%d:0%d",TimeUnit.MILLISECONDS.toMinutes(getCurrent.toLong()),curSeconds))
                    // used 0 if seconds are in single digit
                }
                else{
                    startTimeText?.setText(String.format("%d:%d",TimeUnit.MILLISECONDS.toMinutes(getCurrent.toLong()),curSeconds))

                }
                // The runnable posts itself again, so the label keeps updating about once a second
                // after the first post, until the seek bar is dragged or the view is destroyed.
                songTimeHandler.postDelayed(this,1000) //refresh the time after every second
            }
        }
    }

    /**
     * Playback navigation functions; each works only on statified and the player in
     * AllSongs.Statified, so it acts on whichever views the last onCreateView bound.
     */
    object Staticated {
        /**
         * Preference file names; each stores its flag under the key "feature", and
         * onActivityCreated reads both.
         */
        var MY_PREFS_SHUFFLE: String = "Shuffle feature"
        var MY_PREFS_LOOP = "Loop feature"
        /**
         * Chooses the next index from the check string, shows that song's text, restarts the
         * shared player on it and refreshes the favorite icon. Any other check string leaves the
         * index unchanged and replays the current song from the start.
         */
        fun playNext(check: String) {
            if (check.equals("PlayNextNormal", true)) {
                statified.currentPosition = statified.currentPosition + 1

            } else if (check.equals("PlayNextLikeNormalShuffle", true)) {
                var randomObject= java.util.Random()
                // Draws from 0 to size inclusive, and the wrap check below turns a draw equal to
                // size into 0. With 4 songs, nextInt(5) returns 0 to 4, and 4 becomes 0.
                var randomPosition =randomObject.nextInt(statified.fetchSongs?.size?.plus(1)as Int)
                statified.currentPosition = randomPosition
            }
            // Wraps past the last song: with 4 songs, index 3 + 1 = 4 equals size and becomes 0.
            if (statified.currentPosition == statified.fetchSongs?.size) {
                statified.currentPosition = 0
            }

            var nextSong = statified.fetchSongs?.get(statified.currentPosition)
            // The helper is filled before the text views are updated, because updateTextViews is
            // given the name and artist read back from the helper.
            statified.currentSongHelper?.setSongPath(nextSong?.getSongData())
            statified.currentSongHelper?.setSongName(nextSong?.getSongTitle())
            statified.currentSongHelper?.setSongArtist(nextSong?.getArtist())
            statified.currentSongHelper?.setSongId(nextSong?.getSongID() as Long)
            updateTextViews(statified.currentSongHelper?.getSongName() as String,
                    statified.currentSongHelper?.getSongArtist() as String)

            //Reset MediaPlayer so if any song playing it will get stopped so it will play MUSIC FROM THE START
            AllSongs.Statified.mediaPlayer?.reset()
            try {
                // A failure while loading or preparing is only printed; the helper and labels
                // already show the new song even if it does not play.
                AllSongs.Statified.mediaPlayer?.setDataSource(statified.myActivity, Uri.parse(statified.currentSongHelper?.getSongPath()))
                AllSongs.Statified.mediaPlayer?.prepare()
                AllSongs.Statified.mediaPlayer?.start()
                statified.playPauseImageButton?.setBackgroundResource(R.drawable.pause_icon)
                // Resets the seek bar range and both time labels for the new duration, then
                // schedules the ticker.
                processInformation(AllSongs.Statified.mediaPlayer as MediaPlayer)

            } catch (e: Exception) {
                e.printStackTrace()
            }

            // Favorite state is looked up by the song id narrowed to Int; an id found in the
            // database shows the filled icon, otherwise the empty one.
            if(statified.favoriteContent?.checkifIdExists(statified.currentSongHelper?.getSongId()?.toInt() as Int) as Boolean){
                statified.fav?.setBackgroundResource(R.drawable.white_circle_icon)
                statified.fav?.setImageResource(R.drawable.favorite_on)

            }
            else {
                statified.fav?.setBackgroundResource(R.drawable.white_circle_icon)
                statified.fav?.setImageResource(R.drawable.favorite_off)
            }
        }

        /**
         * Steps back one song, stopping at the first instead of wrapping: from index 0 it stays at
         * 0 and restarts that song. It also clears loop mode and sets the play/pause icon from the
         * helper's playing flag before loading the song.
         */
        fun playPrevious() {
            statified.currentPosition = statified.currentPosition - 1
            if (statified.currentPosition == -1) {
                statified.currentPosition = 0
            }
            if (statified.currentSongHelper?.isPlaying() as Boolean) {
                statified.playPauseImageButton?.setBackgroundResource(R.drawable.pause_icon)
            } else {
                statified.playPauseImageButton?.setBackgroundResource(R.drawable.play_icon)
            }
            statified.currentSongHelper?.isLoop = false
            var previousSong = statified.fetchSongs?.get(statified.currentPosition)
            statified.currentSongHelper?.setSongPath(previousSong?.getSongData())
            statified.currentSongHelper?.setSongName(previousSong?.getSongTitle())
            statified.currentSongHelper?.setSongArtist(previousSong?.getArtist())
            statified.currentSongHelper?.setSongId(previousSong?.getSongID() as Long)
            updateTextViews(statified.currentSongHelper?.getSongName() as String,
                    statified.currentSongHelper?.getSongArtist() as String)
            //Reset MediaPlayer so if any song playing it will get stopped so it will play MUSIC FROM THE START
            AllSongs.Statified.mediaPlayer?.reset()
            try {
                AllSongs.Statified.mediaPlayer?.setDataSource(statified.myActivity, Uri.parse(statified.currentSongHelper?.getSongPath()))
                AllSongs.Statified.mediaPlayer?.prepare()
                AllSongs.Statified.mediaPlayer?.start()
                processInformation(AllSongs.Statified.mediaPlayer as MediaPlayer)

            } catch (e: Exception) {
                e.printStackTrace()
            }

            // Same favorite lookup as in playNext.
            if(statified.favoriteContent?.checkifIdExists(statified.currentSongHelper?.getSongId()?.toInt() as Int) as Boolean){
                statified.fav?.setBackgroundResource(R.drawable.white_circle_icon)
                statified.fav?.setImageResource(R.drawable.favorite_on)

            }
            else {
                statified.fav?.setBackgroundResource(R.drawable.white_circle_icon)
                statified.fav?.setImageResource(R.drawable.favorite_off)
            }
        }

        /**
         * Picks what follows a finished song: shuffle takes precedence over loop, loop reloads the
         * same path from the start, and otherwise the next song in order plays. Every branch marks
         * the helper as playing.
         */
        fun onSongComplete() {
            if (statified.currentSongHelper?.isShuffle() as Boolean) {
                playNext("PlayNextLikeNormalShuffle")
                statified.currentSongHelper?.setPlaying(true)
            } else {
                if (statified.currentSongHelper?.isLoop() as Boolean) {
                    statified.currentSongHelper?.setPlaying(true)
                    //Reset MediaPlayer so if any song playing it will get stopped so it will play MUSIC FROM THE START
                    AllSongs.Statified.mediaPlayer?.reset()
                    try {
                        AllSongs.Statified.mediaPlayer?.setDataSource(statified.myActivity, Uri.parse(statified.currentSongHelper?.getSongPath()))
                        AllSongs.Statified.mediaPlayer?.prepare()
                        AllSongs.Statified.mediaPlayer?.start()
                        processInformation(AllSongs.Statified.mediaPlayer as MediaPlayer)

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                } else {
                    playNext("PlayNextNormal")
                    statified.currentSongHelper?.setPlaying(true)
                }
            }
            // The playNext branches already refreshed this icon; the loop branch relies on this
            // refresh alone.
            if(statified.favoriteContent?.checkifIdExists(statified.currentSongHelper?.getSongId()?.toInt() as Int) as Boolean){
                statified.fav?.setBackgroundResource(R.drawable.white_circle_icon)
                statified.fav?.setImageResource(R.drawable.favorite_on)

            }
            else {
                statified.fav?.setBackgroundResource(R.drawable.white_circle_icon)
                statified.fav?.setImageResource(R.drawable.favorite_off)
            }

        }
        /**
         * Shows the literal placeholder "<unknown>" as "unknown" in either field; any other text
         * is shown unchanged.
         */
        fun updateTextViews(songTitle: String, songArtist: String) {
            var same_artist=songArtist
            var same_title=songTitle
            if(songArtist.equals("<unknown>")){
                same_artist="unknown"
            }
            if(songTitle.equals("<unknown>")){
                same_title="unknown"
            }
            statified.songTitleView?.setText(same_title)
            statified.songArtistView?.setText(same_artist)
        }
        /**
         * Call only after the player is prepared. It reads the duration and position to size the
         * seek bar in milliseconds and fill both labels.
         */
        fun processInformation(mediaPlayer: MediaPlayer){
            val finalTime=mediaPlayer.duration
            val startTime=mediaPlayer.currentPosition
            statified.seekBar?.setMax(finalTime)
            // Seconds within the minute: for 185000 ms, 185 s minus 3 min × 60 = 5, shown as
            // "3:05".
            var curSeconds = (TimeUnit.MILLISECONDS.toSeconds(startTime.toLong())-
                    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(startTime.toLong())))
            if(curSeconds <= 9 && curSeconds >= 0){
                statified.startTimeText?.setText(String.format("%d:0%d",TimeUnit.MILLISECONDS.toMinutes(startTime.toLong()),curSeconds))
                // used 0 if seconds are in single digit
            }
            else{
                statified.startTimeText?.setText(String.format("%d:%d",TimeUnit.MILLISECONDS.toMinutes(startTime.toLong()),curSeconds))

            }
            // Same minute and second split, applied to the total length.
            var finalSeconds = (TimeUnit.MILLISECONDS.toSeconds(finalTime.toLong())-
                    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(finalTime.toLong())))
            if(finalSeconds <= 9 && finalSeconds >= 0){
                statified.endTimeText?.setText(String.format("%d:0%d",TimeUnit.MILLISECONDS.toMinutes(finalTime.toLong()),finalSeconds))
                // used 0 if seconds are in single digit
            }
            else{
                statified.endTimeText?.setText(String.format("%d:%d",TimeUnit.MILLISECONDS.toMinutes(finalTime.toLong()),finalSeconds))

            }
            statified.seekBar?.setProgress(startTime)
            // Starts the self-reposting ticker one second later; the seek bar and labels keep the
            // values set here until it first runs.
            statified.songTimeHandler.postDelayed(statified.updateSongTime,1000)

        }
    }

    /**
     * Shake detector state. mAccelerationCurrent and mAccelerationLast hold the last two
     * magnitudes of the acceleration vector, and mAcceleration holds a decaying sum of their
     * changes. onCreate seeds them with standard gravity, so a phone at rest starts with no
     * change.
     */
    var mAcceleration: Float = 0.toFloat()
    var mAccelerationCurrent: Float = 0.toFloat()
    var mAccelerationLast: Float = 0.toFloat()

    /**
     * Loaded in onCreate and shown from the options menu once ready.
     */
    var interstitialAd: InterstitialAd?= null

    /**
     * Binds every view into statified so the static functions can update it, and setHasOptionsMenu
     * makes the menu callbacks below run. It also loads a banner ad and looks up the default
     * accelerometer, which onResume registers the shake listener against.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
            val view = inflater.inflate(R.layout.fragment_songs_playing, container, false)
            setHasOptionsMenu(true)

        statified.seekBar = view?.findViewById(R.id.seekBar)
        statified.startTimeText = view?.findViewById(R.id.startTime)
        statified.endTimeText = view?.findViewById(R.id.endTime)
        statified.playPauseImageButton = view?.findViewById(R.id.play_pause_btn)
        statified.nextImageButton = view?.findViewById(R.id.next_btn)
        statified.previousImageButton = view?.findViewById(R.id.back_btn)
        statified.loopImageButton = view?.findViewById(R.id.loop_btn)
        statified.shuffleImageButton = view?.findViewById(R.id.shuffle_btn)
        statified.songArtistView = view?.findViewById(R.id.song_artist)
        statified.songTitleView = view?.findViewById(R.id.song_name)
        statified.glAudioVisualizationView = view?.findViewById(R.id.visualizer_view)

        statified.fav = view?.findViewById(R.id.favorite_btn)
        statified.fav?.alpha = 0.8f

        statified.seekBar?.setOnSeekBarChangeListener(this)
        MobileAds.initialize(this.context, "ca-app-pub-0000000000000000~0000000000")

        // The cast throws if the inflated layout has no view with that id.
        val adView = view?.findViewById<AdView>(R.id.first) as AdView
        val adRequest = AdRequest.Builder().build()
        adView.loadAd(adRequest)

        // The cast throws if myActivity is still null, so onAttach must have run first.
        statified.mSensorManager = statified.myActivity?.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        statified.mAccelerometer = statified.mSensorManager?.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)

        return view


    }

    /**
     * Both attach overloads store the host in the shared myActivity; this one requires the host to
     * be an Activity, since the cast throws otherwise.
     */
    override fun onAttach(context: Context?) {
        super.onAttach(context)
        statified.myActivity = context as Activity

    }

    override fun onAttach(activity: Activity?) {
        super.onAttach(activity)
        statified.myActivity = activity

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The layout's visualizer view is used through the AudioVisualization interface;
        // onActivityCreated links it to a handler, and onResume, onPause and onDestroyView drive
        // it.
        statified.audioVisualization = statified.glAudioVisualizationView as AudioVisualization

    }

    /**
     * Resumes the visualizer and registers shake detection only while the screen is visible. The
     * play/pause icon is redrawn from the shared player's actual state, and the cast throws if
     * that player is null.
     */
    override fun onResume() {
        super.onResume()
        statified.audioVisualization?.onResume()
        statified.mSensorManager?.registerListener(statified.mSensorListener,
                statified.mAccelerometer,
                SensorManager.SENSOR_DELAY_NORMAL)
        if (AllSongs.Statified.mediaPlayer?.isPlaying as Boolean) {
            statified. playPauseImageButton?.setBackgroundResource(R.drawable.pause_icon)
        }
        else{
            statified.playPauseImageButton?.setBackgroundResource(R.drawable.play_icon)
        }

    }

    /**
     * Undoes onResume: while paused the visualizer stops and no shake events arrive.
     */
    override fun onPause() {
        statified.audioVisualization?.onPause()
        statified.mSensorManager?.unregisterListener(statified.mSensorListener)

        super.onPause()
    }

    override fun onDestroyView() {
        // The visualizer's GL resources are released together with the view; a new view links a
        // new handler in onActivityCreated. The time label stops updating with the view.
        statified.audioVisualization?.release()
        statified.songTimeHandler.removeCallbacks(statified.updateSongTime)
        super.onDestroyView()
    }

    /**
     * Runs after onAttach, so myActivity is set. Seeds the shake state, starts loading the
     * interstitial ad, and creates the shake listener so it exists before onResume registers it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        statified.mSensorManager = statified.myActivity?.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        val ACCELERATION_EARTH=SensorManager.GRAVITY_EARTH
        mAcceleration = 0.00f
        mAccelerationCurrent = ACCELERATION_EARTH
        mAccelerationLast = ACCELERATION_EARTH

        interstitialAd = InterstitialAd(this.context)
        interstitialAd?.adUnitId = "ca-app-pub-0000000000000000/0000000000"
        interstitialAd?.loadAd(AdRequest.Builder().build())
        interstitialAd?.adListener = AdCloseListener()


        bindShakeListener()
    }

    /**
     * Reads the song from the arguments, decides whether to restart the shared player, then wires
     * the controls, the visualizer and the saved shuffle and loop modes.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        statified.myActivity?.setTitle("Now playing")
        statified.favoriteContent = echoDb(statified.myActivity)
        statified.currentSongHelper = CurrentSongHelper()
        statified.currentSongHelper?.isPlaying = true
        statified.currentSongHelper?.isLoop = false
        statified.currentSongHelper?.isShuffle = false
        var path: String? = null
        var _songTitle: String? = null
        var _songArtist: String? = null
        var _songId: Long = 0
        //read the song passed in the arguments
        try {
            path = arguments?.getString("path")
            _songTitle = arguments?.getString("songTitle")
            _songArtist = arguments?.getString("songArtist")
            // songID arrives as an Int and is widened to Long. A missing arguments bundle throws
            // here; the exception is printed and the helper fields stay null.
            _songId = arguments?.getInt("songID")!!.toLong()
            statified.currentPosition = arguments!!.getInt("songPosition")
            statified.fetchSongs = arguments!!.getParcelableArrayList("songData")
            statified.currentSongHelper?.songPath = path
            statified.currentSongHelper?.songName = _songTitle
            statified.currentSongHelper?.songArtist = _songArtist
            statified.currentSongHelper?.songId = _songId
            statified.currentSongHelper?.currentPosition = statified.currentPosition

        } catch (e: Exception) {
            e.printStackTrace()
        }
        Staticated.updateTextViews(statified.currentSongHelper?.getSongName() as String,
                statified.currentSongHelper?.getSongArtist() as String)

        if(statified.favoriteContent?.checkifIdExists(statified.currentSongHelper?.getSongId()?.toInt() as Int) as Boolean){
            statified.fav?.setBackgroundResource(R.drawable.white_circle_icon)
            statified.fav?.setImageResource(R.drawable.favorite_on)

        }
        else {
            statified.fav?.setBackgroundResource(R.drawable.white_circle_icon)
            statified.fav?.setImageResource(R.drawable.favorite_off)
        }
        // When either bottom-bar key is present, the shared player keeps its current song and
        // position. Only when both are absent is it reset and started on path.
        var fromFavBottomBar = arguments?.get("FavBottomBar") as? String
        var fromAllSongBottomBar = arguments?.get("all_songs_bottomBar") as? String


        if(fromFavBottomBar == null && fromAllSongBottomBar == null)
        {
            //just started the song
            AllSongs.Statified.mediaPlayer?.reset()
            AllSongs.Statified.mediaPlayer?.setAudioStreamType(AudioManager.STREAM_MUSIC)
            try {
                AllSongs.Statified.mediaPlayer?.setDataSource(statified.myActivity, Uri.parse(path))
                AllSongs.Statified.mediaPlayer?.prepare()
                AllSongs.Statified.mediaPlayer?.start()

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Runs in both cases, so the seek bar and labels reflect whatever the player now holds.
        Staticated.processInformation(AllSongs.Statified.mediaPlayer as MediaPlayer)

        //play the following song when the current one ends
        AllSongs.Statified.mediaPlayer?.setOnCompletionListener(SongCompletionListener)
        clickHandler()
        var visualizationHandler = DbmHandler.Factory.newVisualizerHandler(statified.myActivity as Context, 0)
        statified.audioVisualization?.linkTo(visualizationHandler)
        // Shuffle is applied first and loop second, so loop wins if both saved flags are true:
        // isShuffle ends false, isLoop true, and the shuffle icon white.
        var prefsForShuffle = statified.myActivity?.getSharedPreferences(Staticated.MY_PREFS_SHUFFLE, Context.MODE_PRIVATE)
        var isShuffleAllowed = prefsForShuffle?.getBoolean("feature", false)
        if (isShuffleAllowed  as Boolean) {
            statified.currentSongHelper?.isShuffle = true
            statified.currentSongHelper?.isLoop = false
            statified.shuffleImageButton?.setBackgroundResource(R.drawable.shuffle_icon)
            statified.loopImageButton?.setBackgroundResource(R.drawable.loop_white_icon)
        } else {
            statified.currentSongHelper?.isShuffle = false
            statified.shuffleImageButton?.setBackgroundResource(R.drawable.shuffle_white_icon)
        }
        var prefsForLoop = statified.myActivity?.getSharedPreferences(Staticated.MY_PREFS_LOOP, Context.MODE_PRIVATE)
        var isLoopAllowed = prefsForLoop?.getBoolean("feature", false)


        if (isLoopAllowed  as Boolean) {
            statified.currentSongHelper?.isShuffle = false
            statified.currentSongHelper?.isLoop = true
            statified.shuffleImageButton?.setBackgroundResource(R.drawable.shuffle_white_icon)
            statified.loopImageButton?.setBackgroundResource(R.drawable.loop_icon)
        } else {
            statified.currentSongHelper?.isLoop = false
            statified.loopImageButton?.setBackgroundResource(R.drawable.loop_white_icon)
        }
    }

    /**
     * Called from onActivityCreated, after onCreateView bound the buttons; a button that is still
     * null is left without a listener.
     */
    fun clickHandler() {
        statified.fav?.setOnClickListener(FavoriteClickListener)
        statified.shuffleImageButton?.setOnClickListener(ShuffleClickListener)
        statified.nextImageButton?.setOnClickListener(NextClickListener)
        statified.previousImageButton?.setOnClickListener(PreviousClickListener)
        statified.loopImageButton?.setOnClickListener(LoopClickListener)
        statified.playPauseImageButton?.setOnClickListener(PlayPauseClickListener)
    }


    //SeekBar callbacks

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
    }

    /**
     * Stops the ticker during a drag, so it does not pull the thumb back to the playing position.
     */
    override fun onStartTrackingTouch(seekBar: SeekBar?) {
       statified.songTimeHandler.removeCallbacks(statified.updateSongTime) //halt the updating of duration
    }

    /**
     * Seek bar units are milliseconds, since processInformation sets the max to the duration, so
     * progress goes straight to seekTo. Removing first also drops any ticker posted during the
     * drag, so only this one restart resumes the updates.
     */
    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        statified.songTimeHandler.removeCallbacks(statified.updateSongTime) //halt the updating of duration
        val progress = statified.seekBar?.progress
        AllSongs.Statified.mediaPlayer?.seekTo(progress as Int)
        statified.songTimeHandler.postDelayed(statified.updateSongTime,1000)

    }
    /**
     * Builds the shake listener. It also implements the older SensorListener, but only the
     * SensorEvent overload does any work.
     */
    fun bindShakeListener() {
        statified.mSensorListener = object : SensorEventListener, SensorListener {

            override fun onSensorChanged(sensor: Int, values: FloatArray?) {

            }

            override fun onAccuracyChanged(sensor: Int, accuracy: Int) {

            }

            override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {

            }


            override fun onSensorChanged(event: SensorEvent) {
                val x = event.values[0]
                val y = event.values[1]
                val z = event.values[2]


                mAccelerationLast = mAccelerationCurrent
                mAccelerationCurrent = Math.sqrt((x * x + y * y + z * z).toDouble()).toFloat()
                val delta = mAccelerationCurrent - mAccelerationLast
                // Example: at rest the magnitude stays near 9.81, so delta is 0 and mAcceleration
                // loses 10% per event. A jolt from 9.81 to 17 gives a delta of 7.19, pushing
                // mAcceleration above 6.
                mAcceleration = mAcceleration * 0.9f + delta.toFloat()
                Log.i("abc","in s c"+mAccelerationCurrent+"  "+mAccelerationLast+"  "+delta+"  "+mAcceleration)
                // Shake sensitivity threshold
                if (mAcceleration > 6) {
                    Log.i("abc","in sensi c"+mAcceleration)
                    // Past the threshold, it skips to the next song only when shake is turned on
                    // in the ShakeFeature preferences. Each event while the value stays above 6
                    // skips again.
                    val prefs = statified.myActivity?.getSharedPreferences(statified.MY_PREFS_NAME, Context.MODE_PRIVATE)
                    val check = prefs?.getBoolean("feature", false)
                    if (check as Boolean) {
                        Staticated.playNext("PlayNextNormal")
                    }

                }

            }

        }
    }
    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        // Clears any items already in the menu before inflating this screen's menu.
        menu?.clear()
        inflater?.inflate(R.menu.song_playing_menu, menu)
        return super.onCreateOptionsMenu(menu, inflater)

    }

    override fun onPrepareOptionsMenu(menu: Menu?) {
        super.onPrepareOptionsMenu(menu)
        val item: MenuItem? = menu?.findItem(R.id.redirect_icon)
        if (item != null) {
            // Forces the redirect item visible each time the menu is prepared.
            item.isVisible = true
        }
    }
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        val id =item?.itemId
        // The redirect item shows the interstitial if it has loaded, and otherwise goes back at
        // once. Returning false leaves the item unconsumed, so normal menu handling continues.
        if(id == R.id.redirect_icon)
        {

            if(interstitialAd?.isLoaded!!) {
                interstitialAd?.show()
                Log.e("jk", "k")
            }
            else
            {   statified.myActivity?.onBackPressed()
                Log.e("j", "k")}
        }

        return false
    }
}
