/*
 * Adds locking to a wrapped Queue. Callers of remove wait for an element instead of failing on an
 * empty queue. All three operations run under one ReentrantLock. Adds signal the notEmpty
 * condition, which remove waits on.
 */
package net.meldaro.android.lib.core.datastructure.collection;

import java.util.Collection;
import java.util.Queue;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.annotation.Nonnull;

import net.meldaro.android.lib.exception.InterruptedRuntimeException;

import org.pmw.tinylog.Logger;

public class BlockingQueue<E> extends ProxyQueue<E> {

	/** Main lock guarding all access */
	final Lock lock = new ReentrantLock();
	/** Condition for waiting takes */
	final Condition notEmpty = lock.newCondition();

	public BlockingQueue(@Nonnull Queue<E> queue) {
		super(queue);
	}

	@Override
	public boolean add(E element) {
		boolean result = false;
		lock.lock();
		try {
			// Signals only when the element was accepted, waking at most one waiting remove.
			result = super.add(element);
			if (result) {
				notEmpty.signal();
			}
		} finally {
			lock.unlock();
		}
		return result;
	}

	@Override
	public E remove() {
		E result = null;
		lock.lock();
		try {
			// A loop rather than an if. A woken thread checks again, because another taker may
			// have emptied the queue or the wakeup may be spurious.
			while (isEmpty()) {
				notEmpty.await();
			}
			result = super.remove();
		} catch (InterruptedException ex) {
			Logger.debug(ex);
			throw new InterruptedRuntimeException(ex);
		} finally {
			lock.unlock();
		}
		return result;
	}

	@Override
	public void addAll(Collection<E> collection) {
		lock.lock();
		try {
			super.addAll(collection);
			// Several elements may have come, so every waiting remove wakes.
			notEmpty.signalAll();
		} finally {
			lock.unlock();
		}
	}

}
