/*
 * Runs when the alert sound finishes and writes back the ring and music volumes that
 * AlertAudioPlayer.playRing saved, skipping any still at the -1 marker. Any exception from
 * AudioManager is logged, not thrown.
 */
package com.bravavex.app.voice;

import android.media.AudioManager;
import android.media.MediaPlayer;

import com.bravavex.app.util.LogUtil;

class VolumeRestoreListener implements
		android.media.MediaPlayer.OnCompletionListener {
	
	final AlertAudioPlayer player;

	VolumeRestoreListener(AlertAudioPlayer audioPlayer) {
		player = audioPlayer;
	}

	@Override
	public void onCompletion(MediaPlayer mediaPlayer) {
		try {
			LogUtil.logErrorSimple("AudioUtil", (new StringBuilder(
					"#### 播放完成  ")).append(player.savedRingVolume).append("  ").append(
							player.savedMusicVolume).toString());
			// Example: a saved ring level of 5 sets the ring stream back to 5, while -1 (no play
			// recorded) leaves the stream as it is.
			if (player.savedRingVolume >= 0)
				player.audioManager.setStreamVolume(AudioManager.STREAM_RING,
						player.savedRingVolume, 0);
			if (player.savedMusicVolume >= 0)
				player.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
						player.savedMusicVolume, 0);
		} catch (Exception e) {
			LogUtil.logError("AudioUtil", "", e);
		}
	}
}
