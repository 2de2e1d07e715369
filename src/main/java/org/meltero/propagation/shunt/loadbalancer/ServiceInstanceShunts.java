/*
 * Declares a class whose only member is a private static SLF4J logger named after the class.
 */
package org.meltero.propagation.shunt.loadbalancer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServiceInstanceShunts {

    @SuppressWarnings({
            "unused",
    })
    private static final Logger log = LoggerFactory.getLogger(ServiceInstanceShunts.class);
}
