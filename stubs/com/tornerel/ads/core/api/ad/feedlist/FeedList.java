// Stand-in for the TorneRel ad SDK (no ad network): a feed list ad, which loads a plain placeholder.
package com.tornerel.ads.core.api.ad.feedlist;

import android.content.Context;

import com.tornerel.ads.core.api.ad.PlaceholderAd;

public class FeedList extends PlaceholderAd {
    public FeedList(Context context) {
        super(context);
    }
}
