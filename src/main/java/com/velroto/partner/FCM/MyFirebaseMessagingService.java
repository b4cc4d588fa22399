/*
 * Turns Firebase push messages into system notifications and reports refreshed push tokens to the
 * partner server. onMessageReceived makes sure the my_channel_01 channel exists, fills the title,
 * message, largeIcon and clickTarget fields from the data payload, and lets the notification
 * payload override the first three before calling sendNotification. sendNotification tries to
 * download the image, maps clickTarget to the screen opened on tap, and posts a big-picture or
 * big-text notification under a clock-based id. onNewToken stores the token through AppPrefs and
 * posts it with the stored user id.
 */
package com.velroto.partner.FCM;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.ldb.partner.R;
import com.velroto.partner.AddDeal;
import com.velroto.partner.DashboardActivity;
import com.velroto.partner.GalleryActivity;
import com.velroto.partner.GetReviewActivity;
import com.velroto.partner.InstalledApp;
import com.velroto.partner.InviteActivity;
import com.velroto.partner.OrderActivity;
import com.velroto.partner.RatingTab;
import com.velroto.partner.TabActiv;
import com.velroto.partner.VisitingCardActivity;
import com.velroto.partner.api.AppPrefs;
import com.wish_cards.WishesActivity;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private String TAG= "MyFirebaseMessagingService";
    /**
     * These fields live on the service instance; each message starts them afresh.
     */
    String message,title,clickTarget,largeIcon;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        // The channel must exist before anything is posted on it on API 26 and up; calling this on
        // every message does not create duplicates, because creating a channel whose id already
        // exists adds no second one.
        createNotificationChannel();
        // Without this reset, a message lacking the class key would reuse the previous message's
        // tap target.
        title = message = largeIcon = clickTarget = null;

        // Read the fields from the data payload
        try {
            // Keys are read in order title, message, largeIcon, class. The first missing key
            // throws, leaving that field and all later ones null.
            JSONObject data = new JSONObject(remoteMessage.getData());
            // getData() is a string-to-string map, so every value read below is a string.
            Log.d(TAG, "FrontFrom: " + data);
            title=data.getString("title");
            message=data.getString("message");
            largeIcon=data.getString("largeIcon");
            clickTarget=data.getString("class");
            Log.d(TAG, title);
            Log.d(TAG, message);
            Log.d(TAG, largeIcon);
            Log.d(TAG, clickTarget);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("Exception", "Exception");
        }

        try {
            // Notification-payload values replace the data-payload title, message and image even
            // when they are null; clickTarget comes only from the data payload.
            if(remoteMessage.getNotification() != null){
                Log.d(TAG, "BackFrom: " + remoteMessage.getNotification());

                title=remoteMessage.getNotification().getTitle();
                message=remoteMessage.getNotification().getBody();
                // String.valueOf on a null image Uri yields the text "null", which later fails as
                // a URL and leads to the text-only layout.
                largeIcon=String.valueOf(remoteMessage.getNotification().getImageUrl());

                Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
                Log.d(TAG, "Message Notification Title: " + remoteMessage.getNotification().getTitle());

            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("Exception", "Exception");
        }

        // Runs even when both payloads were empty, in which case the notification's title and
        // message are null.
        sendNotification(MyFirebaseMessagingService.this,title,message,largeIcon);
    }

    @Override
    public void onNewToken(String token) {
        // The token is saved locally before the upload starts, so it is kept even if the request
        // fails.
        Log.d(TAG, "Refreshed token: " + token);
        new AppPrefs(this).setToken(token);
        sendTokenToServer(token);
    }

    /** As at sign-in: the partner's user id and the push token go to app_id.php. */
    private void sendTokenToServer(String token) {
        // The user id falls back to "0" when none is stored and the token header to null when
        // api_token is absent; the reply and any error are only logged.
        SharedPreferences prefs = getSharedPreferences("PartnerPrefs", MODE_PRIVATE);
        Map<String, String> body = new HashMap<>();
        body.put("user_id", prefs.getString("user_id", "0"));
        body.put("token", token);
        Volley.newRequestQueue(this).add(new JsonObjectRequest(Request.Method.POST,
                "https://www.merchant-hub.example/app/partner/app_id.php", new JSONObject(body),
                response -> Log.d(TAG, "responseForTokenSent" + response),
                error -> Log.d(TAG, "errorResponseForTokenSent: " + error.getMessage())) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("token", prefs.getString("api_token", null));
                return headers;
            }
        });
    }

    private void sendNotification(Context context, String title, String message, String imageUrl) {
        Bitmap bmp = null;
        //getting the notification manager
        NotificationManager nm= (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);


        // Removes any notification posted under the fixed id 11; notifications posted by this
        // method use the clock-based ids computed at the end.
        nm.cancel(11);

        Intent intent   = null;
        Intent order = null;
        Intent installed = null;
        Intent review = null;
        Intent gallery = null;
        Intent sendwishes = null;
        Intent visitingcard = null;
        Intent invite = null;
        Intent tabintent = null;
        Intent getreviewintent = null;
        Intent addproduct = null;
        Intent growingStepIntent = null;
        Intent socialLinkIntent = null;
        Intent playstore = null;
        // Every candidate intent is built on each call; only the one matched by clickTarget below
        // is wrapped in a PendingIntent.
        intent   = new Intent(context,DashboardActivity.class);
        order = new Intent(context, OrderActivity.class);
        installed = new Intent(context, InstalledApp.class);
        review = new Intent(context, RatingTab.class);
        gallery = new Intent(context, GalleryActivity.class).putExtra("notification","1");
        sendwishes = new Intent(context, WishesActivity.class).putExtra("notification","1");
        visitingcard = new Intent(context, VisitingCardActivity.class).putExtra("notification","1");
        invite = new Intent(context, InviteActivity.class).putExtra("notification","1");
        tabintent = new Intent(context, TabActiv.class).putExtra("notification","1");
        getreviewintent = new Intent(context, GetReviewActivity.class).putExtra("notification","1");
        addproduct = new Intent(context, AddDeal.class).putExtra("notification","1");

        // growing_step and Social_Links both open DashboardActivity and differ only in the
        // Social_Links extra: "1" for the first, "Social_Links" for the second.
        growingStepIntent  = new Intent(context,DashboardActivity.class).putExtra("Social_Links","1");
        socialLinkIntent  = new Intent(context,DashboardActivity.class).putExtra("Social_Links","Social_Links");
        // Intent.ACTION_VIEW for launching store.
        playstore = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));

        try{
            // The image is fetched on the thread running onMessageReceived, before the
            // notification is built. A null or "null" URL throws MalformedURLException, which is
            // an IOException, so bmp stays null; a stream BitmapFactory cannot decode also leaves
            // bmp null, and either way the big-text layout is used.
            URL url = new URL(imageUrl );
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            bmp = BitmapFactory.decodeStream(input);
            Log.d("IMAGE_STATUS","True");
        } catch(IOException e){
            bmp = null;
            Log.d("IMAGE_STATUS","False");
        }

        PendingIntent contentIntent;
        // clickTarget is matched with exact, case-sensitive equals; null or any value not listed
        // opens DashboardActivity. Every branch uses request code 0 with FLAG_UPDATE_CURRENT, so
        // PendingIntents for the same activity are shared and the newest extras replace older
        // ones: a Social_Links push after a growing_step push makes both notifications open
        // DashboardActivity with Social_Links set to "Social_Links". From API 31, PendingIntents
        // must state mutability, which FLAG_IMMUTABLE does.
        if(clickTarget!=null && clickTarget.equals("OrderPage")){
            contentIntent= PendingIntent.getActivity(context, 0, order, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }else
        if(clickTarget!=null && clickTarget.equals("installed")){
            contentIntent= PendingIntent.getActivity(context, 0, installed, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }else
        if(clickTarget!=null && clickTarget.equals("review")){
            contentIntent= PendingIntent.getActivity(context, 0, review, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }else if(clickTarget!=null && clickTarget.equals("Social_Links")){
            contentIntent= PendingIntent.getActivity(context, 0, socialLinkIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }else
        if(clickTarget!=null && clickTarget.equals("gallery")){
            contentIntent= PendingIntent.getActivity(context, 0, gallery, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }else
        if(clickTarget!=null && clickTarget.equals("send_wishes")){
            contentIntent= PendingIntent.getActivity(context, 0, sendwishes, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }else
        if(clickTarget!=null && clickTarget.equals("visiting_card")){
            contentIntent= PendingIntent.getActivity(context, 0, visitingcard, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }else
        if(clickTarget!=null && clickTarget.equals("invite")){
            contentIntent= PendingIntent.getActivity(context, 0, invite, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }else
        if(clickTarget!=null && clickTarget.equals("cashback")){
            contentIntent= PendingIntent.getActivity(context, 0, tabintent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }else
        if(clickTarget!=null && clickTarget.equals("get_review")){
            contentIntent= PendingIntent.getActivity(context, 0, getreviewintent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }else
        if(clickTarget!=null && clickTarget.equals("add_product")){
            contentIntent= PendingIntent.getActivity(context, 0, addproduct, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }else
        if(clickTarget!=null && clickTarget.equals("growing_step")){
            contentIntent= PendingIntent.getActivity(context, 0, growingStepIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }else
        if(clickTarget!=null && clickTarget.equals("playstore")){
            contentIntent= PendingIntent.getActivity(context, 0, playstore, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }else{
            contentIntent= PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }

        Notification notification;


        // This id must match the one created in createNotificationChannel; on API 26 and up, a
        // notification posted to a channel that does not exist is not shown.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context,"my_channel_01");


        mBuilder.setColor(context.getResources().getColor(R.color.noti_back));
        // OrderPage pushes also play the bundled ringtone through MediaPlayer, on top of any sound
        // the channel makes.
        if(clickTarget!=null && clickTarget.equals("OrderPage")) {
            MediaPlayer mediaPlayer = MediaPlayer.create(context, R.raw.notification_ringtone);
            mediaPlayer.start();
        }

        // In each branch below, the earlier setWhen(0) is replaced by setWhen(when) because the
        // last call wins, so the notification carries the current time.
        long when = System.currentTimeMillis();
        // A decoded image selects BigPictureStyle; otherwise BigTextStyle lets a long message
        // expand past one line.
        if (bmp != null) //notification with large image.
    {

        mBuilder.setSmallIcon(R.drawable.ldblogo);
        mBuilder.setTicker(title);
        mBuilder.setWhen(0);

        mBuilder.setAutoCancel(true);
        mBuilder.setContentTitle(title);
        mBuilder.setContentText(message);

        mBuilder.setContentIntent(contentIntent);
        mBuilder.setWhen(when);
        mBuilder.setColor(context.getResources().getColor(R.color.noti_back));
        mBuilder.setPriority(Notification.PRIORITY_HIGH);

        NotificationCompat.BigPictureStyle pictureStyle= new NotificationCompat.BigPictureStyle();
        pictureStyle.bigPicture(bmp);
        notification=mBuilder.setStyle(pictureStyle).build();

    }
    else //notification without large image.
    {


        mBuilder.setSmallIcon(R.drawable.ldblogo);
        mBuilder.setTicker(title);
        mBuilder.setWhen(0);
        mBuilder.setAutoCancel(true);
        mBuilder.setContentTitle(title);
        mBuilder.setContentIntent(contentIntent);
        mBuilder.setWhen(when);
        mBuilder.setColor(context.getResources().getColor(R.color.noti_back));

        NotificationCompat.BigTextStyle bigtext=new NotificationCompat.BigTextStyle();

        bigtext.bigText(message);

        mBuilder.setStyle(bigtext);
        mBuilder.setPriority(Notification.PRIORITY_HIGH);
        mBuilder.setContentText(message);
        notification=mBuilder.build();

    }


        Date d = new Date();



        // Seconds since the epoch, reduced modulo Integer.MAX_VALUE so the int cast cannot
        // overflow: 5,000,000,000,500 ms gives 5,000,000,000 s, and 5,000,000,000 % 2,147,483,647
        // = 705,032,706. Two pushes in the same second get the same id, so the second replaces the
        // first.
        long notificationId = (d.getTime()/1000) % Integer.MAX_VALUE;
        nm.notify((int) notificationId,notification);
    }

    /**
     * Once the channel exists, its importance, lights and vibration stay as first created, so
     * changes made here take effect only on devices where the channel did not exist yet.
     */
    public void createNotificationChannel() {

        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            NotificationChannel mChannel = new NotificationChannel("my_channel_01", "Simplified Coding Notification", NotificationManager.IMPORTANCE_HIGH);
            mChannel.setDescription("www.simplifiedcoding.net");
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            mChannel.enableVibration(true);
            // The first value is a delay before vibrating, and after that values alternate on and
            // off in milliseconds: wait 100, vibrate 200, pause 300, vibrate 400, and so on.
            mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});

            notificationManager.createNotificationChannel(mChannel);

        }
    }

}
