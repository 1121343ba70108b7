/*
 * Stand-in for com.sun.java.util.collections, the JDK 1.1 collections package that no registry
 * serves. It builds on java.util, with only the members the project calls.
 */
package com.sun.java.util.collections;

public class HashMap<K, V> extends java.util.HashMap<K, V> {
    public Set<K> keySet() {
        return new SetView<K>(super.keySet());
    }

    public Collection<V> values() {
        return new CollectionView<V>(super.values());
    }

    /** A java.util collection seen through this package's Collection type. */
    static class CollectionView<E> extends java.util.AbstractCollection<E> implements Collection<E> {
        private final java.util.Collection<E> inner;

        CollectionView(java.util.Collection<E> inner) {
            this.inner = inner;
        }

        public int size() {
            return inner.size();
        }

        public boolean remove(Object o) {
            return inner.remove(o);
        }

        public Iterator<E> iterator() {
            return wrap(inner.iterator());
        }
    }

    /** A java.util iterator seen through this package's Iterator type. */
    static <E> Iterator<E> wrap(final java.util.Iterator<E> it) {
        return new Iterator<E>() {
            public boolean hasNext() {
                return it.hasNext();
            }

            public E next() {
                return it.next();
            }

            public void remove() {
                it.remove();
            }
        };
    }

    static class SetView<E> extends CollectionView<E> implements Set<E> {
        SetView(java.util.Set<E> inner) {
            super(inner);
        }
    }
}
