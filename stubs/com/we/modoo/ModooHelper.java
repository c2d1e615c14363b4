// Stand-in for the Modoo SDK's helper: its init does nothing here.
package com.we.modoo;

import android.content.Context;

public class ModooHelper {
    public static void init(Context context) {
    }
}
