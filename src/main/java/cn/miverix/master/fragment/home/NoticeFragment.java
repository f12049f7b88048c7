/*
 * Shows a pull-to-refresh list of notices loaded by a DataListAdapter on the "NoticeData" source,
 * and opens a detail screen when a notice is tapped. setupViews builds the RefreshListView inside
 * containerView and uses the inner NoticeListener as click handler, load listener and row factory,
 * then starts the first load. After that, onShow, a pull gesture, a returning result with code 600
 * and any UserProfile event on the bus all reload the list. containerView, rightBarView and
 * listPaddingBottom are never assigned in this class, so a subclass must set them before
 * setupViews runs.
 */
package cn.miverix.master.fragment.home;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.overtake.base.JsonNode;
import com.overtake.base.NavigationBar;
import com.overtake.base.OTFragmentActivity;
import com.overtake.list.DataListAdapter;
import com.overtake.list.DataLoader;
import com.overtake.list.ItemFactory;
import com.overtake.list.ItemViewHolder;
import com.overtake.list.ListItem;
import com.overtake.list.widget.RefreshListView;
import com.overtake.data.DataTask;
import com.overtake.util.Logger;
import com.squareup.otto.Subscribe;

import cn.miverix.master.R;
import cn.miverix.master.biz.BusHolder;
import cn.miverix.master.biz.FragmentLauncher;
import cn.miverix.master.biz.SessionManager;
import cn.miverix.master.event.UserProfile;
import cn.miverix.master.fragment.notice.NoticeDetailViewFragment;
import cn.miverix.master.fragment.notice.NoticeEditFragment;
import cn.miverix.master.fragment.notice.SystemNoticeDetailViewFragment;
import cn.miverix.master.ui.notice.NoticeItemImpl;

public class NoticeFragment extends BaseTabFragment {
    /**
     * Created in setupViews; onHide, onBack and onDestroy use it without a null check, so they
     * rely on setupViews having run first.
     */
    private DataListAdapter noticeAdapter;
    private RefreshListView noticeList;
    private NoticeListener noticeListener;
    RelativeLayout containerView;
    View rightBarView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_templte_main_tab;
    }

    /**
     * Bottom padding in pixels for the list, zero unless a subclass sets it. Because clipping to
     * padding is turned off below, rows can scroll through this space.
     */
    int listPaddingBottom;


    @Override
    public void onShow() {
        if (noticeAdapter != null)
            noticeAdapter.refresh();
        if (viewCreated)
            updateRightButton();
    }

    @Override
    public void onHide() {
        noticeAdapter.stopLoading();
    }

    /**
     * Users with role level two or more get a visible right button that pushes NoticeEditFragment.
     * Others get INVISIBLE rather than GONE, so the bar keeps its layout.
     */
    void updateRightButton() {
        if (SessionManager.getInstance().isRoleLevelAtLeastTwo()) {
            rightBarView.setVisibility(View.VISIBLE);
            setNavigationButton(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NoticeFragment.this.pushFragment(NoticeEditFragment.class, null);
                }
            }, 0, NavigationBar.NavigationBarButtonType.NavigationBarButtonTypeRight, R.string.notice_create_title);
        } else {
            rightBarView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onBack(OTFragmentActivity.FragmentIntent results) {
        super.onBack(results);
        // A null result, as from a plain back press, leaves the list as it is; only code 600
        // reloads it.
        if (results != null) {
            if (results.code == 600) {
                noticeAdapter.refresh();
            }
        }
    }

    @Override
    protected void setupViews(ViewGroup rootView) {
        setTitleResource(R.string.tab_bar_item_notice);
        BusHolder.bus.register(this);
        noticeListener = new NoticeListener();
        noticeList = new RefreshListView(this.getBaseActivity());
        noticeList.getListView().setOnItemClickListener(noticeListener);
        noticeList.getListView().setBackgroundResource(R.color.global_color_background_page);
        noticeList.setBackgroundResource(R.color.global_color_background_window);

        noticeList.initialize();
        // One NoticeListener instance is both the load listener and the item factory, so every row
        // this adapter makes is a NoticeItem.
        noticeAdapter = new DataListAdapter(noticeList, "NoticeData", 0L, noticeListener);
        noticeList.getListView().setPadding(0, 0, 0, listPaddingBottom);
        noticeList.getListView().setClipToPadding(false);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Places the list under the title bar inside the RelativeLayout container.
        layoutParams.addRule(RelativeLayout.BELOW, R.id.common_title);
        noticeList.getListView().setEmptyView(showEmptyView(R.string.notice_empty));
        containerView.addView(noticeList, layoutParams);

        noticeList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> pullToRefreshListView) {
                noticeAdapter.refresh();
            }
        });

        // The first load starts only after the list is attached and the refresh listener is set.
        noticeAdapter.load();
        updateRightButton();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in setupViews.
        BusHolder.bus.unregister(this);
        noticeAdapter.release();
    }

    /**
     * Any UserProfile posted on the bus reloads the list; the event's content is not read.
     */
    @Subscribe
    public void onNoticeUpdateEvent(UserProfile _UpdateNoticeEvent) {
        noticeAdapter.refresh();
        Logger.log(this, "back success");
    }

    /**
     * Gives the adapter its row types: createItem wraps each JsonNode in a NoticeItem, and
     * createViewHolder supplies a NoticeItemHolder to draw it.
     */
    class NoticeListener implements AdapterView.OnItemClickListener, DataListAdapter.Listener, ItemFactory<JsonNode> {
        private class NoticeItem extends ListItem<JsonNode> {
            public NoticeItem(int value, JsonNode source) {
                super(value, source);
            }

            @Override
            public void prepare() {

            }
        }

        @Override
        public void onLoadError(DataLoader _adapter, DataTask response) {
        }

        @Override
        public void onLoadStart(DataLoader _adapter) {
        }

        @Override
        public void onLoadFinish() {
            if (noticeAdapter.getCount() == 0) {

            }
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // ListView positions count header views, so they are subtracted. With one header, a
            // tap at position 3 maps to adapter row 2. Positions past the last row, such as a
            // footer, are ignored.
            int realIndex = position - noticeList.getListView().getHeaderViewsCount();
            if (realIndex < noticeAdapter.getCount()) {
                // The cast holds because createItem only ever makes NoticeItem.
                JsonNode data = ((NoticeItem) noticeAdapter.getItem(realIndex)).getData();
                // For role level two and up, an unread notice (is_new 1) is set to 0 in the
                // in-memory JsonNode and the list is redrawn, which clears its unread state on
                // screen.
                if (SessionManager.getInstance().isRoleLevelAtLeastTwo() && data.getInt("is_new") == 1) {
                    data.put("is_new", 0);
                    noticeAdapter.notifyDataSetChanged();
                }
                // Type 3 notices open SystemNoticeDetailViewFragment; every other type opens
                // NoticeDetailViewFragment, both with request code 0.
                if (data.getInt("type") == 3) {
                    FragmentLauncher.startForResult(getBaseActivity(), 0, SystemNoticeDetailViewFragment.class, data, 0, false);
                } else {
                    if (data.getInt("type") == 6) {
                        // For type 6, school_id and class_id are copied into the url_param node
                        // before opening, so that node must exist on such notices.
                        data.get("url_param").put("school_id", data.getString("school_id"));
                        data.get("url_param").put("class_id", data.getString("class_id"));
                    }
                    FragmentLauncher.startForResult(getBaseActivity(), 0, NoticeDetailViewFragment.class, data, 0, false);
                }
            }
        }

        /**
         * createView builds one NoticeItemImpl per holder and keeps it in itemView; bindView then
         * fills that same view from the bound item's JsonNode, so createView must run before
         * bindView.
         */
        private class NoticeItemHolder extends ItemViewHolder<NoticeItem> {
            cn.miverix.master.ui.notice.NoticeItem itemView;

            @Override
            public View createView(LayoutInflater inflater, NoticeItem t) {
                itemView = NoticeItemImpl.create(NoticeFragment.this.getBaseActivity());
                return itemView;
            }

            @Override
            public void bindView() {
                itemView.setUp(item.getData());
            }
        }

        @Override
        public ListItem<JsonNode> createItem(int value, JsonNode source) {
            return new NoticeItem(value, source);
        }

        @Override
        public ItemViewHolder<?> createViewHolder() {
            return new NoticeItemHolder();
        }
    }

}
