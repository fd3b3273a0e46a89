package org.privovo.binstore;

import java.io.IOException;

/**
 * Consumer that may throw IOExceptions.
 */
@FunctionalInterface
public interface IoConsumer<T> {

	void accept(T t) throws IOException;
}
