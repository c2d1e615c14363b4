package com.selretia.keepalive.process;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selretia.keepalive.utils.ServiceHelper;
import com.selretia.keepalive.utils.XLog;

/**
 * 常驻后台的Service
 **/
public final class ResidentService extends Service {

    public ResidentService() {
    }

    @Nullable
    @Override
    public IBinder onBind(@NonNull Intent intent) {
        return new Binder();
    }

    /**
     * Binds the other three services before stopping itself, so they are created even though this
     * service stops its started state.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        XLog.d("ResidentService onCreate");
        ServiceHelper.INSTANCE.bind(this, DService1.class);
        ServiceHelper.INSTANCE.bind(this, DService2.class);
        ServiceHelper.INSTANCE.bind(this, DLaunchService.class);
        // stopSelf ends only the started state; the service is not destroyed while a client such
        // as DLaunchService still holds a binding.
        stopSelf();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        XLog.d("ResidentService onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }
}
