package com.selretia.keepalive.utils;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import kotlin.jvm.internal.Intrinsics;

public final class ServiceHelper {
    private ServiceHelper() {
    }

    public static final ServiceHelper INSTANCE = new ServiceHelper();

    /**
     * Each call binds with a new anonymous connection that is never kept or unbound, so the
     * binding stays until the context is destroyed.
     */
    public final void bind(Context context, Class<? extends Service> serviceClass) {
        // Throws on a null argument before any bind is attempted.
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(serviceClass, "serviceClass");
        context.bindService(new Intent(context, serviceClass), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                XLog.d(Intrinsics.stringPlus("onServiceConnected: ", name));
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {

            }
        }, Context.BIND_AUTO_CREATE | Context.BIND_NOT_FOREGROUND);
    }
}
