/*
 * Shows one video's name and description, passed in through the fragment arguments, above a list
 * of related entries built from fixed in-code lists. onCreateView fills five parallel lists
 * through the load methods, hands them to the adapter, and sizes the list so that every row fits.
 * The fragment also changes the activity's requested orientation: sensor-driven on entry, and
 * forced to landscape by the button.
 */
package com.nordavan.pp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nordavan.pp.adapter.FragVideoView_Adapter;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class Fragment_VideoView extends Fragment {

    Context context;
    ListView vieoListView;
    FragVideoView_Adapter videoAdapter;
    TextView descriptionView, nameView;
    ImageView landscapeButton;
    ArrayList<Integer> posterIds;
    ArrayList<String> movieNames, movieDescriptionsUnused, movieTitles, descriptions;
    String videoId;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_videoview, container, false);
        context = getActivity();
        // A retained instance keeps this fragment object across configuration changes such as
        // rotation, but onCreateView still runs again, and it re-creates and refills every list.
        setRetainInstance(true);
        Bundle bundle = getArguments();
        Activity activity = getActivity();
        if(activity != null ){
            Log.d("uj","landscape");
            // Full-sensor orientation lets the activity rotate to any of the four orientations.
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        }
        vieoListView = (ListView) view.findViewById(R.id.listView_ridedetails);
        descriptionView = (TextView) view.findViewById(R.id.txtdec);
        nameView = (TextView) view.findViewById(R.id.txtname);
        landscapeButton = (ImageView) view.findViewById(R.id.land);
        posterIds = new ArrayList<Integer>();
        movieNames = new ArrayList<String>();
        movieTitles = new ArrayList<String>();
        movieDescriptionsUnused = new ArrayList<String>();
        descriptions = new ArrayList<String>();

        // The lists are parallel: index i in each list describes the same row, so each loader must
        // add its entries in the same order and in the same count (five) for the adapter's
        // positions to line up.
        loadPosterIds();
        loadMovieNames();
        loadMovieTitles();
        loadNothing();
        loadDescriptions();
        landscapeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getContext(), "ajhsja", Toast.LENGTH_SHORT).show();
                // Forcing landscape overrides the full-sensor request made on entry until
                // something sets the orientation again.
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        });

        videoAdapter = new FragVideoView_Adapter(context, posterIds, movieNames, movieTitles, movieDescriptionsUnused, descriptions);
        vieoListView.setAdapter(videoAdapter);

        ViewGroup.LayoutParams params = vieoListView.getLayoutParams();
        // The height is a raw pixel count of 250 per row, so the five posters give 1250 px. This
        // sizes the list to show every row at once.
        params.height = posterIds.size() * 250;
        vieoListView.setLayoutParams(params);
        vieoListView.requestLayout();

        getActivity().getIntent();

        // Arguments are optional. Without them both text views keep their layout defaults and
        // videoId stays null, and the keys read here must match the ones the caller puts.
        if (bundle != null) {
            videoId = bundle.getString("vii");
            nameView.setText(bundle.getString("moviename"));
            descriptionView.setText(bundle.getString("moviedesc"));
        }

        return view;
    }

    void loadNothing() {
    }

    void loadDescriptions() {
        // The first, fourth, second and fifth descriptions repeat in pairs, mirroring the names
        // and titles lists at the same indexes.
        descriptions.add("It is the story of an 18 year old boy who falls hopelessly in love with a 25 year old woman. A woman he cannot have, but a woman he cannot help but desire. And, as is the case with desires unfulfilled, they turn into obsessions.");
        descriptions.add("Malini & Co. is a 2015 Indian bilingual action film based on terrorism. The film is simultaneously shot in Hindi and Telugu languages. The film is Written and directed by Veeru K, and produced by Manisha films. The film stars Poonam Pandey.");
        descriptions.add("Uvaa is a 2015 Indian comedy and social drama film, written and directed by Jasbir Bhaati[1] and produced by Dhanraj Films[2] about five friends in a boarding school and their daily life suddenly turning into a rebellious fight for justice and making an example for the outside world.");
        descriptions.add("It is the story of an 18 year old boy who falls hopelessly in love with a 25 year old woman. A woman he cannot have, but a woman he cannot help but desire. And, as is the case with desires unfulfilled, they turn into obsessions.");
        descriptions.add("Malini & Co. is a 2015 Indian bilingual action film based on terrorism. The film is simultaneously shot in Hindi and Telugu languages. The film is Written and directed by Veeru K, and produced by Manisha films. The film stars Poonam Pandey.");
    }

    void loadMovieTitles() {
        movieTitles.add("Nasha Movie");
        movieTitles.add("Malini Movie");
        movieTitles.add("Uvaa Movie");
        movieTitles.add("Nasha Movie");
        movieTitles.add("Malini Movie");
    }

    void loadMovieNames() {
        movieNames.add("Nasha");
        movieNames.add("Malini");
        movieNames.add("Uvaa");
        movieNames.add("Nasha");
        movieNames.add("Malini");
    }

    void loadPosterIds() {
        // The number of entries here sets the list height computed in onCreateView.
        posterIds.add(R.drawable.nasha);
        posterIds.add(R.drawable.malini);
        posterIds.add(R.drawable.malini);
        posterIds.add(R.drawable.nasha);
        posterIds.add(R.drawable.malini);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if(savedInstanceState != null) {
            int pos = savedInstanceState.getInt("Position");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("uj","resume");
    }

    @Override
    public void onPause() {
        super.onPause();
        // The shared marker is set on pause, so it names this fragment after it has left the
        // foreground.
        Appconstants.WHICH_FRAGMENT = "Fragment_VideoView";
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
