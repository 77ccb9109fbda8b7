package com.pelnenix.sdk.utils.execution;

import java.util.concurrent.Callable;

import javax.inject.Inject;

/**
 * Runs a step on the calling thread and, while it throws, retries it after a delay that doubles
 * each time. Meant for background threads: it sleeps between attempts.
 */
public class ExponentialBackOffExecutor {

    static final int MAX_ATTEMPTS = 4;
    static final long INITIAL_DELAY_MS = 500;

    @Inject
    public ExponentialBackOffExecutor() {
    }

    /**
     * @return the step's result from the first attempt that succeeds
     * @throws UnsuccessfulAttemptsException when all attempts failed, or the thread was interrupted
     */
    public <T> T execute(Callable<T> step) throws UnsuccessfulAttemptsException {
        long delay = INITIAL_DELAY_MS;
        Exception lastFailure = null;
        for (int attempt = 1; attempt <= MAX_ATTEMPTS; attempt++) {
            try {
                return step.call();
            } catch (Exception e) {
                lastFailure = e;
            }
            if (attempt < MAX_ATTEMPTS) {
                try {
                    Thread.sleep(delay);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    throw new UnsuccessfulAttemptsException(step.getClass().getSimpleName() + " was interrupted", lastFailure);
                }
                delay *= 2;
            }
        }
        throw new UnsuccessfulAttemptsException(String.format("%s failed %d times: %s",
                step.getClass().getSimpleName(), MAX_ATTEMPTS, lastFailure), lastFailure);
    }
}
