/*
 * Shows the photos of one album in a four-column pull-to-refresh grid and opens a preview when a
 * photo is tapped. initViews reads the album from dataIn and sets up a DataListAdapter for
 * "GalleryPhotoData" keyed by the album id, with pages sized to the screen. It also registers with
 * DataManager, so onDataError sees failures for that type. After each load, onLoadFinish rebuilds
 * photoList and keys from the adapter's items. onItemClick hands both to the preview through a
 * PhotoListProvider, so the preview sees only the photos the filter kept. Returning with code 600,
 * or pulling down, refreshes the grid.
 */
package cn.miverix.master.fragment.gallery;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import cn.miverix.master.R;
import cn.miverix.master.base.BaseFragment;
import cn.miverix.master.biz.ApiHelper;
import cn.miverix.master.biz.SessionManager;
import cn.miverix.master.ui.gallery.PhotoItemBaseView;
import cn.miverix.master.ui.gallery.PhotoItemView_;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.overtake.base.ApiException;
import com.overtake.base.JsonNode;
import com.overtake.base.OTFragmentActivity;
import com.overtake.data.DataManager;
import com.overtake.data.DataTask;
import com.overtake.list.DataListAdapter;
import com.overtake.list.ItemFactory;
import com.overtake.list.ItemViewHolder;
import com.overtake.list.ListItem;
import com.overtake.list.DataLoader;
import com.overtake.list.widget.RefreshGridView;
import com.overtake.util.ScreenMetrics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PhotoListFragment extends BaseFragment
{
    private RefreshGridView gridList;
    private PhotoListCallbacks callbacks;
    private DataListAdapter adapter;
    /**
     * detail is the album node from dataIn; urlParam is its optional url_param node, whose entries
     * are added to every page request.
     */
    JsonNode detail;
    JsonNode urlParam;
    /**
     * Rebuilt by onLoadFinish: photoList holds the filtered photo maps, and keys holds, at the
     * same positions, the key of each photo's first pics entry.
     */
    JsonNode photoList;
    List<String> keys;
    class PhotoListCallbacks implements AdapterView.OnItemClickListener, DataListAdapter.Listener, ItemFactory<JsonNode>
    {

        @Override
        public ListItem<JsonNode> createItem(int index, JsonNode itemData)
        {
            return new PhotoItem(index, itemData);
        }
        @Override
        public ItemViewHolder<?> createViewHolder()
        {
            return new PhotoItemHolder();
        }

        /** Callbacks used by loader */
        @Override
        public void onLoadStart(DataLoader loader)
        {
        }
        @Override
        public void onPrepareRequest(DataLoader loader,DataTask request)
        {
            // When url_param is present, its underlying value is used as a map and every pair is
            // copied into the request parameters.
            if (urlParam != null)
                request.params.putAll((HashMap)urlParam.value);
        }
        @Override
        public void onLoadFinish()
        {
            // With no items, the previous photoList and keys stay as they are.
            if (adapter.getCount()==0) return;
            List list = new ArrayList();
            keys = new ArrayList<String>();
            // Example with three items whose upload flags are false, true, false. At role level
            // two or more, item 0 is skipped, item 1 triggers the copy of all three, and the loop
            // stops. Below that level, items 0 and 2 are kept. At level two or more with no upload
            // flag set, the list ends up empty.
            for (int index=0; index<adapter.getCount(); index++)
            {
                JsonNode data = ((PhotoItem) adapter.getItem(index)).getData();
                // At role level two or more, every item is added once when any item has upload
                // set.
                if (SessionManager.getInstance().isRoleLevelAtLeastTwo()) {
                    if (data.getBoolean("upload")) {
                        // The mark goes on item 0, whichever item carried the flag.
                        adapter.markItem((ListItem) adapter.getItem(0), true);
                        for (int i = 0; i < adapter.getCount(); i++) {
                            JsonNode photo = ((PhotoItem) adapter.getItem(i)).getData();
                            list.add(photo.value);
                            keys.add(photo.get("pics").get(0).getString("key"));
                        }
                        break;
                    }
                } else {
                    if (data != null && !data.getBoolean("upload")) {
                        list.add(data.value);
                        keys.add(data.get("pics").get(0).getString("key"));
                    }
                }
            }
            // Wrapping the plain list in a JsonNode lets onItemClick and the provider index it by
            // position.
            photoList = JsonNode.wrap(list);
        }
        /** Item click handler */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, final int index, long id)
        {
            // Positions at or beyond the adapter count are ignored.
            if (index < adapter.getCount())
            {
                String photoId = ((PhotoItem)adapter.getItem(index)).getData().getString("id");
                int photoIndex = -1;
                // Maps the grid position to the position in photoList; the last match wins, and
                // the tap is ignored when no id matches.
                for (int i = 0; i < photoList.size(); i++) {
                    if  (photoList.get(i).getString("id").equals(photoId)) {
                        photoIndex = i;
                    }
                }
                if (photoIndex < 0) return;
                final int finalPhotoIndex = photoIndex;
                // The provider reads photoList and keys at call time, so a later onLoadFinish
                // changes what an open preview gets; getIndex stays fixed to the position found
                // above.
                pushFragment(PhotoPreviewInjectFragment.class, new PhotoPreviewFragment2.PhotoListProvider() {
                    @Override
                    public JsonNode getPhotos() {
                        return photoList;
                    }

                    @Override
                    public List<String> getUrls() {
                        return keys;
                    }

                    @Override
                    public int getIndex() {
                        return finalPhotoIndex;
                    }

                    @Override
                    public int getCount() {
                        return 1;
                    }
                }, Boolean.valueOf(false));
            }
        }
        private class PhotoItem extends ListItem<JsonNode>
        {
            public PhotoItem(int index,JsonNode itemData)
            {
                super(index,itemData);
            }

            @Override
            public void prepare()
            {
            }
        }
        private class PhotoItemHolder extends ItemViewHolder<PhotoItem>
        {
            PhotoItemBaseView view;

            @Override
            public View createView(LayoutInflater inflater, PhotoItem pi)
            {
                // Each holder keeps the view it creates, and bindView relies on that field.
                view = PhotoItemView_.create(getBaseActivity());
                return view;
            }
            @Override
            public void bindView()
            {
                view.setUp(((PhotoItem) item).getData());
            }
        }
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.fragment_templte_with_nav;
    }

    /** Display photos belonging to selected album */
    void initViews()
    {
        detail = (JsonNode)dataIn;
        // Requires detail in dataIn; url_param may be absent, in which case urlParam is null.
        urlParam = detail.get("detail").get("url_param");
        setTitleText(detail.get("detail").getString("name"));
        setupLeftBackButton();
        callbacks = new PhotoListCallbacks();
        // 4 is the column count, which the page-size formula below also multiplies by.
        gridList = new RefreshGridView(getBaseActivity(), 4);
        gridList.getListView().setOnItemClickListener(callbacks);
        gridList.getListView().setBackgroundResource(R.color.global_color_background_page);
        gridList.setBackgroundResource(R.color.global_color_background_window);
        gridList.initialize();
        adapter = new DataListAdapter(gridList, "GalleryPhotoData",detail.get("detail").getInt("id"), callbacks);
        // Page size: visible rows times the four grid columns
        adapter.getLoader().setPageSize((int) ((ScreenMetrics.screenHeightDp-44) * ScreenMetrics.density / getResources().getDimensionPixelSize(R.dimen.gallery_photo_size))*4);
        // This registration is what delivers load failures of this type to onDataError below.
        DataManager.getInstance().register(this,"GalleryPhotoData");
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.BELOW, R.id.common_title);
        gridList.getListView().setEmptyView(showEmptyView(R.string.gallery_photo_empty));
        rootView.addView(gridList, params);
        adapter.markItem((ListItem)adapter.getItem(0), true);
        gridList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>()
        {
            @Override
            public void onRefresh(PullToRefreshBase<GridView> refreshView)
            {
                adapter.refresh();
            }
        });
        // The first load is deferred through ApiHelper.postDelayed2 with 300, after the grid has
        // been attached.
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
    public void onDataError(DataTask request,Throwable throwable)
    {
        // Only errors for this fragment's data type are handled. For code 100315 the grid is
        // hidden and a not-exist message is shown; other codes are left alone.
        if (request.dataType.equals("GalleryPhotoData"))
        {
            if (((ApiException)throwable).getCode()==100315)
            {
                gridList.setVisibility(View.INVISIBLE);
                new AlertDialog.Builder(getActivity())
                        .setMessage(R.string.global_info_not_exist)
                        .setPositiveButton(R.string.global_confirm, new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                dialog.dismiss();
                            }
                        }).show();
            }
        }
    }
    @Override
    public void onBack(OTFragmentActivity.FragmentIntent event)
    {
        // Matches the 600 code that AlbumCreateFragment passes on success; a null event or any
        // other code does nothing.
        if (event != null && event.code == 600)
        {
            adapter.refresh();
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        adapter.resume();
    }

}
