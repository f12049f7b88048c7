/*
 * Displays a row of five tappable stars with an intro line describing the chosen rating. initStars
 * finds the star images by tag and registers this view as their click handler. setStar or showStar
 * then paints the stars up to the rating and picks the matching intro string. A tap repaints
 * nothing: it only reports the tapped rating to the listener that showStar installed, so the
 * caller decides whether to call setStar.
 */
package cn.miverix.master.ui.course;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.miverix.master.R;
import cn.tormero.android.portable.view.AttachedViewBase;

public class ClassRateStarView extends AttachedViewBase implements View.OnClickListener{
	
	public static interface StarSelectListener{
		void onStarSelected(int star);
	}

	public ClassRateStarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Skipped in the layout editor preview, so introTexts stays null there.
		if(!isInEditMode()){
			introTexts = getResources().getStringArray(R.array.class_student_rate_intro);
		}
	}

	int star;
	
	ImageView[] stars;
	
	int starNormalRes;
	
	int starSelectedRes;
	
	TextView introText;
	
	String[] introTexts;
	
	public int getStar() {
		return star;
	}

	@Override
	protected void setupViews(ViewGroup root) {
	}

	@Override
	protected int getLayoutID() {
		return R.layout.view_class_student_rate;
	}
	
	void initStars(){
		starNormalRes = R.drawable.icon_star_button;
		starSelectedRes = R.drawable.icon_star_selected_button;
		stars = new ImageView[5];
		// star views are tagged "1001" to "1005"
		for(int i=1;i<=5;++i){
			// Tag 1001 is star one and 1005 is star five. A star missing from the layout leaves
			// its slot in stars null.
			ImageView star = (ImageView) findViewWithTag(String.valueOf(i+1000));
			if(star != null){
				star.setOnClickListener(this);
				stars[i-1] = star;
			}
		}
	}
	
	/**
	 * Needs initStars to have run. For star 3, slots 1 to 3 get the selected image, 4 and 5 the
	 * normal one, and the intro becomes introTexts[2]. For 0 every star is normal and the intro
	 * text is left as it was.
	 */
	public void setStar(int star){
		for(int i=1;i<=5;++i){
			ImageView s = stars[i-1];
			if(i<=star){
				s.setImageResource(starSelectedRes);
			}else{
				s.setImageResource(starNormalRes);
			}
		}
		this.star = star;
		if(this.star >=1 && this.star <=5){
			introText.setText(introTexts[this.star-1]);
		}
	}
	
	StarSelectListener starListener;
	
	/**
	 * Takes effect on the next setStar call; stars already shown keep their images. Calling
	 * initStars afterwards restores the default images.
	 */
	public void setStarImages(int starNormalRes, int starSelectedRes){
		this.starNormalRes = starNormalRes;
		this.starSelectedRes = starSelectedRes;
	}
	
	/**
	 * Shows star as setStar does; a tapped star is then passed on to rateListener.
	 */
	public void showStar(int star, final StarRateListener rateListener){
		starListener = new StarSelectListener() {
			@Override
			public void onStarSelected(int selected) {
				rateListener.onStarChanged(selected);
			}
		};
		setStar(star);
	}
	
	public TextView getIntroText(){
		return introText;
	}

	@Override
	public void onClick(View currentStar) {
		// A tag of "1004" gives 4. Tapping the rating already shown does nothing.
		int starCount = Integer.parseInt((String) currentStar.getTag()) - 1000;
		if(starCount != star){
			if(starListener != null){
				starListener.onStarSelected(starCount);
			}
		}
	}

}
