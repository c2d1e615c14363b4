/*
 * Bundles the values describing one ad result as a read-only view over a Builder. Values go in
 * through the Builder's chained setters and come out through AdResult's getters, and each getter
 * reads the builder's field at the moment it is called.
 */
package unnamed;

import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.model.SecondaryLineItem;

public class AdResult {

    /**
     * Held by reference, not copied. Setter calls made after build still change what this result
     * returns, and two results built from the same builder share all values.
     */
    public Builder builder;

    public AdResult(Builder builder) {
        this.builder = builder;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public AdUnit getAd() {
        return builder.ad;
    }

    public int getIndex() {
        return builder.index;
    }

    public int getCount() {
        return builder.count;
    }

    public AdError getError() {
        return builder.error;
    }

    public long getTimestamp() {
        return builder.timestamp;
    }

    public int getCode() {
        return builder.code;
    }

    public int getStatus() {
        return builder.status;
    }

    public String getMessage() {
        return builder.message;
    }

    public LineItem getResponse() {
        return builder.response;
    }

    /**
     * Separate from getResponse: this returns the library's SecondaryLineItem, while getResponse
     * returns the local LineItem.
     */
    public SecondaryLineItem getLineItem() {
        return builder.lineItem;
    }

    public String getTag() {
        return builder.tag;
    }

    public static class Builder {
        public AdUnit ad;
        public int index;
        public int count;
        public AdError error;
        public long timestamp;
        public int code;
        /**
         * An unset status reads -1, unlike the other numeric fields, which read 0.
         */
        public int status = -1;
        public String message;
        public LineItem response;
        public SecondaryLineItem lineItem;
        public String tag;

        public Builder() {
        }

        /**
         * Each setter returns this builder so calls chain, as in
         * newBuilder().setIndex(2).setCount(5).build().
         */
        public Builder setAd(AdUnit ad) {
            this.ad = ad;
            return this;
        }

        public Builder setIndex(int index) {
            this.index = index;
            return this;
        }

        public Builder setCount(int count) {
            this.count = count;
            return this;
        }

        public Builder setError(AdError error) {
            this.error = error;
            return this;
        }

        public Builder setTimestamp(long timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        public Builder setCode(int code) {
            this.code = code;
            return this;
        }

        public Builder setStatus(int status) {
            this.status = status;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setResponse(LineItem response) {
            this.response = response;
            return this;
        }

        public Builder setLineItem(SecondaryLineItem lineItem) {
            this.lineItem = lineItem;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        /**
         * Wraps this builder without copying it, so later setter calls still show through the
         * built result.
         */
        public AdResult build() {
            return new AdResult(this);
        }
    }
}
