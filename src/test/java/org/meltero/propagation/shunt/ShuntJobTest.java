/*
 * Boots the example application and checks that load-balanced picks of the "demo" service follow
 * whichever shunt context the test thread has set.
 */
package org.meltero.propagation.shunt;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.meltero.propagation.shunt.example.ShuntExample;
import org.meltero.propagation.shunt.propagation.ShuntContext;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.cloud.loadbalancer.support.LoadBalancerClientFactory;

import reactor.core.publisher.Mono;

@SpringBootTest(classes = ShuntExample.class)
class ShuntJobTest {

    @Autowired
    Shunt shunt;

    @Autowired
    LoadBalancerClientFactory loadBalancers;

    /**
     * The set drops repeats, so four picks show which hosts the balancer can choose, not how often
     * each comes back.
     */
    Set<String> picks(ShuntContext context) {
        shunt.currentShuntContext().set(context);
        Set<String> hosts = new HashSet<>();
        for (int i = 0; i < 4; i++) {
            hosts.add(Mono.from(loadBalancers.getInstance("demo").choose()).block().getServer().getHost());
        }
        return hosts;
    }

    @Test
    void picksFollowTheCurrentContext() {
        // "missing" matches nothing, so "beta" is the first listed group with instances and only
        // its host is expected.
        assertThat(picks(new ShuntContext("missing", "beta", "canary"))).containsExactly("beta");
        // Null clears the thread's context, after which both the "standard" and "plain" hosts are
        // expected among the picks.
        assertThat(picks(null)).containsExactlyInAnyOrder("standard", "plain");
    }
}
