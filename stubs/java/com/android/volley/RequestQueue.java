// Stand-in for Volley RequestQueue (served Volley versions make the callers' null argument ambiguous): all queues share one pool of 4 network threads.
package com.android.volley;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class RequestQueue {
    private static final ExecutorService NETWORK = Executors.newFixedThreadPool(4, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "Volley");
            t.setDaemon(true);
            return t;
        }
    });
    private volatile boolean stopped;

    public <T> Request<T> add(final Request<T> request) {
        NETWORK.execute(new Runnable() {
            @Override
            public void run() {
                if (!stopped) {
                    request.run();
                }
            }
        });
        return request;
    }

    public void stop() {
        stopped = true;
    }
}
