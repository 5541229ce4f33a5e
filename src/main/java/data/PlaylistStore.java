/*
 * Keeps the downloaded Xtream categories and items in a Room database, one row set per playlist
 * and section. It also holds the live, movie and series lists that the screens read. A download
 * calls replace and a store method for each section, and each call wipes and rewrites that
 * playlist's section in one transaction. onSyncFinished then saves the playlist id as currentId in
 * the "preibo" preferences. prepare and hasPlaylists read back the rows of the playlist named in
 * the playlist field. The database is built without allowing main-thread queries, so Room rejects
 * its calls on the main thread.
 */
package data;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.room.Database;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.Insert;
import androidx.room.PrimaryKey;
import androidx.room.Query;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.cyvato.iboplayerpro.models.XtreamCategory;
import com.cyvato.iboplayerpro.models.XtreamItem;

import java.util.ArrayList;
import java.util.List;

import api.PlaylistApi;

/**
 * Local store of the downloaded playlists (Room), the live channels, movies and series of the
 * current playlist that the screens show, and the remote message for the main screen. Sections: 1
 * live, 2 movies, 3 series.
 */
public final class PlaylistStore {
    /**
     * Rebuilt whenever get receives a different application context.
     */
    private static PlaylistStore instance;
    private final Context context;
    private final SharedPreferences prefs;
    public final Db db;
    /**
     * Each of the three lists is replaced as a whole by prepare, so volatile makes the new list
     * visible to threads that read the field later.
     */
    public volatile List<Item> liveChannels = new ArrayList<>();
    public volatile List<Item> movies = new ArrayList<>();
    public volatile List<Item> series = new ArrayList<>();
    public boolean flag;
    public String message = "";
    /**
     * The playlist being downloaded or shown; prepare, hasPlaylists and onSyncFinished all key on
     * it.
     */
    public String playlist = "";
    // Id of the playlist whose download last finished; "11" when none has.
    public String currentId;

    private PlaylistStore(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("preibo", Context.MODE_PRIVATE);
        // Falls back to "11" when no download has ever finished.
        currentId = prefs.getString("CURRENT_PLAYLIST_ID", "11");
        db = Room.databaseBuilder(context, Db.class, "playlists.db").build();
    }

    public static synchronized PlaylistStore get(Context context) {
        // Identity check on the application context: any Activity of the same app maps to one
        // instance, and a new application object gets a fresh store.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new PlaylistStore(context.getApplicationContext());
        }
        return instance;
    }

    public void putCurrentId(String id) {
        currentId = id;
        // The field changes at once, while apply writes the preference asynchronously.
        prefs.edit().putString("CURRENT_PLAYLIST_ID", id).apply();
    }

    public void replace(List<XtreamCategory> categories, String playlist, int section) {
        List<Category> rows = new ArrayList<>();
        for (XtreamCategory c : categories) {
            rows.add(new Category(playlist, section, c.getCategory_id(), c.getCategory_name()));
        }
        // The delete and the insert share one transaction, so readers never see a half-replaced
        // section, and a failed insert rolls the delete back. An empty category list leaves the
        // section empty.
        db.runInTransaction(() -> {
            db.dao().deleteCategories(playlist, section);
            db.dao().insertCategories(rows);
        });
    }

    public void store(List<XtreamItem> streams, String playlist, int section) {
        List<Item> rows = new ArrayList<>();
        for (XtreamItem s : streams) {
            // Live rows use the stream id as text and build their URL with the "live" type and a
            // "ts" extension.
            rows.add(new Item(playlist, section, String.valueOf(s.getStream_id()), s.getCategory_id(), s.getName(),
                    s.getStream_icon(), PlaylistApi.streamUrl("live", s.getStream_id(), "ts")));
        }
        save(rows, playlist, section);
    }

    public void storeVod(List<XtreamItem> streams, String playlist, int section) {
        List<Item> rows = new ArrayList<>();
        for (XtreamItem s : streams) {
            // Movie rows take their extension from the server's container_extension field.
            rows.add(new Item(playlist, section, String.valueOf(s.getStream_id()), s.getCategory_id(), s.getName(),
                    s.getStream_icon(), PlaylistApi.streamUrl("movie", s.getStream_id(), s.getContainer_extension())));
        }
        save(rows, playlist, section);
    }

    // Series carry no stream of their own; their episodes are not part of the list.
    public void storeSeries(List<XtreamItem> items, String playlist, int section) {
        List<Item> rows = new ArrayList<>();
        for (XtreamItem s : items) {
            // Series are keyed by series_id and use cover as their icon.
            rows.add(new Item(playlist, section, String.valueOf(s.getSeries_id()), s.getCategory_id(), s.getName(),
                    s.getCover(), null));
        }
        save(rows, playlist, section);
    }

    public void save(List<Item> rows, String playlist, int section) {
        db.runInTransaction(() -> {
            db.dao().deleteItems(playlist, section);
            db.dao().insertItems(rows);
        });
    }

    /**
     * Called after every section of the playlist is saved. Example: with playlist "p1" and
     * currentId "11", hasPlaylists returns nothing until this runs and sets currentId to "p1".
     */
    public void onSyncFinished() {
        putCurrentId(playlist);
    }

    /**
     * Loads the three lists of the current playlist; without reload, lists already loaded stay.
     */
    public void prepare(boolean reload) {
        // Only the live list is checked: if it is empty, all three lists are read again, even when
        // movies were already loaded.
        if (!reload && !liveChannels.isEmpty()) return;
        // Section numbers 1, 2 and 3 map to live, movies and series, matching the store calls.
        liveChannels = db.dao().items(playlist, 1);
        movies = db.dao().items(playlist, 2);
        series = db.dao().items(playlist, 3);
    }

    /**
     * The stored categories of the current playlist; empty when its last download never finished.
     */
    public List<Category> hasPlaylists(boolean reload) {
        // Example: playlist "p2" while currentId is still "p1" gives an empty list, even if some
        // "p2" sections were already saved.
        if (!playlist.equals(currentId)) return new ArrayList<>();
        return db.dao().categories(playlist);
    }

    @Entity(tableName = "items")
    public static class Item {
        @PrimaryKey(autoGenerate = true)
        public long id;
        public String playlist;
        public int section;
        public String streamId;
        public String categoryId;
        public String name;
        public String icon;
        public String url;

        public Item() {
        }

        @Ignore
        public Item(String playlist, int section, String streamId, String categoryId, String name, String icon,
                    String url) {
            this.playlist = playlist;
            this.section = section;
            this.streamId = streamId;
            this.categoryId = categoryId;
            this.name = name;
            this.icon = icon;
            this.url = url;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    @Entity(tableName = "categories")
    public static class Category {
        @PrimaryKey(autoGenerate = true)
        public long id;
        public String playlist;
        public int section;
        public String categoryId;
        public String name;

        public Category() {
        }

        @Ignore
        public Category(String playlist, int section, String categoryId, String name) {
            this.playlist = playlist;
            this.section = section;
            this.categoryId = categoryId;
            this.name = name;
        }
    }

    @androidx.room.Dao
    public interface PlaylistDao {
        /**
         * Returns the categories of every section together.
         */
        @Query("SELECT * FROM categories WHERE playlist = :playlist")
        List<Category> categories(String playlist);

        @Query("SELECT * FROM items WHERE playlist = :playlist")
        List<Item> streams(String playlist);

        @Query("SELECT * FROM items WHERE playlist = :playlist AND section = :section")
        List<Item> items(String playlist, int section);

        @Query("DELETE FROM categories WHERE playlist = :playlist AND section = :section")
        void deleteCategories(String playlist, int section);

        @Query("DELETE FROM items WHERE playlist = :playlist AND section = :section")
        void deleteItems(String playlist, int section);

        /**
         * New rows keep id 0, so Room generates their keys on insert.
         */
        @Insert
        void insertCategories(List<Category> rows);

        @Insert
        void insertItems(List<Item> rows);
    }

    /**
     * Schema version 1 without an exported schema file.
     */
    @Database(entities = {Item.class, Category.class}, version = 1, exportSchema = false)
    public abstract static class Db extends RoomDatabase {
        public abstract PlaylistDao dao();
    }
}
