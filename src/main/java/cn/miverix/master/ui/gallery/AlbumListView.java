/*
 * Shows one album group as a titled grid of album covers and reports taps to a listener. bind
 * reads a node holding "name" and "list", sets the header title, and puts the inner BaseAdapter on
 * the grid over that list. The adapter draws each cell: items flagged "upload" get a fixed
 * add-photo image, and all other items get a thumbnail of their "cover". A tap looks up the tapped
 * item and hands the listener a new node that carries both the whole list and the chosen item.
 * header and gridView are not assigned here, so they must be set before bind runs.
 */
package cn.miverix.master.ui.gallery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miverix.master.R;
import cn.miverix.master.biz.ImageUrls;
import cn.miverix.master.widget.ListHeaderView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.overtake.base.JsonNode;

import java.util.HashMap;
import java.util.Map;

public class AlbumListView extends RelativeLayout implements AdapterView.OnItemClickListener {
    ListHeaderView header;

    GridView gridView;

    JsonNode albums;
    OnAlbumClickListener albumClickListener;
    AlbumGridAdapter adapter;

    public interface OnAlbumClickListener {
        public void onAlbumSelected(JsonNode album);
    }

    public AlbumListView(Context context) {
        super(context);
    }

    /**
     * Each call replaces the listener and builds a new adapter, so binding again with another
     * group drops the old adapter. The "list" node is read once and shared with the adapter, so
     * clicks and cells read the same list.
     */
    public void bind(JsonNode album, OnAlbumClickListener listener) {
        albumClickListener = listener;
        this.albums = album.getJson("list");
        header.setTitle(album.getString("name"));

        adapter = new AlbumGridAdapter(albums);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        gridView.setSelector(R.drawable.ptr_selector_no_pressed);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The grid's position indexes the same albums node that the adapter wraps, so the item
        // found here is the cell that was tapped.
        JsonNode album = (JsonNode) adapter.getItem(i);

        // Raw values go into the map instead of the nodes. The listener therefore gets one node
        // whose "list" and "detail" keys can be read like any other JSON object.
        Map<String, Object> result = new HashMap<>();
        result.put("list", albums.value);
        result.put("detail", album.value);

        JsonNode json = JsonNode.wrap(result);

        // With no listener set, the tap is dropped after the map has been built.
        if (albumClickListener != null) {
            albumClickListener.onAlbumSelected(json);
        }
    }

    class AlbumViewHolder {
        public ImageView coverImage;
        public TextView nameText;
    }

    class AlbumGridAdapter extends BaseAdapter {
        //note: albums may include an item flagged "upload", shown as the add-photo button
        JsonNode albums;

        public AlbumGridAdapter(JsonNode albums) {
            this.albums = albums;
        }

        @Override
        public int getCount() {
            return albums.length();
        }

        @Override
        public Object getItem(int i) {
            return albums.getJsonAt(i);
        }

        @Override
        public long getItemId(int i) {
            // Every cell gets the same id, so clicks are resolved by position alone.
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            AlbumViewHolder holder = null;
            JsonNode albumJson;

            // A recycled view already carries its holder in its tag, so the findViewById lookups
            // run only when a cell is first inflated.
            if (view == null) {
                view = LayoutInflater.from(
                        getContext()).inflate(R.layout.view_gallery_grid_item, null);

                if (view != null) {
                    holder = new AlbumViewHolder();
                    holder.coverImage = (ImageView) view.findViewById(R.id.photoImage);
                    holder.nameText = (TextView) view.findViewById(R.id.nameText);
                    view.setTag(holder);
                }
            } else {
                holder = (AlbumViewHolder) view.getTag();
            }
            albumJson = (JsonNode) getItem(i);

            // The upload check runs on every bind, including recycled cells. A cell that showed a
            // cover can therefore switch to the add-photo image, and back again.
            if (albumJson.getBoolean("upload")) {
                holder.coverImage.setImageResource(R.drawable.global_button_photo_add);
            } else {
                ImageLoader.getInstance().displayImage(
                        ImageUrls.getThumbUrl(albumJson.getString("cover")),
                        holder.coverImage);
            }

            holder.nameText.setText(albumJson.getString("name"));

            return view;
        }
    }
}
