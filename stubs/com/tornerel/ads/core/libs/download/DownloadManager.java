// Stand-in for the TorneRel ad SDK (no ad network): the app download manager; nothing is downloaded here.
package com.tornerel.ads.core.libs.download;

import android.content.Context;

public class DownloadManager {
    private static final DownloadManager INSTANCE = new DownloadManager();
    public Context context;

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context;
    }
}
