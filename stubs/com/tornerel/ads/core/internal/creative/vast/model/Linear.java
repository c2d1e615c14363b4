// Stand-in for the TorneRel ad SDK (no ad network): VAST model, a linear (video) creative.
package com.tornerel.ads.core.internal.creative.vast.model;

public class Linear {
    public String skipoffset, duration;
    public TrackingEvents trackingEvents;
    public VideoClicks videoClicks;
    public MediaFiles mediaFiles = new MediaFiles();

    public String getSkipoffset() {
        return skipoffset;
    }

    public String getDuration() {
        return duration;
    }

    public TrackingEvents getTrackingEvents() {
        return trackingEvents;
    }

    public VideoClicks getVideoClicks() {
        return videoClicks;
    }

    public MediaFiles getMediaFiles() {
        return mediaFiles;
    }
}
