/*
 * Shows a full-screen update prompt that plays a popup sound when it is created. The "yes" button
 * opens a fixed store page URL through an ACTION_VIEW intent and then dismisses the prompt. The
 * close button only dismisses it. Both buttons play a click sound first.
 */
package com.dalveza.CustomComponents;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.dalveza.Helpers.SoundManager;
import com.dalveza.R;

public class UpdateAppDialog extends Dialog implements View.OnClickListener {

    /**
     * Log tag made from the simple class name.
     */
    private String TAG = getClass().getSimpleName();
    private ImageView updateClose, updateYes;

    public UpdateAppDialog(Context context) {
        super(context);
    }

    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.dialog_update_app);
        SoundManager.getInstance(getContext()).playSounds(R.raw.popup);
        // Must come before setOnClickListeners, because it assigns both buttons.
        initialize();
        setOnClickListeners();
        setDimensions();
    }

    private void initialize() {
        updateClose = findViewById(R.id.btnCloseUpdate);
        updateYes = findViewById(R.id.btnYesUpdate);
    }

    /**
     * Changes only the window size to MATCH_PARENT and keeps the other attributes it copied.
     */
    private void setDimensions() {
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(getWindow().getAttributes());
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);
    }

    private void setOnClickListeners() {
        updateYes.setOnClickListener(this);
        updateClose.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        SoundManager.getInstance(getContext()).playSounds(R.raw.click);
        switch (v.getId()) {

            case R.id.btnYesUpdate:
                // startActivity throws when no app can handle the link. The exception is logged,
                // and the prompt is still dismissed below.
                try {
                    Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.WG.WordWanderlustWordConnectGame.Brain.Puzzles");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    getContext().startActivity(intent);
                } catch (Exception e) {
                    Log.i(TAG, "Neispravan link za apliakciju");
                }
                dismiss();
                break;

            case R.id.btnCloseUpdate:
                dismiss();
                break;
        }
    }
}
