/*
 * Plays one local audio file at a time: each play() makes a new MediaPlayer, and the static
 * instance and playing fields let a later call, on any instance, stop the one still sounding
 * first.
 */
package cn.miverix.master.adapter;

import android.media.MediaPlayer;

import java.io.IOException;

/**
 * Plays one voice message at a time; the chat screen stops it before recording or leaving.
 */
public class AudioPlaybackManager implements MediaPlayer.OnCompletionListener {

	public static AudioPlaybackManager instance;
	public static boolean playing;

	private MediaPlayer player;

	public void play(String path) {
		if (playing && instance != null) {
			instance.stop();
		}
		instance = this;
		player = new MediaPlayer();
		try {
			player.setDataSource(path);
			player.setOnCompletionListener(this);
			player.prepare();
			player.start();
			playing = true;
		} catch (IOException e) {
			// A bad path or a failed prepare releases the player at once.
			stop();
		}
	}

	public void stop() {
		if (player != null) {
			player.release();
			player = null;
		}
		playing = false;
	}

	@Override
	public void onCompletion(MediaPlayer mediaPlayer) {
		stop();
	}
}
