/*
 * Immutable record of one audio row: id, title, artist, file path and date added. It is written to
 * a Parcel and rebuilt from one through the constructor. It also offers two shared comparators for
 * sorting lists of songs.
 */
package com.pelnotra.echo.echo.Helper;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Comparator;

/**
 * One audio row of MediaStore. Parcelable, so the list travels to the player in a Bundle.
 */
public class Songs implements Parcelable {
    private long songID;
    private String songTitle;
    private String artist;
    private String songData;
    private long dateAdded;

    public Songs(long songID, String songTitle, String artist, String songData, long dateAdded) {
        this.songID = songID;
        this.songTitle = songTitle;
        this.artist = artist;
        this.songData = songData;
        this.dateAdded = dateAdded;
    }

    public long getSongID() {
        return songID;
    }

    public String getSongTitle() {
        return songTitle;
    }

    public String getArtist() {
        return artist;
    }

    public String getSongData() {
        return songData;
    }

    public long getDateAdded() {
        return dateAdded;
    }

    /**
     * The sort orders of the all_songs menu: by title, and newest dateAdded first.
     */
    public static class Statified {
        /**
         * Case-insensitive, so "blue river" sorts between "Another Day" and "Morning Light". A
         * null title throws NullPointerException.
         */
        public static Comparator<Songs> nameComparator = new Comparator<Songs>() {
            @Override
            public int compare(Songs first, Songs second) {
                return first.songTitle.compareToIgnoreCase(second.songTitle);
            }
        };

        public static Comparator<Songs> dateComparator = new Comparator<Songs>() {
            @Override
            public int compare(Songs first, Songs second) {
                // Arguments are swapped to give descending order. For dates 60 and 0,
                // Long.compare(0, 60) is -1, so 60 comes first. Long.compare avoids the overflow
                // that subtracting could cause.
                return Long.compare(second.dateAdded, first.dateAdded);
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A Parcel stores no field names, so this order must match the reads in createFromParcel
        // exactly; a swap would mismatch the fields without any error.
        dest.writeLong(songID);
        dest.writeString(songTitle);
        dest.writeString(artist);
        dest.writeString(songData);
        dest.writeLong(dateAdded);
    }

    public static final Creator<Songs> CREATOR = new Creator<Songs>() {
        @Override
        public Songs createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the reads run in write order: id, title,
            // artist, data, date.
            return new Songs(in.readLong(), in.readString(), in.readString(), in.readString(), in.readLong());
        }

        @Override
        public Songs[] newArray(int size) {
            return new Songs[size];
        }
    };
}
