package cn.miverix.master.ui.contacts;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The title above a section of the teachers' contacts (groups, classes).
 */
public class ContactsHeaderView extends TextView {

	public ContactsHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * titleRes is a string resource id, not the text itself.
	 */
	public void setUp(int titleRes) {
		setText(titleRes);
	}
}
