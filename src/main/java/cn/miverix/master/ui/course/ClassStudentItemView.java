/*
 * Shows one student row with avatar, name, review text and a star rating, filled from a JSON user
 * record by bind(). The star view is a TeaToStuItemView whose images applyStarDrawables() swaps
 * once the subclass has bound the children.
 */
package cn.miverix.master.ui.course;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miverix.master.R;
import cn.miverix.master.biz.ImageUrls;
import cn.tormero.android.portable.data.ImageOptions;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.overtake.base.JsonNode;

public class ClassStudentItemView extends RelativeLayout {

    TextView nameText, reviewText;
    
    ImageView logoIcon;
    
    TeaToStuItemView rateStarView;
    
    public ClassStudentItemView(Context context) 
    {
        super(context);
    }
    
    /**
     * Needs rateStarView already assigned. It replaces the empty and filled star images but keeps
     * the half-star image.
     */
    void applyStarDrawables()
    {
        rateStarView.setStarResources(R.drawable.icon_star_button, R.drawable.icon_star_selected_button);
    }
    
    public void bind(JsonNode user) 
    {
        // Cleared first so a reused row does not keep the previous student's text, and so the hint
        // below can show.
        reviewText.setText("");
        
        // The avatar is only requested when a URL is present; otherwise a reused row's old image
        // is cleared.
        if (user.getString("logo_url").length() > 0) 
        {
            String url = ImageUrls.getThumbUrl(user.getString("logo_url"));
            ImageLoader.getInstance().displayImage(url, logoIcon, ImageOptions.roundedSmallOptions);
        }
        else
        {
            ImageLoader.getInstance().cancelDisplayTask(logoIcon);
            logoIcon.setImageDrawable(null);
        }
        nameText.setText(user.getString("name"));
        
        JsonNode review = user.getNode("appraise");
        // When appraisal is not allowed, the existing review is shown: its word (or a placeholder
        // if the word is empty) and its total as stars. An empty or missing total counts as zero,
        // and "4.2", for example, becomes four stars. A non-numeric total throws
        // NumberFormatException.
        if (!user.getBoolean("can_appraise"))
        {
            if (review.getString("word").length() > 0)
            {
                reviewText.setText(review.getString("word"));
            }
            else
            {
                reviewText.setText(R.string.review_detail_word_empty);
            }
            
            double total = 0.0f;
            String str = review.getString("total");
            if (str != null && !str.equals(""))
            {
                total = Double.valueOf(str);
            }
            rateStarView.setExactPoint(total);
        }
        else
        {
            // Otherwise the row invites a review: the hint shows in the empty text, and all stars
            // are empty.
            reviewText.setHint(R.string.review_list_item_hint);
            rateStarView.setExactPoint(0.0f);
        }
    }

}
