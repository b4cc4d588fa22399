/*
 * Intermediate sign-up step that animates a progress bar. A Timer waits 2 s, then advances the bar
 * by one every 200 ms on the UI thread. Each time the bar reaches its maximum, onProgressChange
 * resets it and shows a full-screen popup whose cancel text opens the subscription screen. Next
 * opens the same screen with the same extras, but every tick disables it. The timer runs until
 * onDestroy cancels it.
 */
package com.velroto.partner.Vender;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.daimajia.numberprogressbar.OnProgressBarListener;
import com.ldb.partner.R;

import java.util.Timer;
import java.util.TimerTask;

public class VenderSixActivity 

extends AppCompatActivity
implements OnProgressBarListener
{
    Button backButton;
    PopupWindow popup;
    private NumberProgressBar progressBar;
    LinearLayout layout;
    Button nextButton;
    private Timer timer;
    /**
     * Taken from the launching Intent and forwarded unchanged, together with TrialStatus "true",
     * by both routes to SubscriptionExpActivity.
     */
    String userId,mobile;

    private void openSubscription(View v)
    {
        popup.dismiss();
        Intent intent = new Intent(VenderSixActivity.this, SubscriptionExpActivity.class);
        intent.putExtra("mobile", mobile);
        intent.putExtra("userId", userId);
        intent.putExtra("TrialStatus", "true");
        startActivity(intent);
    }
    private void onBackClicked(View v)
    {
        onBackPressed();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vender_step_six);

        mobile = getIntent().getStringExtra("mobile");
        userId = getIntent().getStringExtra("userId");
        layout = (LinearLayout) findViewById(R.id.linearLayout);
        nextButton = (Button) findViewById(R.id.next_btn_step6);
        backButton = (Button) findViewById(R.id.back_btn_step6);
        // Must run after nextButton is assigned, because the timer's tick disables it and would
        // otherwise hit a null field.
        setupProgressAndPopup();

        backButton.setOnClickListener(v -> onBackClicked(v));


        nextButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent intent = new Intent(VenderSixActivity.this, SubscriptionExpActivity.class);
                intent.putExtra("mobile", mobile);
                intent.putExtra("userId", userId);
                intent.putExtra("TrialStatus", "true");

                startActivity(intent);
            }
        });
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Stops the ticks; without this the task would keep posting updates for a destroyed
        // activity.
        timer.cancel();
    }

    @Override
    public void onProgressChange(int current, int max)
    {
        // At 200 ms per step, a bar with maximum M fills every M × 200 ms after the 2 s delay; for
        // example, M = 100 gives 20 s between popups.
        if (current == max)
        {
            progressBar.setProgress(0);
            // Resetting to 0 restarts the cycle, so the popup comes back
            // every time the bar fills again.
            popup.showAtLocation(layout, Gravity.FILL, 0, 0);
        }
    }

    public void setupProgressAndPopup()
    {
        progressBar = (NumberProgressBar)findViewById(R.id.numberbar1);
        progressBar.setOnProgressBarListener(this);
        timer = new Timer();
        timer.schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        progressBar.incrementProgressBy(1);
                        // Disabled again on every tick, so Next stays off for as long as the timer
                        // runs, including after the popup is dismissed.
                        nextButton.setEnabled(false);
                    }
                });
            }

        }, 2000L, 200L);
        LayoutInflater layoutInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.layoutdone, null);
        // The popup covers the whole window.
        this.popup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Focusable lets the popup receive key input such as back, and the cancel text below is
        // its way onward to the subscription screen.
        this.popup.setOutsideTouchable(true);
        this.popup.setFocusable(true);
        this.popup.update();
        ((TextView) popupView.findViewById(R.id.tvCancel)).setOnClickListener(v -> openSubscription(v));

    }

}
