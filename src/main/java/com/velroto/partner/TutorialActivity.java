/*
 * Shows the onboarding pager with a row of dot indicators and a continue button, then leads to the
 * login screen. onCreate sizes the dot array from the adapter's page count, adds one dot per page
 * and marks the first one active. The page-change listener re-marks the selected dot and, while
 * the scroll position is page index 5, swaps the dots for a bouncing continue card. Both the
 * continue button and the skip text start LoginActivity with a slide transition and finish this
 * screen.
 */
package com.velroto.partner;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.ViewPager;

import com.ldb.partner.R;
import com.velroto.partner.adapter.TutorialPagerAdapter;

public class TutorialActivity extends AppCompatActivity {

    /**
     * Equals the adapter's page count; it sizes dotViews and bounds both dot loops.
     */
    private int dotCount;
    private CardView continueCard;
    private Button continueButton;
    private ImageView[] dotViews;
    private LinearLayout dotsLayout;
    TextView skipText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);

        ViewPager viewPager = (ViewPager)findViewById(R.id.viewPager);
        dotsLayout = (LinearLayout)findViewById(R.id.SliderDots);
        continueCard = (CardView) findViewById(R.id.btnContinue);
        continueButton=(Button)findViewById(R.id.btnContinueX);
        skipText=(TextView)findViewById(R.id.txtSkip);

        TutorialPagerAdapter pagerAdapter = new TutorialPagerAdapter(this);
        viewPager.setAdapter(pagerAdapter);

        dotCount = pagerAdapter.getCount();
        dotViews = new ImageView[dotCount];

        for(int i = 0; i < dotCount; i++){
            dotViews[i] = new ImageView(this);
            dotViews[i].setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getApplicationContext(), R.drawable.non_active_dot));

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Margins are in pixels: 8 on the left and right of each dot.
            params.setMargins(8, 0, 8, 0);

            dotsLayout.addView(dotViews[i], params);
        }

        // Assumes at least one page, because with a count of zero index 0 is out of range.
        dotViews[0].setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getApplicationContext(), R.drawable.active_dot));

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // position is the page at the left edge of the screen, so the card shows while
                // page 5 is settled or leading a drag, and hides once a drag back puts page 4
                // there.
                if (position == 5) {
                    Animation animation = AnimationUtils.loadAnimation(TutorialActivity.this, R.anim.bounce);
                    continueCard.startAnimation(animation);
                    BounceInterpolator interpolator = new BounceInterpolator(0.2, 20);
                    animation.setInterpolator(interpolator);
                    continueCard.setVisibility(View.VISIBLE);
                    dotsLayout.setVisibility(View.GONE);
                }else
                {
                    dotsLayout.setVisibility(View.VISIBLE);
                    continueCard.setVisibility(View.GONE);
                }


            }

            @Override
            public void onPageScrollStateChanged(int position) {


            }

            @Override
            public void onPageSelected(int position) {
                // Resets every dot to inactive and then marks the one at the selected position, so
                // exactly one dot is active.
                for (int i = 0; i < dotCount; i++) {
                    dotViews[i].setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getApplicationContext(), R.drawable.non_active_dot));
                }

                dotViews[position].setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getApplicationContext(), R.drawable.active_dot));
            }
        });

        continueButton.setOnClickListener((v) -> {
            goToLogin(v);
        });

        skipText.setOnClickListener((v) -> {
            skipToLogin(v);
        });
    }

    /**
     * Starts login with the slide transition and finishes, so back from login does not reopen the
     * tutorial.
     */
    private void skipToLogin(View v) {
        Intent intent = new Intent(TutorialActivity.this, LoginActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.enter_slide_animation, R.anim.exit_slide_animation);
        finish();
    }

    /**
     * Runs the same steps as skipToLogin, here for the continue button.
     */
    private void goToLogin(View v){
        Intent intent = new Intent(TutorialActivity.this, LoginActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.enter_slide_animation, R.anim.exit_slide_animation);
        finish();
    }

    // Damped oscillation used for the continue button's bounce
    class BounceInterpolator implements Interpolator {
        /**
         * Decay time constant: a larger value makes the oscillation die out more slowly.
         */
        private double amplitude;
        /**
         * Angular frequency in radians per unit of input time.
         */
        private double frequency;

        BounceInterpolator(double amplitude, double frequency) {
            this.amplitude = amplitude;
            this.frequency = frequency;
        }

        /**
         * Returns 1 - e^(-t/amplitude)·cos(frequency·t), which is 0 at t = 0 and swings toward 1
         * as the decay shrinks. With 0.2 and 20, t = 1 gives 1 - e^-5·cos(20) ≈ 1 - 0.0067·0.408 ≈
         * 0.997.
         */
        public float getInterpolation(float time) {
            return (float) (-1 * Math.pow(Math.E, -time / amplitude) *
                    Math.cos(frequency * time) + 1);
        }
    }
}
