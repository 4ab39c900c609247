package com.elratra.kleo2.utils.thread;

import com.elratra.kleo2.utils.thread.exception.AlreadyClosedException;

import java.util.LinkedList;

/**
 * FIFO queue of Runnables shared between threads. Every method locks on the queue instance, so
 * wait and notify pair with that same monitor.
 */
public class WorkQueue {

	@SuppressWarnings("rawtypes")
	private LinkedList xList = new LinkedList();
	private boolean isClosed = false;

	@SuppressWarnings("unchecked")
	public synchronized void enqueue(Runnable x) throws AlreadyClosedException {
		if(isClosed) throw new AlreadyClosedException();
		xList.addLast(x);
		// Wakes one waiting dequeue per added item.
		notify();
	}

	public synchronized Runnable dequeue() throws AlreadyClosedException, InterruptedException {
		// Emptiness is re-checked after every wakeup, so a woken consumer that finds nothing to
		// take waits again unless the queue was closed. A closed, empty queue is not waited on.
		while(xList.isEmpty()) {
			if(isClosed) throw new AlreadyClosedException();
			wait();
			if(isClosed) throw new AlreadyClosedException();
		}
		return (Runnable) xList.removeFirst();
	}

	public synchronized int size() {
		return xList.size();
	}

	public synchronized boolean isEmpty() {
		return xList.isEmpty();
	}

	public synchronized void close() {
		isClosed = true;
		notifyAll();
	}
}
