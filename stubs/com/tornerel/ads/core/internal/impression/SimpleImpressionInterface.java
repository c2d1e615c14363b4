// Stand-in for the TorneRel ad SDK (no ad network): told once a tracked view has been seen.
package com.tornerel.ads.core.internal.impression;

import android.view.View;

public interface SimpleImpressionInterface {
    void recordImpression(View view);
}
