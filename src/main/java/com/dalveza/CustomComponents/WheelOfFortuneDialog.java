/*
 * Runs a prize wheel of eight 45-degree segments on behalf of a HelpFragment. A spin picks a
 * random final angle and then advances it one segment at a time until it lands on a prize still in
 * availableHelps. After that, it animates the wheel to that angle. When the animation ends,
 * checkHelp confirms that the prize can actually be granted; if it can't, it removes the prize and
 * re-arms the spin button. Otherwise the collect button unlocks, and collectReward applies the
 * prize through CoinsHelper or the fragment, or spins again for REPEAT. The click and
 * animationIsStarted flags keep spin and collect from overlapping.
 */
package com.dalveza.CustomComponents;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.Toast;

import com.dalveza.Fragments.HelpFragment;
import com.dalveza.Helpers.CoinsHelper;
import com.dalveza.Helpers.RevealWordHelper;
import com.dalveza.Helpers.SoundManager;
import com.dalveza.R;

import java.util.ArrayList;
import java.util.Random;

public class WheelOfFortuneDialog extends Dialog implements View.OnClickListener {

    private ImageView imgWheel, btnSpin, btnCollect;
    /**
     * degrees is the total rotation of the current spin; winner holds a prize constant, not a
     * segment position.
     */
    private int degrees, winner;
    /**
     * values is the segment order around the wheel, and positions differ from the constants, e.g.
     * position 4 holds COINSSMALL (7). availableHelps holds the constants a spin may land on.
     * indexes keeps the result checked in checkHelp for use at collect time.
     */
    private ArrayList<Integer> values, availableHelps, indexes;
    private HelpFragment helpFragment;
    private final int  COINSBIG = 0, SOLVETHELEVEL = 1, REPEAT = 2, REVEAL3LETTERS = 3, REVEALWORD = 4,
            NOTHING = 5, REVEALFIRSTLETTER = 6, COINSSMALL = 7;
    /**
     * click true means spinning is allowed and false means collecting is allowed;
     * animationIsStarted blocks both while the wheel turns.
     */
    private boolean animationIsStarted = false, click = true;
    /**
     * Opacity used to show a button as inactive; a button returns to 1f when it becomes usable.
     */
    private float alpha = 0.5f;

    public WheelOfFortuneDialog(Context context, HelpFragment helpFragment) {
        super(context);
        this.helpFragment = helpFragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.dialog_wheel_of_fortune);
        setDimensions();
        setValues();
        imgWheel = findViewById(R.id.imgWheel);
        btnSpin = findViewById(R.id.btnSpin);
        btnCollect = findViewById(R.id.btnCollect);
        // Collect starts dimmed, because nothing can be collected before the first spin.
        btnCollect.setAlpha(alpha);
        btnSpin.setOnClickListener(this);
        btnCollect.setOnClickListener(this);
    }

    private void setDimensions() {
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(layoutParams);
    }

    private void setValues() {
        values = new ArrayList<>();
        values.add(COINSBIG);
        values.add(SOLVETHELEVEL);
        values.add(REPEAT);
        values.add(REVEAL3LETTERS);
        values.add(COINSSMALL);
        values.add(REVEALWORD);
        values.add(NOTHING);
        values.add(REVEALFIRSTLETTER);

        availableHelps = new ArrayList<>();
        availableHelps.add(COINSBIG);
        availableHelps.add(SOLVETHELEVEL);
        availableHelps.add(REVEAL3LETTERS);
        availableHelps.add(REVEALWORD);
        availableHelps.add(REVEALFIRSTLETTER);
        availableHelps.add(COINSSMALL);
        // With the wheel hack on, REPEAT and NOTHING never enter availableHelps, so
        // setDegreesAndWinner skips their segments and every spin pays a prize.
        if (!CoinsHelper.getInstance().getWheelHack()) {
            availableHelps.add(REPEAT);
            availableHelps.add(NOTHING);
        }
    }

    @Override
    public void onClick(View view) {
        SoundManager.getInstance(getContext()).playSounds(R.raw.click);
        switch (view.getId()) {
            case R.id.btnSpin:
                // A spin starts only when no prize is pending and no animation is running, so
                // pressing spin during a spin or before collecting does nothing.
                if (click && !animationIsStarted) {
                    SoundManager.getInstance(getContext()).playSounds(R.raw.wheel);
                    btnSpin.setAlpha(alpha);
                    startAnimation();
                }
                break;
            case R.id.btnCollect:
                // Collect works only after a finished spin has set click to false and the wheel
                // has stopped.
                if (!click && !animationIsStarted) {
                    collectReward();
                }
                break;
        }
    }

    private void startAnimation() {
        animationIsStarted = true;
        setDegreesAndWinner();
        // The rotation always starts at 0 and pivots on the image centre, so degrees alone sets
        // the final position that calculateWinner reads.
        RotateAnimation rotateAnimation = new RotateAnimation(0f, degrees,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        // The duration grows with the angle at 2 ms per degree, e.g. 2000 degrees takes 4000 ms;
        // the decelerating interpolator slows the wheel toward the end.
        rotateAnimation.setDuration(degrees * 2);
        rotateAnimation.setInterpolator(new DecelerateInterpolator());
        // fillAfter keeps the wheel at its final angle after the animation, so the segment shown
        // matches winner.
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animationIsStarted = false;
                // Switching click to false here is what unlocks collect. checkHelp may switch it
                // back through resetWheel if the prize turns out to be unavailable.
                click = false;
                btnCollect.setAlpha(1f);
                checkHelp();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                if(animation.getRepeatCount() == 5) {
                    animation.setDuration(500);
                } else if (animation.getRepeatCount() == 10) {
                    animation.setDuration(8000);
                } else if (animation.getRepeatCount() == 15) {
                    animation.setDuration(1000);
                } else if (animation.getRepeatCount() == 20) {
                    animation.setDuration(1800);
                } else if (animation.getRepeatCount() == 25) {
                    animation.setDuration(2000);
                } else if (animation.getRepeatCount() == 30) {
                    animation.setDuration(100000);
                }
            }
        });
        imgWheel.startAnimation(rotateAnimation);
    }

    private void setDegreesAndWinner() {
        Random rnd = new Random();
        // The starting angle falls between 1800 and 3799 degrees, so the wheel always makes at
        // least five full turns.
        degrees = rnd.nextInt(2000);
        degrees += 1800;
        calculateWinner();

        // skip segments whose help is not available
        while (!availableHelps.contains(winner)) {
            // Adding 45 degrees moves the result one segment, so all eight segments are reached
            // within eight steps. COINSBIG, SOLVETHELEVEL, REVEALWORD and COINSSMALL are never
            // removed from availableHelps, so the loop always stops.
            degrees += 45;
            calculateWinner();
        }
    }

    // maps the final rotation angle to one of the 8 wheel segments
    private void calculateWinner() {
        int index;
        int part = 45;
        // Subtracting 90 aligns the angle with the wheel's pointer. Because degrees is at least
        // 1800, the remainder stays between 0 and 359.
        int angle = (degrees - 90) % 360;

        // angle / part is the segment count from 0 to 7, so this yields 7 minus that count. The
        // extra % 8 leaves the value unchanged in this range.
        index = 8 - angle / part % 8 - 1;
        if (index == -1) {
            index = 8 + index;
        }
        // Shifting by six with wrap-around aligns the count with the values order. Example:
        // degrees 2000 gives angle 110, count 2, index 5, then 11 % 8 = 3, which is
        // REVEAL3LETTERS.
        index = index + 6;
        if (index > 7) {
            index = index % 8;
        }
        winner = values.get(index);
    }

    private void checkHelp() {
        switch (winner) {
            case COINSBIG:
                break;
            case COINSSMALL:
                break;
            case SOLVETHELEVEL:
                break;
            case REPEAT:
                break;
            case REVEAL3LETTERS:
                indexes = RevealWordHelper.getInstance(getContext()).getIndexesForThreeLetters();
                // Fewer than six entries from the helper makes this prize unusable for this level.
                // The prize is dropped and the wheel re-armed so the player can spin again.
                if (indexes.size() < 6) {
                    Toast.makeText(getContext(), getContext().getString(R.string.optionUnavailableSpin), Toast.LENGTH_LONG).show();
                    // indexOf is used so that remove takes a position; passing the int constant
                    // directly would also be read as a position, not as the value. The entry is
                    // present because the spin only lands on available prizes.
                    availableHelps.remove(availableHelps.indexOf(REVEAL3LETTERS));
                    resetWheel();
                    return;
                }
                break;
            case REVEALFIRSTLETTER:
                // A result of -1 means no first letter can be revealed, and the prize is then
                // withdrawn the same way as above.
                int index = RevealWordHelper.getInstance(getContext()).revealFirstLetter(false);
                if (index == -1) {
                    Toast.makeText(getContext(), getContext().getString(R.string.optionUnavailableSpin), Toast.LENGTH_LONG).show();
                    availableHelps.remove(availableHelps.indexOf(REVEALFIRSTLETTER));
                    resetWheel();
                    return;
                }
                break;
            case REVEALWORD:
                break;
            case NOTHING:
                break;
        }
        // This is reached only when the prize is grantable, because the early returns above skip
        // the win and lose sounds.
        if (winner != NOTHING) {
            SoundManager.getInstance(getContext()).playSounds(R.raw.win);
        } else {
            SoundManager.getInstance(getContext()).playSounds(R.raw.lose);
        }
    }

    private void resetWheel() {
        // These settings restore the state from before the spin: spin is usable again and collect
        // is dimmed. The withdrawn prize stays out of availableHelps for later spins.
        click = true;
        animationIsStarted = false;
        btnSpin.setAlpha(1f);
        btnCollect.setAlpha(alpha);
    }

    private void collectReward() {
        switch (winner) {
            case COINSBIG:
                SoundManager.getInstance(getContext()).playSounds(R.raw.coins);
                CoinsHelper.getInstance().setWheelCoinsBig();
                dismiss();
                break;
            case COINSSMALL:
                SoundManager.getInstance(getContext()).playSounds(R.raw.coins);
                CoinsHelper.getInstance().setWheelCoinsSmall();
                dismiss();
                break;
            case SOLVETHELEVEL:
                helpFragment.solveTheLevel();
                dismiss();
                break;
            case REPEAT:
                SoundManager.getInstance(getContext()).playSounds(R.raw.click);
                btnCollect.setAlpha(alpha);
                // REPEAT spins again without closing. click stays false, so the spin button
                // remains inactive and the new result is collected the same way.
                startAnimation();
                break;
            case REVEAL3LETTERS:
                // The indexes computed in checkHelp when the wheel stopped are passed on here.
                helpFragment.revealThreeLetters(indexes);
                dismiss();
                break;
            case REVEALFIRSTLETTER:
                helpFragment.revealFirstLetter();
                dismiss();
                break;
            case REVEALWORD:
                helpFragment.revealOneWord();
                dismiss();
                break;
            case NOTHING:
                SoundManager.getInstance(getContext()).playSounds(R.raw.click);
                dismiss();
                break;
        }
    }
}
