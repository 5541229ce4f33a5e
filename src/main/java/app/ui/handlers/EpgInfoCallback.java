/*
 * Fills the live-channel screen's programme info from an EPG reply. When the request fails or
 * yields nothing usable, it falls back to the fragment's fallback display. onResponse takes the
 * first listing, formats its title and description into one pair of views, and copies those texts
 * into a second pair. Failure, an empty reply and any exception all end in showEpgFallback with
 * the fragment's current channel.
 */
package app.ui.handlers;

import android.widget.TextView;

import com.cyvato.iboplayerpro.R;
import com.cyvato.iboplayerpro.models.XtreamEpgInfoModel;

import java.util.Collection;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class EpgInfoCallback implements Callback<XtreamEpgInfoModel> {
    public final LiveChannelsFragment fragment;

    public EpgInfoCallback(LiveChannelsFragment fragment) {
        this.fragment = fragment;
    }

    // Called when the EPG request fails.
    @Override
    public void onFailure(
        Call<XtreamEpgInfoModel> call,
        Throwable t
    ) {
        fragment.showEpgFallback(fragment.currentChannel);
    }

    // Called with the EPG response.
    @Override
    public void onResponse(
        Call<XtreamEpgInfoModel> call,
        Response<XtreamEpgInfoModel> response
    ) {
        // Retrofit gives a null body for an unsuccessful HTTP status, and that case reaches the
        // fallback below.
        XtreamEpgInfoModel epgInfo = response.body();
        // While the view is inactive nothing is written, neither the listings nor the fallback.
        if (fragment.isViewActive) {
            if (epgInfo != null) {
                Collection listings = epgInfo.getEpg_listings();
                // A null or empty listing collection skips straight to the fallback.
                if (listings != null && !listings.isEmpty()) {
                    // Any exception while reading the first listing or setting the texts is
                    // caught, so control reaches the fallback instead of leaving the callback. The
                    // second pair of views copies the already formatted text from the first pair,
                    // so formatEpgText runs only once per field.
                    try {
                        ((TextView) fragment.findCachedViewById(R.id.epg_info_title)).setText(
                            LiveChannelsFragment.formatEpgText(
                                fragment,
                                epgInfo.getEpg_listings().get(0).getTitle()
                            )
                        );
                        ((TextView) fragment.findCachedViewById(R.id.epg_info_description)).setText(
                            LiveChannelsFragment.formatEpgText(
                                fragment,
                                epgInfo.getEpg_listings().get(0).getDescription()
                            )
                        );
                        ((TextView) fragment.findCachedViewById(R.id.epg_title)).setText(
                            ((TextView) fragment.findCachedViewById(R.id.epg_info_title)).getText()
                        );
                        ((TextView) fragment.findCachedViewById(R.id.epg_sub_title)).setText(
                            ((TextView) fragment.findCachedViewById(R.id.epg_info_description)).getText()
                        );
                        // Returning here is what keeps a successful fill from being overwritten by
                        // the fallback.
                        return;
                    } catch (Exception unused) {
                        // Falls through to the fallback below.
                    }
                }
            }
            // Reached when the body is null, the listings are missing or empty, or the try block
            // threw.
            fragment.showEpgFallback(fragment.currentChannel);
        }
    }
}
