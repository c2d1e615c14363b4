package com.selretia.keepalive.process;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selretia.keepalive.utils.ServiceHelper;
import com.selretia.keepalive.utils.XLog;

/**
 * 启动所有后台Service
 **/
public final class DLaunchService extends Service {

    public DLaunchService() {
    }

    /**
     * Returns null, so clients get no IBinder, though binding still creates this service.
     */
    @Nullable
    @Override
    public IBinder onBind(@NonNull Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        XLog.d("DaemonService" + " onCreate");
        // BIND_AUTO_CREATE makes each bind start its target service if it is not running.
        ServiceHelper.INSTANCE.bind(this, ResidentService.class);
        ServiceHelper.INSTANCE.bind(this, DService1.class);
        ServiceHelper.INSTANCE.bind(this, DService2.class);
    }
}
