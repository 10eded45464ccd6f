package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

/**
 * Stand-in for xUtils' HTTP request callback: onFailure when a request fails, onSuccess when it is
 * answered.
 */
public abstract class RequestCallBack<T> {

    public abstract void onFailure(HttpException error, String msg);

    public abstract void onSuccess(ResponseInfo<T> responseInfo);
}
