/*
 * Creates an ExoPlayer for each created view, renders it onto a SurfaceView and starts playing the
 * streamUrl address at once. togglePlayback pauses or resumes that player, and onDestroyView
 * releases it.
 */
package com.cyvato.iboplayerpro.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import androidx.media3.common.MediaItem;
import androidx.media3.exoplayer.ExoPlayer;

import ui.PlaybackFragment;

/**
 * ExoPlayer playing the stream.
 */
public class PlayerFragment extends PlaybackFragment {
    public ExoPlayer player;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        SurfaceView surface = new SurfaceView(requireContext());
        player = new ExoPlayer.Builder(requireContext()).build();
        player.setVideoSurfaceView(surface);
        player.setMediaItem(MediaItem.fromUri(streamUrl()));
        player.prepare();
        player.play();
        return surface;
    }

    @Override
    protected void togglePlayback() {
        // Flipping playWhenReady pauses or resumes without dropping the loaded media.
        player.setPlayWhenReady(!player.getPlayWhenReady());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A released player cannot be reused; the next onCreateView builds a new one.
        player.release();
    }
}
