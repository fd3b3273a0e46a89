package net.alleza.core.api.common;

import net.alleza.api.common.Order;

/**
 * Paging and order of a list: first result, max results (0 = all), direction and order field.
 */
public class Pi<T extends Order> {

    private int firstResult;
    private int maxResults;
    private boolean asc;
    private T order;

    public Pi(T order) {
        this(0, 0, "asc", order);
    }

    public Pi(int firstResult, int maxResults, String direction, T order) {
        this.firstResult = firstResult;
        this.maxResults = maxResults;
        this.asc = !"desc".equalsIgnoreCase(direction);
        this.order = order;
    }

    public int getFirstResult() {
        return firstResult;
    }

    public int getMaxResults() {
        return maxResults;
    }

    public boolean isAsc() {
        return asc;
    }

    public T getOrder() {
        return order;
    }
}
