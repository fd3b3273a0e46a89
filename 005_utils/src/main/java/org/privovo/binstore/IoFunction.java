package org.privovo.binstore;

import java.io.IOException;

/**
 * Function that returns values and may throw IOExceptions.
 */
@FunctionalInterface
public interface IoFunction<T, R> {

	R apply(T t) throws IOException;
}
