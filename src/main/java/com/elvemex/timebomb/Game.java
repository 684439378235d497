/*
 * Runs the bomb-card flipping game. Dismissing the bomb-count dialog builds the Deck and puts a
 * card back in the container. Each tap on the container draws a random card and swaps in a
 * CardFrontFragment with a flip animation. After the flip time, a delayed task moves that card to
 * the discard pile, restores the card back and checks for the end. The isAnimating and isGameOver
 * flags gate taps; they, the deck and the last card survive recreation through the saved-state
 * bundle. Once no bombs remain, a new-game button restarts the activity, showing a loaded
 * interstitial ad first.
 */
package com.elvemex.timebomb;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvemex.timebomb.util.Card;
import com.elvemex.timebomb.util.Deck;
import com.elvemex.timebomb.util.InputFilterMinMax;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.FirebaseApp;

public class Game extends Activity {

    /**
     * Loaded at creation and reloaded after each showing, so a later new-game tap can find an ad
     * ready.
     */
    InterstitialAd mInterstitialAd;

    /**
     * Built when the bomb-count dialog closes, or read back from saved state; flipCard expects it
     * to be set.
     */
    private Deck drawPile;
    /**
     * Front of the card drawn last; the delayed discard update removes it from the container.
     */
    private CardFrontFragment newCard;

    /**
     * Drawable of the most recent card, copied to the discard pile when a flip finishes.
     */
    private int lastCard = R.drawable.card_ace_of_clubs;
    /**
     * True from a draw until the delayed discard update finishes; while it is set, taps are
     * ignored.
     */
    private boolean isAnimating = false;
    /**
     * Set once the last bomb is drawn; it blocks further draws and lets doEndSequence show the
     * new-game button.
     */
    private boolean isGameOver = false;
    /**
     * Decides whether onCreate asks for the bomb count; it is false after the dialog closes, so a
     * recreated game skips the dialog.
     */
    private boolean needsOptions = true;
    private boolean animationSuspended = false;

    /**
     * Both players are created in onResume and released in onPause, and flips only come from taps
     * while the activity is resumed.
     */
    MediaPlayer explPlayer;
    MediaPlayer flipPlayer;

    /**
     * Bomb count for the new Deck; it stays at its current value, 1 at first, if the entry can't
     * be parsed or Ok is never pressed.
     */
    int bombNumber = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.game);
        FirebaseApp.initializeApp(this);

        // Create the InterstitialAd and set the adUnitId.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.game_interstitial_add_unit_id));

        requestNewInterstitial();

        Button quitButton = (Button)findViewById(R.id.btn_exit_game);
        quitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) { finish(); }
        } );

        FrameLayout fl = (FrameLayout)findViewById(R.id.card_container);
        // Every tap goes to flipCard, which ignores it during a flip, after game over or when the
        // deck is empty.
        fl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                flipCard();
            }
        });

        // onRestoreInstanceState runs after onCreate, so a recreated game reads needsOptions here.
        if (savedInstanceState != null)
            needsOptions = savedInstanceState.getBoolean("needsOptions");
        if (needsOptions) {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);

            alert.setTitle("Bomb Count");
            alert.setMessage("How many bomb cards should be added to the 52-card deck?");

            // Set an EditText view to get user input
            final EditText input = new EditText(this);
            input.setInputType(InputType.TYPE_CLASS_NUMBER);
            // The default of 3 is preselected so that typing replaces it.
            input.setText("3");
            input.selectAll();
            input.setPadding(16, 4, 16, 4);
            input.setFilters(new InputFilter[]{new InputFilterMinMax("1", "10")});

            alert.setView(input);

            alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    // Falls back to 1 when the text is empty or not a number, for example when the
                    // user cleared the field.
                    int num = 1;
                    try {
                        num = Integer.parseInt(input.getText().toString());
                    } catch (NumberFormatException nfe) {
                        System.out.println("Could not parse " + nfe);
                    }
                    bombNumber = num;
                    dialog.dismiss();
                }
            });

            AlertDialog dlg = alert.show();

            // Cancelling the dialog also dismisses it, so the deck is built on either path, using
            // bombNumber as it stands.
            dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    needsOptions = false;
                    drawPile = new Deck(bombNumber);
                    // The back fragment is added only once the deck exists, so the container then
                    // shows a card to tap.
                    prepareAnimation();
                    final TextView deckTotal = (TextView)findViewById(R.id.remaining_card_count);
                    final TextView bombTotal = (TextView)findViewById(R.id.remaining_bomb_count);

                    deckTotal.setText(String.valueOf(drawPile.getCount()));
                    bombTotal.setText(String.valueOf(drawPile.getBombCount()));
                }
            });
        }
    }

    /**
     * Adds a fresh card back to the container; in the flip paths the front fragment is removed
     * first.
     */
    private void prepareAnimation() {
        CardBackFragment c = new CardBackFragment();
        getFragmentManager().beginTransaction().add(R.id.card_container, c).commit();
    }

    /**
     * Runs the same steps as the delayed task in doUpdateDiscardPile, but at once.
     */
    private void doAnimationIfRequired() {
        if (isAnimating) {
            ImageView discardPile = (ImageView) findViewById(R.id.discard_pile);
            discardPile.setImageResource(lastCard);

            getFragmentManager().beginTransaction().remove(newCard).commit();
            prepareAnimation();
            isAnimating = false;

            doEndSequence();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        explPlayer = MediaPlayer.create(this, R.raw.explosion);
        flipPlayer = MediaPlayer.create(this, R.raw.flip);
        // A restored isAnimating of true means a flip had not finished when state was saved, so it
        // is completed here.
        if (isAnimating) {
            doAnimationIfRequired();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // onResume creates new ones.
        explPlayer.release();
        flipPlayer.release();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        animationSuspended = true;
        super.onRestoreInstanceState(savedInstanceState);
        drawPile = savedInstanceState.getParcelable("deck");
        lastCard = savedInstanceState.getInt("lastCard");
        isAnimating = savedInstanceState.getBoolean("isAnimating");
        isGameOver = savedInstanceState.getBoolean("isGameOver");
        needsOptions = savedInstanceState.getBoolean("needsOptions");

        // Rebuilds newCard from the saved id so doAnimationIfRequired has a fragment to remove;
        // the id is -1 when no card had been drawn.
        int resId = savedInstanceState.getInt("resId");
        newCard = new CardFrontFragment();
        Bundle b = new Bundle();
        b.putInt("resId", resId);
        newCard.setArguments(b);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        animationSuspended = true;
        savedInstanceState.putParcelable("deck", drawPile);
        savedInstanceState.putInt("lastCard", lastCard);
        savedInstanceState.putBoolean("isAnimating", isAnimating);
        savedInstanceState.putBoolean("isGameOver", isGameOver);
        savedInstanceState.putBoolean("needsOptions", needsOptions);

        // newCard is null until the first draw, and -1 marks that case.
        if (newCard != null)
            savedInstanceState.putInt("resId", newCard.getImageResource());
        else
            savedInstanceState.putInt("resId", -1);

        super.onSaveInstanceState(savedInstanceState);
    }

    private void doUpdateDiscardPile()
    {
        // The Handler is created on the UI thread, so the task runs there and can touch views and
        // fragments.
        final Handler handlerTimer = new Handler();

        Runnable r = new Runnable() {
            @Override
            public void run() {
                // Any exception is swallowed, and animationSuspended is still cleared below.
                try {
                    ImageView discardPile = (ImageView) findViewById(R.id.discard_pile);
                    discardPile.setImageResource(lastCard);
                    getFragmentManager().beginTransaction().remove(newCard).commit();
                    prepareAnimation();
                    isAnimating = false;

                    doEndSequence();
                } catch (Exception ex) {
                }
                animationSuspended = false;
            }
        };

        // Waits the full flip duration from resources, so the card stays face up through the whole
        // animation before moving to the discard pile.
        handlerTimer.postDelayed(r, getResources().getInteger(R.integer.card_flip_time_full));
    }

    private void flipCard() {
        if (!isGameOver && !isAnimating && drawPile.getCount() != 0) {
            flipPlayer.start();
            isAnimating = true;
            // The card leaves the deck before the counters refresh, so they show what remains
            // after this draw.
            Card nextCard = drawPile.pullOneRandom();

            final TextView deckTotal = (TextView)findViewById(R.id.remaining_card_count);
            final TextView bombTotal = (TextView)findViewById(R.id.remaining_bomb_count);

            deckTotal.setText(String.valueOf(drawPile.getCount()));
            bombTotal.setText(String.valueOf(drawPile.getBombCount()));

            lastCard = nextCard.imageResource;
            newCard = new CardFrontFragment();
            Bundle b = new Bundle();
            b.putInt("resId", nextCard.imageResource);
            newCard.setArguments(b);

            // A bomb is recognised by its drawable id.
            if (nextCard.imageResource == R.drawable.card_time_bomb) {
                explPlayer.start();
            }

            // The game ends when no bombs are left, even if ordinary cards remain: with 3 bombs,
            // the third bomb drawn ends it.
            if (drawPile.getBombCount() == 0) {
                isGameOver = true;
            }

            // The first two animators flip the new front in and the back out.
            getFragmentManager().
                    beginTransaction().
                    setCustomAnimations(R.animator.card_flip_right_in, R.animator.card_flip_right_out, R.animator.card_flip_left_in, R.animator.card_flip_left_out).
                    replace(R.id.card_container, newCard).
                    commit();

            // isAnimating stays true until this delayed task completes the flip.
            doUpdateDiscardPile();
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
        // Called after every completed flip; it does nothing until the game is over.
        if (isGameOver) {
            Button newGameButton = (Button) findViewById(R.id.btn_new_game);
            newGameButton.setVisibility(View.VISIBLE);
            newGameButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // When an ad is loaded, the restart waits for it to close; otherwise the
                    // restart happens at once.
                    if (mInterstitialAd.isLoaded()) {

                        mInterstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();
                                // Finishing and relaunching with the activity's own intent starts
                                // a fresh game, which asks for the bomb count again.
                                Intent intent = getIntent();
                                finish();
                                startActivity(intent);
                            }
                        });

                        mInterstitialAd.show();
                        // Starts loading the next ad right after this one is shown.
                        requestNewInterstitial();
                    }
                    else
                    {
                        Intent intent = getIntent();
                        finish();
                        startActivity(intent);
                    }
                }
            } );
        }
    }
}
