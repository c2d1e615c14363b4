// Stand-in for the TorneRel ad SDK (no ad network): the SDK's debug page, showing the app id.
package com.tornerel.ads.core.internal.debug;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

public class DebugActivity extends Activity {
    public static void start(Context context) {
        context.startActivity(new Intent(context, DebugActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView view = new TextView(this);
        view.setText("AppId: " + DebugHelper.getInstance().appId);
        setContentView(view);
    }
}
