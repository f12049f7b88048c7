/*
 * Shows one check-in entry, taking its class name, title and time from the record's "detail" node;
 * setUp() needs the children bound first.
 */
package cn.miverix.master.ui.course;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.overtake.base.JsonNode;

public class DesktopCheckInItemView extends RelativeLayout {

    TextView titleText, timeText, classNameText;
    
    public DesktopCheckInItemView(Context context) 
    {
        super(context);
    }
    
    public void setUp(JsonNode data)
    {
        JsonNode detail = data.getNode("detail");

        classNameText.setText(detail.getString("class_name"));
        titleText.setText(detail.getString("title"));
        timeText.setText(detail.getString("time"));
    }

}
