/*
 * Shows a pull-to-refresh grid of photos for the detail node passed in as dataIn, paging through
 * the "GalleryPhotoData" data type keyed by that detail's id. loadGallery builds the grid, adapter
 * and listeners, then defers the first load. GalleryController serves as item factory, request
 * hook, load-finish hook and click handler. After each load, onLoadFinish copies the non-upload
 * items into galleryData and photoKeys, two parallel lists that onItemClick hands to the preview
 * screen. Upload entries open the upload screen instead.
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
import cn.miverix.master.ui.gallery.PhotoItemBaseView;
import cn.miverix.master.ui.gallery.PhotoItemView_;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.overtake.base.ApiException;
import com.overtake.base.JsonNode;
import com.overtake.base.OTFragmentActivity;
import com.overtake.data.DataTask;
import com.overtake.data.DataManager;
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

public class GalleryFragment extends BaseFragment
{

    /**
     * The fragment's input cast to JsonNode. Its "detail" child supplies the title, the data id
     * and the optional url_param, and the whole node is forwarded when an upload entry is tapped.
     */
    JsonNode data;

    /**
     * Optional map merged into every page request; null when the detail node has no url_param.
     */
    JsonNode urlParam;


    private GalleryController itemListener;
    private RefreshGridView gridView;
    private DataListAdapter galleryAdapter;
    /**
     * Photos of the last non-empty load, with upload entries left out, wrapped as a JsonNode list.
     * Index i here matches index i in photoKeys.
     */
    JsonNode galleryData;
    /**
     * First pic key of each photo in galleryData, in the same order. It is replaced only when a
     * load finishes with at least one item.
     */
    List<String> photoKeys;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_templte_with_nav;
    }

    /**
     * Must run once the root view exists, because it adds the grid to rootView;
     * InjectedGalleryFragment calls it from onViewChanged. The grid is initialized before the
     * adapter is bound to it. Registering with DataManager is what lets onDataError receive
     * failures for this data type.
     */
    void loadGallery(){
        data = (JsonNode)dataIn;
        // dataIn must hold a "detail" node with id and name; url_param inside it is optional.
        urlParam = data.optNode("detail").optNode("url_param");
        setTitleText(this.data.optNode("detail").optString("name"));
        setupLeftBackButton();
        itemListener = new GalleryController();

        gridView = new RefreshGridView( getBaseActivity(), 4);
        gridView.getListView().setOnItemClickListener(itemListener);
        gridView.getListView().setBackgroundResource(R.color.global_color_background_page);
        gridView.setBackgroundResource(R.color.global_color_background_window);
        gridView.initialize();
        galleryAdapter = new DataListAdapter(gridView, "GalleryPhotoData", data.optNode("detail").getInt("id"),
                itemListener);
        // Page size is the number of photo-size cells that fit in the screen height less 44,
        // scaled by density, times 4, which matches the 4 given to RefreshGridView. For example,
        // screenHeight 640, density 2 and a 200 px photo size give 596*2/200 = 5.96, cast to 5, so
        // 20 items per page.
        float width = (ScreenMetrics.screenHeight - 44) * ScreenMetrics.density
                / getResources().getDimensionPixelSize(R.dimen.gallery_photo_size);
        galleryAdapter.getLoader().setPageSize((int)width * 4);
        DataManager.getInstance().register(this, "GalleryPhotoData");
        // The grid fills the root below the title bar.
        int flags = RelativeLayout.LayoutParams.MATCH_PARENT;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(flags, flags);
        params.addRule(RelativeLayout.BELOW, R.id.common_title);
        // The empty view appears while the adapter holds no items.
        gridView.getListView().setEmptyView(showEmptyView(R.string.gallery_photo_empty));
        rootView.addView(gridView, params);
        gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
            @Override
            public void onRefresh(PullToRefreshBase<GridView> refreshView) {
                galleryAdapter.refresh();
            }
        });
        // The first load is posted through ApiHelper.postDelayed2 rather than run here. Later
        // reloads come from pull-to-refresh or onBack.
        ApiHelper.postDelayed2(300, new Runnable() {
            @Override
            public void run() {
                galleryAdapter.load();
            }
        });
    }


    /**
     * Handles failures for the grid's data type only, reading the error as an ApiException for its
     * code. With code 100315 the grid is hidden and a dialog is shown; any other code changes
     * nothing on screen.
     */
    @Override
    public void onDataError(DataTask event, Throwable error) {
        if (event.dataType.equals("GalleryPhotoData")) {
                int code = ((ApiException)error).getCode();
                //数据不存在
                if (code == 100315) {
                    gridView.setVisibility(View.INVISIBLE);
                    new AlertDialog.Builder(
                            getActivity())
                            .setMessage(R.string.global_info_not_exist)
                            .setPositiveButton(R.string.global_confirm, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                }
                            }).show();
                }
            }
    }

    /**
     * Refreshes the grid when a returning screen reports code 600, so changes made there show up.
     * A null event or any other code leaves the list untouched.
     */
    @Override
    public void onBack(OTFragmentActivity.FragmentIntent event){
        if(event!=null&&event.code==600) {
            galleryAdapter.refresh();
        }

    }

    /**
     * Stops any page load in progress when the fragment pauses; nothing here restarts it.
     */
    @Override
    public void onPause() {
        super.onPause();
        galleryAdapter.stopLoading();
    }

    /**
     * One object plays four roles for the adapter and grid: it builds items and view holders, adds
     * url_param to each page request, rebuilds the preview lists after each load and routes taps.
     */
    class GalleryController implements AdapterView.OnItemClickListener, DataListAdapter.Listener, ItemFactory<JsonNode> {

        @Override
        public ListItem<JsonNode> createItem(int position, JsonNode data) {
            return new GalleryItem(position, data);
        }

        @Override
        public ItemViewHolder<?> createViewHolder() {
            return new GalleryViewHolder();
        }

        @Override
        public void onLoaderCreated(DataLoader loader) {
        }

        @Override
        public void onPrepareRequest(DataLoader loader, DataTask event) {
            // Entries of url_param are copied over the request params, so a key present in both
            // takes url_param's value.
            if(urlParam!=null) {
                event.params.putAll((HashMap<String, String>)urlParam.value);
            }
        }

        /**
         * Walks every adapter item and keeps only those whose upload flag is false, so galleryData
         * and photoKeys skip upload entries and their indices can differ from grid positions. Each
         * kept photo needs a non-empty pics list, since its first key is read. If the adapter is
         * empty nothing is rebuilt and the previous lists stay.
         */
        @Override
        public void onLoadFinish() {
            if (galleryAdapter.getCount() != 0) {
                List dataList = new ArrayList();
                photoKeys = new ArrayList<String>();
                for (int i = 0; i < galleryAdapter.getCount(); i++) {
                    JsonNode node = ((GalleryItem) galleryAdapter.getItem(i)).getData();
                    if (node != null && !node.getBoolean("upload")) {
                        dataList.add(node.value);
                        photoKeys.add(node.optNode("pics").get(0).optString("key"));
                    }
                }
                galleryData = JsonNode.wrap(dataList);
            }
        }

        /**
         * Taps past the adapter's count are ignored. An upload entry opens
         * PhotoCreateBinderFragment with the fragment's full input. Any other entry opens the
         * preview at its index in galleryData, found by matching id: with grid items [upload, A,
         * B], tapping B at position 2 finds B at index 1 in [A, B]. If several entries share the
         * id, the last match wins; if none matches, the grid position is kept.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
            if (pos < galleryAdapter.getCount()) {
                JsonNode node = ((GalleryItem) galleryAdapter.getItem(pos)).getData();
                if (node.getBoolean("upload")) {
                    pushFragment(PhotoCreateBinderFragment.class, data);
                } else {
                    String id1 = node.optString("id");
                    for(int i=0;i<galleryData.size();i++){
                        if(galleryData.get(i).optString("id").equals(id1)){
                            pos=i;
                        }
                    }
                    final int index = pos;
                    // The provider reads galleryData and photoKeys when asked, not at tap time. A
                    // reload that finishes later therefore hands the preview the new lists, while
                    // index stays fixed.
                    pushFragment(PhotoPreviewInjectFragment.class, new PhotoPreviewFragment2.PhotoListProvider(){
                        @Override
                        public JsonNode getPhotos() {

                            return galleryData;
                        }

                        @Override
                        public List<String> getUrls() {
                            return photoKeys;
                        }

                        @Override
                        public int getIndex() {
                            return index;
                        }

                        @Override
                        public int getCount() {
                            return 0;
                        }
                    },false);
                }
            }
        }

        /**
         * Each holder creates one PhotoItemView_ and passes it the item's JSON on every bind.
         */
        private class GalleryViewHolder extends ItemViewHolder<GalleryItem> {
            PhotoItemBaseView galleryItemView;

            @Override
            public View createView(LayoutInflater inflater, GalleryItem item) {
                galleryItemView = PhotoItemView_.create(getBaseActivity());
                return galleryItemView;
            }

            @Override
            public void bindView() {
                JsonNode node = item.getData();
                galleryItemView.setUp(node);
            }

        }

        /**
         * Plain wrapper around one photo node; prepare does no work.
         */
        private class GalleryItem extends ListItem<JsonNode> {
            public GalleryItem(int position, JsonNode data) {
                super(position, data);
            }

            @Override
            public void prepare() {

            }
        }
    }

}
