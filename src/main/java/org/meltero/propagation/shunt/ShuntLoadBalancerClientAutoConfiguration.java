/*
 * Registers ShuntLoadBalancerClientConfiguration as the default configuration for every
 * load-balancer client. It applies only when a Shunt bean exists, and it is ordered after
 * ShuntAutoConfiguration so that the bean condition is checked once that configuration has been
 * processed.
 */
package org.meltero.propagation.shunt;

import org.meltero.propagation.shunt.loadbalancer.ShuntLoadBalancerClientConfiguration;
import org.springframework.boot.autoconfigure.AutoConfigureAfter;
import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.cloud.loadbalancer.annotation.LoadBalancerClients;
import org.springframework.context.annotation.Configuration;

@Configuration(proxyBeanMethods = false)
@EnableConfigurationProperties
@ConditionalOnBean(Shunt.class)
@AutoConfigureAfter(ShuntAutoConfiguration.class)
@LoadBalancerClients(defaultConfiguration = ShuntLoadBalancerClientConfiguration.class)
public class ShuntLoadBalancerClientAutoConfiguration {
}
