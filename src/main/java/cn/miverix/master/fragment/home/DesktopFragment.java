/*
 * Home desktop tab made of a top view and a bottom tile view, where each tile opens a feature
 * screen. Tile positions map to different screens depending on whether the session's role level is
 * at least two. setupViewsByRole configures both views for the account's userType. If the top view
 * reports a birthday, it prepares a MediaPlayer with a bundled song that onScanClicked toggles.
 * Bus events handle logout, child binding, QR scanning and student changes. Hiding the tab reloads
 * today's schedule at most once per ten minutes of visibility.
 */
package cn.miverix.master.fragment.home;

import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.ViewGroup;

import cn.miverix.master.R;
import cn.miverix.master.biz.BusHolder;
import cn.miverix.master.biz.FragmentLauncher;
import cn.miverix.master.biz.SessionManager;
import cn.miverix.master.datamodel.ScheduleTodayData;
import cn.miverix.master.event.ExamScore;
import cn.miverix.master.event.Homework;
import cn.miverix.master.event.ResponseCode;
import cn.miverix.master.event.ResultCode;
import cn.miverix.master.event.Teacher;
import cn.miverix.master.fragment.account.BindChildFragment;
import cn.miverix.master.fragment.account.BindChildFragmentBound;
import cn.miverix.master.fragment.attendance.AttendanceDesktopFragment;
import cn.miverix.master.fragment.attendance.CheckInFragmentView;
import cn.miverix.master.fragment.attendance.InjectedSchemeFragment;
import cn.miverix.master.fragment.attendance.MyClassesFragmentView;
import cn.miverix.master.fragment.attendance.ReviewListFragmentView;
import cn.miverix.master.fragment.audit.AuditListFragmentBinder;
import cn.miverix.master.fragment.chat.ChatContactsFragmentInjected;
import cn.miverix.master.fragment.chat.ContactsHomeFragmentInjected;
import cn.miverix.master.fragment.gallery.AlbumListInjectedFragment;
import cn.miverix.master.fragment.homework.HomeworkListPageFragment;
import cn.miverix.master.fragment.qrcode.QrCodeScanFragment;
import cn.miverix.master.fragment.research.ResearchListInjectFragment;
import cn.miverix.master.fragment.training.TrainingListFragment;
import cn.miverix.master.ui.desktop.DesktopBottomView;
import cn.miverix.master.ui.desktop.DesktopTopView;

import com.squareup.otto.Subscribe;
import com.overtake.base.JsonNode;
import com.overtake.util.Logger;

import java.io.IOException;

public class DesktopFragment extends BaseTabFragment implements
		DesktopBottomView.OnMetroClickListener, DesktopTopView.Callback {
	DesktopTopView topView;
	DesktopBottomView bottomView;
	/**
	 * Set on logout; the next onShow re-runs role setup for the new account and then clears the
	 * flag.
	 */
	boolean needsReload;
	/**
	 * Mirrors whether the song is playing; it is toggled by onScanClicked and cleared on
	 * completion and on pause.
	 */
	boolean musicPlaying;
	boolean hasBirthday;
	private MediaPlayer player;

	/**
	 * Rewinds the song when it ends, so the next start plays from the beginning.
	 */
	private final MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer player) {
			musicPlaying = false;
			player.seekTo(0);
		}
	};

	/**
	 * 10 * 60 * 1000 = 600000 ms, the minimum gap between schedule reloads triggered from onHide.
	 */
	static int reloadIntervalMs = 10 * 60 * 1000;
	private long lastLoadTime = System.currentTimeMillis();

	private void setupViewsByRole() {
		int userLevel = SessionManager.getInstance().getAccount().userType;
		if (topView != null) {
			topView.setup(userLevel);
			hasBirthday = topView.bindCallback(this);
			preparePlayer();
		}

		if (bottomView != null) {
			bottomView.setup(userLevel);
		}
	}

	/**
	 * Returns true only when more than reloadIntervalMs has passed since lastLoadTime, and then
	 * moves lastLoadTime to now. With lastLoadTime 0, a now of 600001 gives true and sets
	 * lastLoadTime to 600001. A now of exactly 600000 gives false.
	 */
	private boolean shouldReload() {
		long now = System.currentTimeMillis();
		Logger.log(this, "need reload:" + now + ":" + lastLoadTime);
		boolean result = false;
		if (now - lastLoadTime > reloadIntervalMs) {
			lastLoadTime = now;
			result = true;
			Logger.log(this, "reload true");
		} else {
			Logger.log(this, "reload false");
		}
		return result;
	}


	private void preparePlayer() {
		// Builds a player only on a birthday and only when none exists, so a player released on
		// logout is rebuilt on the next call.
		if (hasBirthday && (player == null)) {
			if (this.getBaseActivity() != null) {
				// Routes the volume keys to the music stream while this activity is shown.
				this.getBaseActivity().setVolumeControlStream(
						AudioManager.STREAM_MUSIC);
			}
			player = new MediaPlayer();
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			player.setOnCompletionListener(completionListener);
			AssetFileDescriptor afd = getResources().openRawResourceFd(
					R.raw.birthday_song);
			try {
				player.setDataSource(afd.getFileDescriptor(),
						afd.getStartOffset(), afd.getLength());
				afd.close();
				player.prepare();
			} catch (IOException e) {
				// A failed data source or prepare leaves player null, which makes the song toggle
				// do nothing.
				player = null;
			}
		}
	}

	@Override
	protected boolean isTitleOptional() {
		return true;
	}

	@Override
	protected int getLayoutId() {

		return R.layout.fragment_desktop;
	}

	@Override
	public void onShow() {

		if (needsReload) {
			setupViewsByRole();
			needsReload = false;
		}
		if (this.topView != null) {
			this.topView.refreshAll();
		}
		// Resetting the timestamp here means onHide reloads the schedule only if the tab stayed
		// visible for more than ten minutes.
		lastLoadTime = System.currentTimeMillis();
	}

	@Override
	public void onHide() {
		if (shouldReload()) {
			ScheduleTodayData.load();
		}
	}

	@Override
	public void onScanClicked() {
		if (player != null) {
			if (!musicPlaying) {
				musicPlaying = true;
				player.start();
			} else {
				musicPlaying = false;
				player.pause();
				player.seekTo(0);
			}
		}
	}

	public void setUserData(JsonNode user) {
		if (bottomView != null) {
			bottomView.updateBadges(user);
		}
	}

	@Override
	protected void setupViews(ViewGroup v) {
		topView.initialize();
		bottomView.setOnMetroClickListener(this);
		BusHolder.bus.register(this);
		setupViewsByRole();
	}

	@Override
	public void onMetroClick(int position) {

		Logger.log(this, " position:" + position);
		// Positions 0 to 8 are mapped for role level two and above, and positions 0 to 5
		// otherwise; any other position does nothing.
		if (SessionManager.getInstance().isRoleLevelAtLeastTwo()) {
			switch (position) {
			case 0: {
				FragmentLauncher.startForResult(this.getBaseActivity(), 0,
						ContactsHomeFragmentInjected.class, null, 0, false);
				break;
			}

			case 1:{
				FragmentLauncher.startForResult(this.getBaseActivity(), 0,
						AlbumListInjectedFragment.class, null, 0, false);
				break;
			}
			case 2: {
				FragmentLauncher.startForResult(this.getBaseActivity(), 0,
						InjectedSchemeFragment.class, null, 0, false);
				break;
			}
			case 3: {
				FragmentLauncher.startForResult(this.getBaseActivity(), 0,
						ResearchListInjectFragment.class, null, 0, false);
				break;
			}
			case 4: {
				FragmentLauncher.startForResult(this.getBaseActivity(), 0,
						TrainingListFragment.class, null, 0, false);
				break;
			}
			case 5: {
				FragmentLauncher.startForResult(this.getBaseActivity(), 0,
						CheckInFragmentView.class, null, 0, false);
				break;
			}
			case 6: {
				FragmentLauncher.startForResult(this.getBaseActivity(), 0,
						AuditListFragmentBinder.class, null, 0, false);
				break;
			}
			case 7: {
				FragmentLauncher.startForResult(this.getBaseActivity(), 0,
						HomeworkListPageFragment.class, null, 0, false);
				break;
			}
			case 8: {
				FragmentLauncher.startForResult(this.getBaseActivity(), 0,
						MyClassesFragmentView.class, null, 0, false);
				break;
			}
			}
		} else {
			switch (position) {
			case 0: {
				FragmentLauncher.startForResult(this.getBaseActivity(), 0,
						ChatContactsFragmentInjected.class, null, 0, false);
				break;
			}
			case 1: {
				FragmentLauncher.startForResult(this.getBaseActivity(), 0,
						AlbumListInjectedFragment.class, null, 0, false);
				break;
			}
			case 2: {
				FragmentLauncher.startForResult(this.getBaseActivity(), 0,
						HomeworkListPageFragment.class, null, 0, false);
				break;
			}
			case 3: {
				FragmentLauncher.startForResult(this.getBaseActivity(), 0,
						AttendanceDesktopFragment.class, null, 0, false);
				break;
			}
			case 4: {
				FragmentLauncher.startForResult(this.getBaseActivity(), 0,
						ReviewListFragmentView.class, null, 0, false);
				break;
			}
			case 5: {
				FragmentLauncher.startForResult(this.getBaseActivity(), 0,
						MyClassesFragmentView.class, null, 0, false);
				break;
			}
			}
		}
	}

	@Override
	public void onResume() {

		super.onResume();
		// Runs on every resume but builds a player only when none exists. A ResultCode event is
		// posted on the bus each time, and role setup is re-run for every userType except 1.
		preparePlayer();
		BusHolder.bus.post(new ResultCode());
		if (SessionManager.getInstance().getAccount().userType != 1) {
			setupViewsByRole();
		}
	}

	@Override
	public void onPause() {

		super.onPause();
		// Leaving the screen stops and rewinds the song.
		if (player != null && musicPlaying) {
			musicPlaying = false;
			player.pause();
			player.seekTo(0);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (player != null) {
			player.release();
			player = null;
		}
		BusHolder.bus.unregister(this);
		topView.release();
	}	

	@Subscribe
	public void onAddChild(ResponseCode e) {
		// Opens child binding with return target home, passed as the enum's ordinal.
		pushFragment(BindChildFragmentBound.class, null, true,
				BindChildFragment.ReturnTarget.home.ordinal());
	}

	@Subscribe
	public void onLogout(ExamScore event) {
		Logger.log(this, "on logout");
		// Resets the top view and defers role setup to the next onShow. The player is released so
		// the next account's birthday check starts without one.
		this.topView.reset();
		this.needsReload = true;
		if (player != null) {
			player.release();
			player = null;
		}
	}

	@Subscribe
	public void onScan(Teacher event) {
		pushFragment(QrCodeScanFragment.class, null, true);
	}

	@Subscribe
	public void onStudentChangedEvent(Homework event) {
		this.topView.reset();
	}
}
