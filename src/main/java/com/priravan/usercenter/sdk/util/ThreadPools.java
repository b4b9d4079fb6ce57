/*
 * Lazily creates one shared executor of each of three kinds and returns that same instance on
 * every later call. The getters are synchronized, so concurrent first calls create only one pool.
 */
package com.priravan.usercenter.sdk.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPools {

	private static ExecutorService cachedPool;
	private static ExecutorService singlePool;
	private static ExecutorService fixedPool;
	
	public synchronized static ExecutorService getCachedThreadPool() {
		if (cachedPool == null) {
			cachedPool = Executors.newCachedThreadPool();
		}
		return cachedPool;
	}
	
	
	/**
	 * nThreads takes effect only on the first call; later calls return the existing pool whatever
	 * size they ask for.
	 */
	public synchronized static ExecutorService getFixedThreadPool(int nThreads) {
		if (fixedPool == null) {
			fixedPool = Executors.newFixedThreadPool(nThreads);
		}
		return fixedPool;
	}
	
	public synchronized static ExecutorService getSingleThreadExecutor() {
		if (singlePool == null) {
			singlePool = Executors.newSingleThreadExecutor();
		}
		return singlePool;
	}
}
