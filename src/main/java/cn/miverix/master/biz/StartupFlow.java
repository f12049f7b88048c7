/*
 * Runs app startup as a stateless4j state machine over StartupState and StartupEvent. start moves
 * START_UP to CHECK_AUTH, whose entry action fires auth_succeed or auth_failed based on stored
 * auth data. CHECK_USER_INFO requests user detail, and when that request ends, checkProfile fires
 * profiled_complete toward RUNNING or profiled_incomplete toward COMPLETE_PROFILE. LOGIN and
 * COMPLETE_PROFILE start activities for result; this class never fires their result events or
 * reset, which is why getStateMachine exposes the machine. Every action shares the stored
 * MainActivity and SessionManager.
 */
package cn.miverix.master.biz;

import android.app.Dialog;
import android.content.Intent;

import cn.miverix.master.activity.CompleteProfileActivity;
import cn.miverix.master.activity.LoginActivity;
import cn.miverix.master.activity.MainActivity;
import cn.miverix.master.datamodel.AuthenticData;
import cn.miverix.master.datamodel.UserData;
import cn.miverix.master.event.ExamScore;
import cn.tormero.android.portable.data.NoOpDownloadListener;
import cn.tormero.android.portable.data.RequestType;
import cn.tormero.android.portable.data.UserInfo;

import com.overtake.base.JsonNode;
import com.overtake.data.DataManager;
import com.overtake.data.DataTask;
import com.overtake.util.Logger;
import com.overtake.util.TaskTracker;
import com.tencent.android.tpush.XGPushManager;

import java.util.HashMap;

public class StartupFlow extends NoOpDownloadListener {

	private static final class StartupFlowHolder {
		private static final StartupFlow instance = new StartupFlow();
	}

	public static enum StartupState {
		START_UP, CHECK_AUTH, CHECK_USER_INFO, LOGIN, COMPLETE_PROFILE, RUNNING;
	}

	public static enum StartupEvent {
		start, auth_failed, auth_succeed, login_succeed, login_cancel, profiled_incomplete, profiled_complete, complete_succeed, complete_cancel, reset;
	}

	/**
	 * Built in init, which also stores the activity every action uses, so init must come before
	 * start and before any data callback.
	 */
	com.github.oxo42.stateless4j.StateMachine<StartupState, StartupEvent> stateMachine;

	public static StartupFlow getInstance() {
		return StartupFlowHolder.instance;
	}

	private StartupFlow() {
	}

	/**
	 * Clears stored auth and user data and their DataManager caches, posts an ExamScore bus event,
	 * registers push again under "*", and then resets DataManager.
	 */
	private void logout() {
		AuthenticData.clear();
		UserData.clear();
		DataManager.getInstance().clear(AuthenticData.class.getSimpleName());
		DataManager.getInstance().clear(UserData.class.getSimpleName());
		BusHolder.bus.post(new ExamScore());
		XGPushManager.registerPush(activity, "*");
		DataManager.getInstance().reset();
	}

	private MainActivity activity;

	com.github.oxo42.stateless4j.delegates.Action authCheckAction = new com.github.oxo42.stateless4j.delegates.Action() {
		@Override
		public void doIt() {
			// The account is stored in SessionManager before auth_succeed is fired, so it is
			// already in place when the CHECK_USER_INFO entry action runs from that fire call.
			UserInfo account = UserInfo.fromMap((HashMap) AuthenticData.getAuthData().value);
			if (account.isLoggedIn()) {
                XGPushManager.registerPush(activity, "*");
                XGPushManager.registerPush(activity.getApplicationContext(), String.valueOf(account.userId));
                SessionManager.getInstance().setAccount(account);
                stateMachine.fire(StartupEvent.auth_succeed);
			} else
				stateMachine.fire(StartupEvent.auth_failed);
		}
	};
	com.github.oxo42.stateless4j.delegates.Action userInfoAction = new com.github.oxo42.stateless4j.delegates.Action() {
		@Override
		public void doIt() {
			JsonNode userDetail = UserData.getUserDetailData();
			// Cached detail, if present, lets the main screen show before the fresh request
			// answers; in this state onDataError also routes to checkProfile.
			if (userDetail != null && userDetail.size() > 0) {
				Logger.log(this, "user:" + userDetail);
				UserProfile profile = new UserProfile(userDetail);
				SessionManager.getInstance().setUser(profile);
				if (SessionManager.getInstance().isRoleLevelAtLeastTwo())
					activity.onAppStarted();
				else
					activity.onAppStarted();
			}
			// Always reloads details; the resulting onDataLoaded drives checkProfile while in
			// CHECK_USER_INFO.
			loadUserDetail();
		}
	};

	com.github.oxo42.stateless4j.delegates.Action loginAction = new com.github.oxo42.stateless4j.delegates.Action() {
		@Override
		public void doIt() {
			// Logging out first means LoginActivity opens with no stored auth or user data.
			logout();

			Intent intent = new Intent(activity, LoginActivity.class);
			activity.startActivityForResult(intent, 800);
		}
	};

	com.github.oxo42.stateless4j.delegates.Action completeProfileAction = new com.github.oxo42.stateless4j.delegates.Action() {
		@Override
		public void doIt() {
			Intent intent = new Intent(activity, CompleteProfileActivity.class);
			activity.startActivityForResult(intent, 700);
		}
	};

	com.github.oxo42.stateless4j.delegates.Action restartAction = new com.github.oxo42.stateless4j.delegates.Action() {
		@Override
		public void doIt() {
			logout();
		}
	};

	com.github.oxo42.stateless4j.delegates.Action showMainAction = new com.github.oxo42.stateless4j.delegates.Action() {
		@Override
		public void doIt() {
			activity.onAppStarted();
		}
	};

	public StartupFlow init(MainActivity parent) {
		activity = parent;

		com.github.oxo42.stateless4j.StateMachineConfig<StartupState, StartupEvent> stateMachineBuilder = new com.github.oxo42.stateless4j.StateMachineConfig<StartupState, StartupEvent>();

		// @formatter:off
		stateMachineBuilder.configure(StartupState.START_UP).permit(StartupEvent.start, StartupState.CHECK_AUTH);

		// CHECK_AUTH chooses its own exit inside authCheckAction, so firing start runs that
		// action, which fires the next event right away.
		stateMachineBuilder.configure(StartupState.CHECK_AUTH).permit(StartupEvent.auth_succeed, StartupState.CHECK_USER_INFO).permit(StartupEvent.auth_failed, StartupState.LOGIN).onEntry(authCheckAction);

		stateMachineBuilder.configure(StartupState.CHECK_USER_INFO).permit(StartupEvent.profiled_complete, StartupState.RUNNING).permit(StartupEvent.profiled_incomplete, StartupState.COMPLETE_PROFILE).onEntry(userInfoAction);

		// Both login outcomes return to CHECK_AUTH; after a cancel, if stored auth still shows no
		// login, auth_failed opens LoginActivity again.
		stateMachineBuilder.configure(StartupState.LOGIN).permit(StartupEvent.login_succeed, StartupState.CHECK_AUTH).permit(StartupEvent.login_cancel, StartupState.CHECK_AUTH).onEntry(loginAction);

		// Cancelling profile completion goes to LOGIN, whose entry logs out; completing it
		// re-enters CHECK_USER_INFO and requests user detail again.
		stateMachineBuilder.configure(StartupState.COMPLETE_PROFILE).permit(StartupEvent.complete_succeed, StartupState.CHECK_USER_INFO).permit(StartupEvent.complete_cancel, StartupState.LOGIN).onEntry(completeProfileAction);

		// reset is the only way out of RUNNING, and restartAction logs out on that exit before
		// CHECK_AUTH reads auth again.
		stateMachineBuilder.configure(StartupState.RUNNING).permit(StartupEvent.reset, StartupState.CHECK_AUTH).onEntry(showMainAction).onExit(restartAction);

		// @formatter:on

		stateMachine = new com.github.oxo42.stateless4j.StateMachine<StartupState, StartupEvent>(StartupState.START_UP, stateMachineBuilder);

		// Only UserData events reach this listener; the callbacks below narrow them further to the
		// UserDetail request.
		DataManager.getInstance().addListener(this, UserData.class.getSimpleName());
		return this;
	}

	public com.github.oxo42.stateless4j.StateMachine<StartupState, StartupEvent> getStateMachine() {
		return stateMachine;
	}

	@Override
	public void onDataLoaded(DataTask arg) {
		// Each UserDetail completion dismisses the dialog. In CHECK_USER_INFO it decides the next
		// state. In RUNNING with a level-one role it refreshes the session profile and makes the
		// first student, if any, the current one. Other states do nothing more.
		if (arg.dataType.equals(UserData.class.getSimpleName()) && arg.dataId == RequestType.UserDetail.getCode()) {
			activity.dismissProgressDialog();
			TaskTracker.mark("requestSuccessForTask");
			if (stateMachine.getState().equals(StartupState.CHECK_USER_INFO))
				checkProfile();
			else if (stateMachine.getState().equals(StartupState.RUNNING) && SessionManager.getInstance().isRoleLevelOne()) {
				JsonNode userDetail = UserData.getUserDetailData();
				if (userDetail.size() > 0) {
					Logger.log(this, "user:" + userDetail);
					UserProfile profile = new UserProfile(userDetail);
					JsonNode students = profile.students;
					SessionManager.getInstance().setUser(profile);

					if (students != null && students.size() > 0) {
						JsonNode stu = students.getItem(0);
						SessionManager.getInstance().setStudent(stu);
					}
				}
			}
		}
	}

	@Override
	public void onDataError(DataTask arg, Throwable e) {
		if (arg.dataType.equals(UserData.class.getSimpleName()) && arg.dataId == RequestType.UserDetail.getCode()) {
			activity.dismissProgressDialog();
			TaskTracker.mark("requestFailedForTask");
			if (stateMachine.getState().equals(StartupState.CHECK_USER_INFO))
				checkProfile();
		}
	}

	/**
	 * Roles of level two or higher always count as complete. Level zero is incomplete when the
	 * name is empty, and level one when the name is empty or there are no students. For example, a
	 * named level-one user with zero students fires profiled_incomplete and opens
	 * CompleteProfileActivity. Empty detail triggers another request instead.
	 */
	private void checkProfile() {
		JsonNode userDetail = UserData.getUserDetailData();
		if (userDetail != null && userDetail.size() > 0) {
			Logger.log(this, "user:" + userDetail);
			UserProfile profile = new UserProfile(userDetail);
			SessionManager.getInstance().setUser(profile);

			if (SessionManager.getInstance().isRoleLevelAtLeastTwo())
				stateMachine.fire(StartupEvent.profiled_complete);
			else if (SessionManager.getInstance().isRoleLevelZero() && profile.userDetail.getString("name").length() <= 0)
				stateMachine.fire(StartupEvent.profiled_incomplete);
			else if (SessionManager.getInstance().isRoleLevelOne() && (profile.userDetail.getString("name").length() <= 0 || profile.students.size() <= 0))
				stateMachine.fire(StartupEvent.profiled_incomplete);
			else
				stateMachine.fire(StartupEvent.profiled_complete);
		} else {
			Logger.log(this, "try load");
			loadUserDetail();
		}
	}

	private void loadUserDetail() {
		TaskTracker.mark(null);
		// The activity's current dialog is dismissed before a new one is shown that back presses
		// and outside taps cannot close; the UserDetail callbacks dismiss it.
		activity.dismissProgressDialog();
		Dialog dialog = activity.showProgressDialog(0);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		UserData.userDetail();
	}

	public void start() {
		stateMachine.fire(StartupEvent.start);
	}
}
