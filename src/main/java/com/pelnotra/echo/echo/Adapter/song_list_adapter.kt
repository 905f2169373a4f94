/*
 * Shows a list of Songs as RecyclerView rows with title and artist, and opens the songs_playing
 * fragment when a row is tapped. Each bind starts loading an interstitial ad. On a tap the adapter
 * fills the fragment's arguments, then puts the fragment in details_fragment: after the ad closes,
 * or at once if the ad has not loaded. Long-pressing a row shows a Delete menu item. The context
 * passed in must be a FragmentActivity for that fragment transaction to work.
 */
package com.pelnotra.echo.echo.Adapter

import android.content.Context
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.ContextMenu
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.pelnotra.echo.echo.Fragments.songs_playing
import com.pelnotra.echo.echo.Helper.Songs
import com.pelnotra.echo.echo.R

class song_list_adapter (_songDetails:ArrayList<Songs>, _context:Context):RecyclerView.Adapter<song_list_adapter.MyViewHolder>(){
  /**
   * Holds the rows' data; getItemCount treats null as empty, and a tap passes the whole list on as
   * the fragment's "songData".
   */
  var songDetails:ArrayList<Songs>?=null
    var mContext:Context? = null
    var AUTHORITY:String="com.pelnotra.echo"

    init {
        this.songDetails=_songDetails
        this.mContext=_context
    }


    /**
     * Finds the row's title, artist and container views once and registers itself as the
     * container's context-menu listener.
     */
    class MyViewHolder (view:View): RecyclerView.ViewHolder(view),View.OnCreateContextMenuListener{
        var trackTitle:TextView?=null
        var trackArtist:TextView?=null
        var contentHolder: RelativeLayout?=null

        init {
            trackTitle=view.findViewById<View>(R.id.song_title) as TextView
            trackArtist=view.findViewById<View>(R.id.song_artist) as TextView
            contentHolder=view.findViewById<View>(R.id.content_row) as RelativeLayout

            contentHolder?.setOnCreateContextMenuListener(this)
        }

        override fun onCreateContextMenu(menu: ContextMenu?, view: View?, menuInfo: ContextMenu.ContextMenuInfo?) {

            // Uses the row's adapter position as the group id and 121 as the item id, so a menu
            // handler can tell from the group id which row was long-pressed.
            menu?.add(this.adapterPosition,121,0,"Delete")

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        var itemView=LayoutInflater.from(parent?.context)
                                    .inflate(R.layout.row_custom_song_listadapter,parent,false)

        return MyViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        if (songDetails==null){
            return 0
        }else{return songDetails?.size as Int}
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        var songs=songDetails?.get(position)
         var firstSong=songDetails?.get(0)
        Log.i("abc",""+firstSong?.songData+""+firstSong?.songTitle+""+firstSong?.songID+""+firstSong?.artist+""+firstSong?.dateAdded+" "+position)
        var mInterstitialAd: InterstitialAd? = null
        // A new ad is built from mContext and loaded on every bind of a row.
        mInterstitialAd = InterstitialAd(mContext)
        mInterstitialAd!!.adUnitId="ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"
        mInterstitialAd!!.loadAd(AdRequest.Builder().build())


        holder.trackTitle?.text=songs?.songTitle
        holder.trackArtist?.text=songs?.artist

        holder?.contentHolder?.setOnClickListener({
            var songsPlayingFragment= songs_playing()

            //extra songDetails
            var args=Bundle()
            args.putString("songArtist",songs?.artist)
            args.putString("songTitle",songs?.songTitle)
            args.putString("path",songs?.songData)
            args.putInt("songID", songs?.songID?.toInt() as Int)
            // Holds the position captured at bind time; for example, tapping the third row sends
            // 2.
            args.putInt("songPosition",position)
            args.putParcelableArrayList("songData",songDetails)
            songsPlayingFragment.arguments=args

            // The listener is set at tap time, so closing the shown ad runs the same back-stack
            // replace as the not-loaded branch, and Back returns to the list.
            mInterstitialAd!!.adListener=object :AdListener(){
                override fun onAdClosed() {
                    (mContext as FragmentActivity).supportFragmentManager.beginTransaction()
                            .replace(R.id.details_fragment,songsPlayingFragment)
                            .addToBackStack("SongPlayingFragment")
                            .commit()
                }
            }

            // Shows a loaded ad and waits for onAdClosed to navigate; otherwise it navigates at
            // once.
            if (mInterstitialAd!!.isLoaded) {
                mInterstitialAd!!.show()
            } else {

                (mContext as FragmentActivity).supportFragmentManager.beginTransaction()
                    .replace(R.id.details_fragment,songsPlayingFragment)
                    .addToBackStack("SongPlayingFragment")
                    .commit()
            }

        })
    }


    /**
     * Copies newlist's items into a fresh list, so later adds or removes on newlist don't reach
     * the adapter, then redraws every row.
     */
    fun setFilter(newlist: ArrayList<Songs>) {
        songDetails = ArrayList<Songs>()
        songDetails!!.addAll(newlist)
        notifyDataSetChanged()
    }

}
