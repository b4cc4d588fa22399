/*
 * A mutable holder filled one setter at a time. Every value, amounts included, is kept as text,
 * and each field stays null until its setter is called.
 */
package com.velroto.partner.fetch;

/**
 * The fields of a subscription payment: plan, amounts, promo and referral codes, GST number and the
 * partner's mobile, user id and token.
 */
public class PaymentRequest {
    /**
     * No setter checks or converts its value; nulls and blanks are stored exactly as given.
     */
    private String gstNumber, mobile, plan, promoCode, actualAmount, amount, referral, userId, token;

    public void setGstNumber(String gstNumber) {
        this.gstNumber = gstNumber;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setPlan(String plan) {
        this.plan = plan;
    }

    public void setPromoCode(String promoCode) {
        this.promoCode = promoCode;
    }

    public void setActualAmount(String actualAmount) {
        this.actualAmount = actualAmount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setReferral(String referral) {
        this.referral = referral;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
