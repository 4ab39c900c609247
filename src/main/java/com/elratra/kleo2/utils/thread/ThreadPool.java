package com.elratra.kleo2.utils.thread;

import com.elratra.kleo2.utils.thread.exception.AlreadyClosedException;

/**
 * Worker threads taking Runnables from one WorkQueue. The pool starts with minThreads workers and
 * adds one, up to maxThreads, whenever more than queueLimit Runnables are waiting.
 */
public class ThreadPool {

    private static ThreadPool instance;

    private final WorkQueue queue = new WorkQueue();
    private final int maxThreads;
    private final int queueLimit;
    private int threads = 0;

    private ThreadPool(int minThreads, int maxThreads, int queueLimit) {
        this.maxThreads = maxThreads;
        this.queueLimit = queueLimit;
        for (int i = 0; i < minThreads; i++) {
            addWorker();
        }
    }

    /**
     * The arguments count only at the first call, which makes the pool.
     */
    public static synchronized ThreadPool getInstance(int minThreads, int maxThreads, int queueLimit) {
        if (instance == null) {
            instance = new ThreadPool(minThreads, maxThreads, queueLimit);
        }
        return instance;
    }

    public synchronized void execute(Runnable runnable) throws AlreadyClosedException {
        queue.enqueue(runnable);
        if (threads < maxThreads && queue.size() > queueLimit) {
            addWorker();
        }
    }

    private void addWorker() {
        threads++;
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (true) {
                        queue.dequeue().run();
                    }
                } catch (AlreadyClosedException e) {
                } catch (InterruptedException e) {
                }
            }
        }, "ThreadPool-" + threads);
        worker.setDaemon(true);
        worker.start();
    }
}
