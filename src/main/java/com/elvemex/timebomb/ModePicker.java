/*
 * Serves as the game's mode menu: onCreate sets up the shared image loader, the layout and the
 * click listeners, then starts a background timer that animates the bomb picture. The classic tile
 * and its label both open TimeBomb. The disarm tile and its label both open TimeBombDisarm. Three
 * views open the SpaceGame dialog. The timer ticks on its own thread and hands each frame change
 * to the UI thread, where the nested counter picks the next picture, and onDestroy stops the timer
 * so the frames end with the activity.
 */
package com.elvemex.timebomb;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.Timer;
import java.util.TimerTask;

public class ModePicker extends AppCompatActivity {

    /**
     * Kept as a field so onDestroy can cancel the animation that onCreate starts at its end.
     */
    private Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final DisplayImageOptions bmpOpts = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        final ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(bmpOpts)
                .build();
        // Configures the process-wide ImageLoader singleton so that bitmaps it decodes default to
        // RGB_565, which uses two bytes per pixel and has no alpha channel.
        ImageLoader.getInstance().init(config);


        setContentView(R.layout.activity_mode_picker);
        getSupportActionBar().hide();

        final ImageView mainBg = (ImageView) findViewById(R.id.bg_image_view);
        // At 0.5 alpha the wall picture is drawn at half opacity.
        mainBg.setAlpha(0.5f);
        mainBg.setImageResource(R.drawable.wall);


        // Inside the anonymous listeners below, this names the listener, so the activity is
        // captured here to serve as the Context of each Intent.
        final ModePicker picker = this;                 // token for intent

        LinearLayout classicButton = (LinearLayout) findViewById(R.id.play_timebomb_classic);
        classicButton.setOnClickListener(new View.OnClickListener() {           // Play Classic TimeBomb
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(picker, TimeBomb.class);
                startActivity(intent);
            }
        });

        LinearLayout disarmButton = (LinearLayout) findViewById(R.id.play_timebomb_disarm);
        disarmButton.setOnClickListener(new View.OnClickListener() {            // Play TimeBomb Disarm
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(picker, TimeBombDisarm.class);
                startActivity(intent);
            }
        });

        TextView disarmView = (TextView) findViewById(R.id.disarm_tv);
        disarmView.setOnClickListener(new View.OnClickListener() {              // Play TimeBomb Disarm
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(picker, TimeBombDisarm.class);
                startActivity(intent);
            }
        });

        TextView classicView = (TextView) findViewById(R.id.classic_tv);
        classicView.setOnClickListener(new View.OnClickListener() {             // Play Classic TimeBomb
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(picker, TimeBomb.class);
                startActivity(intent);
            }
        });

        // One listener is shared by the tile, the rocket image and the more label; each click
        // creates a fresh SpaceGame and shows it through the platform fragment manager under the
        // tag SpaceGame.
        View.OnClickListener showSpaceGame = new View.OnClickListener() {       // Show SpaceGame Window
            @Override
            public void onClick(View view) {
                SpaceGame spaceGameWindow = new SpaceGame();
                spaceGameWindow.show(getFragmentManager(), "SpaceGame");
            }
        };
        LinearLayout spaceGameView = (LinearLayout) findViewById(R.id.space_game);    // SpaceGame listeners
        ImageView rocketView = (ImageView) findViewById(R.id.rocket_view);
        TextView moreView = (TextView) findViewById(R.id.more_tv);
        spaceGameView.setOnClickListener(showSpaceGame);
        rocketView.setOnClickListener(showSpaceGame);
        moreView.setOnClickListener(showSpaceGame);

        final ImageView bomb = (ImageView) findViewById(R.id.bomb2);
        timer = new Timer();
        // The counter is only incremented and read inside the posted Runnable, so only the UI
        // thread ever touches it.
        final animDelegate lastShown = new animDelegate();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // A TimerTask runs on the Timer's own thread, and views may only be changed on the
                // UI thread, so the frame change is posted there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        lastShown.inc();
                        switch (lastShown.value) {
                            case 0:
                                bomb.setImageResource(R.drawable.bomb2);
                                break;
                            case 1:
                                bomb.setImageResource(R.drawable.bomb2_2);
                                break;
                            case 2:
                                bomb.setImageResource(R.drawable.bomb2_3);
                                break;
                        }
                    }
                });
            }
        };
        // The first image change fires 200 ms after onCreate and then every 200 ms, until
        // onDestroy cancels the timer.
        timer.schedule(task, 200, 200);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops further ticks; without it the timer thread would keep posting frame changes for a
        // destroyed activity.
        timer.cancel();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    /**
     * Bounces between 0 and 2. Starting at 0 with step 1, successive inc calls give 1, 2, 1, 0, 1,
     * 2 and so on, so the pictures run bomb2_2, bomb2_3, bomb2_2, bomb2: a four-tick cycle of 800
     * ms at the 200 ms period.
     */
    private class animDelegate {
        private int value = 0;
        private int dir = 1;

        public void inc() {
            value += dir;
            // Reversing at either end keeps value within 0..2, so the switch in the timer task
            // always matches one case.
            if (value == 2 || value == 0){
                dir *= -1;
            }
        }
    }
}
