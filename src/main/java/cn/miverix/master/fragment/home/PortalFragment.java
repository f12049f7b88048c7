/*
 * Builds the user's profile tab: a header with avatar, name and account, a row per child for
 * accounts with userType 1, and a bottom menu with feedback, help, version and about entries.
 * setupViews rebuilds all of this each time onShow runs. showAvatarPicker offers two paths to a
 * new avatar. The camera path uses request code 1 and a temp file in DCIM, and onActivityResult
 * hands that result to ClipImageInjectedFragment. The album path goes to AlbumPickerFragment. Both
 * screens get this fragment as listener, chosen images reach onImagesChosen and ImageBatchLoader,
 * and onLoaded uploads the first stream. It then saves the returned logo_url in the session and
 * reloads the avatar. loadLogo shows the round avatar at once and a blurred copy in the parallax
 * header shortly after.
 */
package cn.miverix.master.fragment.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.overtake.base.JsonNode;
import com.overtake.base.OTFragmentActivity;
import com.overtake.data.HttpMethod;
import com.overtake.data.DataManager;
import com.overtake.data.DataRequest;
import com.overtake.request.RequestBuilder;
import com.overtake.request.RequestCallback;
import com.overtake.request.RequestTask;
import com.overtake.util.Logger;

import cn.miverix.master.R;
import cn.miverix.master.activity.MainActivity;
import cn.miverix.master.base.BaseActivity;
import cn.miverix.master.base.MasterApplication;
import cn.miverix.master.biz.ApiHelper;
import cn.miverix.master.biz.AppBootstrap;
import cn.miverix.master.biz.BlurImageLoader;
import cn.miverix.master.biz.BusHolder;
import cn.miverix.master.biz.FragmentLauncher;
import cn.miverix.master.biz.ImageBatchLoader;
import cn.miverix.master.biz.ImageUrls;
import cn.miverix.master.biz.SessionManager;
import cn.miverix.master.biz.UpgradeMan;
import cn.miverix.master.biz.UserProfile;
import cn.miverix.master.datamodel.ConfigData;
import cn.miverix.master.event.QuestionBank;
import cn.miverix.master.fragment.WebViewFragment;
import cn.miverix.master.fragment.account.BindClassFragmentBound;
import cn.miverix.master.fragment.account2.ClipImageInjectedFragment;
import cn.miverix.master.fragment.account2.InjectedTextCounterFragment;
import cn.miverix.master.fragment.account2.ProfileEditBoundFragment;
import cn.miverix.master.fragment.account2.UserProfileBoundFragment;
import cn.miverix.master.fragment.gallery.AlbumPickerFragment;
import cn.miverix.master.ui.portal.PortalItemBase;
import cn.miverix.master.ui.portal.PortalItemView;
import cn.miverix.master.ui.portal.PortalSimpleItemBase;
import cn.miverix.master.ui.portal.PortalSimpleItemView;
import cn.miverix.master.widget.ListHeaderView;
import cn.miverix.master.widget.parallax.ParallaxScrollView;
import cn.tormero.android.portable.data.ServerConfig;
import cn.tormero.android.portable.data.UserInfo;
import cn.tormero.android.portable.gallery.ImagesChosenCallback;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class PortalFragment extends BaseTabFragment implements ImageBatchLoader.LoadCallback, ImagesChosenCallback {
    /**
     * The corner radius is half of portal_portrait_height, so a square avatar of that height is
     * drawn as a circle. The upload icon is shown while loading, on failure and for an empty URI.
     * It is built when the class loads, so MasterApplication.instance must already exist.
     */
    public static final DisplayImageOptions AVATAR_OPTIONS = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .showImageForEmptyUri(R.drawable.global_icon_avatar_upload)
            .showImageOnFail(R.drawable.global_icon_avatar_upload)
            .showImageOnLoading(R.drawable.global_icon_avatar_upload)
            .displayer(new RoundedBitmapDisplayer(MasterApplication.instance.getResources().getDimensionPixelSize(R.dimen.portal_portrait_height) / 2))
            .build();
    LinearLayout kidsContainer;
    LinearLayout menuContainer;
    TextView nameText, schoolText;
    TextView kidsTitle;
    TextView extraText;
    ImageView logoImage, parallaxImage, kidsArrow;
    ListHeaderView headerView;
    RelativeLayout headerLayout, contentLayout, kidsLayout;
    ParallaxScrollView scrollView;
    PortalSimpleItemBase versionItem;
    Button primaryButton, extraButton;

    /**
     * capturePath is set when the camera starts and used to delete the file on cancel.
     * selectedPath is set in onImagesChosen and is the file onLoaded deletes.
     */
    String capturePath, selectedPath;
    Uri captureUri, selectedUri;

    private void refreshEnvironment() {

    }

    private void openFeedback() {
        pushFragment(InjectedTextCounterFragment.class, null);
    }

    /**
     * Checks the highest role first, so a user matching several checks gets the teacher URL. If no
     * role matches, nothing opens.
     */
    private void showHelp() {
        if (SessionManager.getInstance().isRoleLevelAtLeastTwo()) {
            WebViewFragment.open(getBaseActivity(), ConfigData.getTeacherHelpUrl(), getString(R.string.portal_help_title));
        } else if (SessionManager.getInstance().isRoleLevelOne()) {
            WebViewFragment.open(getBaseActivity(), ConfigData.getParentHelpUrl(), getString(R.string.portal_help_title));
        } else if (SessionManager.getInstance().isRoleLevelZero()) {
            WebViewFragment.open(getBaseActivity(), ConfigData.getStudentHelpUrl(), getString(R.string.portal_help_title));
        }
    }

    private void checkUpgrade() {
        UpgradeMan.getInstance().checkLatestVersion(getBaseActivity());
    }

    private void showAbout() {
        WebViewFragment.open(getBaseActivity(), ConfigData.getAboutUrl(), getString(R.string.portal_about_title));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_portal;
    }

    @Override
    public void onShow() {
        // Rebuilds the whole screen on every show; setupViews empties both containers first, so
        // rows are not duplicated.
        if (viewCreated) {
            setupViews(rootView);
        }
    }

    @Override
    public void onHide() {

    }

    void onEnvironmentSwitched() {
        refreshEnvironment();
    }

    void openAccount() {
        pushFragment(BindClassFragmentBound.class, null);
    }

    /**
     * Each of the three buttons switches to its environment (negative to development, neutral to
     * testing, positive to production), dismisses the dialog and shows the same success toast.
     */
    void showEnvironmentDialog() {
        final AlertDialog serverSelectDialog = new AlertDialog.Builder(getBaseActivity()).create();
        serverSelectDialog.setMessage(getString(R.string.setting_switch_msg));
        serverSelectDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                ServerConfig.Environment2.DEVELOPMENT.getLabel(),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AppBootstrap.getInstance().switchEnv(ServerConfig.Environment2.DEVELOPMENT);
                        dialog.dismiss();
                        showToast(R.string.setting_switch_succeed);
                        refreshEnvironment();
                    }
                });
        serverSelectDialog.setButton(DialogInterface.BUTTON_NEUTRAL,
                ServerConfig.Environment2.TESTING.getLabel(),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AppBootstrap.getInstance().switchEnv(ServerConfig.Environment2.TESTING);
                        dialog.dismiss();
                        showToast(R.string.setting_switch_succeed);
                        refreshEnvironment();
                    }
                });
        serverSelectDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                ServerConfig.Environment2.PRODUCTION.getLabel(),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AppBootstrap.getInstance().switchEnv(ServerConfig.Environment2.PRODUCTION);
                        dialog.dismiss();
                        showToast(R.string.setting_switch_succeed);
                        refreshEnvironment();
                    }
                });
        serverSelectDialog.show();
    }

    /**
     * Request 1 is the camera. The intent's URI is used when present, otherwise captureUri; crop
     * then opens. A cancelled capture removes the empty temporary file.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode != Activity.RESULT_OK) {
                if (capturePath != null) {
                    new File(capturePath).delete();
                }
                return;
            }
            if (data != null && data.getData() != null)
                selectedUri = data.getData();
            else
                selectedUri = captureUri;
            if (selectedUri != null) {
                String filePath = selectedUri.toString();
                Log.i("userSelectPath", "----" + filePath);
                final HashMap<String, Object> data1 = new HashMap<String, Object>();
                data1.put("listener", this);
                data1.put("path", filePath);
                pushFragment(ClipImageInjectedFragment.class, data1, 100);
            }
        }
    }

    @Override
    public void onBack(OTFragmentActivity.FragmentIntent successResults) {
        super.onBack(successResults);
        if (successResults != null) {
            // Result code 600 reloads the avatar from the logo_url now stored in the session
            // user's detail.
            if (successResults.code == 600) {
                String logoUrl = SessionManager.getInstance().getUser().userDetail.getString("logo_url");
                loadLogo(ImageUrls.getThumbUrl(logoUrl));
            }
        }
    }

    @Override
    public void onLoaded(final List<InputStream> streams) {
        final Dialog dialog = showProgressDialog(R.string.global_submit_progress);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // Raises the shared request timeout to 600000 ms (ten minutes) for the upload. The
        // callback sets it back to 10000 ms on every path.
        DataManager.getInstance().setTimeout(600000);
        new RequestTask(
                new RequestBuilder() {
                    @Override
                    public void prepareRequest(DataRequest networkRequest) {
                        networkRequest.path = "/user/detail/update/";
                        networkRequest.method = HttpMethod.Post;
                        if (streams != null) {
                            // Only the first stream is sent, as the "file" part; with null streams
                            // the post carries no file.
                            networkRequest.files.put("file", streams.get(0));
                        }
                        Logger.log(this, networkRequest.url + "");
                    }
                },
                new RequestCallback() {
                    @Override
                    public void onResult(Boolean success, JsonNode data) {
                        DataManager.getInstance().setTimeout(10000);
                        if (success) {
                            showToast(R.string.global_submit_succeed);
                            // Success expects a "data" object in the reply; a null logo_url leaves
                            // the session and avatar unchanged.
                            JsonNode body = data.get("data");
                            String logoUrl = body.getString("logo_url");
                            if (logoUrl != null) {
                                SessionManager.getInstance().getUser().userDetail.put("logo_url", logoUrl);
                                loadLogo(ImageUrls.getThumbUrl(logoUrl));
                                // Two seconds after a new avatar is stored, a QuestionBank event
                                // is posted on the bus.
                                ApiHelper.postDelayed2(2000, new Runnable() {
                                    @Override
                                    public void run() {
                                        BusHolder.bus.post(new QuestionBank());
                                    }
                                });
                            }
                        } else {
                            if (data != null) {
                                // On failure, a "msg" under data.data becomes the toast text; with
                                // no reply or no msg, the generic failure text is used.
                                JsonNode dataNode = data.get("data");
                                String errorMsg = dataNode.getString("msg");
                                if (errorMsg != null)
                                    showToast(errorMsg);
                                else
                                    showToast(R.string.global_submit_failed);
                            } else
                                showToast(R.string.global_submit_failed);
                        }
                        DataManager.getInstance().setTimeout(10000);
                        // Closes the progress dialog shown at the start; the dialog cannot be
                        // cancelled by the user in the meantime.
                        dismissProgressDialog();
                    }
                }).execute();

        // This cleanup runs as soon as the request is started, without waiting for its result. It
        // needs selectedPath from onImagesChosen, deletes that file and removes the MediaStore row
        // whose DATA column equals the same path.
        File file = new File(selectedPath);
        if (file.exists()) {
            file.delete();
        }

        String where = MediaStore.Images.Media.DATA + "=?";
        String[] paths = {selectedPath};
        getActivity().getContentResolver().delete(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, where, paths);
    }

    @Override
    public void onImagesChosen(List<String> imagePaths, int requestCode) {
        if (imagePaths.size() != 0) {
            selectedPath = imagePaths.get(0);
            List<String> paths = new ArrayList<String >();
            for( String path :imagePaths){
                if(path!=null){
                    paths.add("file://" + path);
                }
            }
            new ImageBatchLoader().load(this, paths);
        }
    }

    void showAvatarPicker() {
        final BaseActivity activity = getBaseActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setItems(R.array.image_picker_option_list_empty, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Option 0 opens the camera and option 1 opens the album picker limited to one
                // picture. Either way the dialog is dismissed afterwards.
                if (which == 0) {
                    Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                    // A null result means no app can take the picture, so only a toast is shown.
                    if (cameraIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                        // Create the File where the photo should go
                        String imageFileName = "JPEG_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + "_";
                        File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                        File photoFile = null;
                        try {
                            photoFile = File.createTempFile(imageFileName, ".jpg", path);
                        } catch (IOException ex) {
                            ex.printStackTrace();
                        }
                        // Continue only if the File was successfully created
                        if (photoFile != null) {
                            capturePath = photoFile.getAbsolutePath();
                            captureUri = Uri.fromFile(photoFile);
                            cameraIntent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, captureUri);
                            // Request code 1 is the one onActivityResult handles.
                            startActivityForResult(cameraIntent, 1);
                        } else {
                            Toast.makeText(activity, R.string.camera_capture_file_error, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(activity, R.string.camera_capture_activity_error, Toast.LENGTH_SHORT).show();
                    }
                } else if (which == 1) {
                    HashMap<String, Object> data = new HashMap<String, Object>();
                    data.put("listener", PortalFragment.this);
                    data.put("pic_num", new Integer(1));
                    activity.pushFragment(AlbumPickerFragment.class, data);
                }
                dialog.dismiss();
            }
        });
        builder.show();
    }

    void openChildList() {
        // Opens the profile editor with request code 2.
        FragmentLauncher.startForResult(getBaseActivity(), 2, ProfileEditBoundFragment.class, null, 0, false);
    }

    void confirmLogout() {
        new AlertDialog.Builder(getActivity())
                .setMessage(R.string.setting_logout_alert)
                .setPositiveButton(R.string.global_confirm,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ((MainActivity) getActivity()).onExpiredLogout();
                                ApiHelper.postDelayed2(0, new Runnable() {
                                    @Override
                                    public void run() {
                                        scrollView.fullScroll(View.FOCUS_UP);
                                    }
                                });
                            }

                        }
                )
                .setNegativeButton(R.string.global_cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }
                )
                .show();
    }

    @Override
    protected void setupViews(ViewGroup rootView) {
        contentLayout.setVisibility(View.GONE);   //portal content view is disabled
        scrollView.setImageViewToParallax(parallaxImage);
        kidsContainer.removeAllViews();
        menuContainer.removeAllViews();
        final UserInfo account = SessionManager.getInstance().getAccount();
        final UserProfile user = SessionManager.getInstance().getUser();
        // The header is filled only when account, user and userDetail are all non-null. schoolText
        // shows the account's login name.
        if (account != null) {
            if (user != null) {
                JsonNode detail = user.userDetail;
                if (detail != null) {
                    String logoUrl = detail.getString("logo_url");
                    loadLogo(ImageUrls.getThumbUrl(logoUrl));
                    nameText.setText(detail.getString("name"));
                    schoolText.setText(SessionManager.getInstance().getAccount().account);
                }

                // Only userType 1 shows the kids section; type 0 and types 2 and above hide it.
                if (account.userType == 0) {
                    kidsLayout.setVisibility(View.GONE);
                } else if (account.userType == 1) {
                    kidsLayout.setVisibility(View.VISIBLE);
                    kidsTitle.setText(R.string.portal_header_my_kid);
                    extraButton.setVisibility(View.INVISIBLE);
                    kidsArrow.setVisibility(View.INVISIBLE);
                    JsonNode kids = user.students;
                    if (kids != null) {
                        for (int i = 0; i < kids.size(); i++) {
                            final JsonNode child = kids.get(i);
                            // Empty child nodes are skipped. The top line is hidden only on index
                            // 0, so if the first child is empty, no row has its top line hidden.
                            if (child.size() <= 0)
                                continue;
                            PortalItemBase item = PortalItemView.create(getBaseActivity());
                            item.bind(child.getString("logo_url"), child.getString("name"), child.getString("account"));
                            item.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The tapped child becomes the session's current student
                                    // before its profile opens.
                                    SessionManager.getInstance().setStudent(child);
                                    FragmentLauncher.startForResult(getBaseActivity(), 0, UserProfileBoundFragment.class, child, 0, false);
                                }
                            });
                            kidsContainer.addView(item);
                            if (i == 0) {
                                item.getTopLine().setVisibility(View.INVISIBLE);
                            }
                        }
                    }
                } else if (account.userType >= 2) {
                    kidsLayout.setVisibility(View.GONE);
                }
            }
        }

        //底部菜单

        //反馈
        headerView.setTitle(R.string.portal_header_other);
        PortalSimpleItemBase item = PortalSimpleItemView.create(getBaseActivity());
        item.getBottomLine().setVisibility(View.VISIBLE);
        item.bindWithIcon(R.drawable.portal_icon_profile_comment, getString(R.string.portal_feedback_title), "");
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PortalFragment.this.openFeedback();
            }
        });
        menuContainer.addView(item);
        //帮助
        item = PortalSimpleItemView.create(getBaseActivity());
        item.getBottomLine().setVisibility(View.VISIBLE);
        item.bindWithIcon(R.drawable.portal_icon_help, getString(R.string.portal_help_title), "");
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PortalFragment.this.showHelp();
            }
        });
        menuContainer.addView(item);
        //版本
        versionItem = PortalSimpleItemView.create(getBaseActivity());
        versionItem.getBottomLine().setVisibility(View.VISIBLE);
        // The label joins a fixed prefix, the app's version name and a fixed build tag, separated
        // by spaces.
        String versionDesc = String.format("\u7248\u672c %s %s", ApiHelper.getVersionName(getBaseActivity()),
                "b160823");
        versionItem.bindWithIcon(R.drawable.portal_icon_version, versionDesc, "");
        versionItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PortalFragment.this.checkUpgrade();
            }
        });
        menuContainer.addView(versionItem);
        // When ConfigData reports a newer version, the row's right text shows portal_version_new
        // in red; otherwise that text is hidden.
        if (ConfigData.isNewVersion(getActivity())) {
            versionItem.getRightText().setText(R.string.portal_version_new);
            versionItem.getRightText().setTextColor(getResources().getColor(R.color.red));
            versionItem.getRightText().setVisibility(View.VISIBLE);
        } else {
            versionItem.getRightText().setVisibility(View.INVISIBLE);
        }
        //关于
        item = PortalSimpleItemView.create(getBaseActivity());
        item.getBottomLine().setVisibility(View.VISIBLE);
        item.bindWithIcon(R.drawable.portal_icon_about_us, getString(R.string.portal_about_title), "");
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PortalFragment.this.showAbout();
            }
        });
        menuContainer.addView(item);
    }

    void loadLogo(final String url) {
        // The avatar is drawn with AVATAR_OPTIONS, so a null URL shows the upload icon.
        ImageLoader.getInstance().displayImage(url, logoImage, AVATAR_OPTIONS);
        //模糊处理
        Logger.log(this, url);
        // The blurred header image is loaded from the same URL after a 600 ms delay, off the
        // immediate avatar load.
        ApiHelper.postDelayed2(600, new Runnable() {
            @Override
            public void run() {
                Logger.log(this, url + "  " + System.currentTimeMillis());
                new BlurImageLoader(PortalFragment.this.getBaseActivity(), url, parallaxImage).load();
            }
        });
    }

    @Override
    public void onLoadFailed() {
        showToast(R.string.global_submit_failed);
    }

    @Override
    public void onReload() {
        super.onReload();
        JsonNode details = SessionManager.getInstance().getUser().userDetail;
        if (details != null) {
            String logoUrl = details.getString("logo_url");
            loadLogo(ImageUrls.getThumbUrl(logoUrl));
        }
    }
}
