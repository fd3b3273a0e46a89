/*
 * Exposes one auth check that takes no arguments and returns nothing.
 */
package net.alleza.core.api.security;

public interface ServiceSecurity {

    void checkAuth();
}
