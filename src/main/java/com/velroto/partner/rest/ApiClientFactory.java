package com.velroto.partner.rest;

import com.ldb.partner.BuildConfig;

import java.util.concurrent.TimeUnit;

import o.c0;

import q.u;

public class ApiClientFactory {
    public static String baseUrl = "https://www.partnerhub.example/";


  /**
   * Builds a new client and API instance on every call. baseUrl is read at that moment, so
   * changing it only affects instances created afterwards.
   */
  public static PartnerApi  createPartnerApi() {
        o.l0.a logging = new o.l0.a();
        logging.d(((o.l0.a.a_2.BODY)));

        c0.a httpClient =new c0.a();
        httpClient.d(100, TimeUnit.SECONDS);
        httpClient.I(100, TimeUnit.SECONDS);
        // Body logging also prints the token header, so it stays out of release builds
        if (BuildConfig.DEBUG) {
            httpClient.a(logging);
        }
        c0 client = httpClient.b();

        u.b retrofit = new u.b();
        retrofit.b(baseUrl);
        retrofit.f(client);
        retrofit.a(q.z.a.a.f());
        return retrofit.d().b(PartnerApi.class);
    }
}
