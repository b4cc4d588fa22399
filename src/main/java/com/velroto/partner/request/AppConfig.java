/*
 * Holds one mutable static string that the screens read; assigning it changes the value for the
 * whole process.
 */
package com.velroto.partner.request;

/**
 * Settings shared by the screens: baseUrl is the site the share texts link to, the host the app's
 * API lives on (the same address as rest.ApiClientFactory.baseUrl).
 */
public class AppConfig {
    public static String baseUrl = "https://www.partnerhub.example/";
}
