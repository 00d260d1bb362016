/*
 * Extends a standard list adapter so each item position can also supply a header view and a
 * numeric header id.
 */
package com.fenvono.joyshow.view.custom.emilsjolander.components.stickylistheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public interface StickyListHeadersAdapter extends ListAdapter {

    public View getHeaderView(int position, View convertView, ViewGroup parent);

    public long getHeaderId(int position);

}
