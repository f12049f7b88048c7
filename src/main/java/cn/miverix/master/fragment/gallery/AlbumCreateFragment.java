/*
 * Lets the user name a new album for the class found in the incoming album data, then posts it to
 * the server. initViews presets the class picker from dataIn and disables the right-hand submit
 * button. updateSubmitState enables that button only while the name field holds text. submit
 * checks the name and class, shows a progress dialog, posts the request and, on success, pops back
 * with result code 600. The back key and the left navigation button both go through confirmQuit,
 * which asks before a typed name is discarded.
 */
package cn.miverix.master.fragment.gallery;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.miverix.master.R;
import cn.miverix.master.base.BaseFragment;
import cn.miverix.master.widget.ClassPicker;

import com.overtake.request.RequestTask;
import com.overtake.request.RequestCallback;
import com.overtake.request.RequestBuilder;
import com.overtake.base.JsonNode;
import com.overtake.base.NavigationBar;
import com.overtake.base.OTFragmentActivity;
import com.overtake.data.HttpMethod;
import com.overtake.data.DataRequest;

public class AlbumCreateFragment extends BaseFragment
{
    /**
     * AlbumCreateInjectedFragment assigns classPicker and nameEdit from the layout before it calls
     * initViews, and the methods below use them without null checks.
     */
    ClassPicker classPicker;
    EditText nameEdit;
    /**
     * The album node passed in as dataIn; initViews reads the class id from it.
     */
    JsonNode detail;

    @Override
    protected int getLayoutId()
    {
        return R.layout.fragment_gallery_album_create;
    }

    @Override
    public boolean onBackPressed()
    {
        // The back key uses the same confirmation as the left navigation button.
        confirmQuit();
        return false;
    }

    void initViews()
    {
        // dataIn must be a JsonNode with detail.class_detail.id; a missing node fails here,
        // before any view is set up.
        detail = (JsonNode)dataIn;
        setTitleResource(R.string.gallery_album_create_title);
        setNavigationButton(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                confirmQuit();
            }
        }, R.drawable.nav_bar_button_back, NavigationBar.NavigationBarButtonType.NavigationBarButtonTypeLeft, R.string.global_button_back);
        setNavigationButton(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                submit();
            }
        }, 0, NavigationBar.NavigationBarButtonType.NavigationBarButtonTypeRight, R.string.global_submit);
        classPicker.setSendToText(R.string.gallery_album_create_to_class);
        classPicker.getItemArrow().setVisibility(View.INVISIBLE);
        classPicker.setSelectClassId(detail.get("detail").get("class_detail").getInt("id"));
        // Passes nulls because updateSubmitState reads only nameEdit; an empty field at this point
        // leaves submit disabled.
        updateSubmitState(null, null);
    }
    void confirmQuit()
    {
        // An empty name means nothing would be lost, so the fragment leaves at once without a
        // dialog.
        if (nameEdit.getText() == null || nameEdit.getText().length() <= 0)
        {
            goBack();
            return;
        }
        new AlertDialog.Builder(getActivity())
                .setMessage(R.string.global_send_quit_alert)
                .setPositiveButton(R.string.global_confirm, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        goBack();
                    }
                })
                .setNegativeButton(R.string.global_cancel, new DialogInterface.OnClickListener()
                {

                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                    }
                }).show();
    }
    void submit()
    {
        final String name = nameEdit.getText().toString();
        final int classId = classPicker.getSelectClassId();

        // Both checks run before the progress dialog, so a rejected submit only shows a centred
        // toast and sends nothing.
        if (name == null || name.length() == 0)
        {
            showToast(R.string.gallery_album_create_empty_title).setGravity(Gravity.CENTER, 0, 0);
            return;
        }
        // A class id of 0 is treated as no class selected.
        if (classId == 0)
        {
            showToast(R.string.gallery_album_create_empty_class).setGravity(Gravity.CENTER, 0, 0);
            return;
        }
        showProgressDialog(R.string.global_submit_progress);
        new RequestTask(new RequestBuilder()
        {
            @Override
            public void prepareRequest(DataRequest request)
            {
                // Sends name and class_id as POST parameters; class_id goes as its decimal text,
                // so 12 becomes "12".
                request.path = "/album/create/";
                request.method = HttpMethod.Post;
                request.params.put("name",name);
                request.params.put("class_id",String.valueOf(classId));
            }
        },new RequestCallback()
        {
            @Override
            public void onResult(Boolean result,JsonNode data)
            {
                if (result)
                {
                    showToast(R.string.global_submit_succeed);
                    // Code 600 is the value the list fragments check in onBack to
                    // trigger a refresh.
                    popTopFragment(OTFragmentActivity.FragmentIntent.create(null, null, 0, null, 600, false));
                } else
                    showToast(R.string.global_submit_failed);

                // Runs after either toast, so a failed request still closes the progress dialog
                // opened above.
                dismissProgressDialog();
            }
        }).execute();
    }
    /**
     * Both parameters are ignored and only nameEdit is read, so the text watcher and initViews can
     * both call this.
     */
    void updateSubmitState(TextView textView,CharSequence text)
    {
        if (nameEdit.getText() == null || nameEdit.getText().length() <= 0)
        {
            setNavigationButtonEnabled(NavigationBar.NavigationBarButtonType.NavigationBarButtonTypeRight,false);
            return;
        }
        setNavigationButtonEnabled(NavigationBar.NavigationBarButtonType.NavigationBarButtonTypeRight, true);

    }
}
