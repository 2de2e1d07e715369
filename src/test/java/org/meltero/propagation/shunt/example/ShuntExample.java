/*
 * Runs the application from a main method, puts a shunt context built from the command-line
 * arguments on the main thread, and prints the URI of each pick from the "demo" balancer.
 */
package org.meltero.propagation.shunt.example;

import org.meltero.propagation.shunt.Shunt;
import org.meltero.propagation.shunt.propagation.ShuntContext;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.cloud.client.ServiceInstance;
import org.springframework.cloud.client.loadbalancer.reactive.ReactiveLoadBalancer;
import org.springframework.cloud.loadbalancer.support.LoadBalancerClientFactory;
import org.springframework.context.ConfigurableApplicationContext;

import reactor.core.publisher.Mono;

/**
 * Makes the arguments the current shunt context, e.g. "canary beta", and picks an instance of the
 * "demo" service of application.properties three times.
 */
@SpringBootApplication
public class ShuntExample {

    public static void main(String[] args) {
        // Try-with-resources closes the application context after the picks, so the program ends
        // instead of leaving the application running.
        try (ConfigurableApplicationContext context = SpringApplication.run(ShuntExample.class, args)) {
            // The holder is per thread, so the context must be set on this thread, before the
            // picks made below.
            context.getBean(Shunt.class).currentShuntContext().set(new ShuntContext(args));
            ReactiveLoadBalancer<ServiceInstance> demo = context.getBean(LoadBalancerClientFactory.class).getInstance("demo");
            for (int i = 0; i < 3; i++) {
                // block() waits for each pick, so the URIs print one at a time in the order they
                // were chosen.
                System.out.println(Mono.from(demo.choose()).block().getServer().getUri());
            }
        }
    }
}
