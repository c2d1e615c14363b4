/*
 * createAd makes one SDK ad per request and keeps it in sources. takeLoadedAd later scans those
 * ads for the first one with ready adapters, returns that ad's first adapter and drops the ad from
 * the list. prepare empties the list for a fresh round.
 */
package unnamed;

import android.content.Context;

import com.tornerel.ads.core.api.ad.BannerAdView;
import com.tornerel.ads.core.api.ad.MixViewAd;
import com.tornerel.ads.core.api.ad.feedlist.FeedList;
import com.tornerel.ads.core.api.ad.nativead.NativeAd;
import com.tornerel.ads.core.api.stream.AdapterAdParams;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Makes the SDK ad that stream params ask for, and hands on a ready adapter of the ads it made. */
public class AdProvider {
    /**
     * A CopyOnWriteArrayList, so takeLoadedAd can remove an entry while iterating without
     * ConcurrentModificationException.
     */
    public final List<AdSource> sources = new CopyOnWriteArrayList<>();

    public void prepare() {
        sources.clear();
    }

    public AdSource createAd(Context context, AdapterAdParams params) {
        AdSource ad;
        switch (params.getAdType()) {
            case Banner:
                ad = new BannerAdView(context);
                break;
            case Native:
                ad = new NativeAd(context);
                break;
            case FeedList:
                ad = new FeedList(context);
                break;
            case MixView:
                ad = new MixViewAd(context);
                break;
            default:
                // Unknown ad types give null and are not added to sources.
                return null;
        }
        ad.setAdUnitId(params.getAdUnitId());
        sources.add(ad);
        return ad;
    }

    public AdNetworkAdapter takeLoadedAd() {
        for (AdSource source : sources) {
            List<AdNetworkAdapter> ready = source.getRaList();
            if (ready != null && !ready.isEmpty()) {
                // The whole source goes, so its other ready adapters can no longer be reached
                // through takeLoadedAd.
                sources.remove(source);
                return ready.get(0);
            }
        }
        return null;
    }
}
