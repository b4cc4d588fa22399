package com.velroto.partner.rest;

import com.velroto.partner.model.ApiStatus;
import com.velroto.partner.model.CertificateResponse;
import com.velroto.partner.model.TeamResponse;

import java.util.HashMap;

import o.b0;

import q.a0.a;
import q.a0.i_2;
import q.a0.l_2;
import q.a0.o_2;
import q.a0.q_2;
import q.d;

/**
 * Every endpoint takes the session token as its first argument and sends it under the header name
 * "token".
 */
public interface PartnerApi {
    /* Upload certificate (multipart) */
    @l_2
    @o_2("/app/partner/certificate.php")
    d<ApiStatus> uploadCertificate(
            @i_2("token")String sessionToken
            ,@q_2 b0.c partnerId
            ,@q_2 b0.c certImage
    );


     /* Fetch certificates */
    @o_2("/app/partner/certificateview.php")
    d<CertificateResponse> fetchCertificate(
            @i_2("token")String token
    );

      /* Upload team member (multipart) */
    @l_2
    @o_2("/app/partner/team.php")
     d<ApiStatus> uploadTeam(
             @i_2("token") String token,
             @q_2 b0.c partnerId
            , @q_2 b0.c teamImage
            , @q_2  b0.c teamName
    );

     /* Fetch team */
    @o_2("/app/partner/teamview.php")
    d<TeamResponse> fetchTeamView(
            @i_2("token")String token
    );

    /* Delete team entry */
    @o_2("/app/partner/deleteteam.php")
    d<ApiStatus> deleteTeam(
            @i_2("token")String token,
            @a HashMap<String,String> map
    );

     /* Delete certificate */
    @o_2("/app/partner/deletecertificate.php")
    d<ApiStatus> deleteCertificate(
            @i_2("token")String token,
            @a HashMap<String,String> map
    );

}
