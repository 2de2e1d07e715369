/*
 * Registers one Shunt bean around a new CurrentShuntContext, so every component injected with this
 * Shunt shares that per-thread context holder.
 */
package org.meltero.propagation.shunt;

import org.meltero.propagation.shunt.propagation.CurrentShuntContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration(proxyBeanMethods = false)
public class ShuntAutoConfiguration {

    @Bean
    public Shunt shunt() {
        return Shunt.builder().currentShuntContext(new CurrentShuntContext()).build();
    }
}
