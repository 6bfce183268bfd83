/*
 * Tracks n tasks by id to tell when all have succeeded. setDefaultState marks an id failed and
 * setSuccessState marks it succeeded. setSuccessState then reports true only when exactly n ids
 * are recorded and none is failed. Retry counts per id sit in a separate map.
 */
package com.tortemex.pollutionreport.model;

import android.util.Log;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TaskState {

    private static final int SUCCESS = 1;
    private static final int FAIL = 0;
    private int retryCount = 3;
    private Map taskState;
    private Map taskRetryCount;
    private int count;

    private Object lock = new Object();

    public TaskState(int n) {
        count = n;
        taskState = new ConcurrentHashMap(n);
        taskRetryCount = new ConcurrentHashMap();
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    /**
     * For n = 2: after setDefaultState("a") and setDefaultState("b"), setSuccessState("a") returns
     * false and setSuccessState("b") returns true.
     */
    public boolean setSuccessState(String id) {
        synchronized (lock) {
            taskState.put(id, SUCCESS);
            Log.e("id", id);
            return getAllTaskState(id);
        }
    }

    public void setDefaultState(String id) {
        taskState.put(id, FAIL);
    }

    /**
     * setTaskRetryCount must have run for this id first; otherwise get returns null and the cast
     * throws.
     */
    public int getTaskRetryCount(String id) {
        return (int) taskRetryCount.get(id);
    }

    public void setTaskRetryCount(String id, int count) {
        taskRetryCount.put(id, count);
    }

    public boolean getAllTaskState(String id) {
        Log.e("count", taskState.size() + ":" + id);
        // An extra id beyond n makes size exceed count, so this stays false from then on.
        if (taskState.size() == count) {
            Iterator it = taskState.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry entry = (Map.Entry) it.next();
                if ((int) entry.getValue() == FAIL) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

}
