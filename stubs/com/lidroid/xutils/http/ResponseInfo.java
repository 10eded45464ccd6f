package com.lidroid.xutils.http;

/**
 * Stand-in for xUtils' HTTP answer; result holds the body.
 */
public class ResponseInfo<T> {
    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
