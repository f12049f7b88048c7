/*
 * Shows one emotion set as a grid of text cells and turns a tap on a cell into a call to the
 * keyboard's OnSmileClickListener, passing the grid's type, the tapped position and the name at
 * that position. The constructor fixes the type and names, picks the column count, and hooks up
 * the adapter and the item click. The listener is set afterwards through setOnSmileClickListener;
 * until then taps are dropped.
 */
package com.overtake.emotion.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

/**
 * One page of the emotion keyboard: a grid of one emotion set, reporting taps as
 * (type, index, name).
 */
public class EmotionGridView extends GridView {

    /** system and emoji name the set a tap came from; delete is the keyboard's delete key. */
    public enum EmotionType {
        system, emoji, delete
    }

    private final EmotionType type;
    private final String[] names;
    private EmotionView.OnSmileClickListener listener;

    /**
     * System emotions are shown as their names, emoji as the characters themselves.
     */
    public EmotionGridView(Context context, EmotionType type, String[] names) {
        super(context);
        this.type = type;
        this.names = names;
        // Emoji get 7 narrow columns and system names (words such as "thumbsup") get 4 wider ones;
        // STRETCH_COLUMN_WIDTH spreads the spare width over the columns.
        setNumColumns(type == EmotionType.emoji ? 7 : 4);
        setStretchMode(STRETCH_COLUMN_WIDTH);
        setAdapter(new EmotionAdapter());
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    // position indexes names directly because the adapter shows the names in
                    // order, one cell per name.
                    listener.onSmileClick(EmotionGridView.this.type, position, EmotionGridView.this.names[position]);
                }
            }
        });
    }

    void setOnSmileClickListener(EmotionView.OnSmileClickListener listener) {
        this.listener = listener;
    }

    private class EmotionAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return names.length;
        }

        @Override
        public Object getItem(int position) {
            return names[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is a cell this adapter made earlier, or null, so the cast holds. Setup
            // runs only for new cells, while the text is set on every call.
            TextView cell = (TextView) convertView;
            if (cell == null) {
                cell = new TextView(getContext());
                cell.setGravity(Gravity.CENTER);
                cell.setSingleLine(true);
                cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, type == EmotionType.emoji ? 22 : 13);
                // 44dp in pixels, rounded to nearest, e.g. density 2.0 gives 88 + 0.5 → 88; this
                // matches EmotionView's CELL_DP, so ROWS rows fill the grid height.
                int height = (int) (44 * getResources().getDisplayMetrics().density + 0.5f);
                cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            }
            cell.setText(names[position]);
            return cell;
        }
    }
}
