package com.github.jalvora.distributed.lock.core.config;

import java.util.concurrent.TimeUnit;

/**
 * distributed lock defaults, used by the template methods that are not given them
 */
public class DistributedLockConfig {

	/**
	 * default lock waiting time
	 */
	private long waitTime = 10;

	/**
	 * default lock automatic release time, -1: held until the callback returns
	 */
	private long leaseTime = -1;

	/**
	 * default time unit
	 */
	private TimeUnit timeUnit = TimeUnit.SECONDS;

	public long getWaitTime() {
		return waitTime;
	}

	public void setWaitTime(long waitTime) {
		this.waitTime = waitTime;
	}

	public long getLeaseTime() {
		return leaseTime;
	}

	public void setLeaseTime(long leaseTime) {
		this.leaseTime = leaseTime;
	}

	public TimeUnit getTimeUnit() {
		return timeUnit;
	}

	public void setTimeUnit(TimeUnit timeUnit) {
		this.timeUnit = timeUnit;
	}
}
