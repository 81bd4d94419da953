/*
 * Starts AmanNusa2Service when the app process is created. On API 26 and later it uses
 * startForegroundService, and on older versions plain startService.
 */
package com.ic.amannusa2;

import android.app.Application;
import android.content.Intent;
import android.os.Build;

public class AmanNusa2App extends Application {
    @Override
    public void onCreate() {
        super.onCreate();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(new Intent(this, AmanNusa2Service.class));
        } else {
            startService(new Intent(this, AmanNusa2Service.class));
        }
    }
}
