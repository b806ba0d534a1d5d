// Stand-in for the China Mobile one-click login SDK's worker (com.cmic.gen.sdk.e.n, vendor name): runs a request task off
// the main thread.
package com.cmic.gen.sdk.e;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class n {
    private static final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "GenAuthn");
        thread.setDaemon(true);
        return thread;
    });

    private n() {
    }

    public static void a(a task) {
        executor.execute(task);
    }

    /** A request task; its work is in a(). */
    public abstract static class a implements Runnable {
        protected final Context context;
        protected final com.cmic.gen.sdk.a params;

        public a(Context context, com.cmic.gen.sdk.a params) {
            this.context = context;
            this.params = params;
        }

        public abstract void a();

        @Override
        public final void run() {
            a();
        }
    }
}
