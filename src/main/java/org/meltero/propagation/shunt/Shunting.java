/*
 * A generic yes-or-no test applied to a value of type T.
 */
package org.meltero.propagation.shunt;

public interface Shunting<T> {

    boolean apply(T value);
}
