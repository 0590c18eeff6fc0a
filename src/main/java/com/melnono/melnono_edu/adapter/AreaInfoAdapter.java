/*
 * Renders the rows of the area list. Each row shows its area name, and the first row of each
 * letter group also shows a header with the group's initial. The group boundaries come from an
 * AlphabetIndexer passed to setIndexer.
 */
package com.melnono.melnono_edu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AlphabetIndexer;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnono.melnono_edu.R;
import com.melnono.melnono_edu.doamin.AreaInfo;

import java.util.List;

/**
 * 地区列表的适配器：每个首字母的第一行显示字母标签
 */
public class AreaInfoAdapter extends ArrayAdapter<AreaInfo> {

	private int resource;
	/**
	 * Null until setIndexer is called, and getView uses it for every row, so it must be set before
	 * the list draws.
	 */
	private AlphabetIndexer indexer;

	public AreaInfoAdapter(Context context, int resource, List<AreaInfo> objects) {
		super(context, resource, objects);
		this.resource = resource;
	}

	public void setIndexer(AlphabetIndexer indexer) {
		this.indexer = indexer;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = View.inflate(getContext(), resource, null);
		}
		AreaInfo areaInfo = getItem(position);
		LinearLayout ll_item_sort_key_layout = (LinearLayout) view.findViewById(R.id.ll_item_sort_key_layout);
		TextView tv_item_sort_key = (TextView) view.findViewById(R.id.tv_item_sort_key);
		TextView tv_item_area = (TextView) view.findViewById(R.id.tv_item_area);
		tv_item_area.setText(areaInfo.getTypename());
		// 本行是所在字母分节的第一行时才显示字母标签
		int section = indexer.getSectionForPosition(position);
		// A row starts its section when the indexer maps that section back to this row's position.
		// For example, if section B begins at row 4, row 4 shows B and rows 5 onward hide the
		// header.
		if (position == indexer.getPositionForSection(section)) {
			tv_item_sort_key.setText(areaInfo.getInitial());
			ll_item_sort_key_layout.setVisibility(View.VISIBLE);
		} else {
			ll_item_sort_key_layout.setVisibility(View.GONE);
		}
		return view;
	}
}
