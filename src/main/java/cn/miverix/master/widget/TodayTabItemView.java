/*
 * A tab item variant whose setters write to its own icon2, label2 and badge2 fields, bound from
 * the today layout, rather than the inherited icon, label and badge.
 */
package cn.miverix.master.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class TodayTabItemView extends MainTabItemView {

    ImageView icon2;
    TextView label2;
    TextView badge2;

    public TodayTabItemView(Context context) {
        super(context);
    }

    @Override
    public void setIconAndLabel(int recId0 ,int recId1 ) {
        // Uses icon2 and label2, the only fields the today layout binds.
        icon2.setImageResource(recId0);
        label2.setText(recId1);
    }

    @Override
    public void setNum(int count) {
        // Same rule as the parent on badge2: hidden at zero or less, "99+" above 99, otherwise the
        // number.
        if ( count>0 ) {
            if ( count>99 ) {
                badge2.setText("99+");
            }
            else {
                badge2.setText(String.valueOf(count));
            }
            badge2.setVisibility(View.VISIBLE);
        }
        else {
            badge2.setVisibility(View.GONE);
        }
    }
}
