package com.cyvato.iboplayerpro.activities

import android.content.Context

import com.cyvato.iboplayerpro.models.XtreamCategory

import java.net.URL

import base.AppCompatActivityBase
import data.PlaylistStore

/**
 * Loads an M3U playlist: its entries are stored as the live channels of the current playlist,
 * their group titles as its categories.
 */
object SessionValidator {
    // Answers whether the file could be downloaded and held at least one entry.
    @JvmStatic
    fun check(context: Context, url: String): Boolean {
        val store = PlaylistStore.get(context)
        val playlist = AppCompatActivityBase.currentPlaylist
        val items = ArrayList<PlaylistStore.Item>()
        val groups = LinkedHashSet<String>()
        try {
            var info: String? = null
            for (line in URL(url).readText().lines().map { it.trim() }) {
                if (line.startsWith("#EXTINF")) {
                    info = line
                } else if (info != null && line.isNotEmpty() && !line.startsWith("#")) {
                    val group = Regex("group-title=\"([^\"]*)\"").find(info)?.groupValues?.get(1) ?: ""
                    val logo = Regex("tvg-logo=\"([^\"]*)\"").find(info)?.groupValues?.get(1)
                    groups.add(group)
                    items.add(PlaylistStore.Item(playlist, 1, null, group, info.substringAfterLast(','), logo, line))
                    info = null
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
        if (items.isEmpty()) return false
        store.replace(groups.map { XtreamCategory(it, it) }, playlist, 1)
        store.save(items, playlist, 1)
        store.onSyncFinished()
        store.prepare(true)
        return true
    }
}
