package org.meltero.propagation.shunt.propagation;

/**
 * Keeps the shunt context that is current on each thread.
 */
public class CurrentShuntContext {

    /**
     * Each thread sees only what it set, so work handed to another thread starts with no context.
     */
    private final ThreadLocal<ShuntContext> current = new ThreadLocal<>();

    /**
     * Returns the calling thread's context, or null when none is current.
     */
    public ShuntContext get() {
        return current.get();
    }

    /**
     * Makes the context current for the calling thread; null clears it.
     */
    public void set(ShuntContext context) {
        current.set(context);
    }
}
