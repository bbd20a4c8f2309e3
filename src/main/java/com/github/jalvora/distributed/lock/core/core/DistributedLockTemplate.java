package com.github.jalvora.distributed.lock.core.core;

import java.util.concurrent.TimeUnit;

/**
 * 锁调用逻辑的模版接口
 */
public interface DistributedLockTemplate {

    /**
     * 执行带锁的方法
     * @param lockKey 锁键
     * @param callable 无返回 或 带返回的接口
     * @return 自定义泛型返回
     */
    <V> V lock(String lockKey, DistributedLockCallable<V> callable);

    /**
     * 执行带锁的方法
     * @param lockKey 锁键
     * @param callable 无返回 或 带返回的接口
     * @param fairLock 是否公平锁。true为使用公平锁；false为非公平锁
     * @return 自定义泛型返回 或 null
     */
    <V> V lock(String lockKey, DistributedLockCallable<V> callable, boolean fairLock);

    /**
     * 执行带锁的方法
     * @param lockKey 锁键
     * @param callable 无返回 或 带返回的接口
     * @param leaseTime 锁过期时间
     * @param unit 时间单位
     * @param fairLock 是否公平锁。true为使用公平锁；false为非公平锁
     * @return 自定义泛型返回 或 null
     */
    <V> V lock(String lockKey, DistributedLockCallable<V> callable,
               long leaseTime, TimeUnit unit, boolean fairLock);

    /**
     * 尝试加锁并执行方法
     * @param lockKey 锁键
     * @param callable 无返回 或 带返回的接口
     * @return 自定义泛型返回 或 null
     * @throws InterruptedException 等待锁时被中断
     */
    <V> V tryLock(String lockKey, DistributedLockCallable<V> callable)
            throws InterruptedException;

    /**
     * 尝试加锁并执行方法
     * @param lockKey 锁键
     * @param callable 无返回 或 带返回的接口
     * @param fairLock 是否公平锁。true为使用公平锁；false为非公平锁
     * @return 自定义泛型返回 或 null
     * @throws InterruptedException 等待锁时被中断
     */
    <V> V tryLock(String lockKey, DistributedLockCallable<V> callable, boolean fairLock)
            throws InterruptedException;

    /**
     * 尝试加锁并执行方法
     * @param lockKey 锁键
     * @param callable 无返回 或 带返回的接口
     * @param waitTime 尝试获取锁超时时间
     * @param leaseTime 锁过期时间
     * @param unit 时间单位
     * @param fairLock 是否公平锁。true为使用公平锁；false为非公平锁
     * @return 自定义泛型返回 或 null
     * @throws InterruptedException 等待锁时被中断
     */
    <V> V tryLock(String lockKey, DistributedLockCallable<V> callable,
                  long waitTime, long leaseTime, TimeUnit unit, boolean fairLock)
            throws InterruptedException;
}
