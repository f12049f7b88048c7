/*
 * A titled input row whose title, hint, input type and editability can be set from XML attributes
 * of the CustomView styleable. The constructor only reads the attributes into fields, since the
 * child views do not exist yet. applyAttributes pushes them onto title and editText once the
 * subclass has bound those views, and the public setters can change the row later.
 */
package cn.miverix.master.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.miverix.master.R;

public class EditTextItemView extends LinearLayout {

    TextView title;
    EditText editText;
    ImageView bottomLine;

    boolean editable = true;
    String titleAttr;
    String hintAttr;
    int inputTypeAttr = InputType.TYPE_CLASS_TEXT;

    public EditTextItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Attribute indices are positions within R.styleable.CustomView: 0 title, 1
        // input type, 2 hint, 3 editable.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomView, 0, 0);
        if(a != null) {
            if(a.hasValue(0)) {
                titleAttr = a.getString(0);
            }
            if(a.hasValue(2)) {
                hintAttr = a.getString(2);
            }
            if(a.hasValue(1)) {
                // If no input type is given, inputTypeAttr keeps its plain text default and
                // applyAttributes passes that on.
                inputTypeAttr = a.getInteger(1, InputType.TYPE_CLASS_TEXT);
            }
            if(a.hasValue(3)) {
                editable = a.getBoolean(3, true);
            }
            // recycle hands the TypedArray back to the system; it must not be read after this.
            a.recycle();
        }
    }

    /**
     * Must run after title and editText are bound. Title and hint are left alone when not given,
     * while input type and editability are always applied.
     */
    void applyAttributes() {
        if(titleAttr != null) {
            setTitle(titleAttr);
        }
        if(hintAttr != null) {
            setHint(hintAttr);
        }
        setInputType(inputTypeAttr);
        setEditable(editable);
    }

    public void setTitle(CharSequence text) {
        title.setText(text);
    }

    public void setTitle(int resId) {
        title.setText(resId);
    }

    public void setHint(CharSequence text) {
        editText.setHint(text);
    }

    public void setHint(int resId) {
        editText.setHint(resId);
    }

    public void setEditText(CharSequence text) {
        editText.setText(text);
    }

    public void setEditText(int resId) {
        editText.setText(resId);
    }

    public ImageView getBottomLine() {
        return bottomLine;
    }

    public String getEditText() {
        return editText.getText().toString();
    }

    /**
     * The mask is added only when inputType equals TYPE_TEXT_VARIATION_PASSWORD exactly; for any
     * other value, including one combined with TYPE_CLASS_TEXT, the transformation is not touched.
     */
    public void setInputType(int inputType) {
        editText.setInputType(inputType);
        if (inputType == InputType.TYPE_TEXT_VARIATION_PASSWORD) {
            editText.setTransformationMethod(PasswordTransformationMethod
                    .getInstance());
        }
    }

    //true 可编辑，false 不可编辑
    public void setEditable(boolean editable) {
        // A disabled field is right-aligned and an editable one left-aligned, so read-only values
        // sit at the row's right edge.
        editText.setEnabled(editable);
        if (editable) {
            editText.setGravity(Gravity.LEFT);
        } else {
            editText.setGravity(Gravity.RIGHT);
        }
    }
}
