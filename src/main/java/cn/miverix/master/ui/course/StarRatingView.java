/*
 * Shows a row of stars with an intro text that names the chosen level. createStars runs once the
 * subclass has bound container and the text views. It builds one RateItemView per star, tags each
 * with 1000 plus its number and, if rating is allowed, listens for clicks. A click or setStar
 * fills the stars up to the chosen number with starSelected and the rest with starDrawable, shows
 * the matching array entry and records the level in star. Both drawables come from setStarImages
 * or their own setters.
 */
package cn.miverix.master.ui.course;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class StarRatingView extends RelativeLayout implements View.OnClickListener {
    int starCount;
    StarItemView[] starViews;
    String[] introArray;
    TextView introText;
    LinearLayout container;
    ImageView upImage;
    ImageView downImage;
    TextView textView;
    /**
     * The last chosen level, which stays 0 until a click or setStar.
     */
    int star;
    int starDrawable, starSelected;
    int introArrayId;
    boolean canAppraise;

    public StarRatingView(Context context, int starCount, int introArrayId, boolean canAppraise) {
        super(context);
        this.starCount = starCount;
        this.introArrayId = introArrayId;
        this.canAppraise = canAppraise;
    }

    void createStars() {
        // The string array needs at least starCount entries, since choosing level n reads entry n
        // - 1.
        introArray = getResources().getStringArray(introArrayId);
        starViews = new StarItemView[starCount];
        for (int i = 1; i <= starCount; i++) {
            StarItemView item = RateItemView.build(getContext());
            // onClick subtracts the 1000 again; for example, star 3 gets tag 1003.
            item.setTagNum(1000 + i);
            container.addView(item);
            starViews[i - 1] = item;
            // canAppraise is read only here, so changing it after the stars exist adds or removes
            // no click listeners.
            if (canAppraise) {
                item.setOnClickListener(this);
            }
        }
    }

    public void setStarImages(int starId, int selectedId) {
        this.starDrawable = starId;
        this.starSelected = selectedId;
    }

    public int getArrayIntro() {
        return introArrayId;
    }

    public ImageView getDownImage() {
        return downImage;
    }

    public int getNum() {
        return starCount;
    }

    public int getStar() {
        return star;
    }

    public int getStarDrawable() {
        return starDrawable;
    }

    public int getStarSelected() {
        return starSelected;
    }

    public String getText() {
        return textView.getText().toString();
    }

    public TextView getTextView() {
        return textView;
    }

    public ImageView getUpImage() {
        return upImage;
    }

    @Override
    public void onClick(View v) {
        // Clicking the third star, tagged 1003, gives num 3. Stars 1 to 3 get starSelected, the
        // rest get starDrawable, and the intro shows the array's third entry.
        int num = (int) v.getTag() - 1000;
        for (int i = 1; i <= starCount; i++) {
            ImageView imageView = starViews[i - 1].getImageView();
            if (i <= num) {
                imageView.setImageResource(starSelected);
            } else {
                imageView.setImageResource(starDrawable);
            }
        }

        // The range check guards the array index; the tags set in createStars give values from 1
        // to starCount.
        if (num >= 1 && num <= starCount) {
            introText.setText(introArray[num - 1]);
        }
        star = num;
    }

    public void setArrayIntro(int arrayIntro) {
        this.introArrayId = arrayIntro;
    }

    public void setCanAppraise(boolean canAppraise) {
        this.canAppraise = canAppraise;
    }

    public void setDownImage(ImageView downImage) {
        this.downImage = downImage;
    }

    /**
     * Sets every star to the same image, with no selected/plain split, until the next click or
     * setStar.
     */
    public void setImageBack(int imageBackId) {
        for (int i = 1; i <= starCount; i++) {
            starViews[i - 1].setImageView(imageBackId);
        }
    }

    /**
     * Only the count changes; stars that are already built stay as they are.
     */
    public void setNum(int num) {
        this.starCount = num;
    }

    public void setStar(int star) {
        // Cleared first so that an out-of-range star leaves the intro empty and not stale.
        this.star = star;
        introText.setText("");
        for (int i = 1; i <= starCount; i++) {
            ImageView imageView = starViews[i - 1].getImageView();
            if (i <= star) {
                imageView.setImageResource(starSelected);
            } else {
                imageView.setImageResource(starDrawable);
            }
        }
        if (star >= 1 && star <= starCount) {
            introText.setText(introArray[star - 1]);
        }
    }

    public void setStarDrawable(int starDrawable) {
        this.starDrawable = starDrawable;
    }

    public void setStarSelected(int starSelected) {
        this.starSelected = starSelected;
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    public void setUpImage(ImageView upImage) {
        this.upImage = upImage;
    }
}
