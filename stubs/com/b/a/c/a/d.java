package com.b.a.c.a;

import com.b.a.b.b;
import com.b.a.c.h;

/**
 * Stand-in for xUtils' HTTP request callback, under the name the app uses: a(failure, message)
 * when a request fails, a(answer) when it is answered.
 */
public abstract class d {

    public abstract void a(b error, String msg);

    public abstract void a(h result);
}
