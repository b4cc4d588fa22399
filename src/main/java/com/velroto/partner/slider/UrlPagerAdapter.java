/*
 * Shows SlideItem entries as ViewPager pages. Each page loads its image URL with Glide into an
 * inflated sliding_images_layout. Each page view doubles as the key that ViewPager tracks, and
 * destroyItem removes it. A tap opens the slide's link with an ACTION_VIEW intent, unless the link
 * is null, empty or "#".
 */
package com.velroto.partner.slider;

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

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.ldb.partner.R;

import java.util.ArrayList;

public class UrlPagerAdapter extends PagerAdapter {

    private ArrayList<SlideItem> items;
    private Context context;

    public UrlPagerAdapter(ArrayList<SlideItem> items, Context context) {
        this.items = items;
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
        return items.size();
    }

    @Override
    public boolean isViewFromObject( View view,  Object object) {
        return view==object;
    }

    @Override
    public Object instantiateItem( ViewGroup container, int position) {

        View view = LayoutInflater.from(context).inflate(R.layout.sliding_images_layout, container, false);
        ImageView imageView = view.findViewById(R.id.imgSwipe);

        Glide.with(context).load(items.get(position).getImageUrl())
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException glideException, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady( Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                }).into(imageView);

        // PagerAdapter expects instantiateItem to add the page to the container. The same view is
        // returned below as the page's key.
        container.addView(view);

        view.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View view) {
                // The link is read at tap time, so a URL changed on the SlideItem after the page
                // was built is the one opened.
                String url = items.get(position).getUrl();
                Log.d("TAG","URLLink: "+url);
                // Null, empty and "#" (in any case) mean the slide has no link, and the tap does
                // nothing. For example, "#" is ignored, while a web address is handed to whichever
                // app handles ACTION_VIEW.
                if((url!=null)&&!(url.equalsIgnoreCase("#"))&&(!url.equalsIgnoreCase(""))){
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    context.startActivity(i);
                }



            }
        });

        return view;
    }
}
