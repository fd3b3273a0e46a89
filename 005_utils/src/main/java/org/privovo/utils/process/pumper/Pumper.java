/*
 * Base for Runnable pumps that drain an input stream, sharing a buffer size and logger.
 */
package org.privovo.utils.process.pumper;

import org.apache.logging.log4j.Logger;

public abstract class Pumper implements Runnable {

    protected static final int BUFFER_SIZE = 4096;

    protected Logger l;

    public Pumper(Logger logger) {
        l = logger;
    }

}
