/*
 * Holds an ordered list of preferred group names; the order matters because instance filtering
 * uses the first name that matches.
 */
package org.meltero.propagation.shunt.propagation;

import com.google.common.collect.Lists;

import java.util.List;

public class ShuntContext {

    private final List<String> sequences;

    public ShuntContext(String... sequences) {
        this(Lists.newArrayList(sequences));
    }

    public ShuntContext(List<String> sequences) {
        this.sequences = sequences;
    }

    public List<String> sequences() {
        return sequences;
    }
}
