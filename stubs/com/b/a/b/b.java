package com.b.a.b;

/**
 * Stand-in for xUtils' HTTP failure, under the name the app uses.
 */
public class b extends Exception {

    public b(Throwable cause) {
        super(cause);
    }
}
