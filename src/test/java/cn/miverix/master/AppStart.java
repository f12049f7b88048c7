package cn.miverix.master;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import cn.miverix.master.activity.LoginActivity;
import cn.miverix.master.activity.MainActivity;
import cn.miverix.master.datamodel.ScheduleTodayData;
import cn.miverix.master.datamodel.UserData;

import stubs.server.QrLoginServer;

import static cn.miverix.master.ApiStandIn.await;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start on this machine, with Robolectric as its host: the API stand-in and the web login
 * server start on 127.0.0.1, MainActivity starts as a launcher starts it, and the account and
 * password given as -Daccount and -Dpassword are typed into the login screen. It prints the texts
 * of the screen that results (the desktop with its badges, or the login screen with the toast's
 * text) and writes it to target/screen.png. Without an account it shows the login screen. Not a
 * test: surefire runs it only when asked for by name (see README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Rule
    public final ApiStandIn api = new ApiStandIn();

    @Test
    public void start() throws Exception {
        QrLoginServer webLogin = new QrLoginServer(api.server);
        webLogin.start();
        System.out.println("API stand-in at " + System.getProperty("master.api.host")
                + ", web login code: " + webLogin.newCode());

        ActivityController<MainActivity> main = MainScreen.launch();
        // Runs the startup flow far enough that it has asked for LoginActivity.
        shadowOf(Looper.getMainLooper()).idle();
        // Null if MainActivity started nothing for result, and then request.intent throws.
        ShadowActivity.IntentForResult request = shadowOf(main.get()).getNextStartedActivityForResult();
        // Paused as when the login screen covers it; back() resumes it.
        main.pause();
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class, request.intent).setup().get();
        Activity shown = login;

        String account = System.getProperty("account");
        if (account != null) {
            login.findViewById(R.id.loginButton).performClick();
            // Lets the click's work run before the fields are looked up.
            shadowOf(Looper.getMainLooper()).idle();
            ((EditText) login.findViewById(R.id.accountText)).setText(account);
            ((EditText) login.findViewById(R.id.passwordText)).setText(System.getProperty("password", ""));
            login.findViewById(R.id.loginSubmit).performClick();
            // A finishing login screen means the login went through, and a toast means it was
            // refused; either ends the wait.
            await(() -> login.isFinishing() || ShadowToast.getLatestToast() != null);
            if (login.isFinishing()) {
                // Hands 800 back to MainActivity, as the login screen answers on success.
                MainScreen.back(main, request.intent);
                shown = MainScreen.running(main);
                // the desktop has today's classes and the badges that the activation answers
                await(() -> ScheduleTodayData.get().size() > 0 && UserData.getActivateData().has("desktop_data"));
            } else {
                System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
            }
        }

        View screen = shown.getWindow().getDecorView();
        System.out.println("Screen: " + shown.getClass().getSimpleName() + "\n"
                + String.join("\n", MainScreen.texts(screen)));

        // createBitmap throws on a width or height of 0, so the decor view must have been laid
        // out.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // Relative to the working directory, and FileOutputStream fails if target/ does not exist.
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + png.getAbsolutePath());
        webLogin.stop();
    }
}
