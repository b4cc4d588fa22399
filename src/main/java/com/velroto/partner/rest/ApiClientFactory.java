/*
 * Builds a fresh Retrofit client for PartnerApi on every call, with 100-second connect and read
 * timeouts and Gson for JSON bodies.
 */
package com.velroto.partner.rest;

import com.ldb.partner.BuildConfig;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClientFactory {
    /**
     * Public and not final, so a change here affects only clients built after it. PartnerApi paths
     * start with /, so they resolve from the host root whatever path this URL has.
     */
    public static String baseUrl = "https://www.partnerhub.example/";


  public static PartnerApi  createPartnerApi() {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(((HttpLoggingInterceptor.Level.BODY)));

        OkHttpClient.Builder httpClient =new OkHttpClient.Builder();
        httpClient.connectTimeout(100, TimeUnit.SECONDS);
        httpClient.readTimeout(100, TimeUnit.SECONDS);
        // Body logging also prints the token header, so it stays out of release builds
        if (BuildConfig.DEBUG) {
            httpClient.addInterceptor(logging);
        }
        OkHttpClient client = httpClient.build();

        Retrofit.Builder retrofit = new Retrofit.Builder();
        retrofit.baseUrl(baseUrl);
        retrofit.client(client);
        retrofit.addConverterFactory(GsonConverterFactory.create());
        return retrofit.build().create(PartnerApi.class);
    }
}
