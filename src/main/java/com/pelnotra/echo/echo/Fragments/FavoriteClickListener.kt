/*
 * Toggles the current song's favorite status when the favorite button is tapped, using shared
 * state in songs_playing.statified: favoriteContent stores the favorites, currentSongHelper
 * supplies the song's id and details, and fav is the button whose image changes. The song id is
 * converted to Int for the lookup, the delete and the store call. Each branch updates the icon
 * first, then the stored favorites, then shows a toast.
 */
package com.pelnotra.echo.echo.Fragments

import android.view.View
import android.widget.Toast

import com.pelnotra.echo.echo.R

internal object FavoriteClickListener:View.OnClickListener {
    override fun onClick(view: View?) {
        // Requires currentSongHelper and favoriteContent to be set; a null result here fails the
        // casts to Int and Boolean.
        if (songs_playing.statified.favoriteContent?.checkifIdExists(
                        songs_playing.statified.currentSongHelper?.songId?.toInt() as Int) as Boolean) {
            songs_playing.statified.fav?.setBackgroundResource(R.drawable.white_circle_icon)
            songs_playing.statified.fav?.setImageResource(R.drawable.favorite_off)
            songs_playing.statified.favoriteContent?.deleteFavourite(
                    songs_playing.statified.currentSongHelper?.songId?.toInt() as Int)
            Toast.makeText(songs_playing.statified.myActivity,
                    "Removed from Favorites", Toast.LENGTH_SHORT).show()
        }
        else{
            songs_playing.statified.fav?.setBackgroundResource(R.drawable.white_circle_icon)
            songs_playing.statified.fav?.setImageResource(R.drawable.favorite_on)
            songs_playing.statified.favoriteContent?.storeAsFavorite(
                    songs_playing.statified.currentSongHelper?.songId?.toInt(),
                    songs_playing.statified.currentSongHelper?.songArtist,
                    songs_playing.statified.currentSongHelper?.songName,
                    songs_playing.statified.currentSongHelper?.songPath)
            Toast.makeText(songs_playing.statified.myActivity,
                    "Added to Favorites", Toast.LENGTH_SHORT).show()
        }
    }
}
