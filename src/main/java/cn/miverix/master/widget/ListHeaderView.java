/*
 * A list header showing a title that can come from the CustomView styleable in XML or from the
 * setters. The constructor only stores the XML title, and applyTitle shows it once the subclass
 * has bound the title view.
 */
package cn.miverix.master.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.miverix.master.R;

import lombok.Getter;

public class ListHeaderView extends LinearLayout {
    @Getter
    TextView title;
    String titleText;

    public ListHeaderView(Context context, AttributeSet attributeSet) {
        super(context,attributeSet);
        TypedArray a =context.obtainStyledAttributes(attributeSet,R.styleable.CustomView,0,0);
        if(a != null){
            // Index 0 of CustomView is the title attribute, the same index EditTextItemView reads
            // for its title.
            if(a.hasValue(0)){
                titleText = a.getString(0);
            }
            a.recycle();
        }
    }

    /**
     * Must run after title is bound; without an XML title the layout's own text stays.
     */
    void applyTitle(){
        if(titleText != null){
            title.setText(titleText);
        }
    }

    public void setTitle(int resId){
        title.setText(resId);
    }

    public void setTitle(String title){
        this.title.setText(title);
    }
}
