/*
 * Plays one audio stream in the background, driven by intents whose action string selects toggle,
 * play, pause or stop. onStartCommand reads the action and an optional "uri" extra and routes to
 * the matching method. Each method checks the shared state field before acting, so a command that
 * does not fit the current state is ignored. play creates or resets the single MediaPlayer and
 * prepares it asynchronously, and onPrepared starts playback once it is ready. Completion, errors
 * and destruction set state back to Stopped; stop, errors and destruction also release the player
 * and null the field.
 */
package cn.miverix.master.sound;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;
import android.widget.Toast;

import java.io.IOException;

public class PlayerService extends Service implements
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
		MediaPlayer.OnPreparedListener {
	
	/**
	 * Preparing covers the gap between prepareAsync and onPrepared; in that state play, pause,
	 * stop and toggle all do nothing.
	 */
	enum PlayerState{
		Stopped, Preparing, Playing, Paused
	}
	
	PlayerState state = PlayerState.Stopped;
	
	/**
	 * Paused resumes through play(null), which ignores the URL because state is not Stopped.
	 * Playing goes through stop, which releases the player, so playing again needs a new URL.
	 */
	void togglePlayback(){
		if (state == PlayerState.Paused) {
			play(null);
		} else if (state == PlayerState.Playing) {
			stop();
		}
	}
	
	/**
	 * From Stopped a non-null URL is required, and a null URL leaves the service idle. From Paused
	 * the URL is ignored and the existing player resumes. Exceptions are only printed. If
	 * setDataSource throws, state is still Stopped, so a later play request can try again.
	 */
	void play(String mediaUrl) {
		if (state == PlayerState.Stopped) {
			releasePlayer(false);
			if (mediaUrl != null) {
				try {
					// Creates the player on first use and resets it every time, so setDataSource
					// always runs on an idle player.
					preparePlayer();
					player.setAudioStreamType(AudioManager.STREAM_MUSIC);
					player.setDataSource(mediaUrl);
					Log.e("PlayerService", mediaUrl);
					state = PlayerState.Preparing;
					player.prepareAsync();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} else if (state == PlayerState.Paused) {
			state = PlayerState.Playing;
			start();
		}
	}

	/**
	 * Only a true flag resets, releases and nulls the player; with false the call has no effect.
	 */
	void releasePlayer(boolean releaseMediaPlayer) {
		if (releaseMediaPlayer) {
			if (player != null) {
				player.reset();
				player.release();
				player = null;
			}
		}
	}

	/**
	 * Acts only while Playing. The player object stays alive, so play can resume it from Paused.
	 */
	void pause() {
		if (state == PlayerState.Playing) {
			state = PlayerState.Paused;
			player.pause();
			releasePlayer(false);
		}
	}

	/**
	 * Preparing is not included, so a stop request that arrives during asynchronous preparation is
	 * ignored.
	 */
	void stop() {
		if (state == PlayerState.Playing || state == PlayerState.Paused) {
			state = PlayerState.Stopped;
			releasePlayer(true);
		}
	}
	
	MediaPlayer player;
	/**
	 * Builds the one MediaPlayer lazily and registers this service for prepared, completion and
	 * error callbacks. It also sets a partial wake lock so the CPU keeps running during playback.
	 */
	void preparePlayer() {
		if (player == null) {
			player = new MediaPlayer();
			player.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
			player.setOnPreparedListener(this);
			player.setOnCompletionListener(this);
			player.setOnErrorListener(this);
		}
		player.reset();
	}

	/**
	 * The isPlaying check makes a repeated start harmless.
	 */
	void start() {
		if (!player.isPlaying()) {
			player.start();
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		state = PlayerState.Stopped;
		releasePlayer(false);
	}

	@Override
	public void onDestroy() {
		state = PlayerState.Stopped;
		stopSelf();
		releasePlayer(true);
	}

	/**
	 * Returning true marks the error as handled, so MediaPlayer does not also call onCompletion.
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Toast.makeText(getApplicationContext(), "载入出错", Toast.LENGTH_SHORT).show();
		state = PlayerState.Stopped;
		releasePlayer(true);
		return true;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		Log.i("PlayerService", " >>>> onPrepared");
		state = PlayerState.Playing;
		start();
	}
	
	/**
	 * The "uri" extra is read for every action but only play uses it. A missing or unknown action
	 * does nothing. START_NOT_STICKY keeps the system from recreating the service with a null
	 * intent after killing it.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startid) {
		String action = intent.getAction();
		String mediaUrl = null; 
		if (intent.getExtras() != null) {
			mediaUrl = intent.getExtras().getString("uri");
		}
		
		if (action != null) {
			if (action.equals(ACTION_TOGGLE_PLAYBACK)) {
				togglePlayback();
			} else if (action.equals(ACTION_PLAY)) {
				play(mediaUrl);
			} else if (action.equals(ACTION_PAUSE)) {
				pause();
			} else if (action.equals(ACTION_STOP)) {
				stop();
			}
		}
		return START_NOT_STICKY;		
	}
	
	/**
	 * Intent actions that callers must set exactly, since they are compared with equals.
	 */
	private static final String ACTION_TOGGLE_PLAYBACK 	= "cn.miverix.box.launcher.audio.player.TOGGLE";
	private static final String ACTION_PLAY 			= "cn.miverix.box.launcher.audio.player.PLAY";
	private static final String ACTION_PAUSE 			= "cn.miverix.box.launcher.audio.player.PAUSE";
	private static final String ACTION_STOP 			= "cn.miverix.box.launcher.audio.player.STOP";
}
