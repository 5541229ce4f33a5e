/*
 * Plays the stream URL from the fragment's arguments through libVLC, and starts as soon as the
 * view is created. PlaybackFragment routes the forwarded select and play/pause keys to
 * togglePlayback, which pauses or resumes the same player. onDestroyView stops playback, then
 * frees the player before the LibVLC instance it was built from.
 */
package com.cyvato.iboplayerpro.fragments;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;

import java.util.ArrayList;

import ui.PlaybackFragment;

/**
 * libVLC playing the stream.
 */
public class VLCPlayerFragment extends PlaybackFragment {
    public LibVLC libVlc;
    public MediaPlayer player;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // An empty option list, so libVLC runs with its default settings.
        libVlc = new LibVLC(requireContext(), new ArrayList<>());
        player = new MediaPlayer(libVlc);
        Media media = new Media(libVlc, Uri.parse(streamUrl()));
        player.setMedia(media);
        // The player holds its own reference to the media, so this one is released right after
        // setMedia.
        media.release();
        player.play();
        return new SurfaceView(requireContext());
    }

    @Override
    protected void togglePlayback() {
        if (player.isPlaying()) {
            player.pause();
        } else {
            player.play();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        player.stop();
        player.release();
        libVlc.release();
    }
}
