// Stand-in for ByteDance's short-video feed SDK: a feed widget, shown as a fragment.
package com.bytedance.sdk.dp;

import androidx.fragment.app.Fragment;

public interface IDPWidget {
    Fragment getFragment();
}
