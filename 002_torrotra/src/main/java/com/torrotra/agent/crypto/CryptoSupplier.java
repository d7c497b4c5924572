package com.torrotra.agent.crypto;

import com.torrotra.agent.crypto.exception.CryptoException;
import com.torrotra.agent.crypto.exception.CryptoHttpException;

import java.io.IOException;

/**
 * {@link Supplier} that tolerates arbitrary code that might throw checked exceptions.
 */
@FunctionalInterface
public interface CryptoSupplier<T> {

	/**
	 * Gets a result.
	 * @return A result
	 * @throws CryptoException
	 * @throws CryptoHttpException
	 * @throws IOException
	 */
	T get() throws CryptoHttpException, CryptoException, IOException;

	/**
	 * Returns a memoized version of the given method from which the result is cached upon the first execution.
	 *
	 * @param supplier Action to cache
	 * @param <R> The result type of the action
	 * @return Cached result of type R
	 */
	static <R> CryptoSupplier<R> memoize(CryptoSupplier<R> supplier) {
		return new CryptoSupplier<R>() {
			private R value;

			@Override
			public R get() throws CryptoHttpException, CryptoException, IOException {
				// A null result is never cached, so the wrapped supplier runs again on the next
				// call; if the supplier throws, nothing is stored and the next call retries.
				if (value == null) value = supplier.get();
				return value;
			}
		};
	}

}
