package net.alleza.core.api.common;

import java.util.concurrent.CancellationException;

/**
 * Lets one thread ask a running job to stop; the job checks it between its steps.
 */
public class Cancelator {

    private volatile boolean canceled = false;

    public void cancel() {
        canceled = true;
    }

    public void checkCanceled() throws CancellationException {
        if (canceled) {
            throw new CancellationException("Canceled.");
        }
    }
}
