// Stand-in for the TorneRel ad SDK (no ad network): what one tracking event is about.
package com.tornerel.ads.core.api.tracker;

import com.tornerel.ads.core.api.model.SecondaryLineItem;
import com.tornerel.ads.core.api.tracker.contentinfo.AdContentInfo;

import unnamed.LineItem;

public class InnerTrackItem {
    public LineItem lineItem;
    public SecondaryLineItem secondaryLineItem;
    public AdContentInfo adContentInfo;
    public String lineItemRequestId, adUnitRequestId, sceneId;
    public int duration;

    public static InnerTrackItem create() {
        return new InnerTrackItem();
    }

    public InnerTrackItem setLineItem(LineItem lineItem) {
        this.lineItem = lineItem;
        return this;
    }

    public InnerTrackItem setSecondaryLineItem(SecondaryLineItem secondaryLineItem) {
        this.secondaryLineItem = secondaryLineItem;
        return this;
    }

    public InnerTrackItem setAdContentInfo(AdContentInfo adContentInfo) {
        this.adContentInfo = adContentInfo;
        return this;
    }

    public InnerTrackItem setLineItemRequestId(String lineItemRequestId) {
        this.lineItemRequestId = lineItemRequestId;
        return this;
    }

    public InnerTrackItem setAdUnitRequestId(String adUnitRequestId) {
        this.adUnitRequestId = adUnitRequestId;
        return this;
    }

    public InnerTrackItem setSceneId(String sceneId) {
        this.sceneId = sceneId;
        return this;
    }

    public InnerTrackItem setDuration(int duration) {
        this.duration = duration;
        return this;
    }

    @Override
    public String toString() {
        return "lineItem=" + (lineItem == null ? null : lineItem.getUniqueId()) + ", scene=" + sceneId + ", duration=" + duration;
    }
}
