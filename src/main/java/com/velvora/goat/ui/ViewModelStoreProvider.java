/*
 * Supplies a ViewModelStore by calling the wrapped producer on every invoke, casting its result to
 * ViewModelStoreOwner and returning that owner's store; WebViewFragment pairs it with
 * FragmentProvider so its view model is scoped to itself.
 */
package com.velvora.goat.ui;

import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ViewModelStoreProvider extends Lambda<ViewModelStore> implements Function0<ViewModelStore> {
    public final Function0 producer;

    public ViewModelStore invoke() {
        // A producer result that is not a ViewModelStoreOwner fails with ClassCastException, and a
        // null store fails the intrinsic check with NullPointerException.
        ViewModelStore viewModelStore = ((ViewModelStoreOwner) producer.invoke()).getViewModelStore();
        Intrinsics.checkNotNullExpressionValue(viewModelStore, "ownerProducer().viewModelStore");
        return viewModelStore;
    }

    public ViewModelStoreProvider(Function0 function0) {
        super(0);
        this.producer = function0;
    }
}
