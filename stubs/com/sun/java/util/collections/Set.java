/*
 * Stand-in for com.sun.java.util.collections, the JDK 1.1 collections package that no registry
 * serves. It builds on java.util, with only the members the project calls.
 */
package com.sun.java.util.collections;

public interface Set<E> extends Collection<E>, java.util.Set<E> {
    Iterator<E> iterator();
}
