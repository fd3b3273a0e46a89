/*
 * The kinds of stored binary; ServiceBinaryImpl picks a backing store by category.
 */
package net.alleza.core.bin;

public enum BinaryCategory {

    TEMP,
    IMAGE,
    AUDIO,
    VIDEO,
    SUBTITLE;

}
