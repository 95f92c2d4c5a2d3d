/*
 * Builds and caches the Retrofit API used by every request. create() resolves the base URL on each
 * call and rebuilds only when it differs from the cached one, so changing the system property
 * switches the server at run time. The token header is read from shared preferences as each
 * request is sent, so logging in or out needs no rebuild.
 */
package cn.beldarix.baseframe.base;

import android.content.Context;

import cn.beldarix.baseframe.util.UtilKt;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import rx.schedulers.Schedulers;

/**
 * 接口: 服务器地址取系统属性 aladin.server, 没有时取资源 base_url
 */
public class HttpClient {

    private static API api;
    private static String apiUrl;

    public static String baseUrl() {
        return settingUrl("aladin.server", "base_url");
    }

    /**
     * 地址设置: 系统属性 property, 没有时取字符串资源 resource; 以 / 结尾
     */
    public static String settingUrl(String property, String resource) {
        // Requires App.onCreate to have run. The resource is looked up by name at run time, and a
        // URL without a trailing slash gets one, as Retrofit requires for a base URL.
        Context context = App.instance();
        String url = System.getProperty(property);
        if (url == null || url.isEmpty()) {
            url = context.getString(context.getResources().getIdentifier(resource, "string", context.getPackageName()));
        }
        return url.endsWith("/") ? url : url + "/";
    }

    /**
     * synchronized so two threads cannot build the client and set api and apiUrl at the same time.
     */
    public static synchronized API create() {
        String url = baseUrl();
        if (api == null || !url.equals(apiUrl)) {
            OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> {
                String token = UtilKt.sharedPreferences(App.instance()).getString(Constant.SP_TOKEN, "");
                Request request = chain.request().newBuilder().header("token", token == null ? "" : token).build();
                return chain.proceed(request);
            }).build();
            api = new Retrofit.Builder()
                    .baseUrl(url)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.createWithScheduler(Schedulers.io()))
                    .build()
                    .create(API.class);
            apiUrl = url;
        }
        return api;
    }
}
