package com.github.jalvora.distributed.lock.core.core;

/**
 * 分布式锁回调接口
 */
@FunctionalInterface
public interface DistributedLockCallable<V> {

    /**
     * 锁内需要调用的方法
     * @return 如果不需要返回值，直接写return null;
     */
    V call();

}
