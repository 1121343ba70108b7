/*
 * Stand-in for com.sun.java.util.collections, the JDK 1.1 collections package that no registry
 * serves. It builds on java.util, with only the members the project calls.
 */
package com.sun.java.util.collections;

public class Vector<E> extends java.util.Vector<E> implements Collection<E> {
    public Vector() {
    }

    public Vector(int initialCapacity, int capacityIncrement) {
        super(initialCapacity, capacityIncrement);
    }

    public Vector(java.util.Collection<? extends E> c) {
        super(c);
    }

    public Iterator<E> iterator() {
        return HashMap.wrap(super.iterator());
    }

    public synchronized E lastElement() {
        if (isEmpty()) {
            throw new NoSuchElementException();
        }
        return super.lastElement();
    }
}
