package org.privovo.utils.io;

/**
 * Consumer of a range of a char array.
 */
@FunctionalInterface
public interface CharsConsumer {
	
	void accept(char[] chars, int offset, int length);
}
