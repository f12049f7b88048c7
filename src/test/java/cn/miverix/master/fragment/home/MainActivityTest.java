package cn.miverix.master.fragment.home;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TabHost;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.net.URL;
import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import cn.miverix.master.ApiStandIn;
import cn.miverix.master.MainScreen;
import cn.miverix.master.R;
import cn.miverix.master.activity.CompleteProfileActivity;
import cn.miverix.master.activity.LoginActivity;
import cn.miverix.master.activity.MainActivity;
import cn.miverix.master.biz.FragmentLauncher;
import cn.miverix.master.biz.SessionManager;
import cn.miverix.master.biz.StartupFlow.StartupState;
import cn.miverix.master.datamodel.AuthenticData;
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
import cn.miverix.master.fragment.research.ResearchListInjectFragment;
import cn.miverix.master.fragment.training.TrainingListFragment;
import cn.tormero.android.portable.data.ServerConfig;

import stubs.server.AccountApi;
import stubs.server.ScheduleApi;
import stubs.server.StartApi;

import static cn.miverix.master.ApiStandIn.await;
import static cn.miverix.master.MainScreen.answerLogin;
import static cn.miverix.master.MainScreen.launch;
import static cn.miverix.master.MainScreen.running;
import static cn.miverix.master.MainScreen.state;
import static cn.miverix.master.MainScreen.tab;
import static cn.miverix.master.MainScreen.tiles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's start in MainActivity: the startup flow, the desktop tab, log out, expiry and activation. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public final ApiStandIn api = new ApiStandIn();
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        // Only launches, so the login intent is still pending when each test begins and each test
        // decides how, or whether, it is answered.
        controller = launch();
    }

    /**
     * Answers the pending login with the given account, then returns the activity once running
     * reports it, for tests that need a signed-in desktop.
     */
    private MainActivity start(String account, String password) throws Exception {
        answerLogin(controller, api, account, password);
        return running(controller);
    }

    private Intent next() {
        // Pops the next started activity, so each call consumes one entry; screens relies on this
        // to clear each tile's launch before the next tap.
        return shadowOf(controller.get()).getNextStartedActivityForResult().intent;
    }

    private static String text(MainActivity main, int id) {
        return MainScreen.text(main.getWindow().getDecorView(), id);
    }

    /** The tile's label and the badge it shows. */
    private static boolean badge(MainActivity main, String label, String badge) {
        // Takes the first tile whose iconText equals the label. The badge counts only if flagText
        // is shown and its text matches; an absent label yields false, so an await keeps polling.
        for (View tile : tiles(main)) {
            if (MainScreen.text(tile, R.id.iconText).equals(label)) {
                return tile.findViewById(R.id.flagText).isShown() && MainScreen.text(tile, R.id.flagText).equals(badge);
            }
        }
        return false;
    }

    /** Taps each tile and returns the screens they start in FragmentHelperActivity. */
    private List<Class<?>> screens(MainActivity main) {
        List<Class<?>> screens = new ArrayList<>();
        for (View tile : tiles(main)) {
            // FragmentLauncher.getParams is read right after the tap, so it holds the target class
            // of the screen that this tile just launched; the list keeps the tiles' order.
            tile.findViewById(R.id.iconText).performClick();
            next();
            screens.add(FragmentLauncher.getParams().targetClass);
        }
        return screens;
    }

    @Test
    public void aFreshStartLogsInAndShowsTheTeachersTilesWithTheirBadgesEachOpeningItsScreen() throws Exception {
        // Before any answer the flow sits in LOGIN with LoginActivity requested under code 800;
        // peek leaves that start queued for start() to answer.
        assertEquals(StartupState.LOGIN, state());
        ShadowActivity.IntentForResult login = shadowOf(controller.get()).peekNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(800, login.requestCode);

        MainActivity main = start("teacher", "teach123");
        // Waiting for the badge first means the desktop has loaded before its tiles are tapped and
        // compared with the nine expected screens.
        await(() -> badge(main, "审核", "3"));
        assertEquals(Arrays.asList(ContactsHomeFragmentInjected.class, AlbumListInjectedFragment.class,
                InjectedSchemeFragment.class, ResearchListInjectFragment.class, TrainingListFragment.class,
                CheckInFragmentView.class, AuditListFragmentBinder.class, HomeworkListPageFragment.class,
                MyClassesFragmentView.class), screens(main));
    }

    @Test
    public void theRunningAppPollsForItsBadgesEveryHalfMinute() throws Exception {
        MainActivity main = start("teacher", "teach123");
        await(() -> badge(main, "审核", "3"));
        // A join request is added on the server after the first badge load; advancing the main
        // looper by 30 seconds must bring a poll that raises the count from 3 to 4.
        StartApi.requestToJoin(api.server, "1505", "101");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        await(() -> badge(main, "审核", "4"));
    }

    @Test
    public void studentsAndParentsHaveSixTiles() throws Exception {
        // A student account is expected to show six tiles, against nine for the teacher, in this
        // exact order of screens.
        MainActivity main = start("student", "study123");
        await(() -> badge(main, "作业", "1"));
        assertEquals(Arrays.asList(ChatContactsFragmentInjected.class, AlbumListInjectedFragment.class,
                HomeworkListPageFragment.class, AttendanceDesktopFragment.class, ReviewListFragmentView.class,
                MyClassesFragmentView.class), screens(main));
    }

    @Test
    public void eachResumeActivatesTheDeviceWithItsPushToken() throws Exception {
        start("parent", "parent123");
        // The awaits below poll this same list, so they can only pass if new activations reach it
        // as they arrive.
        List<Object> activations = StartApi.activations(api.server);
        await(() -> activations.size() > 0);
        // One pause and resume must add a second activation. The last one must name user 1002 and
        // carry a non-empty token equal to ServerConfig's token header.
        controller.pause().resume();
        await(() -> activations.size() > 1);
        Map<?, ?> last = (Map<?, ?>) activations.get(activations.size() - 1);
        assertEquals("1002", last.get("user_id"));
        assertFalse(((String) last.get("token")).isEmpty());
        assertEquals(ServerConfig.getHeaders().get("token"), last.get("token"));
    }

    @Test
    public void theClassCardShowsTheNextDaysClassAndOpensItsDayInTheCalendar() throws Exception {
        // The class meets on tomorrow's weekday, 1 for Monday through 7 for Sunday, so a next
        // class exists whatever day the test runs; run on a Friday, class 102 meets on day 6.
        LocalDate next = LocalDate.now().plusDays(1);
        ScheduleApi.meetOn(api.server, "102", String.valueOf(next.getDayOfWeek().getValue()));
        MainActivity main = start("student2", "study234");
        await(() -> text(main, R.id.classText).equals("Class 2, Grade 3"));
        assertEquals(main.getString(R.string.desktop_next_course), text(main, R.id.comingText));
        assertTrue(text(main, R.id.timeText).endsWith("10:00-10:45"));
        // Only the form of percentText is checked, digits then a percent sign, not its value.
        assertTrue(text(main, R.id.percentText).matches("\\d+%"));

        // Tapping the card must switch the tab host to index 2. The calendar footer then shows
        // tomorrow's day of the month and the bar its year and month.
        main.findViewById(R.id.withClassContainer).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ((TabHost) main.findViewById(android.R.id.tabhost)).getCurrentTab());
        await(() -> MainScreen.text(main.findViewById(R.id.scheduleFootView), R.id.dayText)
                .equals(String.valueOf(next.getDayOfMonth())));
        assertEquals(next.format(DateTimeFormatter.ofPattern("yyyy年MM月")), text(main, R.id.bar_text_middle));
    }

    @Test
    public void aParentSwitchesTheChildAndTheCardFollows() throws Exception {
        MainActivity main = start("mum", "mum123");
        await(() -> text(main, R.id.classText).equals("Class 1, Grade 3"));
        // iconImage1 selects the second child: the session's student becomes user 1004 at once,
        // and the card then reloads to that child's class.
        main.findViewById(R.id.iconImage1).performClick();
        assertEquals("1004", SessionManager.getInstance().getStudent().getString("user_id"));
        await(() -> text(main, R.id.classText).equals("Class 2, Grade 3"));
    }

    @Test
    public void aStudentWithoutAProfileCompletesItAndOnTheBirthdayHearsTheSong() throws Exception {
        // The shadow player is told the song lasts 3000 ms and prepares with no delay, so it can
        // start and stop within the test.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        Intent login = next();
        api.login("newstudent", "new123");
        // Code 800 delivers this new student's login; without a profile the flow moves to
        // COMPLETE_PROFILE and starts CompleteProfileActivity under 700.
        shadowOf(controller.get()).receiveResult(login, 800, null);
        await(() -> state() == StartupState.COMPLETE_PROFILE);
        ShadowActivity.IntentForResult complete = shadowOf(controller.get()).getNextStartedActivityForResult();
        assertEquals(CompleteProfileActivity.class.getName(), complete.intent.getComponent().getClassName());
        assertEquals(700, complete.requestCode);

        // what the profile screen sends: the mobile with its captcha, the name and the birthday
        String base = ServerConfig.getBaseUrl() + "/user/%s/?telnum=13900000009&access_token="
                + AuthenticData.getAuthData().getString("access_token");
        // The profile screen's requests are sent directly over HTTP. The first asks a captcha for
        // the mobile; the second submits the name, today as the birthday, and that captcha.
        new URL(String.format(base, "bind/mobile/captcha")).openStream().close();
        new URL(String.format(base, "detail/init") + "&name=Chen+Jie&birthday=" + LocalDate.now()
                + "&captcha=" + AccountApi.sentCaptcha(api.server, "13900000009")).openStream().close();
        // Returning under 700 resumes the flow with the profile completed, and running waits for
        // the desktop.
        shadowOf(controller.get()).receiveResult(complete.intent, 700, null);
        MainActivity main = running(controller);

        View badge = main.findViewById(R.id.birthdayContainer);
        await(badge::isShown);
        // The fragment in realtabcontent is cast to DesktopFragment so its musicPlaying flag can
        // be read: the first tap must start the song and the second stop it.
        DesktopFragment desktop = (DesktopFragment) main.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
        badge.performClick();
        assertTrue(desktop.musicPlaying);
        badge.performClick();
        assertFalse(desktop.musicPlaying);
    }

    @Test
    public void cancellingTheProfileLogsOutAndQuittingEitherScreenFinishes() throws Exception {
        answerLogin(controller, api, "newparent", "new123");
        await(() -> state() == StartupState.COMPLETE_PROFILE);
        // Result 701 from the profile screen logs out: the flow returns to LOGIN and the stored
        // access token becomes empty.
        shadowOf(controller.get()).receiveResult(next(), 701, null);
        assertEquals(StartupState.LOGIN, state());
        assertEquals("", AuthenticData.getAuthData().getString("access_token"));

        answerLogin(controller, api, "newparent", "new123");
        await(() -> state() == StartupState.COMPLETE_PROFILE);
        // A second login reaches the profile screen again to show that 900 from it finishes the
        // activity, as it does from the login screen.
        shadowOf(controller.get()).receiveResult(next(), 900, null);
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void quittingTheLoginScreenFinishes() {
        shadowOf(controller.get()).receiveResult(next(), 900, null);
        assertTrue(controller.get().isFinishing());
    }

    /** After the confirmation the startup flow is back at the login screen, the login cleared. */
    private void confirmAndAssertBackAtLogin(AlertDialog dialog) {
        // Idling after the positive button lets the logout complete before the state, the new
        // LoginActivity start and the emptied token are checked.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(StartupState.LOGIN, state());
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
        assertEquals("", AuthenticData.getAuthData().getString("access_token"));
    }

    @Test
    public void logOutFromTheProfileTab() throws Exception {
        MainActivity main = start("teacher", "teach123");
        tab(main, 4);
        main.findViewById(R.id.buttonLogout).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog must carry the logout alert text before it is confirmed.
        assertEquals(main.getString(R.string.setting_logout_alert), shadowOf(confirm).getMessage().toString());
        confirmAndAssertBackAtLogin(confirm);
    }

    private static List<AlertDialog> expiryDialogs(String message) {
        List<AlertDialog> found = new ArrayList<>();
        // Scans every dialog shown so far, not just the latest, so duplicates can be counted;
        // String.valueOf keeps a null message from failing the comparison.
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && message.equals(String.valueOf(shadowOf((AlertDialog) dialog).getMessage()))) {
                found.add((AlertDialog) dialog);
            }
        }
        return found;
    }

    @Test
    public void aRefusedTokenShowsTheReLoginDialogOnceWhichLogsOut() throws Exception {
        MainActivity main = start("teacher", "teach123");
        // The refused token plus two resumes gives the app two chances to detect it. The test
        // still demands a single non-cancelable expiry dialog whose confirmation returns to login.
        SessionManager.getInstance().getAccount().accessToken = "expired";
        controller.pause().resume();
        controller.pause().resume();
        String expired = main.getString(R.string.access_token_expired_content);
        await(() -> expiryDialogs(expired).size() > 0);
        // Idling after the first dialog appears lets any second one show before the count is
        // taken.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, expiryDialogs(expired).size());
        AlertDialog dialog = expiryDialogs(expired).get(0);
        assertFalse(shadowOf(dialog).isCancelable());
        confirmAndAssertBackAtLogin(dialog);
    }
}
