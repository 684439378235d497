/*
 * Shows the classic mode's start screen. Its quit button closes this activity and returns to the
 * one below it in the back stack, and its start button opens Game while keeping this screen
 * underneath.
 */
package com.elvemex.timebomb;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

public class TimeBomb extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_bomb_classic);

        getSupportActionBar().hide();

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
        final TimeBomb bomb = this;
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(bomb, Game.class);
                startActivity(intent);
            }
        });

    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }
}
