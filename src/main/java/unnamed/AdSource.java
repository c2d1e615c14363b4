/*
 * Contract for an ad source: setters supply network configs, an ad unit ID, a line item filter and
 * mute state, loadAd starts loading, and two flags report progress.
 */
package unnamed;

import androidx.annotation.Nullable;

import com.tornerel.ads.core.api.ad.networkconfig.NetworkConfigs;
import com.tornerel.ads.core.api.requestfilter.LineItemFilter;

import java.util.List;

/**
 * An ad source that loads ads through {@link AdNetworkAdapter} instances.
 */
public interface AdSource {

  void setNetworkConfigs(NetworkConfigs networkConfigs);

  void setAdUnitId(String adUnitId);

  void setLineItemFilter(LineItemFilter requestFilter);

  boolean isLoading();

  boolean isReady();

  void setMuted(boolean isMuted);

  void loadAd();

  /**
   * Callers must handle a null result here.
   */
  @Nullable
  List<AdNetworkAdapter> getRaList();
}
