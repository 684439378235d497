/*
 * Runs a timed disarm round: a Timer flips one DisarmCard from a new DisarmDeck every timerDelay
 * milliseconds, and the player must tap the card container while the target card shows. Tapping
 * the target wins, and three seconds later the activity relaunches itself with the delay shortened
 * by 5% and the bomb counter one higher. Tapping any other tappable card, or letting the target
 * stay until the next tick, loses and offers a fresh game. Timers are cancelled on pause and save
 * and rebuilt in onResume. Sound players are created in onResume and released in onStop, and the
 * round's state, including the shown card as PNG bytes, survives recreation in the saved-state
 * bundle.
 */
package com.elvemex.timebomb;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvemex.timebomb.util.DisarmCard;
import com.elvemex.timebomb.util.DisarmDeck;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.FirebaseApp;

import java.io.ByteArrayOutputStream;
import java.util.Timer;
import java.util.TimerTask;

public class GameDisarm extends Activity {

    InterstitialAd mInterstitialAd;

    private DisarmDeck drawPile;
    /**
     * Image on the discard pile, kept so it can be saved as bytes and put back after recreation;
     * it is null before the first draw.
     */
    private Drawable lastCard = null;
    /**
     * Card drawn last; both taps and the next timer tick read isTarget from it.
     */
    private DisarmCard lastCardObj;

    private boolean isGameOver = false;
    /**
     * True only for a fresh round; onCreate clears it after building the deck and reads it back
     * from saved state, so a recreated round keeps its deck.
     */
    private boolean needsInit = true;
    /**
     * Set when a card that is neither a countdown nor a start card is drawn, and cleared by a tap
     * or a loss, so each such card takes at most one tap.
     */
    private boolean detectTaps = false;

    MediaPlayer explPlayer;
    MediaPlayer winPlayer;
    Timer winTimer;

    MediaPlayer startPlayer;
    MediaPlayer beepPlayer;
    MediaPlayer flipPlayer;

    /**
     * Rounds won in a row; each win passes it on through the intent, and it is shown in the
     * bombs-completed text.
     */
    int bombNumber = 0;

    /**
     * Milliseconds between flips; each win multiplies it by 0.95 and rounds, so 1000 becomes 950.
     */
    int timerDelay = 1000;
    /**
     * startTimers replaces it, because a cancelled Timer cannot schedule again.
     */
    Timer timer = new Timer();

    /**
     * Set by a winning tap, so startTimers skips flipping and schedules the relaunch again after
     * recreation.
     */
    boolean didWinGame = false;

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        drawPile = savedInstanceState.getParcelable("deck");
        // The empty array stored when no card was shown comes back as null.
        lastCard = blobToDrawable(savedInstanceState.getByteArray("lastCard"));
        isGameOver = savedInstanceState.getBoolean("isGameOver");
        needsInit = savedInstanceState.getBoolean("needsInit");
        lastCardObj = savedInstanceState.getParcelable("lastCardObj");
        detectTaps = savedInstanceState.getBoolean("detectTaps");
        bombNumber = savedInstanceState.getInt("bombNumber");
        timerDelay = savedInstanceState.getInt("timerDelay");
        didWinGame = savedInstanceState.getBoolean("didWinGame");

        // The views can be set here because this runs after onCreate has set the content view.
        final TextView bombNumberText = (TextView)findViewById(R.id.txt_bombs_completed);
        bombNumberText.setText(String.valueOf(bombNumber));
        ((ImageView) findViewById(R.id.discard_pile)).setImageDrawable(lastCard);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putParcelable("deck", drawPile);
        savedInstanceState.putByteArray("lastCard", drawableToBlob(lastCard));
        savedInstanceState.putBoolean("isGameOver", isGameOver);
        savedInstanceState.putBoolean("needsInit", needsInit);
        savedInstanceState.putParcelable("lastCardObj", (Parcelable)lastCardObj);
        savedInstanceState.putBoolean("detectTaps", detectTaps);
        savedInstanceState.putInt("bombNumber", bombNumber);
        savedInstanceState.putInt("timerDelay", timerDelay);
        savedInstanceState.putBoolean("didWinGame", didWinGame);

        // Timers are cancelled on save; onResume then creates new ones.
        if (timer != null)
            timer.cancel();

        if (winTimer != null)
            winTimer.cancel();

        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Replaces both timers; called from onResume.
     */
    private void startTimers() {
        timer = new Timer();
        winTimer = new Timer();

        // No flipping once the round has ended, whether by a win or a loss.
        if (!isGameOver && !didWinGame) {
            TimerTask t = new TimerTask() {
                @Override
                public void run() {
                    // A TimerTask runs on the Timer's own thread, so the flip is posted to the UI
                    // thread, where isGameOver is checked again in case a tap ended the round in
                    // between.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isGameOver)
                                timer.cancel();
                            else
                                flipCard();
                        }
                    });
                }
            };

            // The first flip comes after one second, then every timerDelay ms; this is fixed-delay
            // scheduling, so a late run pushes later ones back.
            timer.schedule(t, 1000, timerDelay);
        }

        // If the activity was recreated during the three-second victory wait, the cancelled
        // relaunch is scheduled again in full.
        if (didWinGame) {
            winTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    winTimer.cancel();
                    Intent intent = getIntent();
                    int nextDelay = (int) Math.round(timerDelay * 0.95);
                    intent.putExtra("speed", nextDelay);
                    intent.putExtra("bombNumber", bombNumber + 1);
                    finish();
                    startActivity(intent);
                }
            }, 3000);
        }
    }
    /**
     * Stores the shown card as PNG bytes, or as an empty array when no card is shown; the drawable
     * must be a BitmapDrawable for the cast.
     */
    private byte[] drawableToBlob(Drawable d) {
        byte[] bs;
        if (d == null) {
            bs = new byte[0];
        } else {
            final Bitmap bitmap = ((BitmapDrawable) d).getBitmap();
            final ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            bs = baos.toByteArray();
        }
        return bs;
    }

    /**
     * For an empty array the decoder returns null, and so does this: no card was shown.
     */
    private Drawable blobToDrawable(byte[] input) {
        Bitmap bmp = BitmapFactory.decodeByteArray(input, 0, input.length);
        return bmp == null ? null : new BitmapDrawable(getResources(), bmp);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.game_disarm);
        FirebaseApp.initializeApp(this);

        // Create the InterstitialAd and set the adUnitId.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.game_interstitial_add_unit_id));

        requestNewInterstitial();

        // A first launch has no extras, so it gets 1000 ms and zero bombs; a win relaunches with
        // both set.
        this.timerDelay = this.getIntent().getIntExtra("speed", 1000);
        this.bombNumber = this.getIntent().getIntExtra("bombNumber", 0);

        final TextView tvBombs = (TextView)findViewById(R.id.txt_bombs_completed);
        tvBombs.setText(String.valueOf(this.bombNumber));

        FrameLayout fl = (FrameLayout)findViewById(R.id.card_container);
        fl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap counts only after a tappable card was drawn, and only once for that card.
                if (detectTaps) {
                    final ImageView pile = (ImageView) findViewById(R.id.discard_pile);
                    detectTaps = false;

                    if (lastCardObj.isTarget) {

                        didWinGame = true;
                        pile.setImageResource(R.drawable.bomb_victory);
                        winPlayer.start();

                        // Stopping the flip timer keeps further flips from replacing the victory
                        // image.
                        timer.cancel();

                        // A separate Timer is stored in winTimer so onPause and
                        // onSaveInstanceState can cancel it; the task cancels its own Timer to end
                        // that thread.
                        final Timer tmp = new Timer();
                        winTimer = tmp;
                        tmp.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                tmp.cancel();
                                Intent intent = getIntent();
                                int nextDelay = (int)Math.round(timerDelay * 0.95);
                                intent.putExtra("speed", nextDelay);
                                intent.putExtra("bombNumber", bombNumber + 1);
                                finish();
                                startActivity(intent);
                            }
                        }, 3000);
                    } else {
                        // Tapping any card that is not the target loses the round.
                        isGameOver = true;
                        pile.setImageResource(R.drawable.card_time_bomb);
                        explPlayer.start();

                        doEndSequence();
                    }
                }
            }
        });

        // onRestoreInstanceState runs after onCreate, so a recreated round reads needsInit here.
        if (savedInstanceState != null)
            needsInit = savedInstanceState.getBoolean("needsInit");
        if (needsInit) {
            needsInit = false;
            // The deck is only built here; a recreated round gets it back in
            // onRestoreInstanceState instead.
            drawPile = new DisarmDeck();
            final TextView deckTotal = (TextView)findViewById(R.id.remaining_card_count);
            final TextView clueView = (TextView)findViewById(R.id.clue);

            deckTotal.setText(String.valueOf(drawPile.getCount()));
            clueView.setText(drawPile.getClue());
        }
    }

    @Override
    public void onBackPressed()
    {
        // Only the flip timer is cancelled here; onPause, which follows, also cancels the win
        // timer.
        timer.cancel();
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        explPlayer = MediaPlayer.create(this, R.raw.explosion);
        flipPlayer = MediaPlayer.create(this, R.raw.flip);
        beepPlayer = MediaPlayer.create(this, R.raw.beep);
        startPlayer = MediaPlayer.create(this, R.raw.alarm);
        winPlayer = MediaPlayer.create(this, R.raw.shimmer_1);
        // The timers start after the players exist, so the first flip has its sounds.
        startTimers();
    }

    @Override
    public void onPause() {
        super.onPause();
        // onResume starts a new pair.
        timer.cancel();
        winTimer.cancel();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Released at stop, not pause, so that a flip queued before the timers were cancelled
        // still has its players; onResume creates new ones.
        explPlayer.release();
        flipPlayer.release();
        beepPlayer.release();
        startPlayer.release();
        winPlayer.release();
    }

    private void flipCard() {
        final ImageView pile = (ImageView) findViewById(R.id.discard_pile);
        // If the target is still showing at the next tick, the player missed it, and that loses
        // the round.
        if (lastCardObj != null && lastCardObj.isTarget) {
            detectTaps = false;

            isGameOver = true;

            pile.setImageResource(R.drawable.card_time_bomb);
            explPlayer.start();

            doEndSequence();
        }
        else if (drawPile.getCount() != 0) {
            DisarmCard nextCard = drawPile.draw();

            // Countdown and start cards play their own sounds and leave taps off; every other card
            // turns taps on.
            if (nextCard.isCountdownCard)
                beepPlayer.start();
            else if (nextCard.isStartCard)
                startPlayer.start();
            else {
                flipPlayer.start();
                detectTaps = true;
            }

            final TextView deckTotal = (TextView) findViewById(R.id.remaining_card_count);
            deckTotal.setText(String.valueOf(drawPile.getCount()));

            // The drawable is kept so it can be saved and restored with the round.
            lastCard = nextCard.getDrawable(this);
            pile.setImageDrawable(lastCard);

            lastCardObj = nextCard;
        }
    }

    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("466C2D2875581ACF7D0E0C0D02D73A90")
                .build();

        mInterstitialAd.loadAd(adRequest);
    }

    public void doEndSequence()
    {
        // Only acts after a loss, asking whether to play again.
        if (isGameOver) {
            final GameDisarm disarm = this;
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which){
                        case DialogInterface.BUTTON_POSITIVE:
                            if (mInterstitialAd.isLoaded()) {
                                mInterstitialAd.setAdListener(new AdListener() {
                                    @Override
                                    public void onAdClosed() {
                                        super.onAdClosed();
                                        // The new intent carries no extras, so the next game
                                        // starts again at 1000 ms and zero bombs.
                                        final Intent intent = new Intent(disarm, GameDisarm.class);
                                        finish();
                                        startActivity(intent);
                                    }
                                });

                                mInterstitialAd.show();
                                requestNewInterstitial();
                            } else {
                                final Intent intent = new Intent(disarm, GameDisarm.class);
                                finish();
                                startActivity(intent);
                            }
                            break;

                        // Choosing No just ends the activity.
                        case DialogInterface.BUTTON_NEGATIVE:
                            finish();
                            break;
                    }
                }
            };

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Play again?").setPositiveButton("Yes", dialogClickListener)
                    .setNegativeButton("No", dialogClickListener).show();
        }
    }
}
