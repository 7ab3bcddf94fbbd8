/*
 * Shows a full-screen settings popup with toggles for sound effects, music and notifications, plus
 * a privacy policy link and a close button. For sound and music, setButtons copies the stored
 * preferences into the local flags. Each tap then flips the flag, swaps the icon, saves the flag
 * back and passes it to SoundManager. Notifications keep no local flag: every tap reads the stored
 * preference again and calls LocalNotificationManager to set or clear the alarm.
 */
package com.dalveza.CustomComponents;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.dalveza.Helpers.LocalNotificationManager;
import com.dalveza.Helpers.PreferencesManager;
import com.dalveza.Helpers.SoundManager;
import com.dalveza.R;

public class SettingsDialog extends Dialog implements View.OnClickListener {

    private ImageView btnSound, btnMusic, btnClose, btnPrivacyPolicy, btnNotifications;
    /**
     * These start as true to match the preference defaults, so after setButtons they equal the
     * stored values.
     */
    private boolean soundOn = true, musicOn = true;
    /**
     * Used for resources, preferences and startActivityForResult, while the dialog context is used
     * for some SoundManager and preference calls.
     */
    private Activity activity;

    public SettingsDialog(Context context, Activity activity) {
        super(context);
        this.activity = activity;
    }

    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.dialog_settings);
        setDimensions();
        btnSound = findViewById(R.id.btnSound);
        btnMusic = findViewById(R.id.btnMusic);
        btnClose = findViewById(R.id.btnClose);
        btnPrivacyPolicy = findViewById(R.id.btnPrivacyPolicy);
        btnNotifications = findViewById(R.id.btnNotifications);

        // Needs the buttons found above, because it changes their icons.
        setButtons();
        setOnClickListeners();
    }

    private void setDimensions() {
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(getWindow().getAttributes());
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);
    }

    /**
     * Only switches icons to their "off" variants, so the "on" look has to come from the layout.
     */
    private void setButtons() {
        if (!PreferencesManager.getInstance(activity).getBooleanValue(PreferencesManager.IS_SOUND_ON, true)) {
            btnSound.setImageDrawable(activity.getResources().getDrawable(R.drawable.btn_sound_off));
            soundOn = false;
        }

        if (!PreferencesManager.getInstance(activity).getBooleanValue(PreferencesManager.IS_MUSIC_ON, true)) {
            btnMusic.setImageDrawable(activity.getResources().getDrawable(R.drawable.btn_music_off));
            musicOn = false;
        }

        // Notifications default to false, unlike sound and music, so with no stored value the icon
        // shows as off.
        if (!PreferencesManager.getInstance(getContext()).getBooleanValue(PreferencesManager.IS_NOTIFICATION_ON, false)) {
            btnNotifications.setImageDrawable(activity.getResources().getDrawable(R.drawable.btn_notification_off));
        }
    }

    private void setOnClickListeners() {
        btnSound.setOnClickListener(this);
        btnMusic.setOnClickListener(this);
        btnClose.setOnClickListener(this);
        btnPrivacyPolicy.setOnClickListener(this);
        btnNotifications.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        SoundManager.getInstance(activity).playSounds(R.raw.click);
        switch (v.getId()) {
            case R.id.btnSound:
                btnSoundClick();
                break;

            case R.id.btnMusic:
                btnMusicClick();
                break;

            case R.id.btnPrivacyPolicy:
                String privacyUrl = activity.getResources().getString(R.string.privacy_policy_url);
                Intent intentPrivacyPolicy = new Intent(Intent.ACTION_VIEW, Uri.parse(privacyUrl));
                // Launched through the activity with request code 4, so any result goes back to
                // that activity rather than to this dialog.
                activity.startActivityForResult(intentPrivacyPolicy, 4);
                break;

            case R.id.btnClose:
                dismiss();
                break;

            case R.id.btnNotifications:
                btnNotificationsClick();
                break;
        }
    }

    /**
     * Flips musicOn, shows the matching icon, saves the new value and passes it on as the
     * background music state. For example, turning it off shows btn_music_off and saves false.
     */
    private void btnMusicClick() {
        if (musicOn) {
            musicOn = false;
            btnMusic.setImageDrawable(activity.getResources().getDrawable(R.drawable.btn_music_off));
        } else {
            musicOn = true;
            btnMusic.setImageDrawable(activity.getResources().getDrawable(R.drawable.btn_music));
        }
        PreferencesManager.getInstance(activity).setBooleanValue(PreferencesManager.IS_MUSIC_ON, musicOn);
        SoundManager.getInstance(getContext()).setBackgroundMusicState(musicOn);
    }

    /**
     * Works like btnMusicClick but for sound effects: it flips soundOn, swaps the icon, saves the
     * value and calls setSoundState.
     */
    private void btnSoundClick() {
        if (soundOn) {
            soundOn = false;
            btnSound.setImageDrawable(activity.getResources().getDrawable(R.drawable.btn_sound_off));
        } else {
            soundOn = true;
            btnSound.setImageDrawable(activity.getResources().getDrawable(R.drawable.btn_sound));
        }
        PreferencesManager.getInstance(activity).setBooleanValue(PreferencesManager.IS_SOUND_ON, soundOn);
        SoundManager.getInstance(getContext()).setSoundState(soundOn);
    }

    /**
     * Decides from the stored preference, not from any field. When the preference is on, it shows
     * the off icon and clears the alarm. Otherwise, it shows the on icon and sets the alarm.
     */
    private void btnNotificationsClick(){
        if(PreferencesManager.getInstance(getContext()).getBooleanValue(PreferencesManager.IS_NOTIFICATION_ON, false)){
            btnNotifications.setImageDrawable(activity.getResources().getDrawable(R.drawable.btn_notification_off));
            LocalNotificationManager.getInstance().clearAlarmNotification();
        }else {
            btnNotifications.setImageDrawable(activity.getResources().getDrawable(R.drawable.btn_notification_on));
            LocalNotificationManager.getInstance().setAlarmNotification();
        }
    }
}
