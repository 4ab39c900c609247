/*
 * Runs work off the UI thread in one of two ways: a Runnable goes to a shared ThreadPool, and a
 * TaskInterface is wrapped in an AsyncTask that forwards each lifecycle step to it. runAsyncTask
 * returns the started task so callers can keep or cancel it.
 */
package com.elratra.kleo2.utils;

import android.os.AsyncTask;

import com.elratra.kleo2.utils.thread.ThreadPool;
import com.elratra.kleo2.utils.thread.exception.AlreadyClosedException;

public class ThreadUtil {
    /**
     * Run Thread on ThreadPool
     */
    public static void runThread(Runnable runnable) {
        try {
            // If the pool is already closed, the exception is swallowed and the runnable never
            // runs.
            ThreadPool.getInstance(3, 10, 3).execute(runnable);
        } catch (AlreadyClosedException e) {
        }
    }

    /**
     * Run AsyncTask. with TaskInterface
     */
    public static AsyncTask<Object, Object, Object> runAsyncTask(TaskInterface taskInterface, Object... objs) {
        // Starts at once with the given arguments, which reach doInBackground unchanged.
        AsyncTask<Object, Object, Object> asyncTask = new SimpleAsyncTask(taskInterface);
        asyncTask.execute(objs);
        return asyncTask;
    }

    /**
     * Per AsyncTask, onPreExecute and onPostExecute run on the main thread and doInBackground on a
     * worker thread; its return value is passed to onPostExecute.
     */
    public static interface TaskInterface {
        public void onPreExecute();

        public Object doInBackground(Object... objs);

        public void onPostExecute(Object obj);
    }

    private static class SimpleAsyncTask extends AsyncTask<Object, Object, Object> {

        private TaskInterface xTaskInterface;

        public SimpleAsyncTask(TaskInterface taskInterface) {
            // Rejects a null interface here, so the null checks in the callbacks never skip a
            // call.
            if (taskInterface == null)
                throw new NullPointerException();
            xTaskInterface = taskInterface;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            if (xTaskInterface != null)
                xTaskInterface.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (xTaskInterface != null)
                xTaskInterface.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object... params) {
            return ((xTaskInterface != null)
                    ? xTaskInterface.doInBackground(params)
                    : null);
        }

    }
}
