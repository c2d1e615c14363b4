// Stand-in for ByteDance's short-video feed SDK: starts at once; its feed is a plain placeholder.
package com.bytedance.sdk.dp;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class DPSdk {
    public static void init(Context context, Runnable onStarted) {
        new Handler(Looper.getMainLooper()).post(onStarted);
    }

    public static IDPWidget createDrawWidget() {
        Fragment fragment = new FeedFragment();
        return () -> fragment;
    }

    public static class FeedFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            TextView view = new TextView(inflater.getContext());
            view.setText("VIDEO");
            view.setGravity(Gravity.CENTER);
            view.setTextColor(Color.WHITE);
            view.setBackgroundColor(Color.BLACK);
            return view;
        }
    }
}
