/*
 * Runs queued Runnables one at a time, in the order added, on a single worker thread started by
 * startProcess. pushQueue adds under the shared lock and wakes the worker; stopProcess sets a flag
 * and wakes it, so it drops what is still queued and exits.
 */
package com.ixtanex.advancedfilter;

import java.util.ArrayList;

public class TsAdvancedProcesser implements Runnable {
    private long mId;
    private final Object sync = new Object();
    private final ArrayList<Runnable> runnableQueue = new ArrayList<Runnable>();
    private static final int    DEFAULT_RUNNABLE_SIZE            = 4;
    private boolean shutdown                                     = false;
    
    public void setId(long id) {
        this.mId = id;
    }
    
    public long getId() {
        return mId;
    }
    
    /**
     * Only wakes the waiting worker; the argument is not queued.
     */
    public void setRunnable(Runnable runnable){
        synchronized(sync) {
            sync.notify();
        }
    }
    
    public void pushQueue(Runnable runnable){
        synchronized(sync) {
            runnableQueue.add(runnable);
            sync.notify();
        }
    }
    
    public void clearQueue(){
        synchronized(sync) {
            runnableQueue.clear();
        }
    }
    
    public void startProcess() {
        Thread t = new Thread(this);
        t.start();
    }
    
    public void stopProcess() {
        // Set outside the lock; the worker checks it each time it wakes.
        shutdown = true;
        synchronized(sync) {
            sync.notifyAll();
        }
    }
    @Override
    public void run() {
        Runnable event;
        while (true) {
            event = null;
            synchronized (sync) {
                // Waits only when nothing is queued; on waking, shutdown is checked before taking
                // an item, so a stop discards queued tasks.
                if (runnableQueue.isEmpty()) {
                    try {
                        sync.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                if (shutdown) {
                    runnableQueue.clear();
                    break;
                }
                if (runnableQueue.size() > 0) {
                    event = runnableQueue.remove(0);
                }
            }
            if (event != null) {
                // Runs outside the lock, so pushQueue callers are not blocked while a task
                // executes.
                event.run();
            }
        }
    }
}
