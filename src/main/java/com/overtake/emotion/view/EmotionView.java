/*
 * Builds the emotion keyboard as a vertical stack: the system grid and the emoji grid, equal in
 * height with only one visible at a time, and below them a row of three equal tabs. The two set
 * tabs call showSet, which swaps the visible grid and the highlighted tab; the delete tab reports
 * straight to the listener. setOnclickSmileListener must be called before any tap reaches the
 * caller; it hands the same listener to both grids and keeps it for the delete key.
 */
package com.overtake.emotion.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.overtake.emotion.EmojiUtil;
import com.overtake.emotion.SystemEmotions;

/**
 * Emotion keyboard: a scrolling grid of the system emotions or the emoji, with a tab row to switch
 * sets and a delete key. Every tap goes to the OnSmileClickListener.
 */
public class EmotionView extends LinearLayout {

    public interface OnSmileClickListener {
        /** name is the system emotion name without brackets, or the emoji; null for delete. */
        void onSmileClick(EmotionGridView.EmotionType type, int index, String name);
    }

    private static final int ROWS = 4;
    private static final int CELL_DP = 44;
    private static final int TAB_DP = 40;
    private static final int TAB_SELECTED = Color.parseColor("#DDDDDD");
    private static final int TAB_NORMAL = Color.parseColor("#F4F4F4");

    private final EmotionGridView systemGrid;
    private final EmotionGridView emojiGrid;
    private final TextView systemTab;
    private final TextView emojiTab;
    private OnSmileClickListener listener;

    public EmotionView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        float density = getResources().getDisplayMetrics().density;
        // Four rows of 44dp cells, rounded to pixels: at density 1.5 that is 4 * 44 * 1.5 = 264, +
        // 0.5 → 264 pixels.
        int gridHeight = (int) (ROWS * CELL_DP * density + 0.5f);

        systemGrid = new EmotionGridView(context, EmotionGridView.EmotionType.system, SystemEmotions.getNames(context));
        emojiGrid = new EmotionGridView(context, EmotionGridView.EmotionType.emoji, EmojiUtil.getEmojis(context));
        addView(systemGrid, new LayoutParams(LayoutParams.MATCH_PARENT, gridHeight));
        // Both grids are added, and showSet hides one with GONE so it takes no space and the tab
        // row sits right under the visible grid.
        addView(emojiGrid, new LayoutParams(LayoutParams.MATCH_PARENT, gridHeight));

        LinearLayout tabRow = new LinearLayout(context);
        tabRow.setOrientation(HORIZONTAL);
        addView(tabRow, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (TAB_DP * density + 0.5f)));
        systemTab = addTab(tabRow, "默认");
        emojiTab = addTab(tabRow, "Emoji");
        TextView deleteKey = addTab(tabRow, "\u232B");
        // The delete key gets its background here because showSet only colours the two set tabs.
        deleteKey.setBackgroundColor(TAB_NORMAL);

        systemTab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showSet(EmotionGridView.EmotionType.system);
            }
        });
        emojiTab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showSet(EmotionGridView.EmotionType.emoji);
            }
        });
        deleteKey.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Delete has no position or name, so index is -1 and name is null, as the
                    // OnSmileClickListener contract says.
                    listener.onSmileClick(EmotionGridView.EmotionType.delete, -1, null);
                }
            }
        });
        // Starts on the system set; this call also gives the two set tabs their first background
        // colours.
        showSet(EmotionGridView.EmotionType.system);
    }

    public void setOnclickSmileListener(OnSmileClickListener listener) {
        this.listener = listener;
        systemGrid.setOnSmileClickListener(listener);
        emojiGrid.setOnSmileClickListener(listener);
    }

    private TextView addTab(LinearLayout tabRow, String label) {
        TextView tab = new TextView(getContext());
        tab.setGravity(Gravity.CENTER);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tab.setText(label);
        // Width 0 with weight 1 splits the row equally, so the three tabs each get a third.
        tabRow.addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        return tab;
    }

    private void showSet(EmotionGridView.EmotionType type) {
        // Any type other than system, delete included, shows the emoji set.
        boolean system = type == EmotionGridView.EmotionType.system;
        systemGrid.setVisibility(system ? VISIBLE : GONE);
        emojiGrid.setVisibility(system ? GONE : VISIBLE);
        systemTab.setBackgroundColor(system ? TAB_SELECTED : TAB_NORMAL);
        emojiTab.setBackgroundColor(system ? TAB_NORMAL : TAB_SELECTED);
    }
}
