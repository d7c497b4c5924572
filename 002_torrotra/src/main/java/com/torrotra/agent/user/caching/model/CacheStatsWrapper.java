/*
 * Copies the counters of a Caffeine CacheStats snapshot into a plain immutable object with
 * getters, a builder and a readable toString. Callers can pass a CacheStats to the converting
 * constructor, set the fields through the builder, or call noStats for an instance with every
 * counter at zero when no statistics exist. All three paths fill the same eight long fields.
 */
package com.torrotra.agent.user.caching.model;

import com.github.benmanes.caffeine.cache.stats.CacheStats;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;

/**
 * A wrapper for the CacheStats provided by Caffeine.
 */
@NoArgsConstructor(access = AccessLevel.PRIVATE, force = true)
@AllArgsConstructor
@Builder
@Getter
public class CacheStatsWrapper {
    private final long hitCount;
    private final long missCount;
    private final long loadCount;
    private final long loadSuccessCount;
    private final long loadFailureCount;
    /**
     * Total time spent loading new values, as Caffeine reports it, which is in nanoseconds.
     */
    private final long totalLoadTime;
    private final long evictionCount;
    /**
     * Sum of the weights of evicted entries; with no weigher each entry weighs one, so this then
     * equals evictionCount.
     */
    private final long evictionWeight;

    /**
     * Instantiate a CacheStatsWrapper using a CacheStats given by Caffeine.
     * @param caffeineCacheStats Cache recording statistics provided by Caffeine.
     */
    public CacheStatsWrapper(CacheStats caffeineCacheStats) {
        // Reads each counter once from the given snapshot, so later cache activity does not change
        // this object.
        this.hitCount = caffeineCacheStats.hitCount();
        this.missCount = caffeineCacheStats.missCount();
        this.loadCount = caffeineCacheStats.loadCount();
        this.loadSuccessCount = caffeineCacheStats.loadSuccessCount();
        this.loadFailureCount = caffeineCacheStats.loadFailureCount();
        this.totalLoadTime = caffeineCacheStats.totalLoadTime();
        this.evictionCount = caffeineCacheStats.evictionCount();
        this.evictionWeight = caffeineCacheStats.evictionWeight();
    }

    /**
     * Instantiate a CacheStatsWrapper without any statistics provided by Caffeine.
     * @return CacheStatsWrapper
     */
    public static CacheStatsWrapper noStats() {
        // Uses the private no-arg constructor, whose force=true setting sets every final counter
        // to zero.
        return new CacheStatsWrapper();
    }

    @Override
    public String toString() {
        return "CacheStatsWrapper{"+
                "hitCount=" + hitCount +
                ", missCount=" + missCount +
                ", loadCount=" + loadCount +
                ", loadSuccessCount=" + loadSuccessCount +
                ", loadFailureCount=" + loadFailureCount +
                ", totalLoadTime=" + totalLoadTime +
                ", evictionCount=" + evictionCount +
                ", evictionWeight=" + evictionWeight +
                '}';
    }

}
