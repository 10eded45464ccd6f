package com.elmevan.iantilost;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;

import com.a.a.a.m;
import com.a.a.a.p;
import com.a.a.s;
import com.baidu.mapapi.SDKInitializer;
import com.c.a.a.b.a.b;
import com.c.a.a.b.c;
import com.c.a.b.f_2;
import com.c.a.b.g_2;
import com.c.a.b.h;
import com.c.a.b.j;
import com.elmevan.iantilost.util.AppPaths;
import com.elmevan.iantilost.util.NetworkUtils;

import java.io.File;

/**
 * 处理存在于程序生命周期的全局变量
 */
public class MyApplication extends Application {
    /**
     * Read by BaseActivity on each resume and set back to true by PasswordResetTask; starting true
     * means the first resume can ask for the password.
     */
    public boolean checkPasswordEnabled = true;
    public boolean initialized = true;
    /**
     * MyApplication实例，全局使用
     */
    private static MyApplication instance = null;

    public static MyApplication getInstance() {
        return instance;
    }

    /**
     * Stays "" until a filters response arrives, and also if the request is skipped or fails.
     */
    String bleFilters = "";
    public static com.c.a.b.d_2 defaultOptions;
    public static com.c.a.b.d_2 roundedOptions;

    // 初始化图片加载
    private void initImageLoader(Context context) {
        // One fifth of the heap limit, e.g. a 256 MB limit gives about 51 MB for the memory cache.
        int maxMemory = (int) (Runtime.getRuntime().maxMemory()/5);
        c memoryCache;
        // Both cache classes get the same size limit; the choice depends only on the platform
        // level.
        if (Build.VERSION.SDK_INT >= 9) {
            memoryCache = new b(maxMemory);
        } else {
            memoryCache = new com.c.a.a.b.a.c(maxMemory);
        }
        defaultOptions = new f_2().a(Bitmap.Config.RGB_565).b(true)
                .c(true).a(true)
                .a(R.mipmap.icon)
                .b(R.mipmap.icon).a();
        roundedOptions = new f_2().a(Bitmap.Config.RGB_565).b(true)
                .c(true).a(new com.c.a.b.c.b(10)).a(false)
                .a(R.mipmap.icon)
                .b(R.mipmap.icon).a();

        // The loader's default options are roundedOptions, not defaultOptions.
        h config = new j(context).a(roundedOptions)
                .a().a(new com.c.a.a.a.a.b( new File( AppPaths.IMAGE_CACHE_PATH))).a(memoryCache).a(com.c.a.b.a.h.LIFO).b(3).a(3)

                .b();
        g_2.a().a(config);
    }

    private s requestQueue = null;


    private void initInstanceAndQueue() {
        instance = this;
        requestQueue = p.a(this);
    }


    private void initMapSdk() {
        // 在使用SDK各组件之前初始化context信息，传入ApplicationContext
        SDKInitializer.initialize(this);
    }

    public String getBleFilters() {
        return bleFilters;
    }

    /**
     * Nothing is sent without a network, so bleFilters keeps its old value until this is called
     * again.
     */
    public void requestBleFilters() {
        if ( NetworkUtils.isNetworkAvailable(this.getApplicationContext())){
            m jsonObjectRequest = new m(
                    0,
                    "http://127.0.0.1:8080/smartadmin/api/device/getBleFilters?appCode=anti-loss", null,
                    new FiltersResponseListener(this), new FiltersErrorListener(this));

            requestQueue.a(jsonObjectRequest);
        }
    }

    @Override
    public void onCreate() {
        // Order matters: instance and requestQueue must be set first, because requestBleFilters
        // uses requestQueue and activities call getInstance().
        super.onCreate();
        // 获取请求队列
        initInstanceAndQueue();
        initMapSdk();
        initImageLoader(getApplicationContext());
        requestBleFilters();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        if (requestQueue != null) {
            requestQueue = null;
        }
    }

}
