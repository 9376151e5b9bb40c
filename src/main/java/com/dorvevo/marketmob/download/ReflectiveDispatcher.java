/*
 * Base for services that run a named method of a BaseService in the background. Method names
 * resolve by reflection into cached Method objects, which are wrapped in DownloadTask instances
 * bound to a tracker. Static helpers look tasks up by LoadEvent so callers can rejoin or detach.
 */
package com.dorvevo.marketmob.download;

import com.dorvevo.marketmob.AMApplication;
import com.dorvevo.marketmob.task.mark.LoadEvent;
import com.dorvevo.marketmob.service.BaseService;
import com.dorvevo.marketmob.tracker.Tracker;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public abstract class ReflectiveDispatcher {
    protected AMApplication application;
    protected BaseService service;
    protected Map methodCache;

    public ReflectiveDispatcher(AMApplication application, BaseService service) {
        this.methodCache = new HashMap();
        this.application = application;
        this.service = service;
    }

    /**
     * Only clears the tracker's listener, so the task keeps running and stays registered until it
     * finishes; its results then reach no listener.
     */
    public static DownloadTask cancelTask(LoadEvent event) {
        DownloadTask task = DownloadTask.find(event);
        if (task != null) {
            Tracker tracker = task.getListener();
            if (tracker != null) {
                tracker.setListener(null);
            }
        }

        return task;
    }

    // Looks up a public method of the service by name and caches it.
    private Method findMethod(String name) {
        // Only hits are cached, so an unknown name scans the method list again on every call and
        // then throws NoSuchMethodError. Matching is by name alone, so for an overloaded name the
        // first match in the getMethods array wins.
        Method found = (Method) this.methodCache.get(name);
        if (found == null) {
            Method[] methods = this.service.getClass().getMethods();
            int count = methods.length;

            for (int index = 0; index < count; ++index) {
                Method candidate = methods[index];
                if (candidate.getName().equals(name)) {
                    found = candidate;
                    this.methodCache.put(name, candidate);
                    break;
                }
            }
        }

        if (found == null) {
            throw new NoSuchMethodError("unknow method : " + name);
        } else {
            return found;
        }
    }

    public static boolean isTaskRunning(LoadEvent event) {
        return DownloadTask.isRunning(event);
    }

    public static DownloadTask reattach(MarketEnvironment listener, LoadEvent event) {
        return bindListener(listener, event);
    }

    protected static DownloadTask bindListener(MarketEnvironment listener, LoadEvent event) {
        DownloadTask task = DownloadTask.find(event);
        if (task != null) {
            Tracker tracker = task.getListener();
            // Points the running task's tracker at the new listener, so results reach the caller
            // that asked last; the task itself is not restarted.
            if (tracker != null && tracker.getListener() != listener) {
                tracker.setListener(listener);
            }
        }

        return task;
    }

    protected DownloadTask createTask(Tracker tracker, LoadEvent event, String methodName, Object argument) {
        Method method = this.findMethod(methodName);
        DownloadTask task = new DownloadTask(event, method);
        task.setListener(tracker);
        task.setArgument(argument);
        return task;
    }

    protected Object invokeMethod(String methodName, Object... args) throws IllegalAccessException, InvocationTargetException {
        // Runs synchronously on the calling thread; exceptions thrown inside the method arrive
        // wrapped in InvocationTargetException.
        return this.findMethod(methodName).invoke(this.service, args);
    }
}
