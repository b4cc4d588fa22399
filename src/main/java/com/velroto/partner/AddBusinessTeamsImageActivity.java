/*
 * Lets a partner add and remove either business (team) images or certificate images, chosen by the
 * "type" intent extra: "1" shows the team list and a designation field, while "2" shows
 * certificates only. Picking a gallery image resolves it to a file path, previews it with Glide,
 * and stores the path and file name in fields that the submit methods check before uploading.
 * Every network call reads api_token from the PartnerPrefs preferences and shows a loader dialog
 * that both callbacks dismiss. A successful upload finishes and relaunches the activity, while a
 * successful delete reloads only the list.
 */
package com.velroto.partner;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.ldb.partner.R;
import com.velroto.partner.rest.ApiClientFactory;
import com.velroto.partner.model.CertificateResponse;
import com.velroto.partner.model.ApiStatus;
import com.velroto.partner.model.TeamResponse;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddBusinessTeamsImageActivity extends AppCompatActivity  {
    EditText designationInput;
    TextView titleView;
    ImageView mainImage,iconImage;
    RecyclerView recyclerView;
    /**
     * imagePath stays empty until a gallery pick succeeds, and both submit methods refuse to
     * upload while it is empty. type stays "" unless the intent supplies one.
     */
    String imagePath="",imageName="",type="";

    /**
     * Needs a non-empty designation and a picked image, and shows a toast and returns otherwise.
     * The file name, not the path, goes under "name"; uploadBusinessImage reads the path from the
     * field itself.
     */
    private void submitBusinessImage(View v){
        if(TextUtils.isEmpty(designationInput.getText().toString())){
            Toast.makeText(this,"Please Enter Designation",Toast.LENGTH_SHORT).show();
            return;
        }
        if(imagePath.isEmpty()){
            Toast.makeText(this,"Please Select Image",Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String ,String > map = new HashMap<>();
        map.put("designation",designationInput.getText().toString());
        map.put("name",imageName);
        Log.d("qwerty",map+"__");
        uploadBusinessImage(map);
    }
    /**
     * Only the image is required here. The map key must match the one uploadCertificate reads
     * back.
     */
    private void submitCertificateImage(View v){
        if(imagePath.isEmpty()){
            Toast.makeText(this,"Please Select Image",Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String ,String > map = new HashMap<>();
        map.put("certficate_name",imageName);
        Log.d("qwerty",map+"__");
        uploadCertificate(map);
    }
    /**
     * Request code 1 is the one onActivityResult checks for.
     */
    private void pickImage(View v){
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1);

    }
    private void onBackClicked(View v){
        onBackPressed();
    }
    /**
     * Falls back to the URI's own path when the resolver returns no cursor. Otherwise it returns
     * the DATA column of the first row.
     */
    private String getRealPathFromUri(String imageUri) {
        Uri uri = Uri.parse(imageUri);
        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
        if (cursor == null) {
            return uri.getPath();
        } else {
            cursor.moveToFirst();
            int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            return cursor.getString(idx);
        }
    }
    /**
     * When the body has status "1", replaces the grid adapter with the fetched team list. Any
     * other status or a null body leaves the current grid as it is. The token is sent as stored
     * and may be null if none was saved.
     */
    public void loadTeamImages(){
        Dialog dialog=new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_loder);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        SharedPreferences sharedPreferences = getSharedPreferences("PartnerPrefs", Context.MODE_PRIVATE);
        String key = sharedPreferences.getString("api_token", null);
        ApiClientFactory.createPartnerApi().fetchTeamView(key).enqueue(new Callback<TeamResponse>() {
            @Override
            public void onResponse(Call<TeamResponse> call, Response<TeamResponse> response) {
                TeamResponse teamResponse = response.body();
                if (teamResponse != null && teamResponse.status.equals("1")) {
                    TeamAdapter adapter=new TeamAdapter(teamResponse.team,AddBusinessTeamsImageActivity.this,type);
                    recyclerView.setAdapter(adapter);
                }
                // Dismissed whatever the body held, so the loader closes once the call has
                // answered.
                dialog.dismiss();
            }

            @Override
            public void onFailure(Call<TeamResponse> call, Throwable t) {
                dialog.dismiss();
                Log.d("ggffggfg",t.getMessage()+"");
            }
        });
    }
    /**
     * resultCode is not checked, so only a null data intent stops the handling.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode==1 && data!=null){
            Uri uri=data.getData();
            String[] filePath= {MediaStore.Images.Media.DATA};
            // The local imagePath from this query is used only for the null check and the file
            // name. The field is set from a second lookup through getRealPathFromUri.
            Cursor cursor=getContentResolver().query(uri, filePath, null, null, null);
            cursor.moveToFirst();
            String imagePath=cursor.getString(cursor.getColumnIndex(filePath[0]));
            cursor.close();
            // A provider that keeps no file path gives none, and there is no file to show or send.
            if (imagePath == null) {
                Toast.makeText(this, "Cannot retrieve the selected image", Toast.LENGTH_SHORT).show();
                return;
            }
            BitmapFactory.decodeFile(imagePath);
            // Hides the placeholder icon so the preview in mainImage shows.
            iconImage.setVisibility(View.GONE);
            this.imagePath=getRealPathFromUri(uri+"");
            // The loading drawable appears both while the file loads and if loading fails.
            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.ic_loading)
                    .error(R.drawable.ic_loading);
            RequestManager glide= Glide.with(this);
            glide.setDefaultRequestOptions(options);
            glide.load(new File(this.imagePath)).into(mainImage);
            // Keeps the text after the last slash: "/storage/DCIM/a.jpg" gives "a.jpg". With no
            // slash, lastIndexOf returns -1, so -1 + 1 = 0 and the whole path is kept.
            imageName= imagePath.substring(imagePath.lastIndexOf("/") + 1);
        }
    }
    /**
     * type decides the title, what btnAdd submits and which list loads. Any value other than "1"
     * or "2" leaves btnAdd without a listener and the grid unloaded, though the picker and back
     * button still work.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_business_teams_image);
        mainImage=findViewById(R.id.ivImage);
        iconImage=findViewById(R.id.ivIcon);
        designationInput=findViewById(R.id.etDesignation);
        titleView=findViewById(R.id.tvTitle);
        recyclerView=findViewById(R.id.rvImages);
        recyclerView.setHasFixedSize(true);
        // Two-column grid used by both adapters.
        recyclerView.setLayoutManager(new GridLayoutManager(this,2));
        if(getIntent().hasExtra("type")){
            type=getIntent().getStringExtra("type");
        }
        Log.e("type",type);
        if(type.equals("1")){
            titleView.setText("Add Business Images");
            findViewById(R.id.btnAdd).setOnClickListener(v->{
                submitBusinessImage(v);
            });
            loadTeamImages();
        }else if(type.equals("2")){
            titleView.setText("Add Certificate Images");
            // Certificates carry no designation, so its input is hidden.
            designationInput.setVisibility(View.GONE);
            findViewById(R.id.btnAdd).setOnClickListener(v->{
                submitCertificateImage(v);
            });
            loadCertificates();
        }
        findViewById(R.id.rlPickImage).setOnClickListener(v->{
            pickImage(v);
        });
        findViewById(R.id.ivBack).setOnClickListener(v->{
            onBackClicked(v);
        });
    }



    /**
     * Sends the certificate name and image as multipart parts. Objects.requireNonNull throws
     * NullPointerException when the map has no "certficate_name" value.
     */
    public void uploadCertificate(Map<String, String> map)
    {

        Dialog dialog=new Dialog(AddBusinessTeamsImageActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_loder);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        String name = map.get("certficate_name");
        Objects.requireNonNull(name);

        MultipartBody.Part certificateNamePart =
                MultipartBody.Part.createFormData("certficate_name", name);

        MultipartBody.Part body;
        // Both submit methods check imagePath first, so calls from them do not reach this branch.
        // It sends a plain text field named image instead of a file.
        if(imagePath.isEmpty()){
            body=MultipartBody.Part.createFormData("image","file.getName()");
        }else{
            Log.d("qwerty",imagePath+"");
            File file = new File(imagePath);
            RequestBody requestFile =
                    RequestBody.create(
                            MediaType.get("*/*"),file);

            body = MultipartBody.Part.createFormData("image", file.getName(), requestFile);
        }
        SharedPreferences sharedPreferences = getSharedPreferences("PartnerPrefs", Context.MODE_PRIVATE);
        String key = sharedPreferences.getString("api_token", null);
        ApiClientFactory.createPartnerApi().uploadCertificate(key,certificateNamePart,body).enqueue(new Callback<ApiStatus>() {
            @Override
            public void onResponse(Call<ApiStatus> call, Response<ApiStatus> response) {
                ApiStatus apiStatus = response.body();
                // On status "1" the activity finishes and restarts itself with its own intent. The
                // same type extra then reloads the list, and the picked image and inputs start
                // empty.
                if (apiStatus != null && apiStatus.status.equals("1")) {
                    finish();
                    startActivity(getIntent());
                    Toast.makeText(AddBusinessTeamsImageActivity.this, "Image Added Successfully", Toast.LENGTH_SHORT).show();
                }
                dialog.dismiss();
            }

            @Override
            public void onFailure(Call<ApiStatus> call, Throwable t) {
                dialog.dismiss();
                Log.d("ggffggfg",t.getMessage()+"");
            }
        });

    }




    /**
     * Same flow as uploadCertificate, but with three parts (designation, name and image) sent to
     * uploadTeam. Both map values must be present, or requireNonNull throws NullPointerException.
     */
    public void uploadBusinessImage(Map<String, String> map)
    {

        Dialog dialog=new Dialog(AddBusinessTeamsImageActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_loder);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        String designation = map.get("designation");
        Objects.requireNonNull(designation);

        MultipartBody.Part designationPart =
                MultipartBody.Part.createFormData("designation", designation);


        String name = map.get("name");
        Objects.requireNonNull(name);

        MultipartBody.Part nameBody =
                MultipartBody.Part.createFormData("name", name);

        // Starts as null, but both branches below assign it.
        MultipartBody.Part body=null;
        if(imagePath.isEmpty()){
            body=MultipartBody.Part.createFormData("image","file.getName()");
        }else{
            Log.d("qwerty",imagePath+"");
            File file = new File(imagePath);
            RequestBody requestFile =
                    RequestBody.create(
                            MediaType.get("*/*"),file);

            body = MultipartBody.Part.createFormData("image", file.getName(), requestFile);
        }
        SharedPreferences sharedPreferences = getSharedPreferences("PartnerPrefs", Context.MODE_PRIVATE);
        String key = sharedPreferences.getString("api_token", null);
        ApiClientFactory.createPartnerApi().uploadTeam(key,designationPart,nameBody,body).enqueue(new Callback<ApiStatus>() {
            @Override
            public void onResponse(Call<ApiStatus> call, Response<ApiStatus> response) {
                ApiStatus apiStatus = response.body();
                // Success restarts this screen, as after a certificate upload.
                if (apiStatus != null && apiStatus.status.equals("1")) {
                    finish();
                    startActivity(getIntent());
                    Toast.makeText(AddBusinessTeamsImageActivity.this, "Image Added Successfully", Toast.LENGTH_SHORT).show();
                }
                dialog.dismiss();
            }

            @Override
            public void onFailure(Call<ApiStatus> call, Throwable t) {
                dialog.dismiss();
                Log.d("ggffggfg",t.getMessage()+"");
            }
        });

    }

    /**
     * Sends the map, which holds the certificateid built by the adapter, together with the token.
     * On status "1" only the certificate list is fetched again; the activity is not restarted.
     */
    public void deleteCertificate(HashMap<String, String> map)
    {

        Dialog dialog=new Dialog(AddBusinessTeamsImageActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_loder);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();


        SharedPreferences sharedPreferences = getSharedPreferences("PartnerPrefs", Context.MODE_PRIVATE);
        String key = sharedPreferences.getString("api_token", null);
        ApiClientFactory.createPartnerApi().deleteCertificate(key,map).enqueue(new Callback<ApiStatus>() {
            @Override
            public void onResponse(Call<ApiStatus> call, Response<ApiStatus> response) {
                ApiStatus apiStatus = response.body();
                if (apiStatus != null && apiStatus.status.equals("1")) {
                    loadCertificates();
                }
                dialog.dismiss();
            }

            @Override
            public void onFailure(Call<ApiStatus> call, Throwable t) {
                dialog.dismiss();
                Log.d("ggffggfg",t.getMessage()+"");
            }
        });

    }

    /**
     * Same as deleteCertificate, but for a teamid, and it reloads the team list.
     */
    public void deleteTeam(HashMap<String, String> map)
    {

        Dialog dialog=new Dialog(AddBusinessTeamsImageActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_loder);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();


        SharedPreferences sharedPreferences = getSharedPreferences("PartnerPrefs", Context.MODE_PRIVATE);
        String key = sharedPreferences.getString("api_token", null);
        ApiClientFactory.createPartnerApi().deleteTeam(key,map).enqueue(new Callback<ApiStatus>() {
            @Override
            public void onResponse(Call<ApiStatus> call, Response<ApiStatus> response) {
                ApiStatus apiStatus = response.body();
                if (apiStatus != null && apiStatus.status.equals("1")) {
                    loadTeamImages();
                }
                dialog.dismiss();
            }

            @Override
            public void onFailure(Call<ApiStatus> call, Throwable t) {
                dialog.dismiss();
                Log.d("ggffggfg",t.getMessage()+"");
            }
        });

    }


    /**
     * Certificate counterpart of loadTeamImages: status "1" swaps in a new CertificateAdapter, and
     * anything else keeps the current grid.
     */
    public void loadCertificates(){
        Dialog dialog=new Dialog(AddBusinessTeamsImageActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_loder);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        SharedPreferences sharedPreferences = getSharedPreferences("PartnerPrefs", Context.MODE_PRIVATE);
        String key = sharedPreferences.getString("api_token", null);
        ApiClientFactory.createPartnerApi().fetchCertificate(key).enqueue(new Callback<CertificateResponse>() {
            @Override
            public void onResponse(Call<CertificateResponse> call, Response<CertificateResponse> response) {
                CertificateResponse certificateResponse = response.body();
                if (certificateResponse != null && certificateResponse.status.equals("1")) {
                    CertificateAdapter adapter=new CertificateAdapter(certificateResponse.certificates,AddBusinessTeamsImageActivity.this,type);
                    recyclerView.setAdapter(adapter);
                }
                dialog.dismiss();
            }

            @Override
            public void onFailure(Call<CertificateResponse> call, Throwable t) {
                dialog.dismiss();
                Log.d("ggffggfg",t.getMessage()+"");
            }
        });
    }

    /**
     * An inner, non-static class, so its delete path can call the activity's deleteTeam. Each cell
     * shows one team image and its designation, and type decides whether the designation is
     * visible.
     */
    public class TeamAdapter extends RecyclerView.Adapter<TeamAdapter.TeamViewHolder> {


        Context context;
        private List<TeamResponse.Member> teams;
        String type;

        public TeamAdapter(List<TeamResponse.Member> teams, Context context, String type) {
            this.teams = teams;
            this.context = context;
            this.type=type;
        }
        /**
         * Asks before deleting. Yes removes the item at position; No, or backing out because the
         * dialog is cancelable, only closes it.
         */
        private void showDeleteDialog(int position, View view) {

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                    context);
            alertDialogBuilder.setMessage("Are you sure , you want to delete ?");
            alertDialogBuilder.setCancelable(true);
            alertDialogBuilder.setPositiveButton("Yes",
                    (dialog, id) -> {
                        deleteTeamItem(position,dialog,id);
                    });

            alertDialogBuilder.setNegativeButton("No",
                    (dialog, id) -> {
                        dialog.cancel();
                    });

            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        }
        /**
         * position is the one captured when the row was bound. A successful delete reloads the
         * list with a new adapter, so stale positions are replaced rather than shifted.
         */
        private void deleteTeamItem(int position, DialogInterface dialog, int id) {
            dialog.cancel();
            HashMap<String, String> apiParams = new HashMap<>();
            apiParams.put("teamid", teams.get(position).id);
            deleteTeam(apiParams);
        }


        @Override
        public TeamViewHolder onCreateViewHolder(ViewGroup parent, int i) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.images_layout, parent, false);

            return new TeamViewHolder(view);
        }

        /**
         * Loads the image URL with the loading drawable as both placeholder and error image. The
         * click listener is set again on every bind, so a recycled holder deletes the item it now
         * shows.
         */
        @Override
        public void onBindViewHolder(TeamViewHolder holder, int position) {
            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.ic_loading)
                    .error(R.drawable.ic_loading);
            RequestManager glide= Glide.with(context);
            glide.setDefaultRequestOptions(options);
            glide.load(teams.get(position).image).into(holder.image);
            // Designations are shown only for type "1".
            if(type.equals("1")){
                holder.nameLabel.setVisibility(View.VISIBLE);
            }else{
                holder.nameLabel.setVisibility(View.GONE);
            }

            holder.nameLabel.setText(teams.get(position).designation);
            holder.deleteButton.setOnClickListener(v->{
                showDeleteDialog(position,v);
            });
        }

        @Override
        public int getItemCount() {
            return teams.size();
        }

        /**
         * Both adapters inflate images_layout, so their holders look up the same view ids.
         */
        public class TeamViewHolder extends RecyclerView.ViewHolder {
            ImageView image;
            TextView nameLabel;
            ImageView deleteButton;


            public TeamViewHolder(View view) {
                super(view);
                image=view.findViewById(R.id.gal_img);
                nameLabel=view.findViewById(R.id.gallery_name);
                deleteButton=view.findViewById(R.id.ivDelete);
            }
        }
    }


    /**
     * Works like TeamAdapter, but for certificates, and the name label is always hidden because
     * only the image is shown.
     */
    public class CertificateAdapter extends RecyclerView.Adapter<CertificateAdapter.CertificateViewHolder > {

        Context context;
        private List<CertificateResponse.Certificate> certificates;

        public CertificateAdapter(List<CertificateResponse.Certificate> certificates, Context context, String type) {
            this.certificates = certificates;
            this.context = context;
        }

        private void showDeleteDialog(int position, View view) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                    context);
            alertDialogBuilder.setMessage("Are you sure , you want to delete ?");
            alertDialogBuilder.setCancelable(true);
            alertDialogBuilder.setPositiveButton("Yes",
                    (dialog, id) -> {
                        deleteCertificateItem(position, dialog, id);
                    });

            alertDialogBuilder.setNegativeButton("No",
                    (dialog, id) -> {
                        dialog.cancel();
                    });

            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        }

        /**
         * Same as deleteTeamItem, sending the item's id as certificateid.
         */
        private void deleteCertificateItem(int position, DialogInterface dialog, int id) {
            dialog.cancel();
            HashMap<String, String> apiParams = new HashMap<>();
            apiParams.put("certificateid", certificates.get(position).id);
            deleteCertificate(apiParams);
        }


        @Override
        public CertificateViewHolder onCreateViewHolder(ViewGroup parent, int i) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.images_layout, parent, false);

            return new CertificateAdapter.CertificateViewHolder(view);
        }

        @Override
        public void onBindViewHolder(CertificateViewHolder holder, int position) {
            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.ic_loading)
                    .error(R.drawable.ic_loading);
            RequestManager glide= Glide.with(context);
            glide.setDefaultRequestOptions(options);
            glide.load(certificates.get(position).image).into(holder.image);
            holder.nameLabel.setVisibility(View.GONE);
            holder.deleteButton.setOnClickListener(v->{
                showDeleteDialog(position,v);
            });
        }

        @Override
        public int getItemCount() {
            return certificates.size();
        }

        public class CertificateViewHolder extends RecyclerView.ViewHolder {
            ImageView image;
            TextView nameLabel;
            ImageView deleteButton;


            public CertificateViewHolder(View view) {
                super(view);
                image = view.findViewById(R.id.gal_img);
                nameLabel = view.findViewById(R.id.gallery_name);
                deleteButton=view.findViewById(R.id.ivDelete);
            }
        }
    }

}
