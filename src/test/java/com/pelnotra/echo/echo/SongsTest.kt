/*
 * Checks that a Songs value keeps all five of its fields after being written to a Parcel and read
 * back through CREATOR.
 */
package com.pelnotra.echo.echo

import android.os.Parcel
import com.pelnotra.echo.echo.Helper.Songs
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SongsTest {
    @Test
    fun songSurvivesAParcel() {
        val parcel = Parcel.obtain()
        Songs(7L, "Title", "Artist", "/music/a.wav", 1600000000L).writeToParcel(parcel, 0)
        // Writing leaves the position at the end of the data, so it is reset to 0 before reading.
        parcel.setDataPosition(0)
        val song = Songs.CREATOR.createFromParcel(parcel)
        assertEquals(listOf<Any>(7L, "Title", "Artist", "/music/a.wav", 1600000000L),
                listOf(song.songID, song.songTitle, song.artist, song.songData, song.dateAdded))
    }
}
