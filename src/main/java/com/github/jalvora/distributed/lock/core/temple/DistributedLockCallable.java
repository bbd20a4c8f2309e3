package com.github.jalvora.distributed.lock.core.temple;

/**
 * distributed lock callback function
 **/
@FunctionalInterface
public interface DistributedLockCallable<V> {

	/**
	 * will be executed after obtaining the lock
	 * @return callback return value
	 */
	V call();
}
