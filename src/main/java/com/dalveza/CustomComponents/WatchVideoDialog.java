/*
 * Asks the player to confirm watching a video on behalf of a HelpFragment, in a full-screen dialog
 * with a transparent background. onCreate sets up the window and binds the text and the two
 * buttons; setTypeface and setOnClickListeners depend on findViews having run first. Yes forwards
 * to the fragment's watchVideo and closes; no only closes.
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

import com.dalveza.Fragments.HelpFragment;
import com.dalveza.Helpers.SoundManager;
import com.dalveza.R;

public class WatchVideoDialog extends Dialog
        implements
        View.OnClickListener
{

    private TextView txt;
    private ImageView btnYes, btnNo;
    private HelpFragment helpFragment;
    private Context context;

    public WatchVideoDialog(Context context, HelpFragment helpFragment) {
        super(context);
        this.context = context;
        this.helpFragment = helpFragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Has to precede setContentView, since Android rejects window feature requests once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.dialog_wath_video);
        setDimensions();
        findViews();
        setTypeface();
        setOnClickListeners();
    }

    private void setDimensions() {
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // Starting from a copy of the existing attributes changes only the width and height, which
        // become full screen.
        layoutParams.copyFrom(getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(layoutParams);
    }

    private void findViews() {
        txt = findViewById(R.id.txt);
        btnYes = findViewById(R.id.btnYes);
        btnNo = findViewById(R.id.btnNo);
    }

    private void setTypeface() {
        // The font is loaded from an asset whose path is stored as a string resource, using the
        // context passed in.
        Typeface tf = Typeface.createFromAsset(context.getAssets(), context.getResources().getString(R.string.ginora_regular));
        txt.setTypeface(tf);
    }

    private void setOnClickListeners() {
        btnYes.setOnClickListener(this);
        btnNo.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The click sound plays before the switch, so every button press gives feedback, including
        // presses with no other effect.
        SoundManager.getInstance(context).playSounds(R.raw.click);
        switch (view.getId()) {
            case R.id.btnYes:
                // The fragment's request runs first, and then the dialog closes regardless of what
                // watchVideo does.
                helpFragment.watchVideo();
                dismiss();
                break;
            case R.id.btnNo:
                dismiss();
                break;
        }
    }
}
