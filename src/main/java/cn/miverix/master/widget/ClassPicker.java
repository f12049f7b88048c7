/*
 * Shows a tappable class label that lets the user switch between the classes listed in the
 * signed-in user's profile. The list is read fresh from SessionManager on each call, as a JSON
 * array whose entries carry "id" and "name". showPicker lists the names in a dialog, and a tap
 * passes the tapped position to selectIndex, which stores that entry's id in selectClassId and
 * shows its name. selectFirst and setSelectClassId end in the same method. className must be bound
 * before any selection is made, because selectIndex writes to it.
 */
package cn.miverix.master.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miverix.master.R;
import cn.miverix.master.biz.SessionManager;
import cn.miverix.master.biz.UserProfile;
import com.overtake.base.JsonNode;

import java.util.ArrayList;
import java.util.List;

/**
 * 班级选择类
 * 可以选择班级，切换不同班级
 */
public class ClassPicker extends RelativeLayout {
    /**
     * Bound by the subclass in onViewChanged once the layout is inflated; null before that.
     */
    TextView className;
    TextView sendToText;
    ImageView itemArrow;

    /**
     * Id of the chosen class; 0 until something is selected.
     */
    int selectClassId;

    public ClassPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * index is a position in classDetails, not a class id; with no signed-in user nothing changes.
     */
    private void selectIndex(int index) {
        UserProfile profile = SessionManager.getInstance().getUser();
        if (profile != null) {
            JsonNode classDetails = profile.classDetails;
            if (classDetails != null && classDetails.size() >= 0) {
                JsonNode classInfo = classDetails.get(index);
                selectClassId = classInfo.getInt("id");
                className.setText(classInfo.getString("name"));

            }
        }
    }

    public void selectFirst() {
        selectIndex(0);
    }

    public void showPicker() {
        List<String> classNames = new ArrayList<String>();
        if (SessionManager.getInstance().getUser() == null)
            return;

        JsonNode classDetails = SessionManager.getInstance().getUser().classDetails;

        if (classDetails != null && classDetails.size() >= 0) {
            for (int i = 0; i < classDetails.size(); i++) {
                classNames.add(classDetails.get(i).getString("name"));
            }
        }
        // Dialog positions follow classNames, which follow classDetails order, so the position
        // handed to selectIndex on a tap picks the same entry.
        String[] simpleNames = classNames.toArray(new String[classNames.size()]);

        AlertDialog.Builder classPickerBuilder = new AlertDialog.Builder(getContext());
        classPickerBuilder.setTitle(R.string.class_picker_name);
        // 调用系统出来的布局
        classPickerBuilder.setItems(simpleNames, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                selectIndex(i);
                dialogInterface.dismiss();
            }
        });

        Dialog alertDialog = classPickerBuilder.show();
        // Tapping outside closes the dialog and keeps the current selection.
        alertDialog.setCanceledOnTouchOutside(true);
    }

    public TextView getClassName() {
        return className;
    }

    public ImageView getItemArrow() {
        return itemArrow;
    }

    public int getSelectClassId() {
        return selectClassId;
    }

    /**
     * A linear search turns a class id into a position. For entries with ids 7, 9 and 12, classId
     * 9 gives index 1 and selects the second entry. Entries with no fields are skipped, and an
     * unknown id leaves the selection unchanged.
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

    /**
     * textResId is a string resource id, not literal text.
     */
    public void setSendToText(int textResId) {
        sendToText.setText(textResId);
    }
}
