/*
 * Unit tests for the static filter, fed six instances tagged through a "group" metadata entry, one
 * of them with no metadata at all. Each test sets a ShuntContext on the calling thread and checks
 * which instance ids remain, in input order.
 */
package org.meltero.propagation.shunt.loadbalancer;

import static org.assertj.core.api.Assertions.assertThat;
import static org.meltero.propagation.shunt.loadbalancer.ShuntPreferenceServiceInstanceListSupplier.filter;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import org.junit.jupiter.api.Test;
import org.meltero.propagation.shunt.Shunt;
import org.meltero.propagation.shunt.propagation.CurrentShuntContext;
import org.meltero.propagation.shunt.propagation.ShuntContext;
import org.springframework.cloud.client.DefaultServiceInstance;
import org.springframework.cloud.client.ServiceInstance;

class ShuntPreferenceServiceInstanceListSupplierTest {

    /**
     * A Shunt with its own context holder, so these tests need no Spring context.
     */
    final Shunt shunt = Shunt.builder().currentShuntContext(new CurrentShuntContext()).build();

    final List<ServiceInstance> instances = List.of(instance("c1", "canary"), instance("b1", "beta"),
            instance("s1", "standard"), instance("b2", "beta"), instance("o1", "other"), instance("n1", null));

    static ServiceInstance instance(String id, String group) {
        // A null group gives null metadata, covering instances that carry no "group" entry.
        return new DefaultServiceInstance(id, "demo", id, 80, false, group == null ? null : Map.of("group", group));
    }

    List<String> ids(List<ServiceInstance> filtered) {
        return filtered.stream().map(ServiceInstance::getInstanceId).toList();
    }

    /**
     * The context goes on the test thread before filtering, because the filter takes its groups
     * from the shunt's current context.
     */
    List<String> filtered(String... sequences) {
        shunt.currentShuntContext().set(new ShuntContext(sequences));
        return ids(filter(shunt, instances));
    }

    @Test
    void firstListedGroupWithInstancesWinsAlone() {
        // "canary" also has an instance, yet only the first listed group with instances is kept,
        // so just both beta instances come back.
        assertThat(filtered("missing", "beta", "canary")).containsExactly("b1", "b2");
    }

    @Test
    void noMatchGivesStandardAndGrouplessInstances() {
        // With no matching group, "standard" and the groupless instance remain, while "canary",
        // "beta" and "other" are dropped.
        assertThat(filtered("missing")).containsExactly("s1", "n1");
    }

    @Test
    void contextIsNotSeenOnAnotherThread() throws Exception {
        shunt.currentShuntContext().set(new ShuntContext("beta"));
        // supplyAsync runs the filter on a pool thread where the thread-local holder is empty, so
        // the result matches the no-match case despite the "beta" context.
        assertThat(ids(CompletableFuture.supplyAsync(() -> filter(shunt, instances)).get())).containsExactly("s1", "n1");
    }
}
