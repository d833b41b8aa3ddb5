// Stand-in for the host's API (velocity-htmlsafe), written from this plug-in's calls.
package com.atlassian.velocity.htmlsafe.introspection;

public class AnnotatedValue<E> {

    private final E value;

    public AnnotatedValue(E value) {
        this.value = value;
    }

    public E unbox() {
        return value;
    }
}
