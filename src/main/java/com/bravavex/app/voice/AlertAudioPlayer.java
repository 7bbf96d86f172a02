/*
 * Plays a single raw sound resource, and while a wired headset is connected it first sets the ring
 * and music stream volumes to fixed levels. The earlier levels are saved in package-private fields
 * so VolumeRestoreListener can write them back when playback completes. After release the player
 * is null and playRing does nothing.
 */
package com.bravavex.app.voice;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.bravavex.app.util.LogUtil;

public class AlertAudioPlayer {
	
	private Context context; 
	private MediaPlayer mediaPlayer;
	private boolean looping;
	AudioManager audioManager;
	int savedRingVolume;
	int savedMusicVolume;

	public AlertAudioPlayer(Context context, int sourceResourceId) {
		super();
		looping = false;
		audioManager = null;
		// -1 marks that no volume has been saved; the restore listener only writes back values of
		// zero or more.
		savedRingVolume = -1;
		savedMusicVolume = -1;
		this.context = context;
		this.mediaPlayer = MediaPlayer.create(context, sourceResourceId);
		audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
		mediaPlayer.setOnCompletionListener(new VolumeRestoreListener(this));
	}

	private boolean isHeadsetOn() {
		return audioManager.isWiredHeadsetOn();
	}

	public void playRing() {
		// Returning while already playing keeps the levels saved by the running play from being
		// overwritten by the raised ones.
		if (mediaPlayer == null || mediaPlayer.isPlaying())
			return;
		boolean headsetIsOn = isHeadsetOn();
		int ringMax = audioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
		int ringCurrent = audioManager.getStreamVolume(AudioManager.STREAM_RING);
		LogUtil.logErrorSimple("AudioUtil", (new StringBuilder("#### 1111  ring - max : "))
				.append(ringMax).append(" current : ").append(ringCurrent).append(
						"   ").append(headsetIsOn).toString());
		int musicMax = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		int musicCurrent = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		// Saved on every play, with or without a headset, so completion always writes back the
		// levels from before this play.
		savedRingVolume = ringCurrent;
		savedMusicVolume = musicCurrent;
		LogUtil.logErrorSimple("AudioUtil", (new StringBuilder("#### 2222  music - max : "))
				.append(musicMax).append(" current : ").append(musicCurrent).toString());
		if (headsetIsOn) {
			int hZero = 3;
			int mZero = 7;
			// Flag 0 changes the volume without showing any volume UI.
			audioManager.setStreamVolume(AudioManager.STREAM_RING, hZero, 0);
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mZero, 0);
		}
		// looping stays false, so the completion listener runs after a single play.
		mediaPlayer.setLooping(looping);
		mediaPlayer.start();
	}
	
	public void release(){
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}
}
