// Stand-in for the RichOX rewards server/SDK: the result callback of its calls (delivered on the main thread).
package com.richox.base;

public interface CommonCallback<T> {
    void onSuccess(T result);

    void onFailed(int code, String msg);
}
