/*
 * Plays short effects through a SoundPool and background music through a MediaPlayer. The
 * constructor loads every effect into the pool, keyed by its index in soundID, and fixes one
 * playback volume from the current music-stream level. Effects are played in two steps: setSound
 * stops the current effect and selects the next one, then playSound starts it once. playBg creates
 * and starts a music player, and stopBg stops and releases it.
 */
package com.pritator.como;

import android.app.Application;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import java.util.HashMap;

public class Sound {

	private SoundPool mSoundPool;
	private HashMap mSoundPoolMap;
	private AudioManager mAudioManager;
	private Application mContext;
	private MediaPlayer player;

	float streamVolume;
	boolean isSoundLoop;
	private int[] soundID = { R.raw.button, R.raw.character, R.raw.como,
			R.raw.danger, R.raw.bang };
	boolean isPlaying = true;
	int soundPlayID = -1;

	int cur_playSound = -1;

	private int[] soundBgID = { R.raw.bg, };
	int bgIndex = -1;
	boolean bgLoop;

	public Sound(Application context) {
		mContext = context;
		initSounds();
	}

	private void initSounds() {

		mSoundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		mSoundPoolMap = new HashMap();
		mAudioManager = (AudioManager) mContext
				.getSystemService(Context.AUDIO_SERVICE);

		streamVolume = mAudioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);
		// Converts the level to a 0–1 gain, e.g. level 7 of a maximum of 15 gives about 0.47; this
		// gain is used for both channels.
		streamVolume = streamVolume
				/ mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

		for (int i = 0; i < soundID.length; i++) {
			mSoundPoolMap.put(i, mSoundPool.load(mContext,
					soundID[i], 1));
		}

	}

	/**
	 * Returns the pool's stream id, or -1 when index is past the effect list; a loop value of -1
	 * makes the pool repeat the effect until it is stopped.
	 */
	private int playSound(int index, boolean isLoop) {
		int streamID;
		if (index < soundID.length) {
			// play(int soundID, float leftVolume, float rightVolume, int
			// priority, int loop, float rate)
			streamID = mSoundPool.play(
					(Integer) mSoundPoolMap.get(index),
					streamVolume, streamVolume, 1, isLoop ? -1 : 0, 1f);
		} else {
			streamID = -1;
		}
		return streamID;
	}

	private void stopSound(int streamID) {
		mSoundPool.stop(streamID);
	}

	public void setSound(boolean isSoundOn, int index, boolean isLoop) {
		if (isSoundOn) {
			stopSound();
			cur_playSound = index;
			isSoundLoop = isLoop;

		}
	}

	public void stopSound() {

		// A cur_playSound of -1 also passes this check, so a pending stream id is cleared in that
		// case too.
		if (cur_playSound < soundID.length) {
			if (soundPlayID != -1) stopSound(soundPlayID);
			soundPlayID = -1;
		}
		isPlaying = false;
		cur_playSound = -1;

	}

	public void playSound() {
		// All three conditions must hold, so each setSound leads to at most one start; further
		// calls do nothing while soundPlayID holds a stream.
		if (isPlaying == false && cur_playSound >= 0 && soundPlayID == -1) {
			soundPlayID = playSound(cur_playSound, isSoundLoop);
			isPlaying = true;
		}
	}

	public void playBg(boolean isSoundOn, int index, boolean isLoop) {
		if (isSoundOn) {
			bgLoop = isLoop;
			bgIndex = index;
			// soundBgID has a single entry, so only index 0 selects a track; any exception from
			// prepare is swallowed and start is still called.
			player = MediaPlayer.create(mContext, soundBgID[index]);
			player.setLooping(isLoop);
			try {
				player.prepare();
			} catch (Exception e) {
			}
			player.start();
		}
	}

	public void stopBg() {
		if (player != null) {
			player.stop();
			player.release();
			player = null;
		}
		bgLoop = false;
		bgIndex = -1;
	}

	public void stopSoundAll(boolean isSoundOn) {
		if (isSoundOn) {
			stopBg();
			stopSound();
		}
	}
}
