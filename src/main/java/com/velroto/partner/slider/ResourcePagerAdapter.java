/*
 * Shows a fixed set of drawable resources as ViewPager pages, one inflated sliding_images_layout
 * per array entry. Each page view is also the key object that ViewPager tracks. A tap on any page
 * opens WebViewActivity.
 */
package com.velroto.partner.slider;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.ldb.partner.R;
import com.velroto.partner.Vender.WebViewActivity;

public class ResourcePagerAdapter extends PagerAdapter {

    private int[] imageResources;
    private Context context;

    public ResourcePagerAdapter(int[] imageResources, Context context) {
        this.imageResources = imageResources;
        this.context = context;
    }

    @Override
    public void destroyItem( ViewGroup container, int position,  Object object) {
        // The cast requires the root of sliding_images_layout to be a FrameLayout. Any other root
        // type would make this throw.
        container.removeView((FrameLayout) object);
    }

    @Override
    public int getCount() {
        return imageResources.length;
    }

    @Override
    public boolean isViewFromObject( View view,  Object object) {
        // instantiateItem returns the page view itself as the key, so a plain identity check
        // matches a view to its page.
        return view==object;
    }

    @Override
    public Object instantiateItem( ViewGroup container, int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.sliding_images_layout, container, false);
        ImageView imageView = view.findViewById(R.id.imgSwipe);
        imageView.setImageResource(imageResources[position]);
        // PagerAdapter expects instantiateItem to add the page to the container itself. Without
        // this line the page would never be shown.
        container.addView(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View view) {
                // Every page opens the same screen with no extras, so the tapped position is not
                // passed on.
                Intent intent = new Intent(context, WebViewActivity.class);
                context.startActivity(intent);
            }
        });

        return view;
    }
}
