package net.alleza.api.common;

/**
 * Sort order of a list; the field is the property of the stored entity to sort by.
 */
public interface Order {

    String getField();
}
