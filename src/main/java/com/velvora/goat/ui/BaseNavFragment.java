/*
 * Gives navigation fragments a shared setup. Once the view exists, it wires the toolbar with id
 * appToolbar, if the layout has one, to pop the navigation back stack, then applies ViewHelper's
 * insets and status bar styling to the root view.
 */
package com.velvora.goat.ui;

import android.os.Bundle;
import android.view.View;

import androidx.navigation.fragment.FragmentKt;

import com.bytedance.applog.tracker.Tracker;
import com.google.android.material.appbar.MaterialToolbar;
import com.hv.video.gg.R;

import unnamed.ViewHelper;

public class BaseNavFragment extends BaseFragment {
    public BaseNavFragment() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        MaterialToolbar toolbar = view.findViewById(R.id.appToolbar);

        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(v -> onNavigationClick(this, v));
        }

        // Subclasses can override setupView to change or skip the inset and status bar handling.
        this.setupView(view);
    }

    public void navigateBack() {
        FragmentKt.findNavController(this).popBackStack();
    }

    public static final void onNavigationClick(BaseNavFragment fragment, View view) {
        // Tracker.onClick records the click before navigating.
        Tracker.onClick(view);
        fragment.navigateBack();
    }

    public void setupView(View view) {
        ViewHelper viewHelper = ViewHelper.INSTANCE;
        viewHelper.applyInsets(view);
        viewHelper.applyStatusBarStyle(view);
    }
}
