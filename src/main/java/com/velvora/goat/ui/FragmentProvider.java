/*
 * A zero-argument Kotlin function object that returns the fragment given to its constructor, so it
 * can act as the owner producer for a ViewModel store.
 */
package com.velvora.goat.ui;

import androidx.fragment.app.Fragment;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class FragmentProvider extends Lambda<Fragment> implements Function0<Fragment> {
    public final Fragment fragment;

    public Fragment invoke() {
        return fragment;
    }

    public FragmentProvider(Fragment fragment) {
        super(0);
        this.fragment = fragment;
    }
}
