/*
 * Shows a titled list of entries, each with a name and a rounded thumbnail, and passes the JSON of
 * a tapped entry to a callback. bind takes a node with a "name" title and a "list" array, wraps
 * the array in a fresh ItemAdapter and attaches it to the ListView. The header, list and bottom
 * line fields are not assigned here; TeachingSchemeView_ fills them after inflating its layout, so
 * bind needs an instance built that way.
 */
package cn.miverix.master.ui.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miverix.master.R;
import cn.miverix.master.biz.ImageUrls;
import cn.miverix.master.widget.ListHeaderView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.overtake.base.JsonNode;

import cn.tormero.android.portable.data.ImageOptions;

public class AuditListView extends RelativeLayout implements AdapterView.OnItemClickListener {
	ItemClickListener listener;
	ListHeaderView header;
	ListView listView;
	ImageView bottomLine;
	ItemAdapter adapter;
	JsonNode listData;

	public AuditListView(Context context) {
		super(context);
	}

	/**
	 * Each call replaces the adapter and the listener, so calling bind again fully rebinds the
	 * list.
	 */
	public void bind(JsonNode json, ItemClickListener l) {
		listener = l;
		listData = json.get("list");
		header.setTitle(json.getString("name"));
		adapter = new ItemAdapter(listData);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	    listView.setSelector(R.drawable.global_background_white_list_view);
		listView.setDividerHeight(0);
	}

	@Override
	public void onItemClick(AdapterView<?> listView, View view, int position, long l) {
		// The adapter is set only in bind, so this runs after bind; with no listener, the tap is
		// ignored.
		JsonNode data = (JsonNode) adapter.getItem(position);
		if (listener != null) {
			listener.onSelected(data);
		}
	}

	public void setBottomLineVisibility(boolean visible) {
		if (visible) {
			bottomLine.setVisibility(View.VISIBLE);
		} else {
			bottomLine.setVisibility(View.GONE);
		}
	}

	class ItemAdapter extends BaseAdapter {
		JsonNode data;

		public  ItemAdapter(JsonNode json) {
			data = json;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0, so callers must rely on the position, not the id.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup group) {
			ViewHolder holder;
			// Rows follow the view-holder pattern: a new row inflates its layout and caches its
			// child views in the tag, and a recycled row reads them back.
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.view_audit_list_item, null);
				if (convertView != null) {
					holder = new ViewHolder();
					holder.nameText = (TextView) convertView.findViewById(R.id.nameText);
					holder.itemIcon = (ImageView) convertView.findViewById(R.id.itemIcon);
					holder.bottomLine = (ImageView) convertView.findViewById(R.id.bottomLine);
					convertView.setTag(holder);
				} else {
					holder= null;
				}
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			JsonNode data = (JsonNode) getItem(position);
			holder.nameText.setText(data.getString("name"));
			// The logo URL is turned into a thumbnail URL before loading.
			ImageLoader.getInstance().displayImage(ImageUrls.getThumbUrl(data.getString("logo_url")), holder.itemIcon, ImageOptions.roundedSmallOptions);
			// The last row hides its divider so no line is drawn under the final entry. Visibility
			// is set both ways because recycled rows keep their earlier state.
			if (position == getCount() - 1) {
				holder.bottomLine.setVisibility(View.GONE);
			} else {
				holder.bottomLine.setVisibility(View.VISIBLE);
			}
			return convertView;
		}
	}


	public interface ItemClickListener {
		void onSelected(JsonNode data);
	}

	

	class ViewHolder {
		public TextView nameText;
		public ImageView itemIcon;
		public ImageView bottomLine;
	}

}
