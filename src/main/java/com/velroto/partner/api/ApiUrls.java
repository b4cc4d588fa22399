/*
 * Holds the absolute endpoint addresses the app posts to, as public static strings that callers
 * read directly. All of them point at one host. Most sit under /app/partner/, while allCategoryUrl
 * and galleryUrl sit one level up under /app/. The fields are not final, so an assignment anywhere
 * changes the address that every later reader sees.
 */
package com.velroto.partner.api;

/**
 * No instance is needed, since every member is static and the class keeps no other state. These
 * strings are full URLs and are separate from ApiClientFactory.baseUrl, which only the Retrofit
 * interface uses.
 */
public class ApiUrls {
    public static String sarHistoryUrl = "https://www.partnerhub.example/app/partner/sar-history.php";
    public static String distiAndEarnUrl = "https://www.partnerhub.example/app/partner/disti-and-earn.php";
    public static String viewFeaturesUrl = "https://www.partnerhub.example/app/partner/view_features.php";
    public static String businessTagViewUrl = "https://www.partnerhub.example/app/partner/business_tag_view.php";
    public static String gstStateUrl = "https://www.partnerhub.example/app/partner/gst_state.php";
    public static String cityUrl = "https://www.partnerhub.example/app/partner/citynew.php";
    public static String allCategoryUrl = "https://www.partnerhub.example/app/all-category.php";
    public static String registrationUrl = "https://www.partnerhub.example/app/partner/registration.php";
    public static String registrationNewUrl = "https://www.partnerhub.example/app/partner/registration-new.php";
    public static String verifyQrCodeUrl = "https://www.partnerhub.example/app/partner/verifyqrcode.php";
    /**
     * Ends in an open user_id query parameter, so the caller appends the id as the last piece. For
     * an id of 42 the result ends in galery.php?user_id=42. Unlike partnerGalleryUrl, it lacks the
     * /partner/ segment.
     */
    public static String galleryUrl="https://www.partnerhub.example/app/galery.php?user_id=";
    /**
     * Has the same query-ending shape as galleryUrl, but sits under /app/partner/. Any further
     * parameter appended after the id value must start with &.
     */
    public static String partnerGalleryUrl = "https://www.partnerhub.example/app/partner/galery.php?user_id=";
    public static String walletUrl = "https://www.partnerhub.example/app/partner/wallet.php";
    public static String addDealImageUrl = "https://www.partnerhub.example/app/partner/add_deal_image.php";
    public static String registrationImageUrl = "https://www.partnerhub.example/app/partner/registration_image.php";
    public static String checkRegNoUrl = "https://www.partnerhub.example/app/partner/chk_reg_no.php";
    public static String checkDigitalIdUrl = "https://www.partnerhub.example/app/partner/chk_degitalid.php";
    public static String changeDealStatusUrl = "https://www.partnerhub.example/app/partner/change_deal_status.php";
    public static String addMultipleDirUrl = "https://www.partnerhub.example/app/partner/add_mul_dir.php";
    public static String deleteMultipleGalleryUrl = "https://www.partnerhub.example/app/partner/delete_mult_galery.php";
    public static String qrCashbackUrl = "https://www.partnerhub.example/app/partner/qr_cashback.php";
    public static String qrCodeUrl = "https://www.partnerhub.example/app/partner/qr_code.php";
    public static String paytmPgUrl = "https://www.partnerhub.example/app/partner/paytm_pg.php";
    public static String featurePaytmPgUrl = "https://www.partnerhub.example/app/partner/feature_paytm_pg.php";
    public static String paytmResponseUrl = "https://www.partnerhub.example/app/partner/paytm_response.php";
    public static String paytmFeatureResponseUrl = "https://www.partnerhub.example/app/partner/paytm_feature_response.php";
    public static String checkDiscountCodeUrl = "https://www.partnerhub.example/app/partner/chk_discount_code.php";
    public static String checkFeatureDiscountCodeUrl = "https://www.partnerhub.example/app/partner/chk_feature_discount_code.php";
    public static String inviteVendorUrl = "https://www.partnerhub.example/app/partner/invite-vendor.php";
    public static String treeUrl = "https://www.partnerhub.example/app/partner/tree.php";
    public static String networkUrl = "https://www.partnerhub.example/app/partner/network.php";
    public static String levelReferralsUrl = "https://www.partnerhub.example/app/partner/level-referrals.php";
    public static String marketingFeaturesUrl = "https://www.partnerhub.example/app/partner/marketing_features.php";
}
