package com.github.jalvora.distributed.lock.core.temple;

import com.github.jalvora.distributed.lock.core.config.DistributedLockConfig;

import java.util.concurrent.TimeUnit;

/**
 * distributed lock template interface
 */
public interface DistributedLockTemplate {

	/**
	 * lock, then execute the callback
	 * @param lockKey   lock key
	 * @param callBack  callback method
	 * @param <V>       callback return value type
	 * @return          callback return value
	 */
	<V> V lock(String lockKey, DistributedLockCallable<V> callBack);

	/**
	 * lock, then execute the callback
	 * @param lockKey   lock key
	 * @param callBack  callback method
	 * @param isFair    whether to use fair lock
	 * @param <V>       callback return value type
	 * @return          callback return value
	 */
	<V> V lock(String lockKey, DistributedLockCallable<V> callBack, boolean isFair);

	/**
	 * lock, then execute the callback
	 * @param lockKey   lock key
	 * @param callBack  callback method
	 * @param leaseTime lock automatic release time
	 * @param unit      time unit
	 * @param isFair    whether to use fair lock
	 * @param <V>       callback return value type
	 * @return          callback return value
	 */
	<V> V lock(String lockKey, DistributedLockCallable<V> callBack, long leaseTime, TimeUnit unit, boolean isFair);

	/**
	 * try to lock, then execute the callback
	 * @param lockKey   lock key
	 * @param callBack  callback method
	 * @param <V>       callback return value type
	 * @return          callback return value
	 * @throws InterruptedException someone interrupted the current thread
	 */
	<V> V tryLock(String lockKey, DistributedLockCallable<V> callBack) throws InterruptedException;

	/**
	 * try to lock, then execute the callback
	 * @param lockKey   lock key
	 * @param callBack  callback method
	 * @param isFair    whether to use fair lock
	 * @param <V>       callback return value type
	 * @return          callback return value
	 * @throws InterruptedException someone interrupted the current thread
	 */
	<V> V tryLock(String lockKey, DistributedLockCallable<V> callBack, boolean isFair) throws InterruptedException;

	/**
	 * try to lock, then execute the callback
	 * @param lockKey   lock key
	 * @param callBack  callback method
	 * @param waitTime  lock waiting time
	 * @param leaseTime lock automatic release time
	 * @param unit      time unit
	 * @param isFair    whether to use fair lock
	 * @param <V>       callback return value type
	 * @return          callback return value
	 * @throws InterruptedException someone interrupted the current thread
	 */
	<V> V tryLock(String lockKey, DistributedLockCallable<V> callBack, long waitTime, long leaseTime, TimeUnit unit, boolean isFair) throws InterruptedException;

	/**
	 * set config
	 * @param distributedLockConfig distributed lock config
	 */
	void setDistributedLockConfig(DistributedLockConfig distributedLockConfig);

	/**
	 * get config
	 * @return distributed lock config
	 */
	DistributedLockConfig getDistributedLockConfig();

}
