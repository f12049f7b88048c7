/*
 * A row of up to five page-indicator dots with one dot selected at a time. initDots collects the
 * dots from the inflated layout by the tags "1001" to "1005" and selects the first. setSelected
 * then moves the selected state from currentIndex to the new position. total only records a count
 * set through setNum.
 */
package cn.miverix.master.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class ImageDotView extends LinearLayout {
    ImageView dots[];

    private int currentIndex = 0;//记录现在正在处在几的状态

    private int total = 0;

    private DotClickHandler dotClickHandler;

    private OnClickListener dotClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
        }
    };

    public ImageDotView(Context context) {
        super(context);
    }

    public ImageDotView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void initDots() {
        dots = new ImageView[5];
        for (int i = 1; i <= 5; i++) {
            // The tags are strings: i from 1 to 5 gives "1001" to "1005", stored at positions 0 to
            // 4; a tag that is not found leaves its slot null.
            ImageView imageView = (ImageView) findViewWithTag(String.valueOf(1000 + i));//获得五个点的索引数字
            if (imageView != null) {
                dots[i - 1] = imageView;
            }
        }
        dots[0].setSelected(true);//默认第一个点高亮

    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public int getTotal() {
        return total;
    }

    /**
     * A negative count is ignored and the previous total stays.
     */
    public final void setNum(int num){
        if(num>=0){
            total =num;
        }
    }

    public void setOnDotClickHandler(DotClickHandler dotClickHandler) {
        this.dotClickHandler = dotClickHandler;
    }

    /**
     * A negative index or the current one is ignored; newIndex must be below 5 and point to a dot
     * that was found. Going from 0 to 2 deselects dot 0 and selects dot 2.
     */
    public final void setSelected(int newIndex) {
        if (newIndex < 0 || currentIndex == newIndex) {
            return;
        }
        dots[currentIndex].setSelected(false);
        dots[newIndex].setSelected(true);
        currentIndex = newIndex;
    }

    public interface DotClickHandler {
    }
}
