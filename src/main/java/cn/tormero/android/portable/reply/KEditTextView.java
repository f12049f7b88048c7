/*
 * Extends EditText to insert text at the selection, run the content through
 * EditTextUtil.parseEmotions after inserts and pastes, and expose the input connection last handed
 * to the keyboard.
 */
package cn.tormero.android.portable.reply;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import com.overtake.emotion.EditTextUtil;

public class KEditTextView extends EditText {

    private InputConnection inputConnection = null;

    
    public KEditTextView(Context context) {
        super(context);
    }

    public KEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KEditTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Replaces the selection and puts the cursor after the inserted text: for "abc" with the
     * cursor at 1, inserting "[x]" gives "a[x]bc" with the cursor at 4. The cursor position relies
     * on the parsed text keeping the same length.
     */
    public final void insertText(String name) {
        int startIndex = getSelectionStart();
        int endIndex = getSelectionEnd();
        StringBuffer sb = new StringBuffer(getText());
        String beforeStr = sb.substring(0, startIndex);
        String afterStr = sb.substring(endIndex, sb.length());
        setText(beforeStr + name + afterStr);
        setText(EditTextUtil.parseEmotions(this));
        setSelection(startIndex + name.length());
    }

    /**
     * Null until the system has called onCreateInputConnection.
     */
    public final InputConnection getInputConnection() {
        return this.inputConnection;
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        this.inputConnection = super.onCreateInputConnection(outAttrs);
        return this.inputConnection;
    }

    @Override
    public boolean onTextContextMenuItem(int i) {
    	
        boolean b = super.onTextContextMenuItem(i);
        // After a paste, the content is parsed again and the cursor is restored to where the paste
        // left it.
        if (i == android.R.id.paste) {
            int start = getSelectionStart();
            setText(EditTextUtil.parseEmotions(this));
            setSelection(start);
        }
        return b;
    }
}
