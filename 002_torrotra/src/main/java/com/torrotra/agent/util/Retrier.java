package com.torrotra.agent.util;

import com.torrotra.agent.api.exceptions.TooManyRequestsException;

import java.util.List;
import java.util.Optional;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Retrier is a helper class designed to execute functions multiple times in order to avoid {@link TooManyRequestsException}.
 * This class use {@link TooManyRequestsException} exceptions to handle the retries.
 * For the internal mechanism to work correctly, all invocations to REST services must be done into the body of a {@code Supplier} object.
 */
public final class Retrier {

    private static final Logger LOG = LoggerFactory.getLogger(Retrier.class);

    private static final long DEFAULT_BACKOFF_IN_MS = 1000;

    private Retrier() {
    }

    /**
     * Execute a function of type {@link Supplier} given an amount of retries allowed.
     * 
     * Here is an example of usage:
     * <pre>
     * {@code retry(() -> {
     *       // executed logic
     *       x = function(x);
     *       y = get(y);
     *       if (true) {
     *           throw new TooManyRequestsException(HttpStatus.TOO_MANY_REQUESTS);
     *       }
     *       return function2(z);
     *     }, retries, reentrantLock);
     * }
     * </pre>
     * 
     * @param functionToExecute is the Supplier lambda function to be executed
     * @param retries number of retries in case that all of them are expected to be executed
     * @param reentrantLock is an {@link ReentrantLock} object in order to block (if necessary) any other parallel
     *                      operation but the one that is being executed
     * @return the result of the executed function
     */
    public static <T> T retry(Supplier<T> functionToExecute, final int retries, final @Nullable ReentrantLock reentrantLock) {

        // Without a lock, the isLocked lambda is never evaluated, because executeLocked tests for
        // null first. The outer call takes the lock only if someone already holds it at entry.
        return executeLocked(
            () -> {
                try {
                    return functionToExecute.get();
                } catch (TooManyRequestsException e) {
                    if (retries > 0) {
                        // The lock is always taken while sleeping and retrying. Callers sharing it
                        // that find it locked then wait out the backoff. ReentrantLock lets the
                        // recursive retry reacquire it on the same thread.
                        return executeLocked(
                            () -> {
                                waitBackOff(e);
                                // Each retry recurses one level. The total number of attempts is
                                // retries + 1, and retries 0 means a single attempt.
                                return retry(functionToExecute, retries - 1, reentrantLock);
                            },
                            () -> true,
                            reentrantLock);
                    }
                    LOG.debug("Failed to execute function due to TooManyRequests, exceeded maximum retries allowed.", e);
                    // Only TooManyRequestsException is retried. It is rethrown unchanged once
                    // retries run out, and any other exception propagates on the first attempt.
                    throw e;
                }
            },
            () -> reentrantLock.isLocked(),
            reentrantLock);
    }

    private static long getBackOff(final TooManyRequestsException e) {

        final Optional<List<String>> retryAfter = e.getRetryAfter();

        if (!retryAfter.isPresent() || retryAfter.get().isEmpty()) {
            return DEFAULT_BACKOFF_IN_MS;
        }

        try {
            // Only the first Retry-After value is used, read as seconds. "2" gives 2000 ms, "2.5"
            // gives 2500 ms and "0" gives 0 ms.
            return (long) (DEFAULT_BACKOFF_IN_MS * Float.parseFloat(retryAfter.get().get(0)));
        } catch (NumberFormatException n) {
            LOG.warn(String.format("Error in retry-after value, expected to be an integer value in seconds but it is '%s'", retryAfter.get().get(0)), n);
        }

        // Non-numeric values, such as an HTTP date, fall back to 1000 ms.
        return DEFAULT_BACKOFF_IN_MS;
    }

    private static void waitBackOff(final TooManyRequestsException e) {
        final Long backOff = getBackOff(e);
        LOG.debug("Failed to execute function due to TooManyRequests. Attempting again after {} ms", backOff);
        try {
            Thread.sleep(backOff);
        } catch (InterruptedException interruptedException) {
            LOG.warn("Interrupted while waiting for a TooManyRequests", e);
            // Restores the interrupt flag. The retry then proceeds without finishing the wait.
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Runs unlocked when there is no lock or the condition is false. The lock is released even if
     * the supplier throws.
     */
    private static <T> T executeLocked(final Supplier<T> functionToExecute, final Supplier<Boolean> lockCondition, final ReentrantLock reentrantLock) {
        if (reentrantLock != null && lockCondition.get()) {
            reentrantLock.lock();
            try {
                return functionToExecute.get();
            } finally {
                reentrantLock.unlock();
            }
        }

        return functionToExecute.get();
    }

}
