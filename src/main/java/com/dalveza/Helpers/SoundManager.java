package com.dalveza.Helpers;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Build;
import android.util.SparseIntArray;

/**
 * Process-wide player of the background music (MediaPlayer) and the short effects (SoundPool).
 * Music and effects follow their own on/off state, which the settings dialog switches.
 */
public class SoundManager {

    private static SoundManager instance;
    private Context context;

    private MediaPlayer backgroundMusic;
    private boolean musicOn = true;

    private SoundPool soundPool;
    // raw resource id -> SoundPool sound id
    private SparseIntArray sounds = new SparseIntArray();
    private boolean soundOn = true;

    private SoundManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Only the application context of the first call is kept.
     */
    public static synchronized SoundManager getInstance(Context context) {
        if (instance == null) {
            instance = new SoundManager(context);
        }
        return instance;
    }

    /**
     * Starts the loaded music when switched on and pauses it when switched off.
     */
    public void setBackgroundMusicState(boolean musicOn) {
        this.musicOn = musicOn;
        if (musicOn) {
            onResumeActivity();
        } else {
            onPauseActivity();
        }
    }

    public void loadBackgroundMusic(int rawId, boolean looping, float volume) {
        backgroundMusic = MediaPlayer.create(context, rawId);
        // create returns null when the resource can't be played; the game then runs without music.
        if (backgroundMusic != null) {
            backgroundMusic.setLooping(looping);
            backgroundMusic.setVolume(volume, volume);
            if (musicOn) {
                backgroundMusic.start();
            }
        }
    }

    public void stopBackgroundMusic() {
        if (backgroundMusic != null) {
            backgroundMusic.stop();
            backgroundMusic.release();
            backgroundMusic = null;
        }
    }

    /**
     * Creates the pool once; later calls keep the pool and its loaded sounds.
     */
    @SuppressWarnings("deprecation")
    public void initSoundPool(int maxStreams) {
        if (soundPool != null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            soundPool = new SoundPool.Builder().setMaxStreams(maxStreams).build();
        } else {
            soundPool = new SoundPool(maxStreams, AudioManager.STREAM_MUSIC, 0);
        }
    }

    public void setSoundState(boolean soundOn) {
        this.soundOn = soundOn;
    }

    public void loadSounds(int... rawIds) {
        for (int rawId : rawIds) {
            if (sounds.indexOfKey(rawId) < 0) {
                sounds.put(rawId, soundPool.load(context, rawId, 1));
            }
        }
    }

    /**
     * Plays a loaded effect when sound is on; an effect that was never loaded is skipped.
     */
    public void playSounds(int rawId) {
        if (soundOn && soundPool != null && sounds.indexOfKey(rawId) >= 0) {
            soundPool.play(sounds.get(rawId), 1f, 1f, 1, 0, 1f);
        }
    }

    public void onPauseActivity() {
        if (backgroundMusic != null && backgroundMusic.isPlaying()) {
            backgroundMusic.pause();
        }
    }

    public void onResumeActivity() {
        if (musicOn && backgroundMusic != null && !backgroundMusic.isPlaying()) {
            backgroundMusic.start();
        }
    }

    /**
     * Frees the player and the pool and drops the instance, so the next getInstance starts anew.
     */
    public void releaseSoundManager() {
        stopBackgroundMusic();
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
        sounds.clear();
        instance = null;
    }
}
