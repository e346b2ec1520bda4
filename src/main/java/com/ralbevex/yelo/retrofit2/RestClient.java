/*
 * Builds one Retrofit client on first use and shares it afterwards. getApiInterface creates API
 * proxies from it, Gson converts the bodies, and callbacks are posted to the main looper, so they
 * may touch views.
 */
package com.ralbevex.yelo.retrofit2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.galsabex.merchantapp.R;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * One Retrofit client for the backend at the base_url setting. Callbacks run on the main thread.
 */
public class RestClient
{
    private static Retrofit retrofit;

    public static ApiInterface getApiInterface(Context context)
    {
        return getRetrofitBuilder(context).create(ApiInterface.class);
    }

    public static synchronized Retrofit getRetrofitBuilder(Context context)
    {
        // The method is synchronized, so the check and the build happen once even when threads
        // race; the context given first fixes the base URL for good.
        if (retrofit == null)
        {
            retrofit = new Retrofit.Builder()
                    .baseUrl(context.getString(R.string.base_url))
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build();
        }
        return retrofit;
    }
}
