// Stand-in for the printer demo's ThreadPoolManager (not served by any registry): one shared executor that runs print jobs off the main thread.
package com.test.printertestdemo;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPoolManager {

    private static ThreadPoolManager instance;
    private final ExecutorService service = Executors.newFixedThreadPool(2);

    private ThreadPoolManager() {
    }

    public static synchronized ThreadPoolManager getInstance() {
        if (instance == null) {
            instance = new ThreadPoolManager();
        }
        return instance;
    }

    public void executeTask(Runnable runnable) {
        service.execute(runnable);
    }
}
