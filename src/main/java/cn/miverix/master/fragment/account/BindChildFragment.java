/*
 * Offers two buttons that each push a follow-up fragment carrying this fragment's code, and closes
 * itself when one of those screens returns with success code 600. ReturnTarget supplies the
 * ordinals that later screens compare against that code.
 */
package cn.miverix.master.fragment.account;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import cn.miverix.master.R;
import cn.miverix.master.base.BaseFragment;

import com.overtake.base.OTFragmentActivity;
import com.overtake.base.NavigationBar;

/**
 * Entry screen offering two ways to link an account; both forward code to the next
 * fragment.
 */
public class BindChildFragment extends BaseFragment {

    /**
     * Ordinals are 0, 1 and 2; AddByParentCodeFragment treats a code equal to home's ordinal, 1,
     * differently from the rest.
     */
    public enum ReturnTarget
    {
        defaultState,
        home,
        complete
    }

    Button parentBindButton;
	Button helpRegisterButton;

    @Override
	protected boolean isTitleOptional() {
		return true;
	}

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_bind_child;
    }
    
    void setupToolbar() {

    	this.setTitleResource(R.string.child_add_title);
    	this.findNavigationButton(NavigationBarButtonType.NavigationBarButtonTypeLeft).setVisibility(View.VISIBLE);

    	this.setNavigationButton(new OnClickListener() {
			@Override
			public void onClick(View v) {
				BindChildFragment.this.goBack();
			}
		}, R.drawable.bind_back_button, NavigationBarButtonType.NavigationBarButtonTypeLeft, 0);
    }


    void openBindChild() {
        this.pushFragment(AddChildFragmentView.class, null, true, this.code);
    }

    @Override
    public void onBack(OTFragmentActivity.FragmentIntent result) {
        // A null result, or any code other than 600, leaves this fragment on screen; the keyboard
        // is hidden in every case.
        if (result!= null) {
            //child add result
            if (result.code == 600)
            {
                // 600 is the success code that AddByParentCodeFragment and BindClassFragment pop
                // with; forwarding the same intent passes it to the fragment below as well.
                popTopFragment(result);
            }
        }
        this.hideSoftInput();
    }

    void openBindClass() {
        this.pushFragment(AddByParentCodeFragmentBound.class, null, true, this.code);
    }

}
