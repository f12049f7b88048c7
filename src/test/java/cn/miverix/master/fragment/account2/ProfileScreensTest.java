package cn.miverix.master.fragment.account2;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.List;

import cn.miverix.master.ApiStandIn;
import cn.miverix.master.R;
import cn.miverix.master.activity.FragmentHelperActivity;
import cn.miverix.master.biz.FragmentLauncher;
import cn.miverix.master.biz.SessionManager;
import cn.miverix.master.biz.UserProfile;
import cn.miverix.master.datamodel.ConfigData;
import cn.miverix.master.datamodel.UserData;
import cn.miverix.master.widget.EditTextItemView;
import cn.tormero.android.portable.gallery.ImagesChosenCallback;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import stubs.server.ProfileApi;

import static cn.miverix.master.ApiStandIn.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Feedback, invitations, the avatar crop, mobile and password change, against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ProfileScreensTest {

    ApiStandIn api;

    FragmentHelperActivity open(String account, String password, Class<?> screen, Object payload) throws Exception {
        if (api == null) {
            api = new ApiStandIn();
        }
        return open(api, account, password, screen, payload);
    }

    /** Signs in and takes the user's detail as the start does. */
    static UserProfile signIn(ApiStandIn api, String account, String password) throws Exception {
        api.login(account, password);
        UserData.userDetail();
        await(() -> UserData.getUserDetailData().size() > 0);
        SessionManager.getInstance().setUser(new UserProfile(UserData.getUserDetailData()));
        return SessionManager.getInstance().getUser();
    }

    /** Launches a screen in FragmentHelperActivity as FragmentLauncher does. */
    static FragmentHelperActivity launch(Class<?> screen, Object payload) {
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
        }
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FragmentLauncher.startForResult(host, 0, screen, payload, 0, false);
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(FragmentHelperActivity.class, intent).setup().get();
    }

    static FragmentHelperActivity open(ApiStandIn api, String account, String password, Class<?> screen, Object payload) throws Exception {
        signIn(api, account, password);
        return launch(screen, payload);
    }

    static Fragment top(FragmentHelperActivity activity) {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        return fragments.get(fragments.size() - 1);
    }

    /** The text of a view of the screen on top. */
    static String text(FragmentHelperActivity activity, int id) {
        return ((TextView) top(activity).getView().findViewById(id)).getText().toString();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id).findViewById(R.id.editText)).setText(text);
    }

    static void awaitResult(Activity activity) throws Exception {
        await(() -> activity.isFinishing());
        assertEquals(600, shadowOf(activity).getResultCode());
    }

    @Test
    public void feedbackIsSentWithinTheLengthLimit() throws Exception {
        FragmentHelperActivity activity = open("student", "study123", InjectedTextCounterFragment.class, null);
        EditText input = (EditText) activity.findViewById(R.id.contentText);
        assertFalse(activity.findViewById(R.id.bar_right).isEnabled());
        assertEquals("还可以输入 200 字", text(activity, R.id.numText));

        for (int i = 0; i < 199; i++) {
            input.append("好");
        }
        input.append("abcd");
        assertEquals("好好ab", input.getText().toString().substring(197));
        assertEquals("还可以输入 0 字", text(activity, R.id.numText));
        input.setText("The album page is slow.");
        assertTrue(activity.findViewById(R.id.bar_right).isEnabled());

        activity.findViewById(R.id.bar_right).performClick();
        awaitResult(activity);
    }

    @Test
    public void aTeacherInvitesStudentsBySmsWithTheClassCodeAndLink() throws Exception {
        api = new ApiStandIn();
        ConfigData.loadConfig();
        await(() -> ConfigData.getConfigData().size() > 0);
        FragmentHelperActivity activity = open("teacher", "teach123", InjectedInviteFragment.class, "C3A101");
        assertEquals("邀请学生", text(activity, R.id.bar_text_middle));
        assertEquals("C3A101", text(activity, R.id.inviteCodeButton));
        assertTrue(ConfigData.getQRCodeUrl().endsWith("/files/qrcode.png"));

        activity.findViewById(R.id.sendSMSButton).performClick();
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto://", sms.getDataString());
        assertTrue(sms.getStringExtra("sms_body").contains("C3A101"));
        assertTrue(sms.getStringExtra("sms_body").contains(ConfigData.getDownloadUrl()));
    }

    @Test
    public void theCroppedAvatarIsSavedAndHandedToTheListener() throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        final String[] chosen = new String[1];
        HashMap<String, Object> arguments = new HashMap<String, Object>();
        arguments.put("path", "file://" + picture.getAbsolutePath());
        arguments.put("listener", new ImagesChosenCallback() {
            @Override
            public void onImagesChosen(List<String> images, int count) {
                chosen[0] = images.get(0);
            }
        });
        FragmentHelperActivity activity = open("teacher", "teach123", ClipImageInjectedFragment.class, arguments);

        activity.findViewById(R.id.bar_right).performClick();
        assertTrue(new File(chosen[0]).length() > 0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theMobileNumberChangesOnlyWithTheCaptchaSentToIt() throws Exception {
        FragmentHelperActivity activity = open("teacher", "teach123", InjectedMobileBindFragment.class, null);
        assertEquals("13800000001", ((EditTextItemView) activity.findViewById(R.id.oldMobileItemView)).getEditText());
        type(activity, R.id.passwordItemView, "teach123");
        type(activity, R.id.newMobileItemView, "13900000009");
        activity.findViewById(R.id.captchaButton).performClick();
        await(() -> ProfileApi.sentCaptcha(api.server, "13900000009") != null);
        await(() -> !activity.findViewById(R.id.captchaButton).isEnabled());

        ((EditText) activity.findViewById(R.id.captchaText)).setText("000000x");
        activity.findViewById(R.id.bar_right).performClick();
        await(() -> "wrong captcha".equals(ShadowToast.getTextOfLatestToast()));

        ((EditText) activity.findViewById(R.id.captchaText)).setText(ProfileApi.sentCaptcha(api.server, "13900000009"));
        activity.findViewById(R.id.bar_right).performClick();
        awaitResult(activity);
        assertEquals("13900000009", SessionManager.getInstance().getUser().userDetail.getString("telnum"));
    }

    @Test
    public void thePasswordChangesOnlyWithTheOldOneAndLoginTakesTheNewOne() throws Exception {
        FragmentHelperActivity activity = open("parent", "parent123", InjectedPasswordChangeFragment.class, null);
        type(activity, R.id.oldPasswordItemView, "guess123");
        type(activity, R.id.newPasswordItemView, "family88");
        type(activity, R.id.confirmPasswordItemView, "family88");
        activity.findViewById(R.id.bar_right).performClick();
        await(() -> "wrong password".equals(ShadowToast.getTextOfLatestToast()));

        type(activity, R.id.oldPasswordItemView, "parent123");
        activity.findViewById(R.id.bar_right).performClick();
        awaitResult(activity);
        api.login("parent", "family88");
    }
}
