/*
 * Feeds a ListView with one fixed header view followed by one row per Article, in list order.
 * Position 0 always returns the header. Every later position shows articles.get(position - 1).
 * Rows that come back for reuse keep a ViewHolder in their tag, so they are rebound without
 * looking up their text views again.
 */
package com.melnono.melnono_edu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnono.melnono_edu.R;
import com.melnono.melnono_edu.doamin.Article;

import java.util.List;

public class ListContentAdapter extends BaseAdapter {

	private List<Article> articles;
	private Context context;
	private View headView;

	public ListContentAdapter(Context context, View headView, List<Article> articles) {
		super();
		this.context = context;
		this.articles = articles;
		this.headView = headView;
	}

	@Override
	public int getCount() {
		// One extra slot for the header: with 3 articles the list shows 4 entries, and an empty
		// list still shows the header.
		return articles.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View viewItem;
		// The header is returned as is and never goes through the holder logic below.
		if (position == 0) {
			return headView;
		}
		// A recycled view is reused only if it is a LinearLayout. Anything else, such as a
		// recycled header of another type, gets a freshly inflated row instead of being cast to a
		// holder.
		if (convertView == null || !(convertView instanceof LinearLayout) ) {
			// 填充item控件
			viewItem = View.inflate(context, R.layout.item_content,null);
			ViewHolder holder = new ViewHolder();
			holder.tv_item_content_title = viewItem.findViewById(R.id.tv_item_content_title);
			holder.tv_item_content_abstract = viewItem.findViewById(R.id.tv_item_content_abstract);
			holder.tv_item_content_date = viewItem.findViewById(R.id.tv_item_content_date);
			// The tag links the holder to this row, so a later reuse can read the tag and skip
			// findViewById.
			viewItem.setTag(holder);
		}else {
			viewItem = convertView;
		}
		
		ViewHolder holder = (ViewHolder) viewItem.getTag();
		// Shifts past the header: position 1 binds articles.get(0), and position n binds the last
		// article when the list holds n articles.
		Article article = articles.get(position - 1);
		holder.tv_item_content_title.setText(article.getTitle());
		holder.tv_item_content_abstract.setText(article.getDescription());
		holder.tv_item_content_date.setText(article.getPubdate());

		return viewItem;
	}

	/**
	 * Caches the three text views of one inflated row so that rebinding only calls setText.
	 */
	static class ViewHolder {
		private TextView tv_item_content_title;
		private TextView tv_item_content_abstract;
		private TextView tv_item_content_date;
	}
}
