/*
 * Flattens a parsed VAST response into the fields a video player needs: impression URLs, skip
 * offset, duration, tracking events, click data and one chosen media file. Only the first ad, its
 * inline block and the first linear of the first creative are read.
 */
package unnamed;

import android.content.Context;

import com.tornerel.ads.core.internal.creative.vast.model.Ad;
import com.tornerel.ads.core.internal.creative.vast.model.ClickTracking;
import com.tornerel.ads.core.internal.creative.vast.model.InLine;
import com.tornerel.ads.core.internal.creative.vast.model.Linear;
import com.tornerel.ads.core.internal.creative.vast.model.MediaFile;
import com.tornerel.ads.core.internal.creative.vast.model.TrackingEvents;
import com.tornerel.ads.core.internal.creative.vast.model.VAST;
import com.tornerel.ads.core.internal.creative.vast.model.VideoClicks;

import java.util.ArrayList;
import java.util.List;

public class VastAdInfo {
   public List<String> impressions;
   public String skipOffset;
   public String duration;
   public TrackingEvents trackingEvents;
   public VideoClicks videoClicks;
   public MediaFile mediaFile;

   public static VastAdInfo fromVast(
           Context context, VAST vast) {
      VastAdInfo info = new VastAdInfo();
      // An empty ad, creative or linear list throws IndexOutOfBoundsException here, so callers
      // must pass a VAST with at least one inline linear ad.
      Ad ad = vast.getAd().get(0);
      InLine inLine = ad.getInLine();
      info.impressions = inLine.getImpression();
      Linear linear = inLine.getCreatives().getCreative().get(0).getLinear().get(0);
      info.skipOffset = linear.getSkipoffset();
      info.duration = linear.getDuration();
      info.trackingEvents = linear.getTrackingEvents();
      info.videoClicks = linear.getVideoClicks();
      // Keeps a single media file, picked with the help of the context, rather than the whole
      // list.
      info.mediaFile = linear.getMediaFiles().getBestMediaFile(context);
      return info;
   }

   public List<String> getImpressions() {
      return this.impressions;
   }

   public VideoClicks getVideoClicks() {
      return this.videoClicks;
   }

   /**
    * Builds a fresh list on each call. It returns an empty list when there are no video clicks or
    * click trackings, and skips null entries.
    */
   public List<String> getClickTrackings() {
      List<String> urls = new ArrayList<>();
      VideoClicks clicks = this.videoClicks;
      if (clicks != null) {
         List<ClickTracking> clickTracking = clicks.getClickTracking();
         if (clickTracking != null && !clickTracking.isEmpty()) {
            for (ClickTracking tracking : clickTracking) {
               if (tracking != null) {
                  urls.add(tracking.getValue());
               }
            }
         }
      }
      return urls;
   }

   public MediaFile getMediaFile() {
      return this.mediaFile;
   }
}
