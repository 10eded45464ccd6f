package com.lidroid.xutils.exception;

/**
 * Stand-in for xUtils' HTTP failure.
 */
public class HttpException extends Exception {

    public HttpException(Throwable cause) {
        super(cause);
    }
}
