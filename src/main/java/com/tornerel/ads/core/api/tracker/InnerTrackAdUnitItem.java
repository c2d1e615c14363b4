package com.tornerel.ads.core.api.tracker;

import com.tornerel.ads.core.api.model.SecondaryLineItem;
import com.tornerel.ads.core.api.tracker.contentinfo.AdContentInfo;

import unnamed.AdUnit;
import unnamed.LineItem;

/**
 * Mutable holder for the ad unit data of one tracking event. Every setter returns this so calls
 * can be chained; fields left unset stay null, or 0 for mLoadSpentTime.
 */
public class InnerTrackAdUnitItem {
    public LineItem mLineItem;
    public AdUnit mAdUnit;
    public SecondaryLineItem mSecondaryLineItem;
    public AdContentInfo mAdContentInfo;
    public long mLoadSpentTime;

    public InnerTrackAdUnitItem setSecondaryLineItem(SecondaryLineItem mSecondaryLineItem) {
        this.mSecondaryLineItem = mSecondaryLineItem;
        return this;
    }

    public InnerTrackAdUnitItem setLoadSpentTime(long mLoadSpentTime) {
        this.mLoadSpentTime = mLoadSpentTime;
        return this;
    }

    public InnerTrackAdUnitItem setAdUnit(AdUnit mAdUnit) {
        this.mAdUnit = mAdUnit;
        return this;
    }

    public InnerTrackAdUnitItem setAdContentInfo(AdContentInfo mAdContentInfo) {
        this.mAdContentInfo = mAdContentInfo;
        return this;
    }

    public InnerTrackAdUnitItem setLineItem(LineItem mLineItem) {
        this.mLineItem = mLineItem;
        return this;
    }
}
