/*
 * Collects one product (name, price, discount, category, description, quantity, unit, promo code
 * and an optional picture) as one step of a multi-screen vendor signup. onCreate copies every
 * string extra from earlier steps into fields, and the next button re-sends all of them with the
 * product values to VenderSevenActivity once three required inputs are filled. A picture comes
 * from the browse button, then a dialog, then a camera or gallery intent with request code
 * imageRequestCode, then onActivityResult, which resolves a file path and shows the image with
 * Glide. photoUri is the state shared between handleImageSourceChoice and onActivityResult. The
 * five checkboxes act as a single choice.
 */
package com.velroto.partner.Vender;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ldb.partner.R;

import java.io.File;

public class VenderFiveActivity extends AppCompatActivity   {

    /**
     * Input fields for the product. The value in contactField is the one validated as the product
     * name and sent under the "Product" key.
     */
    EditText contactField ,productValueField ,discountField ,productCategoryField,productNameField,productDescField
    ,quantityField, unitField, promoCodeField;
    Button nextButton , backButton , browseButton;
    ImageView imageView ;
    CheckBox option1Box ,   option2Box ,   option3Box ,   option4Box ,   option5Box;
    /**
     * Filesystem path of the last picked image, set in onActivityResult and forwarded as
     * "ImagePath". It stays null if no image was chosen.
     */
    String  imagePath ;
    /**
     * Content Uri the camera writes to, set before launching the camera and cleared in
     * onActivityResult or when the gallery is chosen. Non-null means the pending result came from
     * the camera.
     */
    Uri photoUri;
    /**
     * Values received from earlier steps. They are only carried through to the next screen and
     * never edited here.
     */
    String fname , lname ,organization ,orderAddress ,ywallet  ,wallet ,digital ,cod ,ewp ,ab ,cp ,hd ,ac,  currentCity
    ,identity, mapLocat, perAddress , city , location , contact;
    String category, startTime, endTime, minimumOrder, minimumDelivery, minimumCharge, latitude, longitude,
    text, mondayHours, tuesdayHours, wednesdayHours, thursdayHours, fridayHours, saturdayHours, sundayHours, business;


    /**
     * Request code shared by both the camera and gallery intents, so onActivityResult treats them
     * alike and tells them apart only by photoUri.
     */
    int imageRequestCode = 1;

    @SuppressLint("WrongViewCast")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.vender_step_five);
        // getStringExtra returns null for any key the previous screen did not put, and that null
        // is forwarded unchanged on next.
        contact = getIntent().getStringExtra("Contact");
        fname = getIntent().getStringExtra("Fname");
        lname = getIntent().getStringExtra("Lname");
        organization = getIntent().getStringExtra("Org");
        orderAddress = getIntent().getStringExtra("OrdAdd");
        ywallet = getIntent().getStringExtra("YourWallet");
        wallet = getIntent().getStringExtra("Wallet");
        digital = getIntent().getStringExtra("Digital");
        location = getIntent().getStringExtra("Location");
        city = getIntent().getStringExtra("City");
        perAddress = getIntent().getStringExtra("PAddress");
        mapLocat = getIntent().getStringExtra("Map");
        identity = getIntent().getStringExtra("Identity");
        category = getIntent().getStringExtra("Category");
        startTime = getIntent().getStringExtra("StartTime");
        endTime = getIntent().getStringExtra("EndTime");
        minimumOrder = getIntent().getStringExtra("MinimumOrder");
        minimumDelivery = getIntent().getStringExtra("MinimumDelivery");
        minimumCharge = getIntent().getStringExtra("MinimumCharge");
        latitude = getIntent().getStringExtra("Lat");
        longitude = getIntent().getStringExtra("Long");
        text = getIntent().getStringExtra("Text");
        mondayHours = getIntent().getStringExtra("Monday");
        tuesdayHours = getIntent().getStringExtra("Tuesday");
        wednesdayHours = getIntent().getStringExtra("Wed");
        thursdayHours = getIntent().getStringExtra("Thrusday");
        fridayHours = getIntent().getStringExtra("Fri");
        saturdayHours = getIntent().getStringExtra("Sat");
        sundayHours = getIntent().getStringExtra("Sun");
        cp = getIntent().getStringExtra("CP");
        hd = getIntent().getStringExtra("HD");
        ewp = getIntent().getStringExtra("EWP");
        ab = getIntent().getStringExtra("AB");
        cod = getIntent().getStringExtra("COD");
        ac = getIntent().getStringExtra("AC");
        business = getIntent().getStringExtra("Business");
        currentCity = getIntent().getStringExtra("currentCity");
        // Concatenates many of the received values into one error-level log entry. Any missing
        // extra appears as the text "null".
        Log.e("values", contact + fname + lname +organization +orderAddress+ywallet + wallet + digital + latitude + longitude
        + identity + mapLocat + mondayHours + tuesdayHours + wednesdayHours + thursdayHours
        + fridayHours + saturdayHours + sundayHours);

        contactField = (EditText) findViewById(R.id.et_contact);
        productValueField = (EditText) findViewById(R.id.et_product_value);
        discountField  = (EditText) findViewById(R.id.et_discount);
        productCategoryField = (EditText) findViewById(R.id.et_product_category);
        promoCodeField = findViewById(R.id.et_promo_code);

        browseButton = (Button) findViewById(R.id.btn_browse);

        imageView = (ImageView) findViewById(R.id.imagePath);
        productNameField = (EditText) this.findViewById(R.id.et_product_vender_five);
        productDescField = (EditText) this.findViewById(R.id.et_product_desc_vender_five);
        quantityField = (EditText) this.findViewById(R.id.et_product_quantity_vender_five);
        unitField = (EditText) this.findViewById(R.id.et_product_unit_vender_five);

        option1Box = (CheckBox)findViewById(R.id.rb);
        option2Box = (CheckBox)findViewById(R.id.rb1);
        option3Box = (CheckBox)findViewById(R.id.rb2);
        option4Box = (CheckBox)findViewById(R.id.rb3);
        option5Box = (CheckBox)findViewById(R.id.rb4);

        // Each box unchecks the other four when it becomes checked. Those programmatic unchecks
        // fire the other listeners with isChecked false, which return at once, so the calls do not
        // cascade.
        option1Box.setOnCheckedChangeListener((buttonView, isChecked) -> selectOption1(buttonView,isChecked));
        option2Box.setOnCheckedChangeListener((buttonView, isChecked) -> selectOption2(buttonView,isChecked));
        option3Box.setOnCheckedChangeListener((buttonView, isChecked) -> selectOption3(buttonView,isChecked));
        option4Box.setOnCheckedChangeListener((buttonView, isChecked) -> selectOption4(buttonView,isChecked));
        option5Box.setOnCheckedChangeListener((buttonView, isChecked) -> selectOption5(buttonView,isChecked));



        nextButton = (Button) findViewById(R.id.btn_next_step5);
        backButton = (Button) findViewById(R.id.btn_back_step5);
        backButton.setOnClickListener(v -> onBackClicked(v));



        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                String product = contactField.getText().toString().trim();
                String productValue = productValueField.getText().toString().trim();
                String discount = discountField.getText().toString().trim();
                String pCategory = productCategoryField.getText().toString().trim();
                String pNameToUpload = productNameField.getText().toString().trim();
                String productDescription = productDescField.getText().toString().trim();
                String quantity = quantityField.getText().toString().trim();
                String unit = unitField.getText().toString().trim();
                // Captures whatever imageView currently draws, either the layout's default content
                // or the picture Glide loaded, as the bitmap sent under "BitmapImage".
                imageView.buildDrawingCache();
                Bitmap bitmapToUpload = imageView.getDrawingCache();


                // Checks run in order and stop at the first empty field, which gets the error and
                // focus. For example, with name and category empty, only the name field shows an
                // error. Discount, description, quantity, unit and promo code may be empty.
                if (product.equals("")) {
                    contactField.setError("Enter Product Name");
                    contactField.requestFocus();
                } else if (productValue.equals("")) {
                    productValueField.setError("Enter Product Price");
                    productValueField.requestFocus();
                } else if (pCategory.equals("")) {
                    productCategoryField.setError("Enter Product Category");
                    productCategoryField.requestFocus();
                } else {
                    // Each key read in onCreate is written back under the same string, so
                    // earlier-step values pass through unchanged alongside the new product keys.
                    Intent intent = new Intent(VenderFiveActivity.this, VenderSevenActivity.class);
                    intent.putExtra("Identity", identity);
                    intent.putExtra("Map", mapLocat);
                    intent.putExtra("PAddress", perAddress);
                    intent.putExtra("City", city);
                    intent.putExtra("Location", location);
                    intent.putExtra("Contact", contact);
                    intent.putExtra("Fname", fname);
                    intent.putExtra("Lname", lname);
                    intent.putExtra("Org", organization);
                    intent.putExtra("OrdAdd", orderAddress);
                    intent.putExtra("YourWallet", ywallet);
                    intent.putExtra("Wallet", wallet);
                    intent.putExtra("Digital", digital);
                    intent.putExtra("Category", category);
                    intent.putExtra("StartTime", startTime);
                    intent.putExtra("EndTime", endTime);
                    intent.putExtra("MinimumOrder", minimumOrder);
                    intent.putExtra("MinimumDelivery", minimumDelivery);
                    intent.putExtra("MinimumCharge", minimumCharge);
                    intent.putExtra("Text", text);
                    intent.putExtra("Product", product);
                    intent.putExtra("ProductValue", productValue);
                    intent.putExtra("Discount", discount);
                    intent.putExtra("PCategory",  pCategory);
                    intent.putExtra("Lat", latitude);
                    intent.putExtra("Long", longitude);
                    intent.putExtra("Monday", mondayHours);
                    intent.putExtra("Tuesday", tuesdayHours);
                    intent.putExtra("Wed", wednesdayHours);
                    intent.putExtra("Thrusday", thursdayHours);
                    intent.putExtra("Fri", fridayHours);
                    intent.putExtra("Sat", saturdayHours);
                    intent.putExtra("Sun", sundayHours);
                    intent.putExtra("HD", hd);
                    intent.putExtra("CP", cp);
                    intent.putExtra("EWP", ewp);
                    intent.putExtra("AB", ab);
                    intent.putExtra("COD", cod);
                    intent.putExtra("AC", ac);
                    intent.putExtra("Business", business);
                    // Unlike the other inputs, the promo code is sent without trimming.
                    intent.putExtra("promo_code", promoCodeField.getText().toString());
                    intent.putExtra("currentCity", currentCity);
                    intent.putExtra("product", pNameToUpload);
                    intent.putExtra("productDesc", productDescription);
                    intent.putExtra("productQuntity", quantity);
                    intent.putExtra("productUnit", unit);
                    // The bitmap travels inside the intent extras as a Parcelable, next to the
                    // path of the same image.
                    intent.putExtra("BitmapImage", bitmapToUpload);
                    intent.putExtra("ImagePath", imagePath);

                    startActivity(intent);
                }
            }
        });

        browseButton.setOnClickListener(v -> onBrowseClicked(v));

    }


    // Checking one option unchecks all the others
    private void selectOption1(CompoundButton buttonView, boolean isChecked) {
        // Unchecking this box needs no change to the others, so the method returns early. Only a
        // check event clears the rest.
        if (!isChecked) {
            return;
        }
        option2Box.setChecked(false);
        option3Box.setChecked(false);
        option4Box.setChecked(false);
        option5Box.setChecked(false);
    }

    private void selectOption2(CompoundButton buttonView, boolean isChecked) {
        if (!isChecked) {
            return;
        }
        option1Box.setChecked(false);
        option3Box.setChecked(false);
        option4Box.setChecked(false);
        option5Box.setChecked(false);
    }

    private void selectOption3(CompoundButton buttonView, boolean isChecked) {
        if (!isChecked) {
            return;
        }
        option2Box.setChecked(false);
        option1Box.setChecked(false);
        option4Box.setChecked(false);
        option5Box.setChecked(false);
    }

    private void selectOption4(CompoundButton buttonView, boolean isChecked) {
        if (!isChecked) {
            return;
        }
        option2Box.setChecked(false);
        option3Box.setChecked(false);
        option1Box.setChecked(false);
        option5Box.setChecked(false);
    }

    private void selectOption5(CompoundButton buttonView, boolean isChecked) {
        if (!isChecked) {
            return;
        }
        option2Box.setChecked(false);
        option3Box.setChecked(false);
        option4Box.setChecked(false);
        option1Box.setChecked(false);
    }


    /**
     * Looks up the Uri in the content resolver and reads the MediaStore DATA column of the first
     * row, which is the file path the media store holds for that image.
     */
    public String getRealPathFromUri(Uri fromImageChoice) {
        String[] projection = { MediaStore.Images.Media.DATA };
        Cursor cursor = getContentResolver().query(fromImageChoice, projection, null, null, null);
        // Only the first row is used, since one image Uri is expected to match one media record.
        cursor.moveToFirst();
        String imagePath = cursor.getString(cursor.getColumnIndex(projection[0]));
        cursor.close();

        return imagePath;
    }



    /**
     * Opens the camera or gallery chooser.
     */
    private void onBrowseClicked(View v) {

        showImageSourceDialog();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled results and other request codes are ignored, and the current image and
        // imagePath are kept.
        if (resultCode == RESULT_OK && requestCode == imageRequestCode) {
            // With EXTRA_OUTPUT, the camera writes into photoUri and does not return the image Uri
            // in data, so photoUri wins when set. A gallery pick leaves photoUri null and the Uri
            // comes from data.getData().
            Uri imageUri = photoUri != null ? photoUri : data.getData();
            // Cleared so a later gallery result is not mistaken for a camera capture.
            photoUri = null;

            // The path is resolved twice, once to build the File Glide loads and once to store it
            // for forwarding.
            File file = new File(getRealPathFromUri(imageUri));
            imagePath = getRealPathFromUri(imageUri);

            // Glide shows the loading1 drawable as a thumbnail while the file decodes, then
            // center-crops the picture into imageView.
            Glide.with(getActivityContext())
                    .load(file)
                    .thumbnail(Glide.with(getActivityContext()).load(R.drawable.loading1))
                    .apply(RequestOptions.centerCropTransform())
                    .into(imageView);


        }
    }
    /**
     * Back goes to the previous step through the normal back handling. Nothing typed on this
     * screen is sent back.
     */
    private void onBackClicked(View v) {
        onBackPressed();
    }


    private void showImageSourceDialog() {
        // The index of each label is the item value handleImageSourceChoice receives: 0 for camera
        // and 1 for gallery. Reordering this array changes which intent each label launches.
        final CharSequence[] options = {"Take Photo", "Choose from Gallery"};

        final Context context = getActivityContext();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Select Photo!");
        builder.setItems(options, (dialog, item) -> handleImageSourceChoice(dialog, item));
        // Cancel only closes the dialog, so no intent is started and photoUri keeps its value.
        builder.setNegativeButton("Cancel", (dialog, which) -> dialog.dismiss());
        builder.show();

    }
    /**
     * Returns the activity itself, used as the Context for the dialog and for Glide.
     */
    private Context getActivityContext() {
        return this;
    }


    private void handleImageSourceChoice(DialogInterface dialog, int item) {

        Intent intent = null;
        if (item == 0) {
            // For the camera, an empty media store entry with a title and description is inserted
            // first to obtain a content Uri the camera app can write the full-size photo into.
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.TITLE, "New Picture");
            values.put(MediaStore.Images.Media.DESCRIPTION, "From your Camera");
            photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);

        } else if (item == 1) {
            // Clears any Uri left from an earlier camera choice, so onActivityResult takes the Uri
            // from the gallery result instead.
            photoUri = null;

            intent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        else{
            // Any index other than 0 or 1 returns here, so intent is never null when
            // startActivityForResult is reached.
            return;
        }
        // Both sources use the same request code, so onActivityResult decides between them only
        // through photoUri.
        startActivityForResult(intent,imageRequestCode);


    }



}
