// Stand-in for the libVLC player (stubs/): tracks media and play state, decodes nothing.
package org.videolan.libvlc;

public class MediaPlayer {
    private Media media;
    private boolean playing;

    public MediaPlayer(LibVLC vlc) {
    }

    public void setMedia(Media m) {
        media = m;
    }

    public Media getMedia() {
        return media;
    }

    public void play() {
        playing = media != null;
    }

    public void pause() {
        playing = false;
    }

    public void stop() {
        playing = false;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void release() {
        playing = false;
        media = null;
    }
}
