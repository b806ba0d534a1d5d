// Stand-in for GsonFactory (com.hjq.gson.factory.GsonFactory): the app-wide Gson instance.
package com.hjq.gson.factory;

import com.google.gson.Gson;

public final class GsonFactory {
    private static volatile Gson singletonGson;

    private GsonFactory() {
    }

    public static Gson getSingletonGson() {
        if (singletonGson == null) {
            synchronized (GsonFactory.class) {
                // Plain Gson, lacking GsonFactory's fault-tolerant type adapters.
                if (singletonGson == null) singletonGson = new Gson();
            }
        }
        return singletonGson;
    }
}
