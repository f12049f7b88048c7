/*
 * Shows one lesson row with its title, date and time span, plus the review it received. setUp()
 * chooses between a reviewed layout, with stars and text, and an unreviewed one that shows a
 * notice.
 */
package cn.miverix.master.ui.course;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.miverix.master.R;

import com.overtake.base.JsonNode;

public class DesktopReviewDetailItemView extends LinearLayout {

    TextView titleText, timeText, reviewText, reviewTimeText, unReviewText;
    
    TeaToStuItemView rateStarView;
    
    LinearLayout bottomContainer, container;
    
    public DesktopReviewDetailItemView(Context context) 
    {
        super(context);
    }
    
    public void setUp(JsonNode data)
    {
        titleText.setText(data.getString("title"));
        // Date, begin time and end time fill the three placeholders of the time string, in that
        // order.
        timeText.setText(getContext().getString(
            R.string.desktop_homework_time,
            data.getString("date"),
            data.getString("begin_time"),
            data.getString("end_time")));
        
        JsonNode review = data.getNode("appraise_me");
        if (review != null)
        {
            // An empty total counts as zero. For example, "3.6" becomes 3.6 and is shown as three
            // and a half stars, while zero leads to the unreviewed layout.
            double total = 0.0f;
            String str = review.getString("total");
            if (str != null && !str.equals(""))
            {
                total = Double.valueOf(str);
            }
            
            // Only a positive total counts as reviewed. Every part's visibility is set in both
            // branches, so a reused row does not keep the other state.
            if (total > 0)
            {
                container.setBackgroundResource(R.drawable.global_background_white_list_view);
                rateStarView.setVisibility(View.VISIBLE);
                bottomContainer.setVisibility(View.VISIBLE);
                unReviewText.setVisibility(View.GONE);
                reviewText.setText("");
                
                rateStarView.setExactPoint(total);
                if (review.getString("word").length() > 0)
                {
                    reviewText.setText(review.getString("word"));
                }
                else
                {
                    reviewText.setText(R.string.review_detail_word_empty);
                }
            }
            else
            {
                container.setBackgroundResource(R.color.white);
                rateStarView.setVisibility(View.GONE);
                bottomContainer.setVisibility(View.GONE);
                unReviewText.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            // A missing review node shows the same unreviewed layout as a zero total.
            container.setBackgroundResource(R.color.white);
            rateStarView.setVisibility(View.GONE);
            bottomContainer.setVisibility(View.GONE);
            unReviewText.setVisibility(View.VISIBLE);
        }
    }

}
