/*
 * A screen where a teacher rates a student. It has one star-rating row per item and a short text
 * box, and it is either editable or read-only. setupView reads dataIn and picks the mode from
 * can_appraise. In editable mode, loadItems fetches the rating items and fills rateViews through
 * addRateItems. submit then checks that every row has a star, maps each item code to its star
 * count and posts the map with the text. rateViews, itemsData and itemCount are shared by index
 * between loadItems and submit. Until items arrive itemCount stays 0, so submit returns without
 * doing anything.
 */
package cn.miverix.master.fragment.attendance;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.miverix.master.R;
import cn.miverix.master.base.BaseFragment;
import cn.miverix.master.ui.course.AttitudeStarRatingView;
import cn.miverix.master.ui.course.StarRatingView;

import com.overtake.base.JsonNode;
import com.overtake.base.NavigationBar;
import com.overtake.base.OTFragmentActivity;
import com.overtake.data.HttpMethod;
import com.overtake.data.DataRequest;
import com.overtake.request.RequestCallback;
import com.overtake.request.RequestBuilder;
import com.overtake.request.RequestTask;

import java.util.HashMap;
import java.util.Map;

/**
 * 老师点评学生
 */
public class AppraiseFragment extends BaseFragment {
	StarRatingView[] rateViews;
	JsonNode data;
	JsonNode urlParams;
	JsonNode cateData;
	JsonNode itemsData;
	JsonNode appraiseData;
	int itemCount;
	boolean canAppraise;

	public static int MODE_BEFORE = 99;
	public static int MODE_DETAIL = 100;
	
	LinearLayout container;
	EditText wordEdit;
	TextView countText;
	TextView wordText;
	ImageView upImage;
	ImageView downImage;


	/**
	 * Weights characters: codes 1 to 126 count 0.5 each, and every other char (including 0 and
	 * 127) counts 1.0. The total is rounded half up, so "ab中" gives 2, "a" gives 1 and "abc" (1.5)
	 * gives 2.
	 */
	private long countWords(final CharSequence s) {
		double length = 0.0;
		for (int a = 0; a < s.length(); a++) {
			char ch = s.charAt(a);
			if (ch > 0 && ch < 127) {
				// this is an english
				length += 0.5;
			} else {
				// this is a chinese
				length += 1.0;
			}
		}
		return Math.round(length);
	}

	/**
	 * Asks for confirmation only when the text box holds text; otherwise it leaves at once. The
	 * keyboard is hidden before goBack on both paths.
	 */
	private void confirmExit() {
		if (wordEdit.getText() != null && wordEdit.getText().length() > 0) {
			new AlertDialog.Builder(getContext())
					.setMessage(R.string.global_send_quit_alert)
					.setPositiveButton(R.string.global_confirm,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(final DialogInterface dialog,
										final int which) {
									hideSoftInput();
									goBack();
								}
							})
					.setNegativeButton(R.string.global_cancel,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(final DialogInterface dialog,
										final int which) {
									dialog.dismiss();
								}
							}).show();
		} else {
			hideSoftInput();
			goBack();
		}
	}

	/**
	 * Shows how many weighted units are left out of 50. For example, ten Chinese characters leave
	 * 40.
	 */
	private void updateWordCount() {
		countText.setText(getFormattedString(R.string.portal_feedback_content_hint,
				50 - getWordCount()));
	}

	/**
	 * Builds count five-star rows, editable only when canAppraise is true. Row i is stored at
	 * rateViews[i], so the array must already hold at least count slots. Row i always matches
	 * items.get(i), and submit relies on that to pair each star with its item code.
	 */
	private void addRateItems(int count, JsonNode items) {
		for (int i = 0; i < count; i++) {
			final StarRatingView rateView = AttitudeStarRatingView.build(
					getContext(),
					5,
					R.array.class_student_rate_intro,
					canAppraise);
			rateView.setImageBack(R.drawable.icon_large_star_button);
			rateView.setStarImages(R.drawable.icon_large_star_button,
					R.drawable.icon_large_star_selected_button);
			rateView.setText(items.get(i).getString("name"));
			rateView.setStar(items.get(i).getInt("star"));
			rateViews[i]=rateView;
			container.addView(rateView);
		}
	}
	
	/**
	 * Fetches the rating items with code=teatostu. On failure or a null response nothing is built
	 * and itemCount stays 0.
	 */
	private void loadItems() {
		new RequestTask(new RequestBuilder() {
			@Override
			public void prepareRequest(final DataRequest request) {
				request.path = "/appraise/target/";
				request.method = HttpMethod.Get;
				request.params.put("code", "teatostu");
			}
		}, new RequestCallback() {
			@Override
			public void onResult(final Boolean success, final JsonNode otJson) {
				Log.i("》》》》", "otJson  "+otJson);
				if (!success || otJson == null) {
					return;
				}
				cateData = otJson.child("data").child("cate");
				itemsData = otJson.child("data").child("items");
				itemCount = itemsData.size();
				// deal with the data
				rateViews=new StarRatingView[itemCount];
				addRateItems(itemCount, itemsData);
			}
		}).execute();
	}

	/**
	 * Finds the first row with zero stars and names it. If more than one row is unrated the
	 * review_to_more message is used, and if exactly one is unrated review_to_one is used. For
	 * example, stars [3,0,0] give zeroNum 2, stop at j=1 and show review_to_more with row 1's
	 * text.
	 */
	void submit() {
		// check if there are unrated items
		if (itemCount == 0) {
			return;
		}
		for (int j = 0; j < itemCount; j++) {
			int zeroNum=0;
			for(int k=0;k<itemCount;k++){
				if(rateViews[k].getStar()==0){
					zeroNum++;
				}
			}
			if(zeroNum>1&&rateViews[j].getStar()==0){
				showMessage(getFormattedString(R.string.review_to_more,rateViews[j].getText()));
				return;
			}
			if(zeroNum==1&&rateViews[j].getStar()==0){
				showMessage(getFormattedString(R.string.review_to_one,rateViews[j].getText()));
				return;
			}
		}
		// construct JSON for the rating star data
		final Map<String, String> listMap = new HashMap<String, String>();
		for (int j = 0; j < itemCount; j++) {
			listMap.put(itemsData.get(j).getString("code"), "" + rateViews[j].getStar());
		}
		final JsonNode listJson = JsonNode.wrap(listMap);
		Log.i("》》》》", "  listJson  "+listJson.toString());
		// An absent text is sent as an empty string.
		String wordContent = "";
		if (wordEdit.getText() != null) {
			wordContent = wordEdit.getText().toString();
		}
		final String word = wordContent;
		showProgressDialog(R.string.global_submit_progress);
		// cateData is set whenever itemCount is above 0, because both are filled by the same
		// successful loadItems response.
		final String cateCode = cateData.getString("code");
		new RequestTask(new RequestBuilder() {
			@Override
			public void prepareRequest(final DataRequest request) {
				request.path = "/appraise/teatostu/submit/";
				request.method = HttpMethod.Post;
				// Class and schedule ids come from url_param; the student and org ids come from
				// the top level of dataIn.
				request.params.put("class_id", urlParams.getString("class_id"));
				request.params.put("schedule_id", urlParams.getString("schedule_id"));
				request.params.put("student_id", data.getString("user_id"));
				request.params.put("org_id", data.getString("org_id"));
				request.params.put("cate_code", cateCode);
				request.params.put("word", word);
				request.params.put("stars", listJson.toString());
			}
		}, new RequestCallback() {
			@Override
			public void onResult(final Boolean success, final JsonNode otJson) {
				// On success the fragment is popped with the FragmentIntent built below. The
				// progress dialog is dismissed after either outcome.
				if (success) {
					showToast(R.string.global_submit_succeed);
					OTFragmentActivity.FragmentIntent args = OTFragmentActivity.FragmentIntent
							.create(
									null,
									null,
									0,
									null,
									600,
									false);
					popTopFragment(args);
				} else {
					showToast(R.string.global_submit_failed);
				}

				dismissProgressDialog();
			}
		}).execute();

	}

	/**
	 * Routes the hardware back key through the same confirmation as the navigation back button.
	 */
	@Override
	public boolean onBackPressed() {
		confirmExit();
		return false;
	}

	/**
	 * Caps the text at 50 weighted units, keeping the cursor in place while it trims.
	 */
	private TextWatcher wordWatcher = new TextWatcher() {
		private int selectionStart;
        private int selectionEnd;
        
		@Override
		public void afterTextChanged(Editable s) {
			selectionStart = wordEdit.getSelectionStart();
	        selectionEnd = wordEdit.getSelectionEnd();
	        // The listener detaches itself before editing s, so the deletes below do not call
	        // afterTextChanged again.
	        wordEdit.removeTextChangedListener(wordWatcher);
	        // trim from the cursor until the text fits the 50-word limit
	        while (countWords(s.toString()) > 50) {
	            s.delete(selectionStart - 1, selectionEnd);
	            selectionStart--;
	            selectionEnd--;
	        }
	        // The listener is restored and the counter refreshed only after trimming, so the
	        // counter never shows a value above the limit.
	        wordEdit.setSelection(selectionStart);
	        wordEdit.addTextChangedListener(wordWatcher);
	        updateWordCount();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}
	};

	private long getWordCount() {
		// count word
		return countWords(wordEdit.getText().toString());
	}



	@Override
	protected int getLayoutId() {
		return R.layout.fragment_tea_assess_stu;
	}

	/**
	 * canAppraise picks the layout. When true, it enables editing and submit and loads the rate
	 * items from the server. When false, it shows the stored appraisal read-only from
	 * dataIn.appraise.
	 */
	void setupView() {
		// dataIn must be a JsonNode holding can_appraise, url_param and appraise.
		data = (JsonNode) dataIn;
		Log.i("》》》》》  ", ""+data);
		canAppraise=data.getBoolean("can_appraise");
		urlParams = data.child("url_param");
		appraiseData = data.child("appraise");
		// code picks the title: detail, a "before" title built from title, or a default built from
		// name.
		if(code == MODE_DETAIL){
			setTitleResource(R.string.review_detail_title);
		}else if(code == MODE_BEFORE){
			setTitleText(getFormattedString(
					R.string.review_detail_title_before,
					data.getString("title")));
		}else{
			setTitleText(getFormattedString(
					R.string.review_detail_title_format,
					data.getString("name")));
		}
		setNavigationButton(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				confirmExit();
			}
		}, R.drawable.nav_bar_button_back, NavigationBar.NavigationBarButtonType.NavigationBarButtonTypeLeft,
				R.string.global_button_back);
		if (canAppraise) {
			setNavigationButton(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					submit();
				}
			}, 0, NavigationBar.NavigationBarButtonType.NavigationBarButtonTypeRight, R.string.global_submit);

			wordEdit.setVisibility(View.VISIBLE);
			countText.setVisibility(View.VISIBLE);
			wordText.setVisibility(View.GONE);
			upImage.setVisibility(View.VISIBLE);
			downImage.setVisibility(View.VISIBLE);
			// Starts with an empty box, so the counter first shows 50.
			wordEdit.addTextChangedListener(wordWatcher);
			updateWordCount();
			loadItems();
		} else {
			wordEdit.setVisibility(View.GONE);
			countText.setVisibility(View.GONE);
			wordText.setVisibility(View.VISIBLE);
			upImage.setVisibility(View.INVISIBLE);
			downImage.setVisibility(View.INVISIBLE);
			// The stored items are read with the same name and star fields as the server items in
			// editable mode.
			JsonNode listJson = appraiseData.child("items");
			int rateCount = listJson.size();
			rateViews = new StarRatingView[rateCount];
			addRateItems(rateCount, listJson);
			// An empty stored text shows the review_no_word string instead.
			if (appraiseData.getString("word").length() > 0) {
				wordText.setText(getFormattedString(R.string.review_word,
						appraiseData.getString("word")));
			} else {
				wordText.setText(R.string.review_no_word);
			}
		}
	}

}
