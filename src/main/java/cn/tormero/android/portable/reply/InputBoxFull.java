/*
 * Implements a chat-style input bar whose mode (text, voice, emotion picker, plus panel) is driven
 * by a stateless4j state machine. A subclass injects the child views and routes button clicks to
 * the toggle methods; setup must then run once to install listeners, add both panels to the bottom
 * container and build the machine. Each state's entry and exit actions set icons, keyboard
 * visibility and the visible panel, and send, talk and voice events go to the InputListener.
 */
package cn.tormero.android.portable.reply;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miverix.master.R;
import cn.tormero.android.portable.util.KeyboardUtil;

import com.github.oxo42.stateless4j.StateMachine;
import com.github.oxo42.stateless4j.StateMachineConfig;
import com.github.oxo42.stateless4j.delegates.Action;
import com.overtake.emotion.EmojiUtil;
import com.overtake.emotion.SystemEmotions;
import com.overtake.emotion.view.EmotionGridView;
import com.overtake.emotion.view.EmotionView;
import com.overtake.util.Logger;

public class InputBoxFull extends LinearLayout {

	public static enum InputState {
		PREPARE, INIT, TEXT, AUDIO, EMOTION, PLUS
	}

	public static enum InputAction {
		to_text, to_audio, to_emotion, to_plus, to_reset
	}

	public static interface InputListener {
		void onTalk();

		void onSend(String content);

		void onVoiceDuration(int duration);
	}

	/**
	 * Filled by the generated subclass when the layout is inflated; they stay null until then, and
	 * setup dereferences them.
	 */
	Button talkButton;
	ImageButton emotionButton;
	KEditTextView inputText;
	ImageButton audioButton;
	RelativeLayout bottomView;
	ImageButton plusButton;
	Button commitButton;

	private PluginPanel replyView;
	private EmotionView emotionView;

	/**
	 * Created in setup; the state-based methods below work only after that.
	 */
	StateMachine<InputState, InputAction> stateMachine;
	InputListener listener;
	/**
	 * Bit flags from setup: 0x1 shows the audio button, 0x4 the emotion button, and 0x8 makes the
	 * commit button swap with the plus button depending on whether text is present.
	 */
	private int buttonFlags = 0;

	public InputBoxFull(Context context) {
		super(context);
	}

	public InputBoxFull(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Consumes every touch that reaches the bar itself, so touches on its background are not
	 * passed to the parent.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}

	void commit() {
		if (this.listener != null)
			this.listener.onSend(getEditViewContent());
	}

	void onTalkClick() {
		if (this.listener != null)
			this.listener.onTalk();
	}

	public ImageButton getAudioButton() {
		return this.audioButton;
	}

	public Button getTalkButton() {
		return this.talkButton;
	}

	public EditText getEditText() {
		return this.inputText;
	}

	public final String getEditViewContent() {
		if (this.inputText != null)
			return this.inputText.getText().toString();
		return "";
	}

	public void setHint(String hint) {
		this.inputText.setHint(hint);
	}

	public void clearInput() {
		this.inputText.setText("");
		this.inputText.setHint("");
		resetIfIdle();
	}

	/**
	 * Must run once, after the views are injected and with an Activity as context, since it casts
	 * the context. Listeners and panels are installed before the machine is built because firing
	 * to_reset at the end runs INIT's entry action, which uses emotionView and replyView.
	 */
	public void setup(int buttonFlags, int sourceFlags, InputListener listener) {
		
		this.listener = listener;
	
		((Activity) getContext()).getWindow().setSoftInputMode(16);
		this.inputText.addTextChangedListener(new TextChangeWatcher());
		this.inputText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public final boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
				boolean handled = false;
				// Editor action 4 goes through commitButton.performClick, so the keyboard's action
				// key follows the same commit path as a tap; other actions fall back to default
				// handling.
				if (actionId != 4) {
					handled = false;
				} else {
					commitButton.performClick();
					handled = true;
				}
				return handled;
			}
		});
		this.inputText.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View view, MotionEvent event) {

				// TEXT has no to_text transition, so in that state only focus and keyboard are
				// restored, while from any other state the tap switches to TEXT. Returning false
				// lets the EditText still handle the touch.
				if (stateMachine.getState().equals(InputState.TEXT)) {
					inputText.requestFocus();
					KeyboardUtil.show(InputBoxFull.this.getContext(),inputText);
				} else {
					stateMachine.fire(InputAction.to_text);
				}
				return false;
			}
		});
		// 表情
		emotionView = new EmotionView(getContext());
		emotionView.setOnclickSmileListener(new EmotionSelectListener());
		emotionView.setLayoutParams(new LayoutParams(-1, -2));
		// Both panels live in bottomView; the state entry and exit actions decide which one is
		// visible.
		bottomView.addView(this.emotionView);

		// 回复
		replyView = PluginPanelInflated.create(getContext());
		replyView.setup(listener, sourceFlags);
		bottomView.addView(replyView, new LayoutParams(-1, -2));

		// 状态机
		this.buttonFlags = buttonFlags;
		StateMachineConfig<InputBoxFull.InputState, InputBoxFull.InputAction> stateConfig = new StateMachineConfig<InputBoxFull.InputState, InputBoxFull.InputAction>();
		
		
		// PREPARE permits only to_reset, into INIT; every other state permits each trigger except
		// the one leading back to itself, so INIT has no to_reset and TEXT no to_text.
		stateConfig.configure(InputBoxFull.InputState.PREPARE).permit(InputBoxFull.InputAction.to_reset, InputBoxFull.InputState.INIT);
		stateConfig.configure(InputBoxFull.InputState.INIT).onExit(this.exitInitListener).onEntry(this.initListener).permit(InputBoxFull.InputAction.to_text, InputBoxFull.InputState.TEXT)
				.permit(InputBoxFull.InputAction.to_emotion, InputBoxFull.InputState.EMOTION).permit(InputBoxFull.InputAction.to_audio, InputBoxFull.InputState.AUDIO)
				.permit(InputBoxFull.InputAction.to_plus, InputBoxFull.InputState.PLUS);
		stateConfig.configure(InputBoxFull.InputState.TEXT).onEntry(this.enterTextListener).onExit(this.exitTextListener).permit(InputBoxFull.InputAction.to_reset, InputBoxFull.InputState.INIT)
				.permit(InputBoxFull.InputAction.to_emotion, InputBoxFull.InputState.EMOTION).permit(InputBoxFull.InputAction.to_audio, InputBoxFull.InputState.AUDIO)
				.permit(InputBoxFull.InputAction.to_plus, InputBoxFull.InputState.PLUS);
		
		stateConfig.configure(InputBoxFull.InputState.EMOTION).onEntry(this.enterEmotionListener).onExit(this.exitEmotionListener)
				.permit(InputBoxFull.InputAction.to_reset, InputBoxFull.InputState.INIT).permit(InputBoxFull.InputAction.to_text, InputBoxFull.InputState.TEXT)
				.permit(InputBoxFull.InputAction.to_audio, InputBoxFull.InputState.AUDIO).permit(InputBoxFull.InputAction.to_plus, InputBoxFull.InputState.PLUS);
		stateConfig.configure(InputBoxFull.InputState.AUDIO).onEntry(this.enterAudioListener).onExit(this.exitAudioListener)
				.permit(InputBoxFull.InputAction.to_reset, InputBoxFull.InputState.INIT).permit(InputBoxFull.InputAction.to_emotion, InputBoxFull.InputState.EMOTION)
				.permit(InputBoxFull.InputAction.to_text, InputBoxFull.InputState.TEXT).permit(InputBoxFull.InputAction.to_plus, InputBoxFull.InputState.PLUS);
		stateConfig.configure(InputBoxFull.InputState.PLUS).onEntry(this.enterPlusListener).onExit(this.exitPlusListener)
				.permit(InputBoxFull.InputAction.to_reset, InputBoxFull.InputState.INIT).permit(InputBoxFull.InputAction.to_emotion, InputBoxFull.InputState.EMOTION)
				.permit(InputBoxFull.InputAction.to_audio, InputBoxFull.InputState.AUDIO).permit(InputBoxFull.InputAction.to_text, InputBoxFull.InputState.TEXT);
		// Starting in PREPARE and firing to_reset at once runs INIT's entry action, which hides
		// the panels and sets the initial icons and button visibility.
		this.stateMachine = new StateMachine<InputState, InputAction>(InputBoxFull.InputState.PREPARE, stateConfig);
		this.stateMachine.fire(InputBoxFull.InputAction.to_reset);
	
	}

	/**
	 * Fires to_reset only from TEXT, EMOTION or PLUS: INIT has no to_reset transition, and AUDIO
	 * is skipped, so voice mode and its talk button stay in place.
	 */
	public void resetIfIdle() {
		if (!(stateMachine.getState().equals(InputState.INIT)) && !(stateMachine.getState().equals(InputState.AUDIO)))
			this.stateMachine.fire(InputBoxFull.InputAction.to_reset);
	}

	/**
	 * canFire guards the call because to_text is not permitted while in TEXT.
	 */
	public void showTextInput() {
		if (this.stateMachine.canFire(InputBoxFull.InputAction.to_text))
			this.stateMachine.fire(InputBoxFull.InputAction.to_text);
	}
	
	/**
	 * Pressing the same mode button twice returns to TEXT; for example, from PLUS, toggleAudio
	 * runs exitPlus then enterAudio, and a second press runs exitAudio then enterText.
	 */
	void toggleAudio() {
		if (this.stateMachine.getState().equals(InputBoxFull.InputState.AUDIO)) {
			this.stateMachine.fire(InputBoxFull.InputAction.to_text);
		} else {
			this.stateMachine.fire(InputBoxFull.InputAction.to_audio);
		}
	}

	void toggleEmotion() {
		if (this.stateMachine.getState().equals(InputBoxFull.InputState.EMOTION)) {
			this.stateMachine.fire(InputBoxFull.InputAction.to_text);
		} else {
			this.stateMachine.fire(InputBoxFull.InputAction.to_emotion);
		}
	}

	void togglePlus() {
		if (this.stateMachine.getState().equals(InputBoxFull.InputState.PLUS)) {
			this.stateMachine.fire(InputBoxFull.InputAction.to_text);
		} else {
			this.stateMachine.fire(InputBoxFull.InputAction.to_plus);
		}
	}

	// ============================================================================================================================
	// 表情选择监听器
	private class EmotionSelectListener implements com.overtake.emotion.view.EmotionView.OnSmileClickListener {

		/**
		 * The system type inserts the bracketed name at the given index, emoji inserts the emoji
		 * string, and any other type acts as a delete key. Lookup failures such as a bad index are
		 * printed and ignored.
		 */
		@Override
		public final void onSmileClick(EmotionGridView.EmotionType emotionType, int index, String name) {
			KEditTextView editText = inputText;
			if (emotionType == EmotionGridView.EmotionType.system) {
				try {
					String str = "[" + SystemEmotions.getNames(getContext())[index] + "]";
					editText.insertText(str);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (emotionType == EmotionGridView.EmotionType.emoji) {
				try {
					String str = EmojiUtil.getEmojis(getContext())[index];
					editText.insertText(str);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				String str = getEditViewContent();
				if (str.endsWith("]")) {
					// If the text ends with ']', the run from the last '[' to the end is deleted
					// as one emotion: for "ab[xy]", length 6 and last '[' at 2 give 6-1-2+1 = 4
					// characters. Otherwise one character is deleted.
					int i = str.length() - 1 - str.lastIndexOf("[") + 1;
					deleteChars(i);
				} else {
					deleteChars(1);
				}
			}
		}
	}

	// ============================================================================================================================
	// 发送删除键
	private void deleteChars(int count) {
		// Each pass sends two key events (actions 0 and 1, key code 67) through the connection
		// that KeyEditTextView captured, so the connection must already exist.
		for (int i = 0; i < count; i++) {
			this.inputText.getInputConnection().sendKeyEvent(new KeyEvent(0, 67));
			this.inputText.getInputConnection().sendKeyEvent(new KeyEvent(1, 67));
		}
	}

	// ============================================================================================================================
	// 编辑框监听器
	private class TextChangeWatcher implements TextWatcher {
		public final void afterTextChanged(Editable editable) {
			updateCommitButton();
		}

		public final void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
		}

		public final void onTextChanged(CharSequence sequence, int start, int before, int count) {
		}
	}

	// ============================================================================================================================
	// 录音按钮
	private void updateAudioButton() {

		// With bit 0x1 clear, both the audio and talk buttons are hidden; with it set, only the
		// audio button is shown and the talk button is left as it is.
		if ((this.buttonFlags & 0x1) > 0) {
			this.audioButton.setVisibility(View.VISIBLE);
		} else {
			this.audioButton.setVisibility(View.GONE);
			this.talkButton.setVisibility(View.GONE);
		}
	}

	// ============================================================================================================================
	// 表情按钮
	private void updateEmotionButton() {

		if ((this.buttonFlags & 0x4) > 0) {
			this.emotionButton.setVisibility(View.VISIBLE);
		} else {
			this.emotionButton.setVisibility(View.GONE);
		}
	}

	// ============================================================================================================================
	// 发布按钮
	private void updateCommitButton() {
		// With bit 8 set, commit shows only when there is text and plus otherwise; without it,
		// commit always shows and plus stays hidden. INVISIBLE rather than GONE keeps both
		// buttons' space in the layout.
		if ((buttonFlags & 8) > 0) {
			if (inputText.getText().length() > 0) {
				this.plusButton.setVisibility(View.INVISIBLE);
				this.commitButton.setVisibility(View.VISIBLE);
			} else {
				this.plusButton.setVisibility(View.VISIBLE);
				this.commitButton.setVisibility(View.INVISIBLE);
			}
		} else {
			this.plusButton.setVisibility(View.INVISIBLE);
			this.commitButton.setVisibility(View.VISIBLE);
		}

	}


	/**
	 * Bound to the thread that constructs the view; the state actions post work to it with a 100
	 * ms delay.
	 */
	private Handler uiHandler = new Handler();

	// 初始化
	Action initListener = new Action() {
		// Panels and button visibility are reset at once, while clearing focus and hint and hiding
		// the keyboard wait 100 ms.
		public void doIt() {
			audioButton.setImageResource(R.drawable.input_audio_btn);
			emotionButton.setImageResource(R.drawable.global_input_face_btn);
			plusButton.setImageResource(R.drawable.global_input_plus_btn);
			uiHandler.postDelayed(new Runnable() {
				public void run() {
					inputText.clearFocus();
					inputText.setHint("");
					KeyboardUtil.hide(InputBoxFull.this.getContext(), inputText);
				}
			}, 100L);
			emotionView.setVisibility(View.GONE);
			replyView.setVisibility(View.GONE);
			bottomView.setVisibility(View.GONE);
			updateAudioButton();
			updateEmotionButton();
			updateCommitButton();
		}
	};

	// 退出初始化
	Action exitInitListener = new Action() {
		public void doIt() {
			Logger.log(this,"exit init");
			KeyboardUtil.hide(InputBoxFull.this.getContext(), inputText);
		}
	};

	// 编辑
	Action enterTextListener = new Action() {
		public void doIt() {
			updateCommitButton();
			bottomView.setVisibility(View.GONE);
			inputText.requestFocus();
			KeyboardUtil.show(InputBoxFull.this.getContext(), inputText);
		}
	};

	// 退出编辑
	Action exitTextListener = new Action() {
		public void doIt() {
			Logger.log(this,"exit text");
			inputText.clearFocus();
			KeyboardUtil.hide(InputBoxFull.this.getContext(), inputText);
		}
	};

	// 表情键盘
	Action enterEmotionListener = new Action() {
		public void doIt() {
			Logger.log(this,"enter emotion");
			// The panel appears 100 ms later, after the previous state's exit action has run;
			// going from TEXT, the keyboard is hidden immediately and the emotion grid shows after
			// the delay.
			uiHandler.postDelayed(new Runnable() {
				public void run() {
					emotionButton.setImageResource(R.drawable.global_input_keyboard_btn);
					updateCommitButton();
					inputText.requestFocus();
					emotionView.setVisibility(View.VISIBLE);
					bottomView.setVisibility(View.VISIBLE);
					updateEmotionButton();
				}
			}, 100L);
		}
	};

	// 退出表情键盘
	Action exitEmotionListener = new Action() {
		public void doIt() {
			// Restores the face icon and hides the grid and its container right away, before the
			// next state's entry action runs.
			emotionButton.setImageResource(R.drawable.global_input_face_btn);
			emotionView.setVisibility(View.GONE);
			bottomView.setVisibility(View.GONE);
		}
	};

	// 加号
	Action enterPlusListener = new Action() {
		public void doIt() {
			// Same delayed pattern as the emotion panel, with the plus button showing the keyboard
			// icon while the plugin panel is open.
			uiHandler.postDelayed(new Runnable() {
				public void run() {
					plusButton.setImageResource(R.drawable.global_input_keyboard_btn);
					updateCommitButton();
					replyView.setVisibility(View.VISIBLE);
					bottomView.setVisibility(View.VISIBLE);
				}
			}, 100L);
		}
	};

	// 退出加号
	Action exitPlusListener = new Action() {
		public void doIt() {
			plusButton.setImageResource(R.drawable.global_input_plus_btn);
			replyView.setVisibility(View.GONE);
			bottomView.setVisibility(View.GONE);
		}
	};

	// 音频
	Action enterAudioListener = new Action() {
		public void doIt() {
			// Voice mode swaps the text field for the talk button, and the audio button's keyboard
			// icon marks it as the way back to text.
			audioButton.setImageResource(R.drawable.global_input_keyboard_btn);
			updateAudioButton();
			inputText.setVisibility(GONE);
			talkButton.setVisibility(VISIBLE);
			bottomView.setVisibility(View.GONE);
		}
	};
	// 退出音频
	Action exitAudioListener = new Action() {
		public void doIt() {
			audioButton.setImageResource(R.drawable.input_audio_btn);
			inputText.setVisibility(View.VISIBLE);
			talkButton.setVisibility(View.INVISIBLE);
		}
	};

}
