package com.syvinor.market.utils;

public class Asserts {

    /**
     * Throws IllegalArgumentException naming the argument when it is null.
     */
    public static void notNull(Object value, String name) {
        if (value == null) {
            throw new IllegalArgumentException(name + " must not be null");
        }
    }
}
