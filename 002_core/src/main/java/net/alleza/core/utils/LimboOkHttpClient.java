package net.alleza.core.utils;

import net.alleza.core.Loggy;

import okhttp3.OkHttpClient;

public class LimboOkHttpClient extends OkHttpClient {

	/**
	 * Actively shutdown the okhttp3 client's thread pool, evict pooled connections and close the cache.
	 */
	void destroy() {
		try {
			dispatcher().executorService().shutdown();
			connectionPool().evictAll();
			if (cache() != null) {
				cache().close();
			}
		} catch (Exception e) {
			Loggy.SYSTEM.warn("Http client clean shutdown failed. {} -> {}.",
					e.getClass().getSimpleName(), e.getMessage(),
					Loggy.SYSTEM.isDebugEnabled() ? e : null);
		}
	}
}
