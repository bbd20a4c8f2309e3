/*
 * connects a Redisson client to the Redis server of -Dredis.address and, for each lock key given
 * as an argument, runs a callback under lock and then under tryLock, printing each result. tryLock
 * prints null if another holder keeps the key past the default 10 second wait.
 */
package com.github.jalvora.distributed.lock.example;

import com.github.jalvora.distributed.lock.core.temple.DistributedLockTemplate;
import com.github.jalvora.distributed.lock.core.temple.RedissonDistributedLockTemplate;
import org.redisson.Redisson;
import org.redisson.api.RedissonClient;
import org.redisson.config.Config;

/**
 * example: lock and tryLock each lock key given as an argument, on the Redis server of -Dredis.address
 */
public class LockExample {

	public static void main(String[] args) throws InterruptedException {
		Config config = new Config();
		config.useSingleServer().setAddress(System.getProperty("redis.address", "redis://127.0.0.1:6379"));
		RedissonClient redissonClient = Redisson.create(config);
		try {
			DistributedLockTemplate template = new RedissonDistributedLockTemplate(redissonClient);
			// with no arguments nothing is locked and the client is just created and shut down.
			for (String lockKey : args) {
				System.out.println("lock " + lockKey + ": " + template.lock(lockKey, () -> "ran under " + lockKey));
				System.out.println("tryLock " + lockKey + ": " + template.tryLock(lockKey, () -> "ran under " + lockKey));
			}
		} finally {
			// runs even if tryLock is interrupted, so the client's connections are always closed.
			redissonClient.shutdown();
		}
	}
}
