/*
 * Fills each frag_videolist row with a title and a thumbnail from one map in the list, and turns a
 * tap on the row's content layout into a launch of ExoPlayerCustom that carries that map's text
 * fields as extras. Views are looked up once per inflated row and kept in the sibling adapter's
 * ViewHolder, which is stored as the row's tag and reused when the list recycles the row.
 */
package com.nordavan.pp.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordavan.pp.Appconstants;
import com.nordavan.pp.ExoPlayerCustom;
import com.nordavan.pp.R;
import com.nordavan.pp.ScalableImageView;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Binds the frag_videolist rows from a list of string maps; each map is read by the keys "title",
 * "description", "like_count", "embed" and "image" (a file name under Appconstants.IMAGE_BASE_STRING).
 */
public class FragMoviewGalleryAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Held by reference, so getCount and getView see later changes made to the caller's list.
	 */
	ArrayList<HashMap<String, String>> items;

	public FragMoviewGalleryAdapter(Context context,ArrayList<HashMap<String, String>> items) {
		this.context = context;
		this.items=items;
		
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
		// The position doubles as the id, so an id does not stay with its item when the list
		// changes.
		return position;
	}

	/**
	 * Has no fields; getView uses FragVideoGallery_Adapter.ViewHolder instead, which it can reach
	 * because both classes share a package.
	 */
	static class ViewHolder {
	}

	@Override
	public View getView(int position, View rowView, ViewGroup parent) {
		
		final int i = position;
		LayoutInflater inflater = LayoutInflater.from(context);
		FragVideoGallery_Adapter.ViewHolder holder;

		
			// A null rowView means there is nothing to recycle, so the row is inflated and its
			// views looked up once; a recycled row gets its holder back from the tag.
			if (rowView == null) {
				rowView = inflater.inflate(R.layout.frag_videolist, parent,
						false);
				holder = new FragVideoGallery_Adapter.ViewHolder();
				holder.contentLayout = (LinearLayout) rowView
						.findViewById(R.id.ll_layout);
				holder.movieTitle = (TextView) rowView
						.findViewById(R.id.txtMovie);
				holder.description = (TextView) rowView
						.findViewById(R.id.txtDesc);
				// title and movieTitle both point at the same txtMovie view.
				holder.title = (TextView) rowView.findViewById(R.id.txtMovie);
				holder.timeView = (TextView) rowView.findViewById(R.id.time);
				holder.imageView = (ScalableImageView) rowView
						.findViewById(R.id.imgView);
				holder.playButton = (ImageView) rowView
						.findViewById(R.id.vdo_play);
				rowView.setTag(holder);

			} else {
				holder = (FragVideoGallery_Adapter.ViewHolder) rowView.getTag();
			}
			holder.contentLayout.setClickable(true);
			// Final so the listener below keeps the map bound now; each bind replaces the
			// listener, so a recycled row opens its current item.
			final HashMap<String, String> item = items.get(i);
			holder.title.setText(item.get("title"));

			// With image "a.jpg" the request is IMAGE_BASE_STRING + "a.jpg"; the policies skip
			// Picasso's memory cache and the HTTP cache, so every bind fetches again while the
			// placeholder shows.
			Picasso.with(context).load(Appconstants.IMAGE_BASE_STRING+item.get("image")).noFade()
					.placeholder(R.drawable.mylife_default)
					.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
					.networkPolicy(NetworkPolicy.NO_CACHE).into(holder.imageView);

			holder.contentLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A key missing from the map yields a null extra.
					Intent i=new Intent(context,ExoPlayerCustom.class);
					i.putExtra("title", item.get("title"));
					i.putExtra("description",item.get("description"));
					i.putExtra("like_count",item.get("like_count"));
					i.putExtra("embed",item.get("embed"));
					
					  context.startActivity(i);

				}
			});

		return rowView;
	}


}
