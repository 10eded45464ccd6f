/*
 * Application subclass that sets up process-wide state in onCreate and exposes it through the
 * static getInstance. Startup runs in a fixed order. It stores the instance and creates the Volley
 * request queue, initializes the Baidu map SDK, configures the image loader with two shared
 * display option sets, and then requests the BLE filter list. FiltersResponseListener writes the
 * reply into bleFilters. checkPasswordEnabled is the shared flag that BaseActivity reads on resume
 * and PasswordResetTask sets back to true.
 */
package com.elmevan.iantilost;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.baidu.mapapi.SDKInitializer;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.cache.memory.impl.LRULimitedMemoryCache;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.elmevan.iantilost.util.AppPaths;
import com.elmevan.iantilost.util.NetworkUtils;

import org.json.JSONObject;

import java.io.File;

/**
 * 处理存在于程序生命周期的全局变量
 */
public class MyApplication extends Application {
    /**
     * Read by BaseActivity.onResume to decide whether to prompt. PasswordResetTask sets it to true
     * one second after the app leaves the foreground.
     */
    public boolean checkPasswordEnabled = true;
    public boolean initialized = true;
    /**
     * MyApplication实例，全局使用
     */
    private static MyApplication instance = null;

    /**
     * Returns null until onCreate has run initInstanceAndQueue.
     */
    public static MyApplication getInstance() {
        return instance;
    }

    /**
     * Package-private so FiltersResponseListener can write it. It stays empty if there was no
     * network at startup, or if the request failed or lacked a filters key.
     */
    String bleFilters = "";
    public static DisplayImageOptions defaultOptions;
    public static DisplayImageOptions roundedOptions;

    // 初始化图片加载
    private void initImageLoader(Context context) {
        // Gives the memory cache one fifth of the maximum heap. For example, a 256 MB limit yields
        // 268435456 / 5 = 53687091 bytes.
        int maxMemory = (int) (Runtime.getRuntime().maxMemory()/5);
        MemoryCache memoryCache;
        // Picks LruMemoryCache from Gingerbread onward and the older LRULimitedMemoryCache below
        // it, both with the same size limit.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            memoryCache = new LruMemoryCache(maxMemory);
        } else {
            memoryCache = new LRULimitedMemoryCache(maxMemory);
        }
        // RGB_565 uses 2 bytes per pixel instead of 4. Images are cached in memory and on disk,
        // EXIF orientation is honoured, and the app icon is shown while loading and on failure.
        defaultOptions = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                .showImageOnLoading(R.mipmap.icon)
                .showImageOnFail(R.mipmap.icon).build();
        // Same as defaultOptions but drawn with rounded corners of radius 10 and with EXIF
        // orientation ignored. The configuration below makes these the loader's defaults.
        roundedOptions = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
                .cacheOnDisk(true).displayer(new RoundedBitmapDisplayer(10)).considerExifParams(false)
                .showImageOnLoading(R.mipmap.icon)
                .showImageOnFail(R.mipmap.icon).build();

        // LIFO ordering loads the most recently requested image first. Work runs on three threads,
        // and the disk cache under AppPaths.IMAGE_CACHE_PATH has no size limit.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).defaultDisplayImageOptions(roundedOptions)
                .denyCacheImageMultipleSizesInMemory().diskCache(new UnlimitedDiskCache( new File( AppPaths.IMAGE_CACHE_PATH))).memoryCache(memoryCache).tasksProcessingOrder(QueueProcessingType.LIFO).threadPriority(3).threadPoolSize(3)

                .build();
        // Must run before any ImageLoader display call; an uninitialized ImageLoader throws
        // IllegalStateException.
        ImageLoader.getInstance().init(config);
    }

    private RequestQueue requestQueue = null;


    /**
     * Runs first in onCreate, so getInstance and the queue are ready before requestBleFilters adds
     * to it.
     */
    private void initInstanceAndQueue() {
        instance = this;
        requestQueue = Volley.newRequestQueue(this);
    }


    /**
     * Must run before any map SDK component is used and is given the application context.
     */
    private void initMapSdk() {
        // 在使用SDK各组件之前初始化context信息，传入ApplicationContext
        SDKInitializer.initialize(this);
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }

    public String getBleFilters() {
        return bleFilters;
    }

    public void requestBleFilters() {
        // With no network, nothing is sent and this code never retries later.
        if ( NetworkUtils.isNetworkAvailable(this.getApplicationContext())){
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                    Request.Method.GET,
                    "http://127.0.0.1:8080/smartadmin/api/device/getBleFilters?appCode=anti-loss", (JSONObject) null,
                    new FiltersResponseListener(this), new FiltersErrorListener(this));

            // Asynchronous: the result reaches bleFilters only when FiltersResponseListener runs,
            // so reading getBleFilters right after startup can still return "".
            requestQueue.add(jsonObjectRequest);
        }
    }

    @Override
    public void onCreate() {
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
        // Drops the queue reference so later getRequestQueue calls return null.
        if (requestQueue != null) {
            requestQueue = null;
        }
    }

}
