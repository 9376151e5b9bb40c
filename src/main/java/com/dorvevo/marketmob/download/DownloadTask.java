/*
 * Runs one reflective service call on a thread pool and reports its outcome to a tracker. A static
 * table maps each LoadEvent to its running task, so callers can check for work already under way
 * or rejoin it. The entry is added by execute and removed when the result is delivered in the
 * post-execute step. The event's state is set to 1 at construction and to 0 or 2 at the end.
 */
package com.dorvevo.marketmob.download;

import android.util.Log;

import com.dorvevo.common.task.AsyncOperation;
import com.dorvevo.marketmob.task.mark.LoadEvent;
import com.dorvevo.marketmob.service.ServiceException;
import com.dorvevo.marketmob.task.TaskResult;
import com.dorvevo.marketmob.tracker.Tracker;

import java.lang.reflect.Method;
import java.util.Hashtable;

public final class DownloadTask {
    /**
     * Keyed by LoadEvent through equals and hashCode; Hashtable rejects a null key, so a null
     * event throws NullPointerException on lookup.
     */
    static Hashtable runningTasks = new Hashtable();
    boolean failed;
    private AsyncOperation asyncOperation;
    Method method;
    LoadEvent key;
    Tracker listener;
    ServiceException exception;
    Object argument;

    public DownloadTask(LoadEvent event, Method method) {
        this.method = method;
        this.key = event;
        this.key.setState(1);
    }

    public static boolean isRunning(LoadEvent event) {
        return runningTasks.get(event) != null;
    }

    static DownloadTask find(LoadEvent event) {
        return (DownloadTask) runningTasks.get(event);
    }

    public Tracker getListener() {
        return this.listener;
    }

    void setListener(Tracker tracker) {
        this.listener = tracker;
    }

    public void setArgument(Object arg) {
        this.argument = arg;
    }

    public void execute(final Object target, final Object... arg) {
        asyncOperation = new AsyncOperation() {
            @Override
            protected Object doInBackground(Object... nothing) {
                Object result;
                try {
                    if (method != null) {
                        result = method.invoke(target, arg);
                    } else {
                        result = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    failed = true;
                    // Method.invoke wraps a thrown ServiceException in an
                    // InvocationTargetException, so the cause is checked first. A ServiceException
                    // thrown directly is kept as is, and any other failure only sets the failed
                    // flag.
                    if (e.getCause() instanceof ServiceException) {
                        exception = (ServiceException) e.getCause();
                        Log.w("AsyncOperation", "actionException " + exception);
                    } else if (e instanceof ServiceException) {
                        exception = (ServiceException) e;
                    }
                    if (method != null) {
                    }
                    result = null;
                }
                // onLoaded runs on the background thread before onPostExecute, and its exceptions
                // are only logged, so the result is still returned.
                if (listener != null && !isCancelled()) {
                    try {
                        listener.onLoaded(key);
                    } catch (Exception loadException) {
                        loadException.printStackTrace();
                    }
                }
                return result;
            }

            @Override
            protected void onPostExecute(Object action) {
                TaskResult data = null;
                if (listener != null && !isCancelled()) {
                    // failed is written on the worker thread and read here after the background
                    // step has finished.
                    if (failed) {
                        key.setState(2);
                    } else {
                        key.setState(0);
                    }

                    data = new TaskResult(key);
                    data.setResult(action);
                    data.setError(exception);
                    data.setArgument(argument);
                    try {
                        listener.onFinish(data);
                    } catch (Exception finishException) {
                        finishException.printStackTrace();
                    }
                } else if (key != null) {
                    key.setState(0);
                }

                if (key != null) {
                    runningTasks.remove(key);
                }

                try {
                    // onResult is called whether or not the tracker received onFinish; data stays
                    // null when that branch was skipped.
                    listener.onResult(data, key);
                } catch (Exception resultException) {
                    resultException.printStackTrace();
                }

                // Drops the references so the finished task no longer holds its event, tracker,
                // error or method.
                key = null;
                listener = null;
                exception = null;
                method = null;
            }
        };
        asyncOperation.executeOnExecutor(AsyncOperation.THREAD_POOL_EXECUTOR, new Object[0]);
        runningTasks.put(key, this);
    }
}
