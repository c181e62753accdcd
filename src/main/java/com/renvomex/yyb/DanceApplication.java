package com.renvomex.yyb;

import com.aldatro.GameApplication;
import com.squareup.leakcanary.LeakCanary;

public class DanceApplication extends GameApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        // super.onCreate() runs before this check, so base-class setup also happens in the
        // analyzer process.
        if (LeakCanary.isInAnalyzerProcess(this)) {
            // This process is dedicated to LeakCanary for heap analysis.
            // You should not init your app in this process.
            return;
        }
    }
}
