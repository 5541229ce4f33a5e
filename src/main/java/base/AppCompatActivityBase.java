/*
 * Keeps state shared by the splash and the other screens in static fields, so a value set by one
 * activity is seen by all. Only database and storage belong to each instance.
 */
package base;

import android.content.pm.ResolveInfo;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.ArrayList;
import java.util.List;

import common.AppState;

/**
 * Base of the splash: the session and the playlist values that it fills for the other screens.
 */
public class AppCompatActivityBase extends AppCompatActivity {
    /**
     * Holds the AppState.current object as it was when this class was first loaded.
     */
    public static final AppState session = AppState.current;
    public static final String playlistIdKey = "PLAYLIST_ID";
    public static final String playlistUrlKey = "PLAYLIST_URL";
    public static List<ResolveInfo> launcherActivities = new ArrayList<>();
    public static String searchText = "";
    public static String currentPlaylistName = "";
    /**
     * LiveTvLoadingDialog and SessionValidator pass this to PlaylistStore as the playlist
     * argument.
     */
    public static String currentPlaylist = "";
    public static String userName;
    public static String password;
    public final FirebaseDatabase database = FirebaseDatabase.getInstance();
    public DatabaseReference storage;
}
