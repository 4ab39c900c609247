package com.elratra.kleo2.utils.thread.exception;

/**
 * Checked exception thrown by enqueue after close, and by a dequeue that finds the queue closed
 * and empty, or that close wakes.
 */
public class AlreadyClosedException extends Exception {
	public AlreadyClosedException () { }

	public AlreadyClosedException (String msg) {
		super(msg);
	}
}
