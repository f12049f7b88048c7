/*
 * Shows a titled list of teaching schemes from a JSON node and reports the tapped item to a
 * listener. bind takes the title from the outer node and the items from its data array, builds a
 * SchemeAdapter over them and wires up the list. The header and list view must already be bound,
 * as TeachingSchemeListView does. Each row shows the item's name and ctime plus a line built from
 * its course type and course name, and the adapter's getItem feeds the click callback.
 */
package cn.miverix.master.ui.course;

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
import cn.miverix.master.widget.ListHeaderView;
import com.overtake.base.JsonNode;

public class TeachingSchemeView extends RelativeLayout implements AdapterView.OnItemClickListener {

    /**
     * May be null, in which case clicks are ignored.
     */
    ItemClickListener listener;

    ListHeaderView header;

    ListView listView;

    SchemeAdapter adapter;

    JsonNode data;

    public TeachingSchemeView(Context context) {
        super(context);
    }

    public void bind(JsonNode data, ItemClickListener itemClickListener) {
        listener = itemClickListener;
        this.data = data.getNode("data");
        header.setTitle(data.getString("title"));
        adapter = new SchemeAdapter(this.data);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // A zero divider height removes the list's own dividers; each row draws its own bottom
        // line instead.
        listView.setSelector(R.drawable.ptr_selector_no_pressed);
        listView.setDividerHeight(0);
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        // Positions map straight onto the adapter, since no list headers are added here.
        JsonNode item = (JsonNode)adapter.getItem(position);
        if (listener != null) {
            listener.onItemSelected(item);
        }
    }

    class SchemeAdapter extends BaseAdapter {

        JsonNode data;

        public SchemeAdapter(JsonNode data) {
            this.data = data;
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
            // Every row reports id 0, so onItemClick relies on the position instead.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder = null;
            // New rows inflate the list item layout and cache their four child views in a
            // ViewHolder tag. Recycled rows reuse that holder, so the lookups run once per row
            // view.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext())
                    .inflate(R.layout.view_teaching_scheme_list_item, null);
                viewHolder = new ViewHolder();
                viewHolder.titleView = (TextView)convertView.findViewById(R.id.titleText);
                viewHolder.contentView = (TextView)convertView.findViewById(R.id.contentText);
                viewHolder.timeView = (TextView)convertView.findViewById(R.id.timeText);
                viewHolder.bottomLineView = (ImageView)convertView.findViewById(R.id.bottomLine);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder)convertView.getTag();
            }

            JsonNode item = (JsonNode)getItem(position);
            viewHolder.titleView.setText(item.getString("name"));
            viewHolder.timeView.setText(item.getString("ctime"));

            // With 3 items, the row at position 2 hides its bottom line, so no line hangs under
            // the last row.
            if (position == getCount() - 1) {
                viewHolder.bottomLineView.setVisibility(View.GONE);
            } else {
                viewHolder.bottomLineView.setVisibility(View.VISIBLE);
            }

            JsonNode course = item.getNode("course");
            // Each item needs a course node containing a courseType node for this lookup.
            viewHolder.contentView.setText(
                getContext().getString(
                    R.string.teaching_scheme_item_name,
                    course.getNode("courseType").getString("name"),
                    course.getString("name")));

            return convertView;
        }

    }

    class ViewHolder {
        public TextView titleView;
        public TextView contentView;
        public TextView timeView;
        public ImageView bottomLineView;
    }

    /**
     * Receives the tapped row's item node, as returned by getItem.
     */
    public static interface ItemClickListener {
        void onItemSelected(JsonNode course);
    }

}
