/*
 * Wraps another instance supplier and narrows each list it emits using the preference sequences of
 * the current shunt context. Sequences are tried in order, and the first one that equals the
 * "group" metadata of at least one instance selects all of those instances. If nothing matches, or
 * there is no context or no sequences, it keeps the instances grouped "standard" or with no group
 * instead. The request-aware get ignores the request and filters the same way.
 */
package org.meltero.propagation.shunt.loadbalancer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.meltero.propagation.shunt.Shunt;
import org.meltero.propagation.shunt.propagation.ShuntContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.cloud.client.ServiceInstance;
import org.springframework.cloud.client.loadbalancer.Request;
import org.springframework.cloud.loadbalancer.core.DelegatingServiceInstanceListSupplier;
import org.springframework.cloud.loadbalancer.core.ServiceInstanceListSupplier;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;

import reactor.core.publisher.Flux;

/**
 * Filters service instances on the basis of the current shunt context
 **/
public class ShuntPreferenceServiceInstanceListSupplier extends DelegatingServiceInstanceListSupplier {

    private final static Logger log = LoggerFactory.getLogger(ShuntPreferenceServiceInstanceListSupplier.class);

    private Shunt shunt;

    private final static String GROUP = "group";

    public ShuntPreferenceServiceInstanceListSupplier(ServiceInstanceListSupplier delegate, Shunt shunt) {
        super(delegate);
        this.shunt = shunt;
    }

    @Override
    public Flux<List<ServiceInstance>> get() {
        // Filtering runs on each emitted list, so the shunt context is read when the list arrives
        // and not when get is called.
        return getDelegate()
            .get()
            .map(instances -> filter(this.shunt, instances));
    }

    @Override
    public Flux<List<ServiceInstance>> get(Request request) {
        return this.get();
    }

    /**
     * For example, with sequences [blue, green] and instance groups green, standard and none, blue
     * matches nothing and green matches, so only the green instance is returned. With [red], the
     * standard and ungrouped instances are returned. The result is empty when every instance
     * carries some other group.
     */
    public static List<ServiceInstance> filter(Shunt shunt, List<ServiceInstance> serviceInstances) {
        // currentShuntContext() must be non-null here; a null result from get() means there is no
        // active context and no preferences apply.
        final ShuntContext context = shunt.currentShuntContext().get();

        List<String> sequences = Collections.emptyList();
        if (context != null) {
            sequences = context.sequences();
        }

        List<ServiceInstance> filteredInstances = new ArrayList<>();
        // servers in preference sequences//
        if (!CollectionUtils.isEmpty(sequences)) {
            for (String sequence : sequences) {
                for (ServiceInstance serviceInstance : serviceInstances) {
                    final String group = group(serviceInstance);
                    if (sequence.equals(group)) {
                        filteredInstances.add(serviceInstance);
                    }
                }
                // Stop at the first sequence that yields matches, so later sequences only act as
                // fallbacks for earlier ones.
                if (filteredInstances.size() > 0)
                    break;
            }
        }
        // servers not in preference sequences //
        if (ObjectUtils.isEmpty(filteredInstances)) {
            for (ServiceInstance serviceInstance : serviceInstances) {
                final String serverGroup = group(serviceInstance);
                // A null group covers both a null metadata map and a missing "group" key, so
                // untagged instances count as standard.
                if ("standard".equals(serverGroup) || Objects.isNull(serverGroup)) {
                    filteredInstances.add(serviceInstance);
                }
            }
        }
        log.trace("shunt sequences: {} instances: {}", sequences, filteredInstances);
        return filteredInstances;
    }

    private static String group(ServiceInstance serviceInstance) {

        Map<String, String> metadata = serviceInstance.getMetadata();
        if (metadata != null) {
            return metadata.get(GROUP);
        }
        return null;
    }
}
