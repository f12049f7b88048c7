/*
 * Builds the desktop's bottom tile grid as a vertical stack of rows, each row holding three tiles.
 * The role chooses the set: 2 or above takes the nine teacher entries, anything lower takes the
 * six student entries. setup stores the role, then loadResources fills the static icon and
 * background id arrays (once per process) and calls rebuildMetroViews. That rebuild turns the
 * per-role arrays into MetroItem objects and binds them into reused or new MetroLayout rows,
 * collecting each row's holders in tile order. updateBadges later walks items and holders by the
 * same index to set each tile's count from a JSON node.
 */
package cn.miverix.master.ui.desktop;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.miverix.master.R;
import com.overtake.base.JsonNode;
import com.overtake.util.Logger;

import java.util.ArrayList;

public class DesktopBottomView extends LinearLayout {

    /**
     * Data for one tile; countKey names the JSON field that updateBadges reads to get this tile's
     * badge number.
     */
    public static class MetroItem {
        public String text;
        public int iconResId;
        public int bgResId;
        public String countKey; // the key in notify number

        @Override
        public String toString() {
            // Prefixes the fields with Object's default class-and-hash text.
            return super.toString() + "txtResId:" + text + " iconResId:" + iconResId + " bgResId" + bgResId;
        }
    }

    /**
     * The string arrays are per instance and are not loaded in this class; DesktopBottomView_
     * assigns them in its constructors, before any rebuild reads them.
     */
    String[] studentNotifies;
    String[] studentTexts;
    /**
     * Static, so every instance shares one copy; loadResources fills each only while it is still
     * null.
     */
    static int[] studentBgIds;
    static int[] teacherBgIds;

    static int[] studentIconIds;

    String[] teacherTexts;
    String[] teacherNotifies;

    static int[] teacherIconIds;

    /**
     * Read by rebuildMetroViews: 2 or higher selects the teacher arrays, lower values the student
     * arrays.
     */
    private int role;

    private ArrayList<MetroItem> metroItems;

    /**
     * Entry i belongs to metroItems entry i; updateBadges depends on the two lists staying
     * aligned.
     */
    ArrayList<MetroLayout.MetroHolder> metroHolders;

    public DesktopBottomView(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
    }

    public DesktopBottomView(Context context, AttributeSet attr) {
        super(context, attr);
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
    }

    public interface OnMetroClickListener {
        void onMetroClick(int position);
    }

    /**
     * Handed to each row during a rebuild, so a listener set after a rebuild reaches the rows only
     * on the next rebuild.
     */
    OnMetroClickListener metroClickListener;

    public void setOnMetroClickListener(OnMetroClickListener clickListener) {
        this.metroClickListener = clickListener;
    }

    /**
     * Row cache indexed by row number and kept across rebuilds; it grows when more rows are needed
     * and is never trimmed.
     */
    ArrayList<MetroLayout> metroViews = new ArrayList<MetroLayout>();

    /**
     * Caps the text at "99+": 150 shows "99+", 7 shows "7", and zero or a negative count hides the
     * badge.
     */
    private void setBadgeCount(TextView textView, int num) {
        if (num > 0) {
            if (num > 99) {
                textView.setText("99+");
            } else {
                textView.setText(String.valueOf(num));
            }
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    /**
     * Turns a typed-array resource into its resource ids; an entry with no resource id becomes 0.
     */
    private int[] loadResourceIds(int arrayId) {
        TypedArray ta = getResources().obtainTypedArray(arrayId);
        int[] ids = new int[ta.length()];
        for (int i = 0; i < ta.length(); i++) {
            ids[i] = ta.getResourceId(i, 0);
        }
        return ids;
    }

    /**
     * Each static array is read at most once; the rebuild still runs on every call.
     */
    void loadResources() {
        if (teacherIconIds == null)
            teacherIconIds = loadResourceIds(R.array.desktop_icon_teacher);
        if (studentIconIds == null)
            studentIconIds = loadResourceIds(R.array.desktop_icon_student);
        if (studentBgIds == null)
            studentBgIds = loadResourceIds(R.array.desktop_bg_student);
        if (teacherBgIds == null)
            teacherBgIds = loadResourceIds(R.array.desktop_bg_teacher);
        rebuildMetroViews();
    }

    /**
     * Clears and refills both lists in place rather than allocating new ones after the first call.
     */
    void rebuildMetroViews() {

        if (metroItems == null) {
            metroItems = new ArrayList<MetroItem>();
        } else {
            metroItems.clear();
        }

        if (metroHolders == null) {
            metroHolders = new ArrayList<MetroLayout.MetroHolder>();
        } else {
            metroHolders.clear();
        }

        // Reads exactly fullItemCount (9) or compactItemCount (6) entries, so each array for the
        // chosen role must have at least that many, or an ArrayIndexOutOfBoundsException is
        // thrown.
        if (role >= 2) {
            for (int i = 0; i < fullItemCount; i++) {
                MetroItem item = new MetroItem();
                item.text = teacherTexts[i];
                item.iconResId = teacherIconIds[i];
                item.bgResId = teacherBgIds[i];
                item.countKey = teacherNotifies[i];
                metroItems.add(item);
            }
        } else {
            for (int i = 0; i < compactItemCount; i++) {
                MetroItem item = new MetroItem();
                item.text = studentTexts[i];
                item.iconResId = studentIconIds[i];
                item.bgResId = studentBgIds[i];
                item.countKey = studentNotifies[i];
                metroItems.add(item);
            }
        }

        // Detaches all rows, including cached ones, so they can be added again below without
        // already having a parent.
        removeAllViews();

        // items are laid out in rows of three
        ArrayList<MetroItem> rowItems = new ArrayList<MetroItem>();
        // A row is bound only when i % 3 == 2; with nine tiles that happens at i = 2, 5 and 8,
        // giving rows 0, 1 and 2. Tiles left after the last full row are not shown.
        for (int i = 0; i < metroItems.size(); i++) {
            if (i % 3 == 0) {
                rowItems.clear();
            }
            rowItems.add(metroItems.get(i));
            if (i % 3 == 2) {
                MetroLayout rowLayout;
                // i / 3 is the row number: for i = 5 it is 1, which reuses the second cached row
                // if one exists.
                if (i / 3 < metroViews.size()) {
                    rowLayout = metroViews.get(i / 3);
                } else {
                    rowLayout = MetroLayout_.build(getContext());
                    metroViews.add(rowLayout);
                }
                rowLayout.setOnMetroClickListener(metroClickListener);
                // i is the index of the row's last tile, for example 8 for the third row.
                rowLayout.bindMetroItems(rowItems, i);
                // Appending in row order keeps metroHolders aligned with metroItems.
                metroHolders.addAll(rowLayout.getMetroHolders());
                addView(rowLayout, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            }
        }
    }


    /**
     * Does nothing before the first rebuild; afterwards every tile's count is read from json using
     * that tile's countKey.
     */
    public void updateBadges(JsonNode json) {
        if (metroHolders != null) {
            for (int i = 0; i < metroItems.size(); i++) {
                MetroItem item = metroItems.get(i);
                setBadgeCount(metroHolders.get(i).flagText, json.getInt(item.countKey));
            }
        }
    }

    private static int fullItemCount = 9;
    private static int compactItemCount = 6;

    /**
     * The role must be stored before loadResources, because the rebuild it triggers reads the
     * role.
     */
    public void setup(int role) {
        Logger.debug(this, "try setup:" + role);
        this.role = role;
        loadResources();
    }

}
