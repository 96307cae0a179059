/*
 * Lists products from the caller's maps, each row showing an image and a caption. Tapping a row's
 * image area opens a detail dialog, and that dialog's buy button opens a second dialog whose
 * WebView loads the product's "slug" value. Each row's click handlers capture that row's final
 * map, so they act on the right product. The dialog views live in adapter fields that every tap
 * reassigns, so those fields refer to the detail dialog opened last.
 */
package com.nordavan.pp.adapter;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordavan.pp.R;
import com.nordavan.pp.ScalableImageView;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

public class Frag_EcommerceAdapter extends BaseAdapter {
    /**
     * A single holder shared by all rows and replaced on every getView call, so it points only at
     * the most recently built row.
     */
    ViewHolder holder;
    public class ViewHolder {
        ImageView productImage;
        TextView productDetails;
    }

    Context context;
    /**
     * These dialog views stay null until a row's image area is first tapped, and each later tap
     * reassigns them.
     */
    TextView buyNowButton;
    TextView productPrice;
    TextView productDesc;
    ImageView backButton;
    ArrayList<HashMap<String, String>> items;
    LayoutInflater inflater;
    ScalableImageView productImage;
    LinearLayout productImgContainer;

    public Frag_EcommerceAdapter(Context context, ArrayList<HashMap<String, String>> products) {
        this.context = context;
        this.items = products;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        inflater = LayoutInflater.from(context);
        // A new row is inflated on every call and convertView is ignored, so rows are never
        // reused. With a null root, the row's root layout params from the XML are not applied.
        convertView = inflater.inflate(R.layout.row_eproducts, null);
        holder = new ViewHolder();
        holder.productImage = (ImageView) convertView.findViewById(R.id.list_product_img);
        holder.productDetails = (TextView) convertView.findViewById(R.id.list_product_details);
        productImgContainer = (LinearLayout) convertView.findViewById(R.id.img_product);
        // Declared final so that the click handlers below keep this position's product even after
        // later getView calls.
        final HashMap<String, String> product = items.get(position);
        Log.d("uj","adapter "+product.get("slug")+" "+product.get("title"));
        // The value under "title" is used both as the image address and as the caption below.
        // Caching is off, so the image is fetched again on each bind, with naughtyme shown until
        // it loads.
        Picasso.with(context).load(product.get("title")).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                .networkPolicy(NetworkPolicy.NO_CACHE).noFade().placeholder(R.drawable.naughtyme).into(holder.productImage);
        holder.productDetails.setText(product.get("title"));
        productImgContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                final Dialog dialog = new Dialog(context, android.R.style.DeviceDefault_Light_ButtonBar);
                dialog.setContentView(R.layout.product_detail);
                productImage=(ScalableImageView)dialog.findViewById(R.id.product_img);
                buyNowButton=(TextView)dialog.findViewById(R.id.buy_now);
                productPrice=(TextView)dialog.findViewById(R.id.products_price);
                productDesc=(TextView)dialog.findViewById(R.id.product_desc);
                backButton=(ImageView)dialog.findViewById(R.id.imgBack);
                Picasso.with(context).load(product.get("title")).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                        .networkPolicy(NetworkPolicy.NO_CACHE).noFade().placeholder(R.drawable.mylife_default).into(productImage);
                productDesc.setText(product.get("title"));
                // The price shown is the fixed text "500" and is not read from the product map.
                productPrice.setText("500");
                buyNowButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This dialog shadows the outer one, so the back button below still
                        // dismisses only the detail dialog, not this web dialog.
                        final Dialog dialog = new Dialog(context, android.R.style.DeviceDefault_Light_ButtonBar);
                        dialog.setContentView(R.layout.dialog_social_links);
                        WebView webView = (WebView) dialog.findViewById(R.id.webView_bio);
                        // JavaScript and DOM storage are switched on for the loaded page. The
                        // onLoadResource and onPageFinished overrides below do nothing.
                        webView.getSettings().setJavaScriptEnabled(true);
                        webView.getSettings().setDomStorageEnabled(true);
                        webView.setWebViewClient(new WebViewClient() {
                            @Override
                            public void onLoadResource(WebView view, String url) {
                            }

                            @Override
                            public void onPageFinished(WebView view, String url) {
                            }

                            @Override
                            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                // Links inside the page are not followed
                                return true;

                            }


                        });
                        Log.d("uj","slug "+product.get("slug"));
                        // The "slug" value goes straight to loadUrl, so it must hold a complete
                        // URL for the page to load.
                        webView.loadUrl(product.get("slug"));
                        dialog.show();
                    }
                });
                backButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });

                // The dialog is shown only after its image, text and both listeners are set.
                dialog.show();
            }
        });
        return convertView;
    }
}
