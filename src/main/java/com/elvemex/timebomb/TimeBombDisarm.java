/*
 * Shows the disarm mode's start screen. It dims the bomb background picture, its quit button
 * closes this activity, and its start button opens GameDisarm on top of it.
 */
package com.elvemex.timebomb;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

public class TimeBombDisarm extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_time_bomb_disarm);
        // setImageAlpha takes 0 to 255, so the value 100 on the next line draws the background at
        // about 39% opacity.
        getSupportActionBar().hide();
        ((ImageView) findViewById(R.id.bomb_bg)).setImageAlpha(100);        // Set background alpha

        Button quitButton = (Button) findViewById(R.id.btn_quit);
        quitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        Button continueButton = (Button) findViewById(R.id.btn_start);
        // Captured because this, inside the listener, refers to the listener and not to the
        // activity needed as the Intent's Context.
        final TimeBombDisarm disarm = this;
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(disarm, GameDisarm.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }
}
