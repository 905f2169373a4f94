/*
 * Lists every audio file in the device's MediaStore and lets the user search titles, sort by name
 * or date, delete a song, and control the current track from a bottom bar. Views are held in
 * file-level variables: onAttach stores the activity, onCreateView binds the views, and
 * onActivityCreated then fills the list and wires the listeners, so these must run in that order.
 * The adapter's songDetails list is the shared state that search, sort and delete each change
 * before notifying the adapter. Playback state is read from songs_playing.statified and
 * AllSongs.Statified.mediaPlayer.
 */
package com.pelnotra.echo.echo.Fragments

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.support.annotation.RequiresApi
import android.support.v4.app.Fragment
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.pelnotra.echo.echo.Activities.AllSongs
import com.pelnotra.echo.echo.Adapter.song_list_adapter
import com.pelnotra.echo.echo.Helper.Songs
import com.pelnotra.echo.echo.R

import java.io.File
import java.util.Collections

/**
 * Holds the full list read from the device in onActivityCreated; the adapter is built on it.
 */
var getSongsList: ArrayList<Songs>? = null
/**
 * These view references live at file level, not in the fragment, so they outlive a fragment
 * instance and are reassigned by each onCreateView.
 */
var nowPlayingBottom: RelativeLayout? = null
var play_pause_btn: ImageButton? = null
var song_name: TextView? = null

var noSongs: RelativeLayout? = null
var songs_list: RecyclerView? = null
/**
 * The one adapter that search, sort and delete all go through; the search listener dereferences it
 * with !!, so it must be set before any text changes.
 */
var _mainScreenAdapter: song_list_adapter? = null

var cancelbtn: ImageView? = null
var search_alphabets: LinearLayout? = null
var searchEdtText: EditText? = null

class All_Songs_fragment : Fragment() {

        /**
         * Set in onAttach and used for the title, the content resolver and the adapter's context;
         * it is null before attach.
         */
        var myActivity: Activity? = null

        /**
         * Playback position in milliseconds, saved when the bottom-bar button pauses and used to
         * seek when it resumes.
         */
        var trackPosition : Int = 0

    /**
     * Runs after onCreateView, so the file-level views are already bound when the list and
     * listeners are set up here.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        myActivity?.setTitle("All Songs")

        bottomBarSetup()
        getSongsList = getSongsFromPhone()

        // The cast to Context throws if myActivity is null, so this relies on onAttach having run.
        _mainScreenAdapter = song_list_adapter(getSongsList as ArrayList<Songs>, myActivity as Context)

        val mLayoutManager = LinearLayoutManager(myActivity)
        songs_list?.layoutManager = mLayoutManager
        songs_list?.itemAnimator = DefaultItemAnimator()
        songs_list?.adapter = _mainScreenAdapter

        Log.i("abcd", "sh " +  getSongsList?.getOrNull(0)?.songData + getSongsList?.getOrNull(0)?.songTitle + getSongsList?.getOrNull(0)?.songID + getSongsList?.getOrNull(0)?.artist + getSongsList?.getOrNull(0)?.dateAdded + " " + _mainScreenAdapter?.itemCount)

        cancelbtn?.setOnClickListener {
            searchEdtText?.setText(null)
        }

        searchEdtText?.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(editable: Editable) {
                // Each edit runs a fresh MediaStore query through getSearchedSongs instead of
                // filtering getSongsList.
                val searchedSongs = getSearchedSongs(editable.toString())

                // Both branches hand the result to the adapter; only the visibility of the
                // empty-state view differs.
                if (!searchedSongs.isEmpty()){
                    _mainScreenAdapter!!.setFilter(searchedSongs)
                    noSongs?.visibility = View.INVISIBLE
                }
                else{
                    _mainScreenAdapter!!.setFilter(searchedSongs)
                    noSongs?.visibility = View.VISIBLE
                }
            }

            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
            }
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Needed so onCreateOptionsMenu and onOptionsItemSelected are called for this fragment.
        setHasOptionsMenu(true)
        val view = inflater.inflate(R.layout.fragment_all__songs, container, false)

        nowPlayingBottom = view?.findViewById(R.id.hidden_layout)
        play_pause_btn = view?.findViewById(R.id.play_pause_btn)
        song_name = view?.findViewById(R.id.song_name)

        noSongs = view?.findViewById(R.id.no_songs)
        songs_list = view?.findViewById(R.id.songs_list)
        cancelbtn = view?.findViewById(R.id.cancel_btn)
        search_alphabets = view?.findViewById(R.id.search_alphabets)
        searchEdtText = view?.findViewById(R.id.editTextSearch)
        // The alphabet strip starts hidden; only the name sort shows it.
        search_alphabets?.visibility = View.INVISIBLE

        return view
    }

    /**
     * Both onAttach overloads store the activity, whichever one the framework calls; this one
     * casts, so a context that is not an Activity throws.
     */
    override fun onAttach(context: Context?) {
        super.onAttach(context)
        myActivity = context as Activity
    }

    override fun onAttach(activity: Activity?) {
        super.onAttach(activity)
        myActivity = activity
    }

    /**
     * Only item id 121 acts, deleting that row's file; any other id does nothing, yet true is
     * returned in every case, marking the event consumed.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    override fun onContextItemSelected(item: MenuItem): Boolean {
        // groupId is the row's index in the list the adapter shows, which a search replaces.
        if (item.itemId == 121){
            // Uri.parse keeps a plain path whole, so for songData /music/a.mp3 uri.path is
            // /music/a.mp3, which becomes the File to delete.
            val uri = Uri.parse(_mainScreenAdapter?.songDetails?.get(item.groupId)?.songData)
            val path_f = uri.path
            val deletfile = File(path_f)

            // The order matters: delete the file, drop the list entry, refresh the adapter, then
            // scan the vanished path. The scan callback then deletes the MediaStore row it reports,
            // if any, so later queries stop returning it.
            deletfile.delete()

            _mainScreenAdapter?.songDetails?.removeAt(item.groupId)

            _mainScreenAdapter?.notifyDataSetChanged()
            scanDeletedFile(deletfile.path)
        }
        return true
    }

    /**
     * scanFile runs asynchronously, so the MediaStore row is removed only when the callback fires,
     * not by the time this method returns.
     */
    private fun scanDeletedFile(path : String){
        try {
            MediaScannerConnection.scanFile(context, arrayOf(path), null, MediaScannerConnection.OnScanCompletedListener { s, uri ->
                Log.i("ExternalStorage", "Scanned " + s + ":")
                Log.i("ExternalStorage", "-> uri=" + uri)
                // uri is null when the scanner reports no entry, and then nothing is deleted;
                // context is null if the fragment has detached before the callback.
                uri?.let { context?.contentResolver?.delete(it, null, null) }
            })
        }catch (e : Exception){
            e.printStackTrace()
        }
    }

    /**
     * Reads every row of the external audio table into Songs objects in query order; returns an
     * empty list when there is no activity, no cursor, or no rows.
     */
    fun getSongsFromPhone() : ArrayList<Songs> {
        var currentFetchedSongs = ArrayList<Songs>()
        var contentResolver = myActivity?.contentResolver
        val songUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
        // A null projection requests all columns, of which five are read.
        val songCursor = contentResolver?.query(songUri, null, null, null, null)

        if (songCursor != null && songCursor.moveToFirst()){
            // Column indexes are looked up once before the loop because they are the same for
            // every row.
            val songID = songCursor.getColumnIndex(MediaStore.Audio.Media._ID)
            val songTitle = songCursor.getColumnIndex(MediaStore.Audio.Media.TITLE)
            val songArtist = songCursor.getColumnIndex(MediaStore.Audio.Media.ARTIST)
            val songData = songCursor.getColumnIndex(MediaStore.Audio.Media.DATA)
            val songDate = songCursor.getColumnIndex(MediaStore.Audio.Media.DATE_ADDED)

            do {
                val currentID = songCursor.getLong(songID)
                val currentTitle = songCursor.getString(songTitle)
                val currentArtist = songCursor.getString(songArtist)
                val currentData = songCursor.getString(songData)
                val currentDate = songCursor.getLong(songDate)

                currentFetchedSongs.add(Songs(currentID, currentTitle, currentArtist, currentData, currentDate))
            } while (songCursor.moveToNext())
        }
        // Closed whether or not any rows were read.
        songCursor?.close()
        return currentFetchedSongs
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        // Drops items already in the menu so only the all_songs items remain.
        menu?.clear()
        inflater?.inflate(R.menu.all_songs, menu)
    }

    /**
     * Each sort option writes a pair of string flags to the action_sort preferences, one true and
     * one false, then sorts the adapter's list in place with the matching comparator from
     * Songs.Statified.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when(item?.itemId){
            R.id.action_sort_ascending -> {
                // The activity comes from songs_playing.statified, not this fragment; if it is
                // null the flags are not written but the list is still sorted.
                val myActivity = songs_playing.statified.myActivity

                var editor : SharedPreferences.Editor? = null
                if (myActivity != null){
                    editor = myActivity.getSharedPreferences("action_sort", Context.MODE_PRIVATE)?.edit()
                }
                editor?.putString("action_sort_ascending", "true")
                editor?.putString("action_sort_recent", "false")
                editor?.apply()

                // Sorts the adapter's list in place, then notifies the adapter.
                _mainScreenAdapter?.songDetails?.let { Collections.sort(it, Songs.Statified.nameComparator) }
                search_alphabets?.visibility = View.VISIBLE
                Log.i("sort", "true")
                _mainScreenAdapter?.notifyDataSetChanged()
            }
            R.id.action_sort_recent -> {
                val myActivity = songs_playing.statified.myActivity

                var editor : SharedPreferences.Editor? = null
                if (myActivity != null){
                    editor = myActivity.getSharedPreferences("action_sort", Context.MODE_PRIVATE)?.edit()
                }
                editor?.putString("action_sort_recent", "true")
                editor?.putString("action_sort_ascending", "false")
                editor?.apply()
                _mainScreenAdapter?.songDetails?.let { Collections.sort(it, Songs.Statified.dateComparator) }
                search_alphabets?.visibility = View.INVISIBLE
                _mainScreenAdapter?.notifyDataSetChanged()
            }
            else -> {
                return super.onOptionsItemSelected(item)
            }
        }
        // Both handled items reach this return of false.
        return false
    }

    /**
     * Shows the bottom bar only while the shared player is playing. The completion listener
     * replaces any earlier one on that player, so it updates this fragment's label before calling
     * songs_playing.Staticated.onSongComplete. If the player is null, the cast on isPlaying throws
     * and the catch leaves the bar's visibility as it was.
     */
    fun bottomBarSetup(){
        try {
            bottomBarClickHandler()
            song_name?.setText(songs_playing.statified.currentSongHelper?.songName)

            AllSongs.Statified.mediaPlayer?.setOnCompletionListener {
                song_name?.setText(songs_playing.statified.currentSongHelper?.songName)
                songs_playing.Staticated.onSongComplete()
            }
            if (AllSongs.Statified.mediaPlayer?.isPlaying as Boolean){
                nowPlayingBottom?.visibility = View.VISIBLE
            }
            else{
                nowPlayingBottom?.visibility = View.GONE
            }
        }catch (e : Exception){
            e.printStackTrace()
        }
    }

    fun bottomBarClickHandler(){
        // A tap opens songs_playing with the current song's details and song list as arguments,
        // replacing details_fragment and adding to the back stack so Back returns here.
        nowPlayingBottom?.setOnClickListener{
            val songPlayingFragment = songs_playing()
            var args = Bundle()
            args.putString("songArtist", songs_playing.statified.currentSongHelper?.songArtist)
            args.putString("songTitle", songs_playing.statified.currentSongHelper?.songName)
            args.putString("path", songs_playing.statified.currentSongHelper?.songPath)
            // songId is narrowed to Int; these casts throw if currentSongHelper is null.
            args.putInt("songID", songs_playing.statified.currentSongHelper?.songId?.toInt() as Int)
            args.putInt("songPosition", songs_playing.statified.currentSongHelper?.currentPosition as Int)
            args.putParcelableArrayList("songData", songs_playing.statified.fetchSongs)
            args.putString("all_songs_bottomBar", "success")

            songPlayingFragment.arguments = args
            fragmentManager!!.beginTransaction()
                    .replace(R.id.details_fragment, songPlayingFragment).addToBackStack(("SongPlayingFragment"))
                    .commit()
        }

        // Toggles the shared player and swaps the icon to the action the next tap will take.
        play_pause_btn?.setOnClickListener{
            if (AllSongs.Statified.mediaPlayer?.isPlaying as Boolean){
                AllSongs.Statified.mediaPlayer?.pause()
                trackPosition = AllSongs.Statified.mediaPlayer?.currentPosition as Int
                play_pause_btn?.setBackgroundResource(R.drawable.play_icon)
            }
            else{
                AllSongs.Statified.mediaPlayer?.seekTo(trackPosition)
                AllSongs.Statified.mediaPlayer?.start()
                play_pause_btn?.setBackgroundResource(R.drawable.pause_icon)
            }
        }
    }

    /**
     * Runs the same MediaStore query as getSongsFromPhone but keeps only rows whose title contains
     * name; for name LOVE, a title Endless Love matches because both sides are lower-cased before
     * comparing.
     */
    fun getSearchedSongs(name : String) : ArrayList<Songs>{
        val currentFetchedSongs = ArrayList<Songs>()
        val contentResolver = myActivity?.contentResolver

        val songUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
        val songCursor = contentResolver?.query(songUri, null, null, null, null)

        if (songCursor != null && songCursor.moveToFirst()){
            val songID = songCursor.getColumnIndex(MediaStore.Audio.Media._ID)
            val songTitle = songCursor.getColumnIndex(MediaStore.Audio.Media.TITLE)
            val songArtist = songCursor.getColumnIndex(MediaStore.Audio.Media.ARTIST)
            val songData = songCursor.getColumnIndex(MediaStore.Audio.Media.DATA)
            val songDate = songCursor.getColumnIndex(MediaStore.Audio.Media.DATE_ADDED)

            do {
                val currentID = songCursor.getLong(songID)
                val currentTitle = songCursor.getString(songTitle)
                val currentArtist = songCursor.getString(songArtist)
                val currentData = songCursor.getString(songData)
                val currentDate = songCursor.getLong(songDate)

                // case-insensitive match on the title only
                if (currentTitle.toLowerCase().contains(name.toLowerCase())){
                    currentFetchedSongs.add(Songs(currentID, currentTitle, currentArtist, currentData, currentDate))
                }
            } while (songCursor.moveToNext())
        }
        songCursor?.close()
        return currentFetchedSongs
    }

}
