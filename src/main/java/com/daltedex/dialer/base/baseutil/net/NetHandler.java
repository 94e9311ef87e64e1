package com.daltedex.dialer.base.baseutil.net;

import com.daltedex.cookbook.CookbookEntry;
import com.daltedex.module_cookbook.R;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the server's Retrofit services. The base URL is a setting: the string resource
 * server_url, unless setBaseUrl gave another (tests and the start point it at the stand-in
 * server's actual port). One Retrofit is kept, and built again when the URL changes.
 */
public class NetHandler {

    private static String sBaseUrl;
    private static Retrofit sRetrofit;

    public static synchronized void setBaseUrl(String baseUrl) {
        if (!baseUrl.equals(sBaseUrl)) {
            sBaseUrl = baseUrl;
            sRetrofit = null;
        }
    }

    public static synchronized String getBaseUrl() {
        if (sBaseUrl == null) {
            sBaseUrl = CookbookEntry.getAppContext().getString(R.string.server_url);
        }
        return sBaseUrl;
    }

    public static synchronized <T> T createService(Class<T> service) {
        if (sRetrofit == null) {
            sRetrofit = new Retrofit.Builder()
                    .baseUrl(getBaseUrl())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build();
        }
        return sRetrofit.create(service);
    }
}
