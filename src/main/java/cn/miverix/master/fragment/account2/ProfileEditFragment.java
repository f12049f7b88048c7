/*
 * Builds the signed-in user's editable profile list and runs the avatar change flow.
 * initProfileItems fills itemContainer from the session's user detail, and its rows open the
 * account, mobile and password screens. For the avatar, the dialog either starts a camera capture
 * whose result comes back through onActivityResult and goes on to the clip screen, or opens the
 * album picker; both screens get this fragment as "listener". onImagesChosen hands the chosen
 * paths to ImageBatchLoader, and onLoaded uploads the first stream, then updates the session and
 * the avatar row. onLeave reports a successful upload through avatarUpdated, and onBack refreshes
 * the mobile row from the session.
 */
package cn.miverix.master.fragment.account2;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.miverix.master.R;
import cn.miverix.master.base.BaseActivity;
import cn.miverix.master.base.BaseFragment;
import cn.miverix.master.biz.ImageBatchLoader;
import cn.miverix.master.biz.SessionManager;
import cn.miverix.master.fragment.gallery.AlbumPickerFragment;
import cn.miverix.master.ui.portal.PortalArrowItem;
import cn.miverix.master.ui.portal.PortalProfileItemView;
import cn.tormero.android.portable.gallery.ImagesChosenCallback;

import com.overtake.base.JsonNode;
import com.overtake.base.OTFragmentActivity;
import com.overtake.data.DataManager;
import com.overtake.data.HttpMethod;
import com.overtake.data.DataRequest;
import com.overtake.request.RequestBuilder;
import com.overtake.request.RequestCallback;
import com.overtake.request.RequestTask;
import com.overtake.util.Logger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ProfileEditFragment extends BaseFragment implements ImageBatchLoader.LoadCallback, ImagesChosenCallback {

    /**
     * Package-private and never assigned here, so it must be set from the layout before
     * initProfileItems runs; the bound subclass does this in onViewChanged.
     */
    LinearLayout itemContainer;

    /**
     * The session's user detail as it was when the rows were built; onBack and onLoaded read the
     * session again instead of this field.
     */
    JsonNode userInfo;
    /**
     * Kept in fields because later callbacks update these two rows; both stay null if the user
     * detail was null at init.
     */
    PortalArrowItem avatarItem;
    PortalArrowItem mobileItem;

    /**
     * Set only after a successful avatar upload; onLeave reads it to decide whether to
     * return a sheet config.
     */
    boolean avatarUpdated;

    /**
     * cameraUri and cameraFilePath point at the temp file made for a capture; pickedUri is
     * whichever URI onActivityResult settles on.
     */
    Uri cameraUri;
    Uri pickedUri;
    String cameraFilePath;
    /**
     * First path given to onImagesChosen; onLoaded deletes that file and its media-store row once
     * the upload has started.
     */
    String pendingImagePath;

    /**
     * Item 0 starts a camera capture and item 1 opens the album picker; any other index only
     * dismisses the dialog.
     */
    private void showImageSourceDialog(){
        final BaseActivity activity = getBaseActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setItems(R.array.image_picker_option_list_empty, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which==0){
                    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // A null resolveActivity means no installed app handles image capture, so a
                    // toast is shown and nothing is started.
                    if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                        File image=null;
                        // Create the File where the photo should go
                        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                        String imageFileName = "JPEG_" + timeStamp + "_";
                        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                        try {
                            // An IOException leaves image null, which takes the toast branch
                            // below.
                            image = File.createTempFile(imageFileName, ".jpg", storageDir);
                        } catch (IOException ex) {
                            ex.printStackTrace();
                        }
                        // Continue only if the File was successfully created
                        if (image != null) {
                            cameraFilePath = image.getAbsolutePath();
                            cameraUri = Uri.fromFile(image);
                            // With EXTRA_OUTPUT the camera writes into this file and the result
                            // intent may carry no URI; onActivityResult then falls back to
                            // cameraUri.
                            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
                            // Request code 3 is the only code onActivityResult acts on.
                            startActivityForResult(takePictureIntent, 3);
                        }else{
                            Toast.makeText(activity, R.string.camera_capture_file_error, Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        Toast.makeText(activity, R.string.camera_capture_activity_error, Toast.LENGTH_SHORT).show();
                    }
                }else
                if (which == 1){
                    HashMap<String, Object> arguments = new HashMap<String, Object>();
                    arguments.put("listener", ProfileEditFragment.this);
                    // The picker is asked for a single picture, which matches onImagesChosen using
                    // only the first path.
                    arguments.put("pic_num", new Integer(1));
                    activity.pushFragment(AlbumPickerFragment.class, arguments);
                }
                // Runs after every choice, including ones that started nothing.
                dialog.dismiss();
            }
        });
        builder.show();
    }

    private void openMobileEdit()
    {
        pushFragment(InjectedMobileBindFragment.class, null, true);
    }

    private void openPasswordEdit()
    {
        pushFragment(InjectedPasswordChangeFragment.class, null, true);
    }

    private void openAccountEdit()
    {
        pushFragment(AccountChangeInjectedFragment.class, null, true);
    }

    /**
     * Returns a result intent only after a successful avatar upload; otherwise null.
     */
    @Override
    public OTFragmentActivity.FragmentIntent onLeave() {
        if (avatarUpdated){
            return OTFragmentActivity.FragmentIntent.create(null, null, 0, null, 600, false);
        }
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_profile;
    }

    /**
     * Title and back button are set in every case, but the five rows (avatar, account, mobile,
     * password, name) are added only when the session has a user detail.
     */
    void initProfileItems(){

        setTitleResource(R.string.profile_title);
        setupLeftBackButton();

        userInfo = SessionManager.getInstance().getUser().userDetail;

        if (userInfo!=null) {

            //头像
            avatarItem = PortalProfileItemView.create(getBaseActivity());
            avatarItem.getBottomLine().setVisibility(View.VISIBLE);
            avatarItem.setContent(userInfo.getString("logo_url"), getString(R.string.profile_avatar), null);
            avatarItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showImageSourceDialog();
                }
            });
            itemContainer.addView(avatarItem);


            //账户
            PortalArrowItem accountItem = PortalProfileItemView.create(getBaseActivity());
            accountItem.getBottomLine().setVisibility(View.VISIBLE);
            // The account text comes from the session's account object, not from userInfo.
            accountItem.setContent(null, getString(R.string.profile_account), SessionManager.getInstance().getAccount().account);
            accountItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openAccountEdit();
                }
            });
            itemContainer.addView(accountItem);

            //手机
            mobileItem = PortalProfileItemView.create(getBaseActivity());
            mobileItem.getBottomLine().setVisibility(View.VISIBLE);
            mobileItem.setContent(null, getString(R.string.profile_mobile), userInfo.getString("telnum"));
            mobileItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openMobileEdit();
                }
            });
            itemContainer.addView(mobileItem);

            //密码
            PortalArrowItem passwordItem = PortalProfileItemView.create(getBaseActivity());
            passwordItem.getBottomLine().setVisibility(View.VISIBLE);
            passwordItem.setContent(null, getString(R.string.profile_password), null);
            passwordItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openPasswordEdit();
                }
            });
            itemContainer.addView(passwordItem);


            //姓名
            PortalArrowItem nameItem = PortalProfileItemView.create(getBaseActivity());
            // The name row is display-only: it has no arrow, no bottom line and no click listener.
            nameItem.getBottomLine().setVisibility(View.GONE);
            nameItem.setContent(null, getString(R.string.profile_name), userInfo.getString("name"));
            nameItem.setArrowVisibility(View.GONE);
            itemContainer.addView(nameItem);

        }

    }

    /**
     * Only requestCode 3 is handled. The intent's URI is used when present, otherwise cameraUri
     * from the capture; the crop screen then opens. A cancelled capture removes the empty file.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 3 && resultCode != android.app.Activity.RESULT_OK) {
            new File(cameraFilePath).delete();
        } else if (requestCode == 3) {

            // Prefer a URI returned by the capturing app; otherwise use the file given through
            // EXTRA_OUTPUT.
            if (data!=null && data.getData()!=null) {

                pickedUri = data.getData();
            }else{

                pickedUri = cameraUri;
            }

            if (pickedUri!=null) {
                String imagePath = pickedUri.toString();
                Log.i("userSelectPath", "----" + imagePath);
                HashMap<String, Object> arguments = new HashMap<String, Object>();
                arguments.put("listener", ProfileEditFragment.this);
                arguments.put("path", imagePath);
                // The URI string, file or content scheme, becomes "path" for the clip screen,
                // which also receives this fragment as its listener.
                pushFragment(ClipImageInjectedFragment.class, arguments, 100);
            }
        }
    }

    /**
     * Re-reads telnum from the session so that a number changed on the mobile screen appears when
     * the user returns; mobileItem must have been created by initProfileItems.
     */
    @Override
    public void onBack(OTFragmentActivity.FragmentIntent config) {

        super.onBack(config);

        mobileItem.setContent(null, getString(R.string.profile_mobile), SessionManager.getInstance().getUser().userDetail.getString("telnum"));

    }

    /**
     * Starts an upload once ImageBatchLoader has opened the chosen images; only the first stream
     * is sent, and a null list sends the request with no file.
     */
    @Override
    public void onLoaded(final List<InputStream> streams) {

        showProgressDialog(R.string.global_submit_progress);

        // The global timeout is raised to 60000 for the upload and set to 10000 in the callback,
        // whatever the outcome.
        DataManager.getInstance().setTimeout(60000);

        RequestTask task = new RequestTask(new RequestBuilder(){

            @Override
            public void prepareRequest(DataRequest request) {

                request.path = "/user/detail/update/";
                request.method = HttpMethod.Post;
                if (streams != null) {
                    request.files.put("file", streams.get(0));
                }
                Logger.log(this, "" + request.url);

            }

        }, new RequestCallback() {
            @Override
            public void onResult(Boolean success, JsonNode response) {

                // On success the flag for onLeave is set, and the session and avatar row are
                // updated only when the response has a logo_url.
                if (success){
                    avatarUpdated = true;

                    showToast(R.string.global_submit_succeed);

                    String logoUrl = response.get("data").getString("logo_url");
                    if (logoUrl!=null){
                        SessionManager.getInstance().getUser().userDetail.put("logo_url", logoUrl);
                        avatarItem.setUp(logoUrl);
                    }
                }else
                if (response !=null){
                    String message = response.get("data").getString("msg");
                    if (message!=null){
                        showMessage(message);
                    }else{
                        showToast(R.string.global_submit_failed);
                    }
                }else{
                    showToast(R.string.global_submit_failed);
                }

                DataManager.getInstance().setTimeout(10000);
                dismissProgressDialog();
            }
        });
        // Cleanup below runs straight after execute and does not wait for the response.
        task.execute();

        File pendingImageFile = new File(pendingImagePath);
        if (pendingImageFile.exists()){
            pendingImageFile.delete();
        }
        String[] image = new String[]{pendingImagePath};
        // Removes the media-store row whose _data column equals the uploaded path, so the deleted
        // file no longer appears in galleries.
        getActivity().getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_data=?", image);
    }

    @Override
    public void onImagesChosen(List<String> images, int source) {
        if (images.size()==0){
            return;
        }
        pendingImagePath = images.get(0);
        List<String> addresses = new ArrayList<String>();
        for (String object : images) {
            String imageAddress = object;
            if (imageAddress != null) {
                addresses.add("file://" + imageAddress);
            }
        }
        ImageBatchLoader loader = new ImageBatchLoader();
        loader.load(this, addresses);
    }

    @Override
    public void onLoadFailed() {
        // Only a toast; no progress dialog has been shown at this point, so none is dismissed.
        showToast(R.string.global_submit_failed);
    }
}
