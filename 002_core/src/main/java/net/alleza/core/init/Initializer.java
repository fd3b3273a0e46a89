package net.alleza.core.init;

import net.alleza.core.api.ex.InitializationException;

public interface Initializer {

    /**
     * Do the initialization.
     *
     * @throws InitializationException Error on initialization
     */
    void init() throws InitializationException;
}
