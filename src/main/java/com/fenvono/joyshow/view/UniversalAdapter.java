/*
 * Binds a list to rows of one layout: getView obtains a ViewHolder for the row and passes it, with
 * the item, to the subclass's convert.
 */
package com.fenvono.joyshow.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用的Adapter, 子类只需实现 convert
 */
public abstract class UniversalAdapter<T> extends BaseAdapter {
	protected Context mContext;
	protected List<T> mList;
	protected int mLayoutId;

	public UniversalAdapter(Context context, List<T> list, int layoutId) {
		this.mContext = context;
		// The list is held by reference, so changes made from outside appear after
		// notifyDataSetChanged.
		this.mList = list;
		this.mLayoutId = layoutId;
	}

	/** 换成新的数据 (不复制) */
	public void setList(List<T> list) {
		this.mList = list;
		notifyDataSetChanged();
	}

	public void clearData() {
		if (mList != null) {
			// Empties the caller's own list, because that list is shared rather than copied.
			mList.clear();
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public T getItem(int position) {
		// An out-of-range position or a null list gives null, and convert then receives that null.
		if (mList == null || position < 0 || position >= mList.size()) {
			return null;
		}
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable when items move.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is the recycled row from the list, or null when a new row is needed.
		ViewHolder holder = ViewHolder.get(mContext, convertView, parent, mLayoutId, position);
		convert(holder, getItem(position), position);
		return holder.getConvertView();
	}

	public abstract void convert(ViewHolder vh, T item, int position);
}
