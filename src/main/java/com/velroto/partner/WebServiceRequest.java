package com.velroto.partner;

/**
 * The OTP screen's call to appwebservice.php before each check: the same request as LoginRequest
 * ({mobile, device_id}), so the backend knows the device signing in.
 */
public class WebServiceRequest extends LoginRequest {
}
