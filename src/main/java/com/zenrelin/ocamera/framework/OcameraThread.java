/*
 * Thread that raises itself to Thread.MAX_PRIORITY in both constructors, before start is called.
 */
package com.zenrelin.ocamera.framework;

public class OcameraThread extends Thread {
    public OcameraThread() {
        super();
        setPriority(Thread.MAX_PRIORITY);
    }

    public OcameraThread(Runnable runnable) {
        super(runnable);
        setPriority(Thread.MAX_PRIORITY);
    }
}
