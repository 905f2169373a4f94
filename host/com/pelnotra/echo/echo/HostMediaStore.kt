package com.pelnotra.echo.echo

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.hardware.Sensor
import android.hardware.SensorManager
import android.net.Uri
import android.provider.MediaStore
import android.content.Intent
import com.pelnotra.echo.echo.Activities.AllSongs
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowSensor
import org.robolectric.shadows.util.DataSource
import java.io.File
import javax.sound.sampled.AudioSystem

/**
 * The host's part of a start under Robolectric, which has no phone behind it: the audio files of
 * a folder stand where MediaStore would have them, the player gets their real durations, and the
 * accelerometer is there for the shake.
 */
class HostMediaStore : ContentProvider() {
    companion object {
        var folder: File? = null

        fun songFiles(): List<File> =
                folder?.listFiles { file -> file.isFile && isAudio(file) }?.sortedBy { it.name } ?: emptyList()

        private fun isAudio(file: File) =
                try { AudioSystem.getAudioFileFormat(file); true } catch (e: Exception) { false }

        /** Milliseconds of sound in the file. */
        fun durationOf(file: File): Int {
            val format = AudioSystem.getAudioFileFormat(file)
            return (format.frameLength * 1000L / format.format.frameRate).toInt()
        }

        /** The song's row id: stable while its name stays, so favorites outlive a restart. */
        fun idOf(file: File) = (file.name.hashCode() and 0x7fffffff).toLong()

        /** Installs the host's part, then launches AllSongs as the launcher does. */
        fun start(songFolder: File): ActivityController<AllSongs> {
            folder = songFolder
            Robolectric.setupContentProvider(HostMediaStore::class.java, MediaStore.AUTHORITY)
            for (file in songFiles()) {
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.absolutePath),
                        ShadowMediaPlayer.MediaInfo(durationOf(file), 0))
            }
            val sensorManager = RuntimeEnvironment.getApplication().getSystemService(SensorManager::class.java)
            shadowOf(sensorManager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
            val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setClass(RuntimeEnvironment.getApplication(), AllSongs::class.java)
            return Robolectric.buildActivity(AllSongs::class.java, launch).setup()
        }
    }

    override fun onCreate() = true

    /** Every audio row, read afresh from the folder. */
    override fun query(uri: Uri, projection: Array<String>?, selection: String?,
                       selectionArgs: Array<String>?, sortOrder: String?): Cursor {
        val cursor = MatrixCursor(arrayOf(MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DATE_ADDED))
        for (file in songFiles()) {
            cursor.addRow(arrayOf(idOf(file), file.nameWithoutExtension, MediaStore.UNKNOWN_STRING,
                    file.absolutePath, file.lastModified() / 1000))
        }
        return cursor
    }

    /** Removes the row of the id that the uri ends with, and its file. */
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        val id = uri.lastPathSegment?.toLongOrNull()
        return songFiles().count { idOf(it) == id && it.delete() }
    }

    override fun getType(uri: Uri): String? = null

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?) = 0
}
