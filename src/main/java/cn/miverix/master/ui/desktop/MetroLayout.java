/*
 * Lays out a horizontal row of square tiles; each is an icon-and-text view that reports a position
 * to a click listener. bindMetroItems reuses tiles already created and inflates new ones only when
 * the item list is longer. Tiles beyond a shorter list are kept with their old content. Tile size
 * and spacing come from itemSize and margin, which MetroLayout_ sets at construction.
 */
package cn.miverix.master.ui.desktop;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.miverix.master.R;

import com.overtake.util.Logger;
import com.overtake.util.ScreenMetrics;

import java.util.ArrayList;

public class MetroLayout extends LinearLayout {
	int itemSize;
	int margin;
	ArrayList<MetroHolder> metroHolders = new ArrayList<MetroLayout.MetroHolder>();
	DesktopBottomView.OnMetroClickListener metroClickListener;

	public MetroLayout(Context context) {
		super(context);
		this.setOrientation(HORIZONTAL);
	}

	void updateItemSize() {
		// Three tiles share the width left after four margins, by integer division: a 1080-pixel
		// screen with a 30-pixel margin gives (1080 - 120) / 3 = 320. This must run after margin
		// is set.
		itemSize = (ScreenMetrics.screenWidth - margin * 4) / 3;
	}

	public void bindMetroItems(ArrayList<DesktopBottomView.MetroItem> itemList, int selectedPosition) {
		Logger.debug(this, "position:" + selectedPosition);
		for (int i = 0; i < itemList.size(); i++) {
			TextView iconText;
			if (i < metroHolders.size()) {
				iconText = metroHolders.get(i).iconText;
			} else {
				ViewGroup itemView = (ViewGroup) inflate(getContext(), R.layout.view_desktop_item, null);
				iconText = (TextView) itemView.findViewById(R.id.iconText);
				MetroHolder holder = new MetroHolder();
				holder.iconText = iconText;
				holder.flagText = (TextView) itemView.findViewById(R.id.flagText);
				metroHolders.add(holder);
				LayoutParams params = new LayoutParams(itemSize, itemSize);
				// Only tiles after the first get a left margin, so the gaps fall between tiles;
				// every tile gets the top margin.
				if (i != 0) {
					params.leftMargin = margin;
				}
				params.topMargin = margin;
				addView(itemView, params);
			}

			final DesktopBottomView.MetroItem item = itemList.get(i);
			// Positions are reported relative to the selected one, shifted back by two: with
			// selectedPosition 5, tiles 0, 1 and 2 report 3, 4 and 5.
			final int metroPosition = selectedPosition - 2 + i;
			// Each bind replaces the listener, so reused tiles report the new positions.
			// metroClickListener must be set before a tile is tapped.
			iconText.setOnClickListener(new  OnClickListener() {
					@Override
					public void onClick(View view) {
						metroClickListener.onMetroClick(metroPosition);
					}
				});
			iconText.setText(item.text);
			// Only the bottom drawable is set, which places the icon below the text.
			iconText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, item.iconResId);
			iconText.setBackgroundResource(item.bgResId);
		}
		
	}

	public ArrayList<MetroHolder> getMetroHolders() {
		return metroHolders;
	}

	public void setOnMetroClickListener(DesktopBottomView.OnMetroClickListener listener) {
		metroClickListener = listener;
	}



	public static class MetroHolder {
		public TextView iconText;
		public TextView flagText;
	}

}
