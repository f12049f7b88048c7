/*
 * Shows the gallery albums in a pull-to-refresh list and sends a tapped album on to the next
 * screen. initViews builds the list in code and attaches a DataListAdapter for the "GalleryData"
 * type with id 0. It then starts the first load after a delay. Pulling down, or returning with
 * code 600, refreshes the adapter, and onResume resumes it. AlbumListCallbacks gives the adapter
 * one AlbumItem per data node and an AlbumItemHolder that binds each row with this fragment as its
 * click listener.
 */
package cn.miverix.master.fragment.gallery;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.miverix.master.R;
import cn.miverix.master.base.BaseFragment;
import cn.miverix.master.biz.ApiHelper;
import cn.miverix.master.ui.gallery.AlbumListView;
import cn.miverix.master.ui.gallery.AlbumListView_;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.overtake.base.JsonNode;
import com.overtake.base.OTFragmentActivity;
import com.overtake.data.DataTask;
import com.overtake.list.DataListAdapter;
import com.overtake.list.ItemFactory;
import com.overtake.list.ItemViewHolder;
import com.overtake.list.ListItem;
import com.overtake.list.DataLoader;
import com.overtake.list.widget.RefreshListView;

public class AlbumListFragment extends BaseFragment implements AlbumListView.OnAlbumClickListener
{
    private RefreshListView listView;
    private AlbumListCallbacks callbacks;
    private DataListAdapter adapter;
    /**
     * Serves the adapter as both item factory and loader listener; the three loader hooks do
     * nothing here.
     */
    class AlbumListCallbacks implements DataListAdapter.Listener, ItemFactory<JsonNode>
    {
        @Override
        public ListItem<JsonNode> createItem(int index, JsonNode itemData)
        {
            return new AlbumItem(index, itemData);
        }

        @Override
        public ItemViewHolder<?> createViewHolder()
        {
            return new AlbumItemHolder();
        }

        /** Callbacks used by loader */
        @Override
        public void onLoadStart(DataLoader loader)
        {
        }

        @Override
        public void onPrepareRequest(DataLoader loader,DataTask request)
        {
        }

        @Override
        public void onLoadFinish()
        {
        }
        private class AlbumItem extends ListItem<JsonNode>
        {
            public AlbumItem(int position, JsonNode data)
            {
                super(position, data);
            }

            @Override
            public void prepare()
            {

            }

        }
        private class AlbumItemHolder extends ItemViewHolder<AlbumItem>
        {
            AlbumListView view;
            @Override
            public View createView(LayoutInflater inflater, AlbumItem item)
            {
                // Each holder creates and keeps its own AlbumListView, and bindView relies on this
                // field having been set here.
                view = AlbumListView_.create(getBaseActivity());
                return view;
            }
            @Override
            public void bindView()
            {
                // The fragment is passed as the AlbumListView.OnAlbumClickListener it implements.
                view.bind(((AlbumItem) item).getData(), AlbumListFragment.this);
            }
        }
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.fragment_templte_with_nav;
    }

    /** Album list */
    void initViews()
    {
        setTitleResource(R.string.gallery_title);
        setupLeftBackButton();
        callbacks = new AlbumListCallbacks();
        // The list is created in code and added to rootView below the title bar, not taken from
        // the template layout.
        listView = new RefreshListView(getBaseActivity());
        listView.getListView().setBackgroundResource(R.color.global_color_background_page);
        listView.setBackgroundResource(R.color.global_color_background_window);
        listView.initialize();
        adapter = new DataListAdapter(listView, "GalleryData", 0L, callbacks);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.BELOW, R.id.common_title);
        // The empty view is attached to the inner ListView, so the empty message shows while the
        // adapter has no items.
        listView.getListView().setEmptyView(showEmptyView(R.string.gallery_empty));
        rootView.addView(listView, params);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
        {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView)
            {
                adapter.refresh();
            }
        });
        // The first load is deferred through ApiHelper.postDelayed2 with 300 instead of running
        // inside initViews.
        ApiHelper.postDelayed2(300, new Runnable()
        {
            @Override
            public void run()
            {
                adapter.load();
            }
        });
    }
    @Override
    public void onBack(OTFragmentActivity.FragmentIntent event)
    {
        // Only result code 600 triggers a refresh; a null event or any other code leaves the list
        // as it is.
        if (event != null && event.code == 600)
        {
            adapter.refresh();
        }
    }		/** Callback for album click */
    /**
     * If the album's detail.upload flag is true, a choice from the gallery_new array is offered:
     * entry 0 pushes the album-create screen, entry 1 the photo-create screen with extra argument
     * 103, and any other entry does nothing. Any other album opens the gallery screen directly,
     * with true as the extra argument.
     */
    @Override
    public void onAlbumSelected(final JsonNode album)
    {
        if (album.get("detail").getBoolean("upload"))
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(getBaseActivity());
            builder.setItems(getResources().getStringArray(R.array.gallery_new), new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialogInterface, int index)
                {
                    if (index == 0)
                    {
                        pushFragment(AlbumCreateInjectedFragment.class, album);
                    } else if (index == 1)
                    {
                        pushFragment(PhotoCreateBinderFragment.class, album,103);
                    }
                }
            });
            builder.show();
        } else
        {
            pushFragment(InjectedGalleryFragment.class, album,Boolean.valueOf(true));
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // The adapter is created in initViews, which runs from onViewCreated, so it exists by the
        // time the fragment resumes.
        adapter.resume();
    }

}
