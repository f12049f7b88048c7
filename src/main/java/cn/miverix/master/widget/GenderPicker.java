/*
 * A row that opens a choice dialog, either for gender or for identity, picked by the title text in
 * selectorTypeText. setTitleAndOptions sets that title and loads the options from a string-array
 * resource. A tap on typeText reaches clearFocusAndShow, which saves and unfocuses input on the
 * profile screens and then calls showOptions. The chosen label goes into typeText and a number
 * into selectRoleId, whose meaning depends on the branch taken. setSelectClassId instead finds an
 * entry of the user's classDetails by id and shows it.
 */
package cn.miverix.master.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miverix.master.R;
import cn.miverix.master.activity.CompleteProfileActivity;
import cn.miverix.master.biz.SessionManager;
import cn.miverix.master.biz.UserProfile;
import cn.miverix.master.fragment.account.AddChildFragment;
import cn.miverix.master.fragment.account.AddChildFragmentView;
import cn.miverix.master.fragment.account.CompleteProfileFragment;
import com.overtake.base.JsonNode;
import com.overtake.util.Logger;

public class GenderPicker extends RelativeLayout {

    TextView typeText;
    TextView selectorTypeText;

    String[] options;

    /**
     * -1 until a choice is made. The gender branch stores the tapped position (0-based), the
     * identity branch stores the position plus one (the second option gives 2), and
     * setSelectClassId stores a class entry's id.
     */
    int selectRoleId = -1;

    public GenderPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * index is a position in the user's classDetails; the entry's id and name go to selectRoleId
     * and typeText.
     */
    private void selectIndex(int index) {
        UserProfile profile = SessionManager.getInstance().getUser();
        if (profile != null) {
            JsonNode jsonNode = profile.classDetails;
            if (jsonNode != null && jsonNode.size() >= 0) {
                JsonNode classInfo = jsonNode.get(index);
                selectRoleId = classInfo.getInt("id");
                typeText.setText(classInfo.getString("name"));
            }

        }
    }

    public void showOptions() {

        // The branch depends only on the title text matching one of these two literal labels; with
        // any other title a tap opens nothing. options is null until setTitleAndOptions has run.
        if (selectorTypeText.getText().equals("性别")) {
            Logger.log(this, "equal gender");
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setItems(options, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    typeText.setText(options[which]);
                    selectRoleId = which;
                    dialog.dismiss();
                }
            });
            Dialog alertDialog = builder.show();
            alertDialog.setCanceledOnTouchOutside(true);
        } else if (selectorTypeText.getText().toString().equals("身份")) {
            Logger.log(this, "equal identify");
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setItems(options, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    typeText.setText(options[which]);
                    selectRoleId = which + 1;
                    dialog.dismiss();
                }
            });
            Dialog alertDialog = builder.show();
            alertDialog.setCanceledOnTouchOutside(true);
        }
    }

    /**
     * Both arguments are resource ids: title a string, options a string array.
     */
    public void setTitleAndOptions(int title, int options) {
        selectorTypeText.setText(title);
        this.options = getResources().getStringArray(options);
    }

    /**
     * Only on CompleteProfileActivity: it saves the CompleteProfileFragment's input and clears
     * focus inside profileContainer, and only if nothing there holds focus does it turn to the
     * AddChildFragment found by tag and do the same. showOptions runs in every case.
     */
    void clearFocusAndShow() {
        //退出当前编辑状态
        if (getContext() instanceof CompleteProfileActivity) {
            CompleteProfileActivity profileActivity = (CompleteProfileActivity) getContext();
            CompleteProfileFragment fragment = (CompleteProfileFragment) profileActivity.getSupportFragmentManager().findFragmentById(R.id.completeProfileFragment);
            if (fragment != null) {
                fragment.saveInput();
                View view = fragment.profileContainer.findFocus();
                if (view != null) {
                    view.clearFocus();
                } else {
                    AddChildFragment addChildFragment = (AddChildFragment) profileActivity.getSupportFragmentManager()
                            .findFragmentByTag(AddChildFragmentView.class.toString());
                    if (addChildFragment != null) {
                        addChildFragment.saveInput();
                        View childFragmentView = addChildFragment.profileLayout.findFocus();
                        if (childFragmentView != null) {
                            childFragmentView.clearFocus();
                        }
                    }
                }
            }
        }
        showOptions();
    }

    public int getSelectRoleId() {
        return selectRoleId;
    }

    public TextView getSelectorTypeText() {
        return selectorTypeText;
    }

    /**
     * A linear search over classDetails by id, as in ClassPicker; an unknown id or a missing user
     * changes nothing.
     */
    public void setSelectClassId(int classId) {
        UserProfile profile = SessionManager.getInstance().getUser();
        if (profile != null) {
            JsonNode classDetails = profile.classDetails;
            int index = -1;
            if (classDetails != null && classDetails.size() >= 0) {
                for (int i = 0; i < classDetails.size(); i++) {
                    JsonNode classInfo = classDetails.get(i);
                    if (classInfo.size() > 0 && classInfo.getInt("id") == classId) {
                        index = i;
                        break;
                    }
                }
            }

            if (index >= 0) {
                selectIndex(index);
            }
        }
    }
}
