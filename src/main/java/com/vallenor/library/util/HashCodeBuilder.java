/*
 * The order of appends matters, and int overflow simply wraps. Example: new HashCodeBuilder(17,
 * 37).append(5).append(null) gives 17 × 37 + 5 = 634, then 634 × 37 + 0 = 23458.
 */
package com.vallenor.library.util;

/**
 * Builds a hash code from appended fields: each append multiplies the running total by the
 * multiplier and adds the field's hash.
 */
public class HashCodeBuilder {
    private final int multiplier;
    private int total;

    public HashCodeBuilder(int initial, int multiplier) {
        this.total = initial;
        this.multiplier = multiplier;
    }

    public HashCodeBuilder append(Object value) {
        total = total * multiplier + (value == null ? 0 : value.hashCode());
        return this;
    }

    public HashCodeBuilder append(boolean value) {
        total = total * multiplier + (value ? 0 : 1);
        return this;
    }

    public HashCodeBuilder append(int value) {
        total = total * multiplier + value;
        return this;
    }

    public HashCodeBuilder append(float value) {
        // Uses the float's bit pattern, so 0.0f and -0.0f give different totals while every NaN
        // gives the same one.
        total = total * multiplier + Float.floatToIntBits(value);
        return this;
    }

    public int toHashCode() {
        return total;
    }
}
