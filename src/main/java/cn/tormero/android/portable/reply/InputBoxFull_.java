/*
 * Binds the views of the view_input_box_full layout into InputBoxFull's fields and wires its
 * buttons to the toggle, commit and talk methods. Each constructor registers this object with a
 * private OnViewChangedNotifier; onFinishInflate inflates the layout once and fires that notifier,
 * which calls onViewChanged to look up the views. InputBoxFull.setup can only work after this
 * binding.
 */
package cn.tormero.android.portable.reply;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import cn.miverix.master.R;
import cn.tormero.android.portable.view.HasViewsAdapter;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class InputBoxFull_ extends InputBoxFull implements OnViewChangedListener {

	private boolean inflated = false;
	private final OnViewChangedNotifier viewInjector = new OnViewChangedNotifier();

	public InputBoxFull_(Context context) {
		super(context);
		init();
	}

	public InputBoxFull_(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// The static notifier is swapped for this instance's own only while registering and is
		// then restored, so the listener ends up in viewInjector alone.
		OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(viewInjector);
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		OnViewChangedNotifier.replaceNotifier(previous);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		this.talkButton = ((Button) hasViews.findViewById(R.id.talkButton));
		this.emotionButton = ((ImageButton) hasViews.findViewById(R.id.emotionButton));
		this.inputText = ((KEditTextView) hasViews.findViewById(R.id.inputText));
		this.audioButton = ((ImageButton) hasViews.findViewById(R.id.audioButton));
		this.bottomView = ((RelativeLayout) hasViews.findViewById(R.id.bottomView));
		this.plusButton = ((ImageButton) hasViews.findViewById(R.id.plusButton));
		this.commitButton = ((Button) hasViews.findViewById(R.id.commitButton));

		// Each view is bound only if the layout contains it; a missing view leaves its field null
		// with no click listener.
		if (this.plusButton != null) {
			this.plusButton.setOnClickListener(new OnClickListener() {
				public void onClick(View view) {
					InputBoxFull_.this.togglePlus();
				}
			});
		}
		if (this.commitButton != null) {
			this.commitButton.setOnClickListener(new OnClickListener() {
				public void onClick(View view) {
					InputBoxFull_.this.commit();
				}
			});
		}
		if (this.audioButton != null) {
			this.audioButton.setOnClickListener(new OnClickListener() {
				public void onClick(View view) {
					InputBoxFull_.this.toggleAudio();
				}
			});
		}
		if (this.emotionButton != null) {
			this.emotionButton.setOnClickListener(new OnClickListener() {
				public void onClick(View view) {
					InputBoxFull_.this.toggleEmotion();
				}
			});
		}

		if (this.talkButton != null) {
			this.talkButton.setOnClickListener(new OnClickListener() {
				public void onClick(View view) {
					InputBoxFull_.this.onTalkClick();
				}
			});
		}

	}

	public void onFinishInflate() {
		// The flag keeps a second onFinishInflate call from inflating the layout again; super is
		// still called every time.
		if (!this.inflated) {
			this.inflated = true;
			inflate(getContext(), R.layout.view_input_box_full, this);
			// Notification comes after inflate because onViewChanged looks up views among the
			// inflated children.
			this.viewInjector.notifyViewChanged(HasViewsAdapter.of(this));
		}
		super.onFinishInflate();
	}

}
