/*
 * Shows a grid of six copies of one drawable in a sliding-up panel over a MapView that carries
 * eight titled pushpin markers. The MapView sits directly in the layout rather than in a map
 * fragment, so the fragment forwards onCreate, onResume, onPause, onLowMemory and onDestroy to it.
 * Markers are added in onMapReady once getMapAsync delivers the map. The panel's arrow shows down
 * while the panel is expanded and up otherwise, and tapping the faded area collapses the panel.
 */
package com.nordavan.pp;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;

public class Fragment_Tourmap extends Fragment {

    LinearLayout mylifeLayout,textLayout;
    GridView gridView;
    /**
     * Drawable resource ids for Custom_tourmap: six entries, all the same drawable.
     */
    ArrayList<Integer>imageIds;
    private MapView mapView;
    private GoogleMap map;
    private SlidingUpPanelLayout mLayout;
    ImageView arrowImage;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootview= inflater.inflate(R.layout.fragment_tourmap, container, false);
          mylifeLayout= (LinearLayout)rootview.findViewById(R.id.ll_mylife);
        textLayout= (LinearLayout)rootview.findViewById(R.id.ll_text);
        imageIds=new ArrayList<>();
        imageIds.add(R.drawable.lifefour);
        imageIds.add(R.drawable.lifefour);
        imageIds.add(R.drawable.lifefour);
        imageIds.add(R.drawable.lifefour);
        imageIds.add(R.drawable.lifefour);
        imageIds.add(R.drawable.lifefour);
        gridView= (GridView)rootview.findViewById(R.id.gridview);

        gridView.setAdapter(new Custom_tourmap(getActivity(),imageIds));

        Animation slide = AnimationUtils.loadAnimation(getActivity(), R.anim.left_swipe);
        textLayout.startAnimation(slide);

        mapView= (MapView)rootview.findViewById(R.id.mapView);
        arrowImage= (ImageView)rootview.findViewById(R.id.imgArrow);
        arrowImage.setImageResource(R.drawable.up_arrow);
        // onCreate gets the fragment's saved state, and the map view has to receive it before it
        // is used.
        mapView.onCreate(savedInstanceState);
        mapView.onResume();

        try {
            MapsInitializer.initialize(getActivity().getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // map is set only inside onMapReady, so it is null the first time a view is made. These
        // settings therefore apply only when the view is made again while the field still holds a
        // map from earlier.
        if (map!=null){
            map.getUiSettings().setZoomControlsEnabled(false);
            map.getUiSettings().setScrollGesturesEnabled(true);
            map.getUiSettings().setZoomControlsEnabled(false);
            map.getUiSettings().setAllGesturesEnabled(true);
            map.getUiSettings().setMyLocationButtonEnabled(false);


        }
        // The callback runs on the main thread once the map is ready; because it runs for each new
        // view, the markers are added again for every view made.
        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                map=googleMap;
                // LatLng takes latitude first, then longitude; each marker uses the pushpin
                // drawable as its icon and shows its title when tapped.
                map.addMarker(new MarkerOptions().position(new LatLng(19.075984, 72.877656)).title("India").icon(BitmapDescriptorFactory.fromResource(R.drawable.pushpin)));
                map.addMarker(new MarkerOptions().position(new LatLng(35.861660, 104.195397)).title("China").icon(BitmapDescriptorFactory.fromResource(R.drawable.pushpin)));
                map.addMarker(new MarkerOptions().position(new LatLng(48.856614, 2.352222)).title("Paris").icon(BitmapDescriptorFactory.fromResource(R.drawable.pushpin)));
                map.addMarker(new MarkerOptions().position(new LatLng(40.712784, -74.005941)).title("Newyork").icon(BitmapDescriptorFactory.fromResource(R.drawable.pushpin)));
                map.addMarker(new MarkerOptions().position(new LatLng(-14.235004, -51.92528)).title("Brazil").icon(BitmapDescriptorFactory.fromResource(R.drawable.pushpin)));
                map.addMarker(new MarkerOptions().position(new LatLng(9.081999, 8.675277)).title("Nigeria").icon(BitmapDescriptorFactory.fromResource(R.drawable.pushpin)));
                map.addMarker(new MarkerOptions().position(new LatLng(-18.766947, 46.869107)).title("Madagascar").icon(BitmapDescriptorFactory.fromResource(R.drawable.pushpin)));
                map.addMarker(new MarkerOptions().position(new LatLng(-11.202692, 17.873887)).title("Angola").icon(BitmapDescriptorFactory.fromResource(R.drawable.pushpin)));

            }
        });

        mLayout = (SlidingUpPanelLayout) rootview.findViewById(R.id.sliding_layout);
        mLayout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
                Log.d("onPanelSlide"," offset "+slideOffset);
            }

            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
                Log.d("onPanelSlide"," newState "+newState);
                // Every state other than EXPANDED, such as COLLAPSED, ANCHORED or DRAGGING, shows
                // the up arrow.
                if(newState == SlidingUpPanelLayout.PanelState.EXPANDED)
                {
                    arrowImage.setImageResource(R.drawable.down_arrow);


                }
                else{
                    arrowImage.setImageResource(R.drawable.up_arrow);

                }

            }
        });
        mLayout.setFadeOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collapsing the panel fires onPanelStateChanged, which switches the arrow back to
                // up.
                mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            }
        });


        return rootview;

    }
    /**
     * This and the following overrides pass each matching fragment callback to mapView, so the map
     * stays in step with the fragment's lifecycle.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }
}
