package com.vallenor.library.util;

/**
 *  A key that breaks the default behavior of hashCode.
 *  Objects that were the same would receive the same key
 *  and overwrite each other in Hashmaps even though they're logically different.
 */
final class IDKey {
    private final int id;
    private final Object value;

    /**
     * The key's hash is the identity hash, so two equal but distinct objects get separate map
     * entries; the value is held so equals can compare by reference.
     */
    IDKey(Object value) {
        id = System.identityHashCode(value);
        this.value = value;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof IDKey))
            return false;
        IDKey key = (IDKey) o;
        if (id != key.id) return false;
        // Identity comparison, deliberately not Object.equals()
        return value == key.value;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
