// Stand-in for the TorneRel ad SDK (no ad network): VAST model, the video files of a linear creative.
package com.tornerel.ads.core.internal.creative.vast.model;

import android.content.Context;
import android.util.DisplayMetrics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MediaFiles {
    private static final List<String> PLAYABLE = Arrays.asList("video/mp4", "video/3gpp", "video/webm");
    public List<MediaFile> mediaFile = new ArrayList<>();

    /** The playable file whose size is nearest the screen's; null when none plays. */
    public MediaFile getBestMediaFile(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        long screen = (long) metrics.widthPixels * metrics.heightPixels;
        MediaFile best = null;
        for (MediaFile file : mediaFile) {
            if (!PLAYABLE.contains(file.type)) continue;
            if (best == null || Math.abs((long) file.width * file.height - screen) < Math.abs((long) best.width * best.height - screen)) best = file;
        }
        return best;
    }
}
