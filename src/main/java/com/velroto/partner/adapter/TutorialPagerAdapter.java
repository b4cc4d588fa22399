/*
 * Feeds a ViewPager a fixed sequence of six drawable images, one per page, by inflating a page
 * layout and setting the image that matches the page index. The page view is its own key, so
 * isViewFromObject compares by identity and destroyItem removes that same view.
 */
package com.velroto.partner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ldb.partner.R;

public class TutorialPagerAdapter extends PagerAdapter {

    private LayoutInflater inflater;
    private Context context;
    /**
     * The array order is the page order and getCount is its length, so adding a drawable here adds
     * a page.
     */
    private Integer[] tutorialImages = {
            R.drawable.img_tutorial_one_min, R.drawable.img_tutorial_two_min,
            R.drawable.img_tutorial_three_min, R.drawable.img_tutorial_four_min,
            R.drawable.img_tutorial_five_min, R.drawable.img_tutorial_six_min
    };

    public TutorialPagerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return tutorialImages.length;
    }
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated with a null parent, so layout attributes on the page root in XML are not
        // applied; the view is then inserted at index 0 of the pager.
        View itemView = inflater.inflate(R.layout.custom_img_tutorial_page, null);

        ImageView imageView = (ImageView) itemView.findViewById(R.id.imageView);

        imageView.setImageResource(tutorialImages[position]);
        ((ViewPager) container).addView(itemView, 0);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Remove the page view from the ViewPager
        ((ViewPager) container).removeView((View) object);
    }

}
