// Stand-in for the RichOX rewards server/SDK: the callback of RichOX.init.
package com.richox.base;

public interface InitCallback {
    void onSuccess();

    void onFailed(int code, String msg);
}
