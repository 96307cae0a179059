/*
 * Binds frag_videolist rows like its sibling adapter, but it also requests a banner ad for every
 * row bound and hides the content of every fifth row in favour of an advertise layout. Taps are
 * routed by the item's player_type either to the VOD activity or to CustomPlayerControlActivity.
 * getView writes the bound item into the shared currentItem field and its id into the static
 * Appconstants.NODE_ID, so both hold whichever row was bound last. The click handler re-reads its
 * own row before it uses currentItem.
 */
package com.nordavan.pp.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordavan.pp.Appconstants;
import com.nordavan.pp.CustomPlayerControlActivity;
import com.nordavan.pp.R;
import com.nordavan.pp.ScalableImageView;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.evvolin.vidlibrary.application.EvvolinSDK;
import com.evvolin.vidlibrary.views.EvvolinVODActivity;
import com.vmax.android.ads.api.VmaxAdView;
import com.vmax.android.ads.common.VmaxAdListener;
import com.vmax.android.ads.exception.VmaxAdError;

import java.util.ArrayList;
import java.util.HashMap;

public class FragVideoGallery_Adapter extends BaseAdapter {
	
	/**
	 * Overwritten by every getView and every click, so between those calls it holds whichever row
	 * was touched last.
	 */
	HashMap<String, String> currentItem;
	private Context context;
	ArrayList<HashMap<String, String>> items;

	public FragVideoGallery_Adapter(Context context,ArrayList<HashMap<String, String>> items) {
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
		return position;
	}

	/**
	 * Also used by FragMoviewGalleryAdapter; advertiseLayout is set only here.
	 */
	static class ViewHolder {
		LinearLayout contentLayout;
		LinearLayout advertiseLayout;

		TextView movieTitle, title, description, timeView;
		ScalableImageView imageView;
		ImageView playButton;
	}

	@Override
	public View getView(int position, View rowView, ViewGroup parent) {
		
		final int i = position;
		LayoutInflater inflater = LayoutInflater.from(context);
		ViewHolder holder;
		
			if (rowView == null) {
				rowView = inflater.inflate(R.layout.frag_videolist, parent,
						false);
				holder = new ViewHolder();
				// Runs for each newly inflated row, not for recycled ones.
				EvvolinSDK.init(context);
				holder.contentLayout = (LinearLayout) rowView
						.findViewById(R.id.ll_layout);
				holder.advertiseLayout = (LinearLayout) rowView
						.findViewById(R.id.ll_advertise);
				holder.movieTitle = (TextView) rowView
						.findViewById(R.id.txtMovie);
				holder.description = (TextView) rowView
						.findViewById(R.id.txtDesc);
				// title aliases movieTitle: both are txtMovie.
				holder.title = (TextView) rowView.findViewById(R.id.txtMovie);
				holder.timeView = (TextView) rowView.findViewById(R.id.time);
				holder.imageView = (ScalableImageView) rowView
						.findViewById(R.id.imgView);
				holder.playButton = (ImageView) rowView
						.findViewById(R.id.vdo_play);
				rowView.setTag(holder);

			} else {
				holder = (ViewHolder) rowView.getTag();
			}
			currentItem = items.get(i);
			holder.title.setText(currentItem.get("title"));

			// Global state: after a scroll it names the last bound row, not the visible or tapped
			// one.
			Appconstants.NODE_ID = currentItem.get("id");

			// Same uncached load as in the sibling adapter, so the thumbnail is fetched again on
			// every bind.
			Picasso.with(context).load(Appconstants.IMAGE_BASE_STRING+currentItem.get("image")).noFade()
					.placeholder(R.drawable.mylife_default)
					.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
					.networkPolicy(NetworkPolicy.NO_CACHE).into(holder.imageView);
			// A fresh ad view and request are made on every bind, recycled or not; the container
			// is looked up each time because the holder does not keep it.
			VmaxAdView vmaxAdView = new VmaxAdView(context,"YOUR_VMAX_ADSPOT_ID", VmaxAdView.UX_BANNER);
	        final FrameLayout adContainer =(FrameLayout)rowView.findViewById(R.id.banner_adview);
	        vmaxAdView.setAdListener(new VmaxAdListener() {

				@Override
				public void onAdReady(VmaxAdView ad) {
					// Clearing first keeps a single ad in the container when a recycled row
					// receives a second one.
					adContainer.removeAllViews();
					adContainer.addView(ad);
					adContainer.setVisibility(View.VISIBLE);
				}

				@Override
				public void onAdStarted(VmaxAdView ad) {

					adContainer.setVisibility(View.VISIBLE);
				}

				@Override
				public void onAdDismissed(VmaxAdView ad) {

				}

				@Override
				public void onAdEnd(boolean didComplete,
						long timeElapsedInSeconds) {

				}

				@Override
				public void onAdError(VmaxAdError error) {


				}
			});


	        vmaxAdView.loadAd();
			
		
			// every fifth row shows the advertise layout instead of the content
			if( (i % 5) != 4 ){
				
		        // Position 7: 7 % 5 = 2, so the content shows; positions 4, 9 and 14 take the
		        // other branch.
		        holder.advertiseLayout.setVisibility(View.GONE);
		        holder.contentLayout.setVisibility(View.VISIBLE);
		       
		        
		    }
		    else{
		        
		    	// Position 9: 9 % 5 = 4; the content layout is gone, so that item's title, image
		    	// and tap target are not shown.
		    	holder.advertiseLayout.setVisibility(View.VISIBLE);
		    	holder.contentLayout.setVisibility(View.GONE);
		    	

		    }

			
			holder.contentLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// Re-read by the captured position because the field may now hold a row bound
					// later.
					currentItem = items.get(i);
					String player_type = currentItem.get("player_type");
					// A substring test: any value that contains "internal" picks the VOD player.
					if(player_type.contains("internal")){
						Intent i = new Intent(context, EvvolinVODActivity.class);
						// With embed "abc" the stream path ends in smil:abc.smil/playlist.m3u8;
						// the title extra is a fixed string, not the item's title.
						String vod_url = "http://streamer5.evvolin.com/hls/razrcorp/smil:"+currentItem.get("embed")+".smil/playlist.m3u8";
						i.putExtra("vod_url",vod_url);
						i.putExtra("vod_title", "Test Bunny Video");
						context.startActivity(i);
					}else{
					
					// Static flag written before each non-internal launch; the "check" extra below
					// also marks this adapter as the caller.
					Appconstants.IntegrationCheck="Fragment_Video";
					Intent in = new Intent(context, CustomPlayerControlActivity.class);
					in.putExtra("title", currentItem.get("title"));
					in.putExtra("description", currentItem.get("description"));
					in.putExtra("like_count", currentItem.get("like_count"));
					in.putExtra("comment_count", currentItem.get("comment_count"));
					in.putExtra("embed", currentItem.get("embed"));
					in.putExtra("vid", currentItem.get("vid"));
					in.putExtra("check", "videoadapter");
					in.putExtra("id", currentItem.get("id"));
					  context.startActivity(in);
					}
				}
			});

		
	

		return rowView;
	}
}
