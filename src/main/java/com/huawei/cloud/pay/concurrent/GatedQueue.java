package com.huawei.cloud.pay.concurrent;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * LinkedBlockingQueue whose offer can be switched off. It starts out accepting.
 */
final class GatedQueue<E> extends LinkedBlockingQueue<E> {

	private boolean accepting = true;

	// Refusing an offer makes the thread pool create an extra worker instead of queueing
	@Override
	public final boolean offer(E element) {
		return accepting ? super.offer(element) : false;
	}

	/**
	 * Affects only later offers; elements already queued stay.
	 */
	public final void setAccepting(boolean accepting) {
		this.accepting = accepting;
	}
}
