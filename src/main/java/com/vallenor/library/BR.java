/*
 * Declares one public static int constant, _all, with value zero.
 */
package com.vallenor.library;

public class BR {
    public static final int _all = 0;
}
