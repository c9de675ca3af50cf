/*
 * Posts Runnables to an Android Handler through wrappers that reach the Runnable only by weak
 * reference. A doubly linked list of nodes, headed by the taskList sentinel, holds each Runnable
 * strongly until its task runs or is removed. post and postDelayed push a new node right after the
 * head and post its wrapper. When the wrapper runs, it unlinks its node and then runs the Runnable
 * if it is still reachable. removeCallbacks finds a node by identity, unlinks it and removes its
 * wrapper from the Handler. One ReentrantLock, shared by every node, guards all list changes.
 */
package com.lorleria.muse.common;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class SafeHandler {  
    private final WeakCallbackHandler handler;  
    private final Handler.Callback callback;  
    private Lock lock = new ReentrantLock();  
    /**
     * Sentinel head with a null Runnable; it is never posted, and the real entries start at its
     * next node.
     */
    final TaskNode taskList = new TaskNode(lock, null);  

    /**
     * The plain Handler constructor binds to the calling thread's Looper, so this constructor
     * needs a thread that has one.
     */
    public SafeHandler() {  
        this.callback = null;  
        handler = new WeakCallbackHandler();  
    }    

    public SafeHandler(Looper looper) {  
        this.callback = null;  
        handler = new WeakCallbackHandler(looper);  
    }    

    public final boolean post(Runnable r) {  
        return handler.post(wrapRunnable(r));  
    }  

    public final boolean postDelayed(Runnable r, long delayMillis) {  
        return handler.postDelayed(wrapRunnable(r), delayMillis);  
    }    

    /**
     * push inserts at the head, so a Runnable posted twice is matched on its newest post first.
     * Each call removes only one post.
     */
    public final void removeCallbacks(Runnable r) {  
        RunnableTask t = taskList.findTask(r);  
        if (t != null) {  
            handler.removeCallbacks(t);  
        }
    }  

    private RunnableTask wrapRunnable(Runnable r) {  
        if (r == null) {  
            throw new NullPointerException("Runnable can't be null");  
        }    
        TaskNode tn = new TaskNode(lock, r);  
        taskList.push(tn);  
        return tn.task;  
    }    

    static class TaskNode {  
        final Runnable runnable;  
        final RunnableTask task;  
        TaskNode next, prev;  
        Lock lock;    

        public TaskNode(Lock lock, Runnable runnable) {  
            this.runnable = runnable;  
            this.lock = lock;  
            task = new RunnableTask(new WeakReference<>(runnable), new WeakReference<>(this));  
        }    

        /**
         * After unlinking, prev and next are null, so a second call changes nothing and still
         * returns the same task.
         */
        public RunnableTask remove() {  
            lock.lock();  
            try {  
                if (prev != null) {
                    prev.next = next;
                }
                if (next != null) {
                    next.prev = prev;
                }
                prev = null;  
                next = null;  
            } finally {  
                lock.unlock();  
            }  
            return task;  
        }    

        /**
         * Inserts task right after this node: the order goes from head, old first to head, task,
         * old first.
         */
        public void push(TaskNode task) {  
            lock.lock();  
            try {  
                if (next != null) {
                    next.prev = task;
                }
                task.next = next;  
                next = task;  
                task.prev = this;  
            } finally {  
                lock.unlock();  
            }    
        }    

        /**
         * Calls remove while still holding the lock, which works because a ReentrantLock lets the
         * same thread lock it again. Matching is by reference, and the result is null when no node
         * holds r.
         */
        public RunnableTask findTask(Runnable r) {  
            lock.lock();  
            try {  
                for (TaskNode t = this.next; t != null; t = t.next) {  
                    if (t.runnable == r) {  
                        return t.remove();  
                    }
                }  
            } finally {  
                lock.unlock();  
            }  
            return null;  
        }    

    }    

    static class RunnableTask implements Runnable {  
        private final WeakReference<Runnable> runnableRef;  
        private final WeakReference<TaskNode> taskRef;  
        RunnableTask(WeakReference<Runnable> runnableRef, WeakReference<TaskNode> taskRef) {
            this.runnableRef = runnableRef;
            this.taskRef = taskRef;
        }    

        @Override
        public void run() {  
            // The node is unlinked before running, so after run returns the list no longer keeps
            // the Runnable reachable. If the Runnable was already collected, nothing runs.
            Runnable r = runnableRef.get();  
            TaskNode t = taskRef.get();  
            if (t != null) {  
                t.remove();  
            }    
            if (r != null) {  
                r.run();  
            }    
        }    
    }    

    private static class WeakCallbackHandler extends Handler {  
        private final WeakReference<Handler.Callback> callbackRef = null;  

        WeakCallbackHandler() {}  

        WeakCallbackHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {  
            if (callbackRef != null) {  
                Handler.Callback cb = callbackRef.get();  
                if (cb != null) {  
                    cb.handleMessage(msg);  
                }  
            }  
        }  
    }  
}
