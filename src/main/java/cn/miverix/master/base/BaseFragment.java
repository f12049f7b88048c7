/*
 * Base fragment that takes its view from the superclass and looks up the R.id.common_title bar,
 * which must exist unless isTitleOptional says otherwise. It offers helpers for the title text and
 * the left and right navigation buttons, and sends pushes to the host BaseActivity. It keeps code
 * and dataIn across recreation: onSaveInstanceState writes them as a bundle int and a Gson JSON
 * string, and onCreate reads them back. Lifecycle hooks report pages to MobclickAgent, run
 * bindViews once rootView exists, and unregister from DataManager on detach.
 */
package cn.miverix.master.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miverix.master.R;
import cn.miverix.master.biz.LayoutInflaterProvider;

import com.google.gson.Gson;
import com.overtake.base.JsonNode;
import com.overtake.base.OTFragment;
import com.overtake.base.OTFragmentActivity;
import com.overtake.data.DataManager;
import com.overtake.data.DataTask;
import com.overtake.request.RequestListener;
import com.overtake.util.Logger;
import com.umeng.analytics.MobclickAgent;

import junit.framework.Assert;

public abstract class BaseFragment extends OTFragment implements RequestListener{
	
	public BaseFragment() {
		super();
	}
	
	private String titleText;
	
	/**
	 * Inflated lazily on the first showEmptyView call made while getView() is non-null, then
	 * reused.
	 */
	private RelativeLayout emptyView;
	
	private Dialog progressDialog;

	/**
	 * Set in onCreateView and handed to bindViews from onActivityCreated.
	 */
	protected ViewGroup rootView;

	private ViewGroup titleBar;

	/**
	 * Override to return true for layouts without common_title. Otherwise the assertion in
	 * onCreateView fails.
	 */
	protected boolean isTitleOptional() {
		return false;
	}
	
	protected void setupLeftBackButton() {
		setLeftBackButton(createBackClickListener());
	}
	
	/**
	 * Hides the soft keyboard before goBack, so it does not stay open over the previous screen.
	 */
	protected View.OnClickListener createBackClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	hideSoftInput();
            	goBack();
            }
        };
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// The superclass view must be a ViewGroup, or this cast throws a ClassCastException.
		rootView = (ViewGroup) super.onCreateView(inflater, container,savedInstanceState);
		titleBar = (ViewGroup) rootView.findViewById(R.id.common_title);
		if (!isTitleOptional()) {
			// junit's Assert throws an AssertionFailedError here, so a missing title bar fails
			// view creation at once.
			Assert.assertNotNull("layout can't find title view", titleBar);
		}
		return rootView;
	}
	
	/**
	 * Returns null when titleBar is missing or the type is neither left nor right.
	 * setNavigationButton and setNavigationButtonEnabled call methods on the result without
	 * checking for null.
	 */
	public View findNavigationButton(NavigationBarButtonType buttonType) {
		View result = null;
		if (titleBar != null) {
			if (buttonType.equals(NavigationBarButtonType.NavigationBarButtonTypeLeft)) {
				result = titleBar.findViewById(R.id.bar_left);
			} else if(buttonType.equals(NavigationBarButtonType.NavigationBarButtonTypeRight)){
				result = titleBar.findViewById(R.id.bar_right);
			}
		}
		return result;
	}
	
	/**
	 * Does nothing when there is no host BaseActivity, so a push from a detached fragment is
	 * dropped.
	 */
	public void pushFragment(Class<?> fragmentClass, Object inData) {
		BaseActivity host = getBaseActivity();
		if (host != null) {
			host.pushFragment(fragmentClass, inData);
		}
	}
	
	
	public void pushFragment(Class<?> fragmentClass, Object inData, int flag) {
		BaseActivity host = getBaseActivity();
		if (host != null) {
			host.pushFragment(fragmentClass, inData, flag);
		}
	}

	@Override
	public void onBack(OTFragmentActivity.FragmentIntent out) {
		Logger.log(this, "onBack");
	}
	
	@Override
	public OTFragmentActivity.FragmentIntent onLeave() {
		Logger.log(this, "leave");
		// Returns null, so by default nothing is handed back when this fragment is left.
		return null;
	}
	
	/**
	 * Hook for subclasses to find and bind views. The default does nothing.
	 */
	protected void bindViews(ViewGroup rootView) {

	}
	

	/**
	 * Any type other than Left uses the right-side views. An id of zero or less leaves the current
	 * image or label. The listener goes on the bar_left or bar_right container, not on the image.
	 * titleBar must be non-null. For example, setLeftBackButton passes nav_bar_button_back and
	 * global_button_back with Left.
	 */
	protected void setNavigationButton(
			View.OnClickListener listener,
			int drawableID,
			final NavigationBarButtonType buttonType,
			int labelId){
		TextView textView = null;
		ImageView imageView = null;
		if(buttonType == NavigationBarButtonType.NavigationBarButtonTypeLeft){
			textView = (TextView) titleBar.findViewById(R.id.bar_text_left);
			imageView = (ImageView) titleBar.findViewById(R.id.bar_button_left);
		}else{
			textView = (TextView) titleBar.findViewById(R.id.bar_text_right);
			imageView = (ImageView) titleBar.findViewById(R.id.bar_button_right);
		}
		if(drawableID > 0){
			imageView.setImageResource(drawableID);
		}
		if(labelId > 0){
			textView.setText(labelId);
		}
		findNavigationButton(buttonType).setOnClickListener(listener);
	}
	
	protected void setNavigationButtonEnabled(NavigationBarButtonType buttonType, boolean flag){
		findNavigationButton(buttonType).setEnabled(flag);
		if(buttonType == NavigationBarButtonType.NavigationBarButtonTypeLeft){
			// Looks the text up through getView() instead of titleBar, so the same view tree is
			// assumed.
			getView().findViewById(R.id.bar_text_left).setEnabled(flag);
		}else{
			getView().findViewById(R.id.bar_text_right).setEnabled(flag);
		}
	}
	
	protected void setLeftBackButton(View.OnClickListener listener) {
		setNavigationButton(
				listener,
				R.drawable.nav_bar_button_back,
				NavigationBarButtonType.NavigationBarButtonTypeLeft,
				R.string.global_button_back);
	}

	public BaseActivity getBaseActivity(){
		// Calls super.getHostActivity rather than this.getHostActivity. The override below calls
		// back into this method, so calling it here would recurse forever. The cast fails if the
		// host is not a BaseActivity.
		return (BaseActivity) super.getHostActivity();
	}
	
	@Override
	public OTFragmentActivity getHostActivity() {
		return getBaseActivity();
	}
	
	public Context getAppContext(){
		// Needs MasterApplication.onCreate to have set instance first.
		return MasterApplication.instance.getApplicationContext();
	}
	
	public void setTitleText(String text) {
		// The text is stored even when there is no title bar. It is shown only when titleBar
		// exists.
		titleText = text;
		if (titleBar != null) {
			TextView textView = (TextView) titleBar.findViewById(R.id.bar_text_middle);
			textView.setText(text);
		}
	}
	

	public void setTitleResource(int resId) {
		setTitleText(getString(resId));
	}
	
	public void dismissProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}
	
	@Override
	public void onRequestStarted(DataTask event) {
	}
	
	@Override
	public void onDataLoaded(DataTask event) {
	}
	
	@Override
	public void onDataError(DataTask event,Throwable thrown) {
	}
	
	/**
	 * Unlike the activity version, this does not dismiss an earlier dialog first. The field points
	 * at the new one, so dismissProgressDialog reaches only the latest. Touching outside cancels
	 * the dialog.
	 */
	public Dialog showProgressDialog(int messageResId) {
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		View view = inflater.inflate(R.layout.view_global_progress, null);
		TextView viewName = (TextView) view.findViewById(R.id.progress_name);
		if (messageResId > 0) {
			viewName.setText(messageResId);
		}
		progressDialog = new Dialog(getActivity(),R.style.DJHProgressDialog);
		progressDialog.setContentView(view);
		progressDialog.setCanceledOnTouchOutside(true);
		progressDialog.show();

		return progressDialog;
	}
	
	/**
	 * Returns null when the view is not created yet and no empty view was built before. The
	 * inflated layout is not attached here; the caller must add it. On the first call the text is
	 * set twice, once while building and once below.
	 */
	public RelativeLayout showEmptyView(int stringId){
			if(getView() != null && emptyView==null) {
				emptyView = (RelativeLayout) LayoutInflaterProvider.getInflater().inflate(R.layout.view_empty, null);
				emptyView.setBackgroundResource(R.color.global_color_background_page);
				emptyView.setGravity(Gravity.CENTER);
				TextView tv =  (TextView) emptyView.findViewById(R.id.emptyText);
				tv.setText(stringId);
			}
			if(emptyView!=null){
				TextView empty =  (TextView) emptyView.findViewById(R.id.emptyText);
				empty.setText(stringId);
			}
			return emptyView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause under the same simple class name.
		MobclickAgent.onPageStart(getClass().getSimpleName());
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Calls onPageEnd, pairing with the onPageStart call made in onResume().
		MobclickAgent.onPageEnd(getClass().getSimpleName());
	}

	@Override
	public void onStop() {
		super.onStop();
		Logger.log(this, "onStop");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Logger.log(this, "onDestroy");
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// Restores what onSaveInstanceState() saved, under the same two bundle keys.
			code = savedInstanceState.getInt("bundle_key_mcode");
			String dataJson = savedInstanceState.getString("bundle_key_mdatain");
			if (dataJson != null) {
				Gson gson = new Gson();
				// The stored JSON is rebuilt as getDataClass(), so an override must match the type
				// written by onSaveInstanceState().
				dataIn = gson.fromJson(dataJson, getDataClass());
			}
		}
	}
	
	/**
	 * 默认使用JsonNode.class 反序列化, 如需要使用特定对象,则该方法中返回 
	 */
	protected Class getDataClass(){
		return JsonNode.class;
	}
	
	/**
	 * 是否需要在下次启动时恢复到原界面
	 * 默认恢复
	 */
	protected boolean shouldSaveData() {
		return true;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onCreateView, so subclasses get a non-null rootView.
		bindViews(rootView);
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// When this returns false, dataIn is not written and onCreate leaves it untouched on
		// restore. code is still saved below.
		if (shouldSaveData()) {
			// 只处理默认的 JSON 对象方式
			if (dataIn != null) {
				Gson gson = new Gson();
				savedInstanceState.putString("bundle_key_mdatain", gson.toJson(dataIn));
			}
		}
		savedInstanceState.putInt("bundle_key_mcode", code);
	}
	@Override
	public void onDetach() {
		// Unregisters from DataManager and closes any progress dialog before the superclass
		// detaches.
		DataManager.getInstance().removeListener(this);
		dismissProgressDialog();
		super.onDetach();
	}
	
}
