/*
 * Holds one RxBleClient for the whole process, created from the application context on the first
 * call and returned again on every later call.
 */
package com.bridavan.jju_abookn;

import android.app.Application;
import android.content.Context;

import com.polidea.rxandroidble2.RxBleClient;

public class Xidsys_App extends Application {

    private static RxBleClient rxBleClient;

    public static RxBleClient getRxBleClient(Context context) {
        if (rxBleClient == null) {
            rxBleClient = RxBleClient.create(context.getApplicationContext());
        }
        return rxBleClient;
    }
}
