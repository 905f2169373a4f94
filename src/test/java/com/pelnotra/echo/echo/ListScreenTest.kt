/*
 * Checks the song list screen through the shared app start. Rows first come in file-name order,
 * and search filters titles in any case and shows or hides the no_songs message. The sort menu
 * reorders the shown rows and writes its choice to the action_sort preferences. Delete removes
 * both the row and its file and passes the path to the media scanner. The bottom bar controls a
 * song left playing, and settings stores the shake switch and starts SleepMode.
 */
package com.pelnotra.echo.echo

import android.content.Context
import android.view.View
import android.view.Window
import android.widget.EditText
import com.android.internal.view.menu.ContextMenuBuilder
import com.pelnotra.echo.echo.Activities.SleepMode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaScannerConnection
import java.io.File
import android.widget.Switch

class ListScreenTest : AppTest() {
    @Test
    fun startShowsAllSongs() {
        startApp()
        assertEquals("All Songs", activity.title)
        // This is plain case-sensitive file-name order, with upper-case A and M before lower-case
        // b. The artist is MediaStore.UNKNOWN_STRING, as HostMediaStore fills it.
        assertEquals(listOf("Another Day / <unknown>", "Morning Light / <unknown>", "blue river / <unknown>"), rows())
    }

    @Test
    fun searchMatchesTitlesInAnyCase() {
        startApp()
        view<EditText>(R.id.editTextSearch).setText("RIV")
        idle()
        assertEquals(listOf("blue river / <unknown>"), rows())
        // While some rows match, no_songs is INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, view<View>(R.id.no_songs).visibility)
        view<EditText>(R.id.editTextSearch).setText("zzz")
        idle()
        assertEquals(emptyList<String>(), rows())
        assertEquals(View.VISIBLE, view<View>(R.id.no_songs).visibility)
        click(R.id.cancel_btn)
        idle()
        // The cancel button empties the search text and brings all three rows back.
        assertEquals("", text(R.id.editTextSearch))
        assertEquals(3, rows().size)
    }

    @Test
    fun sortByNameAndByRecent() {
        startApp()
        // the choice is written once the player has been opened
        play(0)
        activity.onBackPressed()
        idle()
        // sorting after a search (coming back restores the search text) orders what is shown
        menu(R.id.action_sort_ascending)
        // Case-insensitive title order puts "blue river" between the A and M titles, unlike the
        // start order.
        assertEquals(listOf("Another Day", "blue river", "Morning Light"), rows().map { it.substringBefore(" /") })
        assertEquals(View.VISIBLE, view<View>(R.id.search_alphabets).visibility)
        val prefs = activity.getSharedPreferences("action_sort", Context.MODE_PRIVATE)
        assertEquals("true", prefs.getString("action_sort_ascending", null))
        menu(R.id.action_sort_recent)
        // Newest first by date added: blue river was written last, Another Day second and Morning
        // Light first.
        assertEquals(listOf("blue river", "Another Day", "Morning Light"), rows().map { it.substringBefore(" /") })
        assertEquals(View.INVISIBLE, view<View>(R.id.search_alphabets).visibility)
        assertEquals("true", prefs.getString("action_sort_recent", null))
        // Picking one sort stores "true" for it and "false" for the other, both as strings.
        assertEquals("false", prefs.getString("action_sort_ascending", null))
    }

    @Test
    fun deleteRemovesRowAndFile() {
        startApp()
        // Row 1 of the start order is Morning Light.
        delete(1)
        val file = File(temp.root, "songs/Morning Light.wav")
        assertFalse(file.exists())
        assertEquals(listOf("Another Day / <unknown>", "blue river / <unknown>"), rows())
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(file.path))
        // a search's rows are the ones deleted
        view<EditText>(R.id.editTextSearch).setText("river")
        idle()
        // With only "river" matching, row 0 is blue river, so Another Day must survive.
        delete(0)
        assertFalse(File(temp.root, "songs/blue river.wav").exists())
        assertTrue(File(temp.root, "songs/Another Day.wav").exists())
    }

    private fun delete(row: Int) {
        val menu = ContextMenuBuilder(activity)
        row(row).createContextMenu(menu)
        // Chooses the row's context menu item with id 121 through the activity, as a long-press
        // choice would arrive.
        activity.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, menu.findItem(121))
        idle()
    }

    @Test
    fun bottomBarControlsThePlayingSong() {
        startApp()
        play(2)
        activity.onBackPressed()
        idle()
        assertEquals(View.VISIBLE, view<View>(R.id.hidden_layout).visibility)
        assertEquals("blue river", text(R.id.song_name))
        // Five seconds of playback put the position past zero, so the resume check below is
        // meaningful.
        waitFor(java.time.Duration.ofSeconds(5))
        click(R.id.play_pause_btn)
        assertFalse(player.isPlaying)
        assertEquals(R.drawable.play_icon, background(R.id.play_pause_btn))
        val position = player.currentPosition
        click(R.id.play_pause_btn)
        assertTrue(player.isPlaying)
        // Resuming continues from the paused position instead of restarting the song.
        assertEquals(position, player.currentPosition)
        click(R.id.hidden_layout)
        idle()
        assertEquals("Now playing", activity.title)
        assertTrue(player.isPlaying)
        // Opening the player from the bar keeps the same playback running.
        assertTrue(player.currentPosition >= position)
    }

    @Test
    fun settingsStoresShakeAndOpensSleepMode() {
        startApp()
        activity.getSharedPreferences("ShakeFeature", Context.MODE_PRIVATE).edit().putBoolean("feature", true).apply()
        menu(R.id.action_settings)
        assertEquals("Settings", activity.title)
        assertTrue(view<Switch>(R.id.switchbtn).isChecked)
        click(R.id.switchbtn)
        // Clicking the switch turns it off and stores false under feature.
        assertFalse(activity.getSharedPreferences("ShakeFeature", Context.MODE_PRIVATE).getBoolean("feature", true))
        click(R.id.sleepmode)
        assertEquals(SleepMode::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
