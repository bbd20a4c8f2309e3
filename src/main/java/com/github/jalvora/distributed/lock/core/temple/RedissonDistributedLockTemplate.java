/*
 * runs a caller's callback while holding a Redisson lock named by a string key. The shorter
 * overloads fill in unfair locking and the wait, lease and unit from the shared config object,
 * then pass to the full overloads. Each full overload gets a fair or plain lock, acquires it, and
 * hands it to callAndUnlock, which runs the callback and releases the lock. lock blocks until the
 * key is free. tryLock gives null if the wait runs out, so its result cannot tell a missed lock
 * from a callback that returned null.
 */
package com.github.jalvora.distributed.lock.core.temple;

import com.github.jalvora.distributed.lock.core.config.DistributedLockConfig;
import org.redisson.api.RLock;
import org.redisson.api.RedissonClient;

import java.util.concurrent.TimeUnit;

/**
 * distributed lock template on a Redisson client, which the caller builds for its Redis server
 */
public class RedissonDistributedLockTemplate implements DistributedLockTemplate {

	private final RedissonClient redissonClient;

	/**
	 * read on every defaulted call, so replacing it, or changing its fields, changes the defaults
	 * of later calls.
	 */
	private DistributedLockConfig distributedLockConfig = new DistributedLockConfig();

	public RedissonDistributedLockTemplate(RedissonClient redissonClient) {
		this.redissonClient = redissonClient;
	}

	@Override
	public <V> V lock(String lockKey, DistributedLockCallable<V> callBack) {
		return lock(lockKey, callBack, false);
	}

	@Override
	public <V> V lock(String lockKey, DistributedLockCallable<V> callBack, boolean isFair) {
		return lock(lockKey, callBack, distributedLockConfig.getLeaseTime(), distributedLockConfig.getTimeUnit(), isFair);
	}

	@Override
	public <V> V lock(String lockKey, DistributedLockCallable<V> callBack, long leaseTime, TimeUnit unit, boolean isFair) {
		RLock lock = getLock(lockKey, isFair);
		// a lease of -1, the config default, keeps the lock until unlock; a positive lease lets
		// Redis drop it after that time, even if the callback is still running.
		lock.lock(leaseTime, unit);
		return callAndUnlock(lock, callBack);
	}

	@Override
	public <V> V tryLock(String lockKey, DistributedLockCallable<V> callBack) throws InterruptedException {
		return tryLock(lockKey, callBack, false);
	}

	@Override
	public <V> V tryLock(String lockKey, DistributedLockCallable<V> callBack, boolean isFair) throws InterruptedException {
		return tryLock(lockKey, callBack, distributedLockConfig.getWaitTime(), distributedLockConfig.getLeaseTime(),
				distributedLockConfig.getTimeUnit(), isFair);
	}

	@Override
	public <V> V tryLock(String lockKey, DistributedLockCallable<V> callBack, long waitTime, long leaseTime, TimeUnit unit,
			boolean isFair) throws InterruptedException {
		RLock lock = getLock(lockKey, isFair);
		// waits up to waitTime for the key; on timeout the callback never runs.
		if (!lock.tryLock(waitTime, leaseTime, unit)) {
			return null;
		}
		return callAndUnlock(lock, callBack);
	}

	@Override
	public void setDistributedLockConfig(DistributedLockConfig distributedLockConfig) {
		this.distributedLockConfig = distributedLockConfig;
	}

	@Override
	public DistributedLockConfig getDistributedLockConfig() {
		return distributedLockConfig;
	}

	private RLock getLock(String lockKey, boolean isFair) {
		// a fair lock hands the key to waiters in the order they asked for it.
		return isFair ? redissonClient.getFairLock(lockKey) : redissonClient.getLock(lockKey);
	}

	/**
	 * execute the callback, then release the lock if the current thread still holds it (a lease may have run out)
	 */
	private <V> V callAndUnlock(RLock lock, DistributedLockCallable<V> callBack) {
		try {
			return callBack.call();
		} finally {
			// the finally also releases the lock when the callback throws, and the exception
			// passes on unchanged; the check skips unlock when the lease ran out first, when the
			// key may belong to another holder.
			if (lock.isHeldByCurrentThread()) {
				lock.unlock();
			}
		}
	}
}
