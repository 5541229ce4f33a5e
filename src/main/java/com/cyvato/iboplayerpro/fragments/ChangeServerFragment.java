/*
 * Lists the account's playlists in a plain ListView, by name, or by URL when a playlist has no
 * name. A click saves that playlist's id under the playlist id key in the "preibo" preferences,
 * restarts the splash and finishes the current activity.
 */
package com.cyvato.iboplayerpro.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.cyvato.iboplayerpro.IBOApplication;
import com.cyvato.iboplayerpro.activities.SplashActivityK;
import com.cyvato.iboplayerpro.models.IboOldUserInfoModel;

import java.util.ArrayList;
import java.util.List;

import base.AppCompatActivityBase;

/**
 * The account's playlists; choosing one stores its id and starts the splash again, which loads it.
 */
public class ChangeServerFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Needs IBOApplication.userInfo and its data to be set before this view is built.
        List<IboOldUserInfoModel.Data.Url> urls = IBOApplication.userInfo.getData().getUrls();
        List<String> names = new ArrayList<>();
        for (IboOldUserInfoModel.Data.Url url : urls) {
            names.add(url.getPlaylist_name() != null ? url.getPlaylist_name() : url.getUrl());
        }
        ListView list = new ListView(requireContext());
        list.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener((parent, view, position, id) -> {
            // commit writes synchronously, so the id is stored before the splash starts. names and
            // urls share the same order, so position picks the matching id.
            requireContext().getSharedPreferences("preibo", Context.MODE_PRIVATE).edit()
                    .putString(AppCompatActivityBase.playlistIdKey, urls.get(position).get_id())
                    .commit();
            startActivity(new Intent(requireActivity(), SplashActivityK.class));
            requireActivity().finish();
        });
        return list;
    }
}
