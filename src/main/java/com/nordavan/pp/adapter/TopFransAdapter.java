/*
 * Binds a list of fan records, each one a map of strings, to the rows of a list view. For every
 * row, getView inflates a layout, copies the title, name, email and epochDate values into its text
 * views, and loads the fan's Facebook profile picture by facebook_id with Picasso.
 */
package com.nordavan.pp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nordavan.pp.R;
import com.nordavan.pp.ScalableImageView;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

public class TopFransAdapter  extends BaseAdapter{
	LayoutInflater inflater;
	Context context;
	ViewHolder holder;
	ArrayList<HashMap<String, String>> items;
	HashMap<String, String> currentItem;

	public TopFransAdapter(Context context, ArrayList<HashMap<String, String>> items){
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int i) {
		// Returns the position itself, not the map; a caller that needs the record must index
		// items directly.
		return i;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		// The recycled view passed in is never used, so each call inflates a new row and looks up
		// its views again. The holder and currentItem fields are overwritten on every call.
		inflater = LayoutInflater.from(context);
		view = inflater.inflate(R.layout.topfan_adapter, viewGroup, false);
		holder = new ViewHolder();
		holder.month = (TextView) view.findViewById(R.id.month);
		holder.fanName = (TextView) view.findViewById(R.id.fan_name);
		holder.fanEmail = (TextView) view.findViewById(R.id.fan_email);
		holder.winningDate = (TextView) view.findViewById(R.id.winning_date);
		holder.feedPic = (ScalableImageView) view.findViewById(R.id.feeds_pic);

		currentItem = items.get(i);
		holder.month.setText(currentItem.get("title"));
		holder.fanName.setText(currentItem.get("name"));
		holder.fanEmail.setText(currentItem.get("email"));
		holder.winningDate.setText(currentItem.get("epochDate"));

		// Memory and network caching are both turned off, so every bind fetches the picture again,
		// and the placeholder shows until it arrives.
		Picasso.with(context).load("https://graph.facebook.com/" + currentItem.get("facebook_id") + "/picture?type=large").
				placeholder(R.drawable.mylife_default).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).
				networkPolicy(NetworkPolicy.NO_CACHE).into(holder.feedPic);
		return view;
	}

	public class ViewHolder {
		TextView month, fanName, fanEmail, winningDate;
		ScalableImageView feedPic;
	}
}
