/*
 * Plain mutable holder for the song on the now-playing screen: its path, name, artist and id, a
 * position, and the playing, loop and shuffle flags. It has no logic and checks nothing. Keeping
 * the flags consistent with each other and with the real player is up to the code that sets them.
 */
package com.pelnotra.echo.echo.Helper;

/**
 * The song on the now-playing screen and the player's flags.
 */
public class CurrentSongHelper {
    private String songPath;
    private String songName;
    private String songArtist;
    private long songId;
    private int currentPosition;
    private boolean isPlaying;
    /**
     * Loop and shuffle are separate fields, and nothing here stops both from being true at once.
     */
    private boolean isLoop;
    private boolean isShuffle;

    public String getSongPath() {
        return songPath;
    }

    public void setSongPath(String songPath) {
        this.songPath = songPath;
    }

    public String getSongName() {
        return songName;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public String getSongArtist() {
        return songArtist;
    }

    public void setSongArtist(String songArtist) {
        this.songArtist = songArtist;
    }

    public long getSongId() {
        return songId;
    }

    public void setSongId(long songId) {
        this.songId = songId;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }

    public boolean isLoop() {
        return isLoop;
    }

    public void setLoop(boolean loop) {
        isLoop = loop;
    }

    public boolean isShuffle() {
        return isShuffle;
    }

    public void setShuffle(boolean shuffle) {
        isShuffle = shuffle;
    }
}
