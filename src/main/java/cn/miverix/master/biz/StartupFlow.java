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
import com.overtake.data.DataRegistry;
import com.overtake.data.DataRequest;
import com.overtake.util.Logger;
import com.overtake.util.TaskTracker;
import com.tencent.android.tpush.XGPushManager;

import java.util.HashMap;

/**
 * Singleton startup state machine: auth check, user info, login or profile completion, then
 * running. init must be called before start.
 */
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

	com.a.a.a.c_2<StartupState, StartupEvent> stateMachine;

	public static StartupFlow getInstance() {
		return StartupFlowHolder.instance;
	}

	private StartupFlow() {
	}

	private void logout() {
		AuthenticData.clear();
		UserData.clear();
		DataRegistry.getInstance().clear(AuthenticData.class.getSimpleName());
		DataRegistry.getInstance().clear(UserData.class.getSimpleName());
		BusHolder.bus.c(new ExamScore());
		// Registering with "*" replaces the bound push account, detaching this device from the
		// logged-out user.
		XGPushManager.registerPush(activity, "*");
		DataManager.getInstance().reset();
	}

	private MainActivity activity;

	com.a.a.a.b.a_2 authCheckAction = new com.a.a.a.b.a_2() {
		@Override
		public void a() {
			UserInfo account = UserInfo.fromMap((HashMap) AuthenticData.getAuthData().data);
			if (account.isLoggedIn()) {
                // Binds push first to "*" then to the user id, so only the current user receives
                // pushes.
                XGPushManager.registerPush(activity, "*");
                XGPushManager.registerPush(activity.getApplicationContext(), String.valueOf(account.userId));
                SessionManager.getInstance().setAccount(account);
                stateMachine.a(StartupEvent.auth_succeed);
			} else
				stateMachine.a(StartupEvent.auth_failed);
		}
	};
	com.a.a.a.b.a_2 userInfoAction = new com.a.a.a.b.a_2() {
		@Override
		public void a() {
			JsonNode userDetail = UserData.getUserDetailData();
			if (userDetail != null && userDetail.size() > 0) {
				Logger.log(this, "user:" + userDetail);
				UserProfile profile = new UserProfile(userDetail);
				SessionManager.getInstance().setUser(profile);
				// Both branches do the same: with cached details the main screen shows at once,
				// while fresh details are still fetched below.
				if (SessionManager.getInstance().isRoleLevelAtLeastTwo())
					activity.onAppStarted();
				else
					activity.onAppStarted();
			}
			// Always reloads details; the resulting onDataChanged drives checkProfile while in
			// CHECK_USER_INFO.
			loadUserDetail();
		}
	};

	com.a.a.a.b.a_2 loginAction = new com.a.a.a.b.a_2() {
		@Override
		public void a() {
			logout();

			Intent intent = new Intent(activity, LoginActivity.class);
			// Request code 800; the activity result must post login_succeed or login_cancel, and
			// both return to CHECK_AUTH.
			activity.startActivityForResult(intent, 800);
		}
	};

	com.a.a.a.b.a_2 completeProfileAction = new com.a.a.a.b.a_2() {
		@Override
		public void a() {
			Intent intent = new Intent(activity, CompleteProfileActivity.class);
			// Request code 700; cancel leads back to LOGIN, which logs out.
			activity.startActivityForResult(intent, 700);
		}
	};

	com.a.a.a.b.a_2 restartAction = new com.a.a.a.b.a_2() {
		@Override
		public void a() {
			logout();
		}
	};

	com.a.a.a.b.a_2 showMainAction = new com.a.a.a.b.a_2() {
		@Override
		public void a() {
			activity.onAppStarted();
		}
	};

	public StartupFlow init(MainActivity parent) {
		activity = parent;

		com.a.a.a.d_2<StartupState, StartupEvent> stateMachineBuilder = new com.a.a.a.d_2<StartupState, StartupEvent>();

		// @formatter:off
		stateMachineBuilder.c(StartupState.START_UP).a(StartupEvent.start, StartupState.CHECK_AUTH);

		stateMachineBuilder.c(StartupState.CHECK_AUTH).a(StartupEvent.auth_succeed, StartupState.CHECK_USER_INFO).a(StartupEvent.auth_failed, StartupState.LOGIN).a(authCheckAction);

		stateMachineBuilder.c(StartupState.CHECK_USER_INFO).a(StartupEvent.profiled_complete, StartupState.RUNNING).a(StartupEvent.profiled_incomplete, StartupState.COMPLETE_PROFILE).a(userInfoAction);

		stateMachineBuilder.c(StartupState.LOGIN).a(StartupEvent.login_succeed, StartupState.CHECK_AUTH).a(StartupEvent.login_cancel, StartupState.CHECK_AUTH).a(loginAction);

		stateMachineBuilder.c(StartupState.COMPLETE_PROFILE).a(StartupEvent.complete_succeed, StartupState.CHECK_USER_INFO).a(StartupEvent.complete_cancel, StartupState.LOGIN).a(completeProfileAction);

		// Entering RUNNING shows the main screen; leaving it on reset runs logout before
		// re-checking auth.
		stateMachineBuilder.c(StartupState.RUNNING).a(StartupEvent.reset, StartupState.CHECK_AUTH).a(showMainAction).b(restartAction);

		// @formatter:on

		stateMachine = new com.a.a.a.c_2<StartupState, StartupEvent>(StartupState.START_UP, stateMachineBuilder);

		DataManager.getInstance().addListener(this, UserData.class.getSimpleName());
		return this;
	}

	public com.a.a.a.c_2<StartupState, StartupEvent> getStateMachine() {
		return stateMachine;
	}

	@Override
	public void onDataChanged(DataRequest arg) {
		if (arg.dataName.equals(UserData.class.getSimpleName()) && arg.requestCode == RequestType.UserDetail.getCode()) {
			activity.dismissProgressDialog();
			TaskTracker.mark("requestSuccessForTask");
			if (stateMachine.a().equals(StartupState.CHECK_USER_INFO))
				checkProfile();
			else if (stateMachine.a().equals(StartupState.RUNNING) && SessionManager.getInstance().isRoleLevelOne()) {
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
	public void onDataFailed(DataRequest arg, Throwable e) {
		if (arg.dataName.equals(UserData.class.getSimpleName()) && arg.requestCode == RequestType.UserDetail.getCode()) {
			activity.dismissProgressDialog();
			TaskTracker.mark("requestFailedForTask");
			// On failure, checkProfile falls back to cached details or retries loading, so the
			// state never stalls in CHECK_USER_INFO.
			if (stateMachine.a().equals(StartupState.CHECK_USER_INFO))
				checkProfile();
		}
	}

	private void checkProfile() {
		JsonNode userDetail = UserData.getUserDetailData();
		if (userDetail != null && userDetail.size() > 0) {
			Logger.log(this, "user:" + userDetail);
			UserProfile profile = new UserProfile(userDetail);
			SessionManager.getInstance().setUser(profile);

			// Level two and above count as complete without checks; level zero needs a name, level
			// one a name and at least one student.
			if (SessionManager.getInstance().isRoleLevelAtLeastTwo())
				stateMachine.a(StartupEvent.profiled_complete);
			else if (SessionManager.getInstance().isRoleLevelZero() && profile.userDetail.getString("name").length() <= 0)
				stateMachine.a(StartupEvent.profiled_incomplete);
			else if (SessionManager.getInstance().isRoleLevelOne() && (profile.userDetail.getString("name").length() <= 0 || profile.students.size() <= 0))
				stateMachine.a(StartupEvent.profiled_incomplete);
			else
				stateMachine.a(StartupEvent.profiled_complete);
		} else {
			Logger.log(this, "try load");
			loadUserDetail();
		}
	}

	private void loadUserDetail() {
		TaskTracker.mark(null);
		activity.dismissProgressDialog();
		// Non-cancelable dialog blocks the UI until the detail request succeeds or fails.
		Dialog dialog = activity.showProgressDialog(0);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		UserData.userDetail();
	}

	public void start() {
		stateMachine.a(StartupEvent.start);
	}
}
