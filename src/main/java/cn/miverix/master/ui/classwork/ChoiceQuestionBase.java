/*
 * Shows a choice question as a list of options. bind fills the type and title texts, resets the
 * shared state to Hide and, when the options node is non-empty, attaches an adapter that builds
 * one OptionView row per option. refresh switches the state to Show and asks the adapter to
 * redraw, so only options whose flag is 1 appear selected. Until refresh follows a bind, every row
 * is drawn unselected.
 */
package cn.miverix.master.ui.classwork;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.overtake.base.JsonNode;
import com.overtake.util.Logger;

public class ChoiceQuestionBase extends QuestionBase{

	TextView typeText,titleText;
	ListView gridView;	
	private OptionAdapter adapter;
	
	/**
	 * The adapter reads this on every getView. bind assigns it before any adapter exists, so
	 * getView never sees it null.
	 */
	DisplayState state;
	public ChoiceQuestionBase(Context context) {
		super(context);
	}

	public enum DisplayState{
		 Hide, Show
	}

	@Override
	public void refresh() {
		state = DisplayState.Show;
		if(adapter != null) adapter.notifyDataSetChanged();
	}

	@Override
	void bind(JsonNode json){
		state = DisplayState.Hide;
		typeText.setText(json.getString("type_name"));
		titleText.setText(json.getString("title"));
		JsonNode options = json.getNode("options");
		// An empty options node leaves the list's current adapter and the adapter field unchanged.
		if(options.size() > 0){
			adapter = new OptionAdapter(options);
			gridView.setVerticalScrollBarEnabled(false);
			gridView.setAdapter(adapter);
		}
		}

	private class OptionAdapter extends BaseAdapter{
		private JsonNode items;
		public OptionAdapter(JsonNode items){
			this.items = items;
		}
		
		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			JsonNode item = (JsonNode) getItem(position);
			OptionView optionView;
			// A recycled row is reused as is, and the cast relies on every row in this list coming
			// from this adapter.
			if(null == convertView){
				optionView = OptionView_.create(getContext());
				convertView = optionView;
			}else{
				optionView = (OptionView)convertView;
			}
			optionView.setUp(item);
			// Checked per row, so one notifyDataSetChanged after a state change redraws all
			// visible options.
			if(state.equals(DisplayState.Hide)){
				Logger.log(this, "hide");				
				Logger.log(this, item.toString());
				optionView.setSelect(false);
			}else{
				Logger.log(this, "show");
				Logger.log(this, item.toString());
				if(item.getInt("flag") == 1)optionView.setSelect(true);
				else optionView.setSelect(false);
			}
			return convertView;
		}
		
	}

}
