/*
 * Shows a full-screen dialog with a transparent background that states how many coins a rewarded
 * video pays and offers to play one. onCreate sets up the window and inflates the layout. It then
 * binds the views, applies the font and coin value, and wires the two buttons, in that order,
 * because each later step uses fields that findViews fills. The watch button hands off to the
 * owning PlayActivity only when AdsHelper reports a loaded rewarded video or an available Unity
 * video. Otherwise it shows a short notice, and either button closes the dialog.
 */
package com.dalveza.CustomComponents;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalveza.Activities.PlayActivity;
import com.dalveza.Helpers.AdsHelper;
import com.dalveza.Helpers.CoinsHelper;
import com.dalveza.Helpers.SoundManager;
import com.dalveza.R;

public class WatchVideoCoinsDialog extends Dialog
        implements
        View.OnClickListener
{

    /**
     * Held separately from getContext() because setText reads the font asset and string resources
     * through it.
     */
    private Context context;
    private PlayActivity playActivity;
    private TextView txt, txtValue;
    private ImageView btnWatch, btnClose;

    public WatchVideoCoinsDialog(Context context, PlayActivity playActivity) {
        super(context);
        this.context = context;
        this.playActivity = playActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // requestWindowFeature must run before setContentView; Android throws if window features
        // change after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.dialog_watch_video_coins);
        setDimensions();
        findViews();
        setText();
        setOnClickListeners();
    }

    private void setDimensions() {
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // Copying the window's current attributes first keeps its other settings, so only the size
        // changes to fill the screen.
        layoutParams.copyFrom(getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(layoutParams);
    }

    private void findViews() {
        txt = findViewById(R.id.txt);
        txtValue = findViewById(R.id.txtValue);
        btnClose = findViewById(R.id.btnClose);
        btnWatch = findViewById(R.id.btnWatch);
    }

    private void setText() {
        // The asset path of the font comes from a string resource rather than a literal.
        Typeface tf = Typeface.createFromAsset(context.getAssets(), context.getResources().getString(R.string.ginora_regular));
        txt.setTypeface(tf);
        txtValue.setTypeface(tf);
        // The coin amount is read once when the dialog is created and is not refreshed while it
        // stays open.
        txtValue.setText(String.valueOf(CoinsHelper.getInstance().getCoinsForRewardVideo()));
    }

    private void setOnClickListeners() {
        btnClose.setOnClickListener(this);
        btnWatch.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnClose:
                SoundManager.getInstance(getContext()).playSounds(R.raw.click);
                dismiss();
                break;
            case R.id.btnWatch:
                SoundManager.getInstance(getContext()).playSounds(R.raw.click);
                // Either ad source is enough to proceed; dismiss runs in both branches, so the
                // dialog closes whether or not a video starts.
                if (AdsHelper.getInstance().rewardedVideoAd.isLoaded() || AdsHelper.getInstance().hasUnityRewardVideo) {
                    playActivity.watchVideo();
                } else {
                    Toast.makeText(getContext(), getContext().getResources().getString(R.string.videoUnavailable), Toast.LENGTH_SHORT).show();
                }
                dismiss();
                break;
        }
    }
}
