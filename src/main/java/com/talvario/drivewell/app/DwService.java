/*
 * A started, unbound service that reloads the signed-in user's trips each time it is started.
 */
package com.talvario.drivewell.app;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.talvario.sdk.CLog;
import com.talvario.sdk.Model;

/**
 * The service the trip recording runs in. The phone's sensors are a device this build does not
 * have: recorded drives reach the app server from the device, and the service reads them back.
 */
public class DwService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind to it.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        CLog.i("DwService", "started");
        Model model = Model.getInstance(this);
        if (model.isAuthenticated()) {
            model.getTripManager().loadTrips();
        }
        // START_STICKY has the system recreate the service after it is killed, which calls
        // onStartCommand again and repeats the trip load.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        CLog.i("DwService", "stopped");
        super.onDestroy();
    }
}
