/*
 * Declares the Retrofit calls for partner certificates and team members. There are two multipart
 * uploads, two fetches with no body, and two deletes whose HashMap body Gson turns into a JSON
 * object. Every call carries the session token in a token header and returns the server's JSON
 * parsed into a model class.
 */
package com.velroto.partner.rest;

import com.velroto.partner.model.ApiStatus;
import com.velroto.partner.model.CertificateResponse;
import com.velroto.partner.model.TeamResponse;

import java.util.HashMap;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * Implemented at runtime by ApiClientFactory.createPartnerApi. Each method returns a Call that
 * does nothing until execute or enqueue is invoked, and one Call can run only once.
 */
public interface PartnerApi {
    /* Upload certificate (multipart) */
    @Multipart
    @POST("/app/partner/certificate.php")
    Call<ApiStatus> uploadCertificate(
            @Header("token")String sessionToken
            ,@Part MultipartBody.Part partnerId
            ,@Part MultipartBody.Part certImage
    );


     /* Fetch certificates */
    @POST("/app/partner/certificateview.php")
    Call<CertificateResponse> fetchCertificate(
            @Header("token")String token
    );

      /* Upload team member (multipart) */
    @Multipart
    @POST("/app/partner/team.php")
     Call<ApiStatus> uploadTeam(
             @Header("token") String token,
             @Part MultipartBody.Part partnerId
            , @Part MultipartBody.Part teamImage
            , @Part  MultipartBody.Part teamName
    );

     /* Fetch team */
    @POST("/app/partner/teamview.php")
    Call<TeamResponse> fetchTeamView(
            @Header("token")String token
    );

    /* Delete team entry */
    @POST("/app/partner/deleteteam.php")
    Call<ApiStatus> deleteTeam(
            @Header("token")String token,
            @Body HashMap<String,String> map
    );

     /* Delete certificate */
    @POST("/app/partner/deletecertificate.php")
    Call<ApiStatus> deleteCertificate(
            @Header("token")String token,
            @Body HashMap<String,String> map
    );

}
