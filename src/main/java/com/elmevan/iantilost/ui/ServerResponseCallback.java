package com.elmevan.iantilost.ui;

import android.util.Log;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

class ServerResponseCallback extends RequestCallBack<String> {

    final MainActivity activity;
    final String key;

    /**
     * key is passed through unchanged to handleResponse.
     */
    ServerResponseCallback(MainActivity activity, String key) {
        this.activity = activity;
        this.key = key;
    }

    /**
     * This override only logs the message.
     */
    @Override
    public void onFailure(HttpException error, String strMsg) {
        Log.i("MainActivity", "网络请求失败------------------:" + strMsg);
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        Log.d("MainActivity", "网络请求成功------------------:" + responseInfo.result);
        // Any exception from parsing or handling shows a fixed error message instead of crashing.
        try {
            activity.handleResponse(responseInfo.result, key);
        } catch (Exception e) {
            activity.showError("该应用没有在示例科技注册，请联系管理员！");
            e.printStackTrace();
        }

    }
}
