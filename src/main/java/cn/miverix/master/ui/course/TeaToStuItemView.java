/*
 * Displays a five-star rating with an intro line under it. The rating is set either as whole stars
 * with setStar() or as a score rounded to half stars with setExactPoint(). Star images are found
 * by tag, and the intro line is picked from a string array indexed by star count. A click on a
 * star reports that star's number to the listener, unless it equals the stored star.
 */
package cn.miverix.master.ui.course;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.miverix.master.R;
import cn.tormero.android.portable.view.AttachedViewBase;

public class TeaToStuItemView extends AttachedViewBase implements OnClickListener 
{

    String[] introTexts;
    TeaToStuItemView.OnStarSelectedListener listener;
    /**
     * star is changed only by setStar(); the three resource ids choose the image shown for each
     * star state.
     */
    int star, emptyStarRes, filledStarRes, halfStarRes;
    ImageView starViews[];
    
    TextView introText;
    
    public TeaToStuItemView(Context context, AttributeSet attrs) 
    {
        super(context, attrs);
        
        if (!isInEditMode()) 
        {
            // Skipped in the layout editor's preview, where introTexts stays null.
            introTexts = getResources().getStringArray(R.array.class_student_rate_intro);
        }
    }
    
    void initStarViews()
    {
        // These are defaults. setStarResources() later replaces only the empty and filled ids, so
        // the half image stays; calling initStarViews() afterwards restores these defaults.
        halfStarRes = R.drawable.icon_star_half;
        emptyStarRes = R.drawable.icon_star_button;
        filledStarRes = R.drawable.icon_star_selected_button;
        
        starViews = new ImageView[5];
        // Star views are tagged 1001 to 1005
        for (int i = 1; i <= 5; i ++)
        {
            View starView;
            starView = findViewWithTag(String.valueOf(1000 + i));
            // Setting stars needs all five slots filled, since setStar() and setExactStar() use
            // every slot.
            if (starView != null)
            {
                starViews[i-1] = (ImageView) starView;
            }
        }
    }

    public void setStarResources(int emptyStarRes, int filledStarRes)
    {
        this.emptyStarRes = emptyStarRes;
        this.filledStarRes = filledStarRes;
    }

    /**
     * @see cn.tormero.android.portable.view.AttachedViewBase#setupViews(android.view.ViewGroup)
     */
    @Override
    protected void setupViews(ViewGroup child) 
    {
    }
    
    public TextView getIntroText()
    {
        return introText;
    }
    
    @Override
    protected int getLayoutID() 
    {
        return R.layout.view_class_student_rate;
    }

    public int getStar() 
    {
        return star;
    }

    @Override
    public void onClick(View star) 
    {
        // The tag holds 1000 plus the star number, so "1003" gives 3; the tag must parse as an
        // integer.
        int starIndex = Integer.parseInt((String) star.getTag()) - 1000;
        if (starIndex != this.star && listener != null) 
        {
            listener.onStarSelected(starIndex);
        }
    }

    public interface OnStarSelectedListener 
    {
        /**
         * 星星被选中
         * @param star 1~5直接的星星
         */
        public void onStarSelected(int star);
    }

    public void setExactPoint(double exactPoint)
    {
        // Rounds to the nearest half using the fractional part: below 0.25 rounds down, up to 0.75
        // becomes .5, and above that rounds up. For example, 3.2 gives 3.0, both 3.25 and 3.75
        // give 3.5, and 3.8 gives 4.0.
        double one = (double) exactPoint - Math.floor(exactPoint);
        if (one < 0.25)
        {
            exactPoint = Math.floor(exactPoint);
        }
        else
        {
            if (one <= 0.75)
            {
                exactPoint = Math.floor(exactPoint) + 0.5;
            }
            else 
            {
                exactPoint = Math.ceil(exactPoint);
            }
        }
        
        setExactStar(exactPoint);
    }
    
    /**
     * 精确到半星的显示
     * @param exactStar 0-5之间的范围，步长为0.5
     */
    public void setExactStar(double exactStar)
    {
        introText.setText("");
        
        double floorStar = Math.floor(exactStar);
        double ceilStar = Math.ceil(exactStar);
        
        for (int i = 1; i <= 5; i ++) {
            ImageView view = starViews[i - 1];

            // For 3.5, stars 1 to 3 are filled, star 4 is half because 4 minus 3.5 is exactly 0.5,
            // and star 5 is empty. A value off the half grid, such as 3.3, leaves star 4 empty.
            if (i <= exactStar)
            {
                view.setImageResource(filledStarRes);
            }
            else 
            {
                if (i - exactStar == 0.5)
                {
                    view.setImageResource(halfStarRes);
                }
                else
                {
                    view.setImageResource(emptyStarRes);
                }
            }
        }
        
        // set intro text, left empty if out of range
        if (exactStar >= 1 && exactStar <= 5) 
        {
            // The intro uses the rounded-up value, so 3.5 shows the fourth entry.
            introText.setText(introTexts[(int)(ceilStar - 1)]);
        }
    }
    
    public void setStar(int star) 
    {
        // Stored so onClick() can skip reporting the star already shown; setExactStar() does not
        // update it.
        this.star = star;
        introText.setText("");
        ImageView view;
        for (int i = 1; i <= 5; i ++) 
        {
            view = starViews[i - 1];
            if (i <= star) 
            {
                view.setImageResource(filledStarRes);
            } 
            else 
            {
                view.setImageResource(emptyStarRes);
            }
        }
        
        // set intro text, left empty if out of range
        if (star >= 1 && star <= 5) 
        {
            introText.setText(introTexts[star - 1]);
        }
    }

}
