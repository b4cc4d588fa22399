/*
 * Wraps two private SharedPreferences files: one holds a single token string, and the other holds
 * four website details (link, mobile, holder name and QR image). saveWebsiteInfo writes those four
 * together, and separate getters read them back one at a time. Each getter returns an empty string
 * when nothing has been saved yet.
 */
package com.velroto.partner.api;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPrefs {

    private String tokenFileName = "SHAYO";
    private String tokenKey = "Token";

    private String weblinkKey="weblink";
    private String mobileKey="mobile";
    private String holderNameKey="appholdername";
    private String websiteFileName="WEBSITE";
    private String qrImageKey="IMAGEQR";

    private Context context;

    public AppPrefs(Context context) {
        this.context = context;
    }

    public String getHolderName(){
        return context.getSharedPreferences(websiteFileName, Context.MODE_PRIVATE).getString(holderNameKey, "");
    }
    public String getQrImage(){
        return context.getSharedPreferences(websiteFileName, Context.MODE_PRIVATE).getString(qrImageKey, "");
    }


    public String getMobile() {
        return context.getSharedPreferences(websiteFileName, Context.MODE_PRIVATE).getString(mobileKey, "");
    }

    public String getToken() {
        return context.getSharedPreferences(tokenFileName, Context.MODE_PRIVATE).getString(tokenKey, "");
    }

    public String getWeblink() {
        return context.getSharedPreferences(websiteFileName, Context.MODE_PRIVATE).getString(weblinkKey, "");
    }

    /**
     * apply() updates the in-memory copy at once and writes to disk in the background, so a
     * getToken() right after this sees the new value. This file is not the PartnerPrefs file whose
     * api_token ServerRequest and TxnHistory read.
     */
    public void setToken(String token) {
        SharedPreferences.Editor editor = context.getSharedPreferences(tokenFileName, Context.MODE_PRIVATE).edit();
        editor.putString(tokenKey, token);
        editor.apply();
    }

    public void saveWebsiteInfo(String weblink, String mobile, String holderName,String qrImage){
        SharedPreferences.Editor editor = context.getSharedPreferences(websiteFileName, Context.MODE_PRIVATE).edit();
        editor.putString(weblinkKey, weblink);
        editor.putString(mobileKey, mobile);
        editor.putString(holderNameKey, holderName);
        editor.putString(qrImageKey, qrImage);
        editor.apply();
    }
}
