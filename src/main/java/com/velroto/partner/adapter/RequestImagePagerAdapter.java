/*
 * Supplies ViewPager pages built from a list of labels: instantiateItem inflates a row layout,
 * starts an asynchronous image load for the label at that position, adds the page to the container
 * and returns the page view itself as the page key. isViewFromObject depends on that identity, and
 * destroyItem later removes that same view from the container.
 */
package com.velroto.partner.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.ldb.partner.R;
import com.velroto.partner.model.ItemLabel;

import java.util.ArrayList;

/**
 * Pager of request images. Each page loads one ItemLabel's image URL, and a tap anywhere
 * on a page opens the form link in the browser.
 */
public class RequestImagePagerAdapter extends PagerAdapter {

    /**
     * Held by reference, not copied; getCount and instantiateItem read it directly, so each
     * position must stay below its current size.
     */
    private ArrayList<ItemLabel> images;
    private Context context;

    public RequestImagePagerAdapter(ArrayList<ItemLabel> images, Context context) {
        this.images = images;
        this.context = context;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }


    @Override
    public Object instantiateItem(final ViewGroup container, int position) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with attachToRoot false so the page joins the container only once, when it is
        // added explicitly further down.
        View layoutView = inflater.inflate(R.layout.request_image_row, //request_image_row
                container, false);
        final ProgressBar progressBar = (ProgressBar)
                layoutView.findViewById(R.id.progressDialogue);
        // The spinner is shown for every new page and hidden only in onResourceReady.
        progressBar.setVisibility(View.VISIBLE);

        ImageView imageView = (ImageView) layoutView.findViewById(R.id.imgSwipeSlide);

        Glide.with(context).
                load(images.get(position).getImageUrl()).listener(new RequestListener<Drawable>() {
            // Returning false lets Glide carry on with its default failure handling for the
            // target.
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                return false;
            }

            // Returning false lets Glide still put the drawable into imageView; returning true
            // would mean the listener consumed it.
            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                progressBar.setVisibility(View.GONE);
                return false;
            }
        }).into(imageView);

        // ViewPager does not add the returned object by itself, so instantiateItem must add the
        // page to the container before returning it.
        container.addView(layoutView);

        layoutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("TAG","ClickedRequestSliderImage");
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The address is fixed and not taken from the label, so every page opens the same
                // link.
                intent.setData(Uri.parse("https://docs.google.com/forms/d/YOUR_FORM_ID/edit"));
                // If no app can handle ACTION_VIEW for this URI, startActivity throws
                // ActivityNotFoundException, and nothing here catches it.
                context.startActivity(intent);
            }
        });

        return layoutView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast to FrameLayout throws ClassCastException unless the root of request_image_row
        // is a FrameLayout.
        container.removeView((FrameLayout) object);
    }
}
