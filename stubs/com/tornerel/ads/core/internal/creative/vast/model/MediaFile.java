// Stand-in for the TorneRel ad SDK (no ad network): VAST model, one video file of a linear creative.
package com.tornerel.ads.core.internal.creative.vast.model;

public class MediaFile {
    public String value, type;
    public int width, height;

    public MediaFile(String value, String type, int width, int height) {
        this.value = value;
        this.type = type;
        this.width = width;
        this.height = height;
    }
}
