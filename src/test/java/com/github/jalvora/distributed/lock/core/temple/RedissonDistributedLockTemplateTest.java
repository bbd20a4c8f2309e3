/*
 * tests the template against a live Redis server. The template and a second client act as two
 * separate processes contending for the same key. Each test gets a fresh random key, and the After
 * method shuts down both clients.
 */
package com.github.jalvora.distributed.lock.core.temple;

import com.github.jalvora.distributed.lock.core.config.DistributedLockConfig;
import org.junit.After;
import org.junit.Test;
import org.redisson.Redisson;
import org.redisson.api.RLock;
import org.redisson.api.RedissonClient;
import org.redisson.config.Config;

import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.*;

/**
 * runs against the Redis server of -Dredis.address (default redis://127.0.0.1:6379)
 */
public class RedissonDistributedLockTemplateTest {

	private final RedissonClient client = newClient();
	private final RedissonClient otherClient = newClient();
	private final DistributedLockTemplate template = new RedissonDistributedLockTemplate(client);
	/**
	 * JUnit builds a new instance for each test, so each test gets its own key and old locks left
	 * in Redis do not interfere.
	 */
	private final String key = "test-" + UUID.randomUUID();

	private static RedissonClient newClient() {
		Config config = new Config();
		config.useSingleServer().setAddress(System.getProperty("redis.address", "redis://127.0.0.1:6379"));
		return Redisson.create(config);
	}

	@After
	public void shutdown() {
		client.shutdown();
		otherClient.shutdown();
	}

	@Test
	public void lockHoldsTheKeyWhileTheCallbackRunsAndReleasesIt() {
		assertEquals(true, template.lock(key, () -> client.getLock(key).isLocked()));
		assertEquals(true, template.lock(key, () -> client.getFairLock(key).isLocked(), true));
		assertFalse(client.getLock(key).isLocked());
		// the exception reaches the caller, and the next assert shows the lock was still released.
		assertThrows(IllegalStateException.class, () -> template.lock(key, () -> {
			throw new IllegalStateException();
		}));
		assertFalse(client.getLock(key).isLocked());
	}

	@Test
	public void lockWhoseLeaseRanOutReturnsTheCallbackValue() {
		// the 100 ms lease runs out during the 300 ms sleep, so callAndUnlock skips unlock and the
		// value is still returned.
		assertEquals("done", template.lock(key, () -> {
			sleep(300);
			return "done";
		}, 100, TimeUnit.MILLISECONDS, false));
	}

	@Test
	public void twoClientsNeverRunTheirCallbacksAtOnce() throws InterruptedException {
		DistributedLockTemplate otherTemplate = new RedissonDistributedLockTemplate(otherClient);
		AtomicBoolean inside = new AtomicBoolean();
		AtomicBoolean overlap = new AtomicBoolean();
		DistributedLockCallable<Void> callBack = () -> {
			// if inside is already true, another callback is running, so overlap turns true; once
			// true it stays true.
			overlap.compareAndSet(false, !inside.compareAndSet(false, true));
			sleep(5);
			inside.set(false);
			return null;
		};
		// the other client takes the key 20 times while this thread takes it 20 times.
		Thread thread = new Thread(() -> {
			for (int i = 0; i < 20; i++) {
				otherTemplate.lock(key, callBack);
			}
		});
		thread.start();
		for (int i = 0; i < 20; i++) {
			template.lock(key, callBack);
		}
		thread.join();
		assertFalse(overlap.get());
	}

	@Test
	public void tryLockGivesNullWithinTheConfiguredWaitWhileTheKeyIsHeldElsewhere() throws InterruptedException {
		DistributedLockConfig config = new DistributedLockConfig();
		// 100 ms instead of the default 10 seconds, so the 5 second bound below shows the
		// configured wait was used.
		config.setWaitTime(100);
		config.setTimeUnit(TimeUnit.MILLISECONDS);
		template.setDistributedLockConfig(config);
		RLock held = otherClient.getLock(key);
		// no lease, so the other client holds the key until the unlock below.
		held.lock();
		long start = System.nanoTime();
		assertNull(template.tryLock(key, () -> {
			throw new AssertionError("callback ran without the lock");
		}));
		assertTrue(System.nanoTime() - start < TimeUnit.SECONDS.toNanos(5));
		held.unlock();
		assertEquals("ran", template.tryLock(key, () -> "ran"));
	}

	@Test
	public void lockUsesTheConfiguredLeaseTime() {
		// lease 5 in the default unit of seconds is 5000 ms, and remainTimeToLive gives
		// milliseconds, so the TTL must fall in (0, 5000].
		template.getDistributedLockConfig().setLeaseTime(5);
		long ttl = template.lock(key, () -> client.getLock(key).remainTimeToLive());
		assertTrue("ttl " + ttl, ttl > 0 && ttl <= 5000);
	}

	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			// rethrown as unchecked, so the callback lambdas can sleep without declaring
			// InterruptedException.
			throw new IllegalStateException(e);
		}
	}
}
