/*
 * Shows a five-page onboarding pager and remembers which page is on screen, then passes that page
 * to the sign-up or login screen. setupPager attaches GuidePagerAdapter and starts at page 0. As
 * the user swipes, the adapter's setPrimaryItem moves the dot indicator and updates currentIndex.
 * goToSignup and goToLogin read currentIndex and push it under the key "index". Page 0 uses its
 * own layout, while pages 1 to 4 share a second layout filled with per-page text and images.
 */
package cn.miverix.master.fragment.account;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.miverix.master.R;
import cn.miverix.master.base.BaseFragment;
import cn.miverix.master.widget.ImageDotView;

import com.overtake.base.OTFragmentActivity;

import java.util.HashMap;

public class UserGuideFragment extends BaseFragment {

    /**
     * pager and dotIndicator must be assigned before setupPager runs, because the adapter calls
     * dotIndicator whenever the primary page changes.
     */
    ViewPager pager;
    LinearLayout indicatorLayout;
    ImageDotView dotIndicator;
    /**
     * Holds the visible page, from 0 to 4. The adapter writes it and the navigation methods read
     * it.
     */
    int currentIndex;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user_guide;
    }

    @Override
    protected boolean isTitleOptional() {
        return true;
    }

    void setupPager() {
        GuidePagerAdapter adapter = new GuidePagerAdapter();
        pager.setAdapter(adapter);
        // Setting currentIndex to 0 here matches the starting page, so the first setPrimaryItem
        // for page 0 does not re-select the dot.
        pager.setCurrentItem(0);
        currentIndex = 0;
    }

    void goToSignup() {
        // The "index" entry carries the page the user left on. For example, if the user swipes to
        // page 3 and then taps sign-up, the params map is {index=3}.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("index", currentIndex);
        pushFragment(SignupTypeFragment2.class, params, false);
    }
    
    void goToLogin() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("index", currentIndex);
        pushFragment(LoginFragmentBound.class, params, false);
    }

    @Override
    public void onBack(OTFragmentActivity.FragmentIntent transitionType) {
        super.onBack(transitionType);
    }

    class GuidePagerAdapter extends PagerAdapter {

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);

            // setPrimaryItem can be called again for the same page, so the dot and index are
            // updated only when the page actually changes. For example, a swipe from 0 to 1
            // selects dot 1 and sets currentIndex to 1.
            if(position != currentIndex)
            {
                dotIndicator.setSelected(position);
                currentIndex = position;
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // "layout_inflater" is the string value of Context.LAYOUT_INFLATER_SERVICE.
            LayoutInflater inflater = (LayoutInflater) container.getContext().getSystemService("layout_inflater");
            View root = null;
            if(position == 0)
            {
                // The page is inflated with no parent; it is attached to the pager just before it
                // is returned.
                root = inflater.inflate(R.layout.view_user_guide_0, null);
                TextView contentText = (TextView)root.findViewById(R.id.contentText);
                ImageView logoImage = (ImageView)root.findViewById(R.id.logoView);
                ImageView backgroundImage = (ImageView)root.findViewById(R.id.guideBackground);

                logoImage.setBackgroundResource(R.drawable.guide_logo);
                contentText.setText(R.string.guide_home_content);
            }
            else
            {
                root = inflater.inflate(R.layout.view_user_guide_1, null);
                TextView titleText = (TextView)root.findViewById(R.id.titleText);
                TextView contentText = (TextView)root.findViewById(R.id.contentText);
                ImageView iconImage = (ImageView)root.findViewById(R.id.iconView);
                ImageView backgroundImage = (ImageView)root.findViewById(R.id.guideBackground);

                // getCount limits positions to 0 to 4, and 0 is handled above, so cases 1 to 4
                // cover every remaining page.
                switch(position) {
                    case 1:
                        titleText.setText(R.string.guide_efficiency_title);
                        contentText.setText(R.string.guide_efficiency_content);
                        iconImage.setBackgroundResource(R.drawable.user_guide_icon_efficiency);
                        backgroundImage.setImageResource(R.drawable.user_guide_background_guide_1);
                        break;
                    case 2:
                        titleText.setText(R.string.guide_plan_title);
                        contentText.setText(R.string.guide_plan_content);
                        iconImage.setBackgroundResource(R.drawable.user_guide_icon_plan);
                        backgroundImage.setImageResource(R.drawable.user_guide_background_guide_2);
                        break;
                    case 3:
                        titleText.setText(R.string.guide_supervision_title);
                        contentText.setText(R.string.guide_supervision_content);
                        iconImage.setBackgroundResource(R.drawable.user_guide_icon_supervision);
                        backgroundImage.setImageResource(R.drawable.user_guide_background_guide_3);
                        break;
                    case 4:
                        titleText.setText(R.string.guide_communication_title);
                        contentText.setText(R.string.guide_communication_content);
                        iconImage.setBackgroundResource(R.drawable.user_guide_icon_communication);
                        backgroundImage.setImageResource(R.drawable.user_guide_background_guide_4);
                }
            }

            ((ViewPager)container).addView(root, 0);
            // The page view itself serves as the adapter's key object, which is what
            // isViewFromObject and destroyItem rely on.
            return root;
        }

        /**
         * This removes the page view that instantiateItem added, using the view returned as the
         * key object.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager)container).removeView((View)object);
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // An identity comparison is enough because instantiateItem returns the page view
            // itself as its key.
            return view == (View)o;
        }

        @Override
        public int getCount() {
            // Five pages in all: the home page at 0 and four feature pages at 1 to 4.
            return 5;
        }
    }

}
