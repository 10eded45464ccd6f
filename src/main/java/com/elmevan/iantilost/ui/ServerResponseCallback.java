package com.elmevan.iantilost.ui;

import android.util.Log;

class ServerResponseCallback extends com.b.a.c.a.d {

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
    public void a(com.b.a.b.b response, String strMsg) {
        Log.i("MainActivity", "网络请求失败------------------:" + strMsg);
    }

    @Override
    public void a(com.b.a.c.h result) {
        Log.d("MainActivity", "网络请求成功------------------:" + (String) result.a);
        // Any exception from parsing or handling shows a fixed error message instead of crashing.
        try {
            activity.handleResponse((String) result.a, key);
        } catch (Exception e) {
            activity.showError("该应用没有在示例科技注册，请联系管理员！");
            e.printStackTrace();
        }

    }
}
