package com.selretia.keepalive.process;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selretia.keepalive.utils.XLog;

/**
 * 常驻后台的Service
 **/
public final class DService2 extends Service {

    public DService2() {
    }

    /**
     * Returns an empty Binder with no methods; a non-null binder lets the caller's
     * onServiceConnected run.
     */
    @Nullable
    @Override
    public IBinder onBind(@NonNull Intent intent) {
        XLog.d("Assist2 onBind");
        return new Binder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        XLog.d("Assist2 onCreate");
    }
}
