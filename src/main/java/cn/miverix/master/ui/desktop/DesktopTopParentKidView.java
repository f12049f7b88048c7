/*
 * Shows up to three student avatars for a parent and lets the parent switch the current student.
 * setup fills the slots in order from the student list. A slot whose user_id matches the session's
 * current student is bound as picked and has no click handler, and every other listed student is
 * clickable. The slot right after the last student becomes an add button that posts a ResponseCode
 * on the bus, and any slot beyond that is hidden. pickStudent stores the tapped student in
 * SessionManager and restyles the slots so only the matching one is large.
 */
package cn.miverix.master.ui.desktop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import cn.miverix.master.biz.BusHolder;
import cn.miverix.master.biz.SessionManager;
import cn.miverix.master.event.ResponseCode;

import com.overtake.base.JsonNode;
import com.overtake.util.Logger;

import java.util.ArrayList;

public class DesktopTopParentKidView extends LinearLayout {

    /**
     * Three avatar slots, assigned from the layout by the subclass after inflation; setup reads
     * them in the order 0, 1, 2.
     */
    DesktopTopKidImageView kidImage2, kidImage1, kidImage0;

    /**
     * Built on the first setup call, so the slot fields must already be bound by then; it stays
     * null before that, which clearPick checks.
     */
    ArrayList<DesktopTopKidImageView> kidViews;

    public DesktopTopParentKidView(Context context) {
        super(context);
    }

    public DesktopTopParentKidView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    //学生选择事件
    private void pickStudent(DesktopTopKidImageView kidView) {
        Logger.log(this, "pickStudent:" + kidView);
        // Storing the tapped student in the session first means later setup calls also treat this
        // student as the picked one.
        SessionManager.getInstance().setStudent(kidView.getJson());

        // Slots are matched by user_id string. The one equal to the tapped student becomes large
        // with no click handler, and every other bound slot becomes small and clickable, so
        // tapping a small avatar swaps which student is picked. Slots with no JSON, such as the
        // add or hidden slots, are skipped and keep their listeners.
        for(int i = 0; i < kidViews.size(); i++) {
            final DesktopTopKidImageView iterKidView = kidViews.get(i);
            if (iterKidView != null) {
                if (iterKidView.getJson() == null) continue;
                if (iterKidView.json.getString("user_id").equals(kidView.getJson().getString("user_id"))) {
                    iterKidView.showLargeStyle();
                    iterKidView.setOnClickListener(null);
                } else {
                    iterKidView.showSmallStyle();
                    iterKidView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            pickStudent(iterKidView);
                        }
                    });
                }
            }
        }
    }

    /**
     * Passes -1 to every slot's setPickFlag. It does nothing before the first setup call, because
     * the list is still null.
     */
    public void clearPick() {
        Logger.log(this, "clear");
        if (kidViews != null)
            for (int i = 0; i < kidViews.size(); i++) {
                kidViews.get(i).setPickFlag(-1);
                Logger.log(this, "setPickFlag");
            }
    }

    /**
     * studentListJson must not be null, and the session must already hold a current student,
     * because its user_id is read for each listed student. With two students, slots 0 and 1 are
     * bound and slot 2 (index equal to size) becomes the add button. With three students no add
     * button appears. With zero students, slot 0 is the add button and slots 1 and 2 are hidden.
     */
    public void setup(JsonNode studentListJson) {
        if (kidViews == null) {
            kidViews = new ArrayList<DesktopTopKidImageView>();
            kidViews.add(kidImage0);
            kidViews.add(kidImage1);
            kidViews.add(kidImage2);
        }
        Logger.log(this, "studentListJson:" + studentListJson);
        for (int i = 0; i < kidViews.size(); i++) {
            final DesktopTopKidImageView kidView = kidViews.get(i);
            if (i < studentListJson.size()) {
                final JsonNode kidInfo = studentListJson.get(i);
                // pick flag: 1 for the current student, 0 for the others
                if (kidInfo.getString("user_id").equals(SessionManager.getInstance().getStudent().getString("user_id"))) {
                    kidView.bind(kidInfo, 1);
                    kidView.setOnClickListener(null);
                    Logger.log(this, "pick:" + kidInfo);
                } else {
                    Logger.log(this, "set click");
                    kidView.bind(kidInfo, 0);
                    kidView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            pickStudent(kidView);
                        }
                    });
                }
            } else if(i == studentListJson.size()){
                // Made visible explicitly because an earlier call with fewer students may have set
                // this slot to GONE, e.g. slot 1 after a call with no students.
                kidView.setVisibility(VISIBLE);
                kidView.showAddStyle();
                kidView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BusHolder.bus.post(new ResponseCode());
                    }
                });

            }else {
                kidView.setVisibility(GONE);
                kidView.setOnClickListener(null);
            }
        }
    }

}
