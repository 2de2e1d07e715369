package org.meltero.propagation.shunt.loadbalancer;

import org.meltero.propagation.shunt.Shunt;
import org.springframework.cloud.loadbalancer.core.ServiceInstanceListSupplier;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Default configuration of every load balancer client: the shunt filter wraps the cached
 * discovery list, so the cache keeps unfiltered lists.
 */
@Configuration(proxyBeanMethods = false)
public class ShuntLoadBalancerClientConfiguration {

    @Bean
    public ServiceInstanceListSupplier shuntServiceInstanceListSupplier(ConfigurableApplicationContext context, Shunt shunt) {
        // Because filtering happens after the cache, a context change applies on the next call
        // without waiting for the cache to refresh.
        return new ShuntPreferenceServiceInstanceListSupplier(
                ServiceInstanceListSupplier.builder().withBlockingDiscoveryClient().withCaching().build(context), shunt);
    }
}
