package org.meltero.propagation.shunt;

import lombok.Builder;
import lombok.Getter;
import lombok.experimental.Accessors;
import org.meltero.propagation.shunt.propagation.CurrentShuntContext;

/**
 * Holds the accessor for the current shunt context; the load balancer reads it on every instance
 * lookup.
 */
@Builder
public class Shunt {

    /**
     * A context maintainer for the currently active {@link org.meltero.propagation.shunt.propagation.ShuntContext}
     */
    @Getter
    @Accessors(fluent = true)
    private CurrentShuntContext currentShuntContext;
}
