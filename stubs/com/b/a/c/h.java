package com.b.a.c;

/**
 * Stand-in for xUtils' HTTP answer, under the name the app uses; a holds the body.
 */
public class h {
    public Object a;

    public h(Object a) {
        this.a = a;
    }
}
