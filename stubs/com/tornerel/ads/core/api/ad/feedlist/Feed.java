// Stand-in for the TorneRel ad SDK (no ad network): one ad of a feed list, drawn for a scene.
package com.tornerel.ads.core.api.ad.feedlist;

import android.view.View;

import com.tornerel.ads.core.api.ad.nativead.layout.NativeAdLayout;

public interface Feed {
    View getView(String sceneId);

    View getView(String sceneId, NativeAdLayout layout);
}
