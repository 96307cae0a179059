/*
 * Runs the main screen: a navigation drawer of text labels and one fragment container,
 * R.id.load_fragment, whose content is chosen through static fields in Appconstants. onCreate sets
 * up the window, preferences, drawer views and click listeners, and may load an initial fragment
 * named by WHICH_FRAGMENT. onStart then always commits Fragment_Swipe and applies the label
 * language. Drawer clicks store a page name and position and swap the container. Back presses pop
 * the back stack and branch on WHICH_FRAGMENT. WHICH_FRAGMENT, Frag_Current_Position and
 * language_code are static, so any code that writes them between these callbacks changes which
 * branch runs next.
 */
package com.nordavan.pp;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

/**
 * The activity is its own click listener for every drawer label, so all label taps arrive in
 * onClick and are told apart only by view id.
 */
public class HomeScreen extends AppCompatActivity implements
                                                                                    View.OnClickListener {

    /**
     * Assigned in onCreate and used by onClick and the close area's listener to shut the drawer on
     * the START edge, so neither listener may fire before onCreate has run.
     */
    FullDrawerLayout drawerLayout;
    /**
     * Tapping this area closes the drawer; it is separate from the labels and is not routed
     * through onClick.
     */
    LinearLayout closeDrawerArea;
    /**
     * These label fields are null until onCreate looks them up, so ChangeLanguage and the listener
     * setup must come after that lookup.
     */
    TextView homeLabel, photosLabel, videosLabel, linksLabel,bioLabel;
    TextView livestreamLabel, settingsLabel;
    TextView aboutAppLabel, askLabel, behindScenesLabel, followMeLabel;
    TextView headspinLabel,shopLookLabel,ecommerceLabel, topFansLabel,tourLabel,headerName;

    /**
     * Request code compared in onRequestPermissionsResult; a result with any other code falls
     * through the switch and is ignored.
     */
    private static final int PERMISSION_REQUEST_CODE = 1;
    private Locale myLocale;


    /**
     * Analytics tracker taken from the application in onCreate and used by onStart, onResume and
     * the exit dialog's No button to send screen views named "HomeScreen".
     */
    Tracker tracker;

    /**
     * Logs a Base64 SHA digest of each signing certificate of the package named in the call. It
     * returns nothing and never throws, so a failure only leaves a log line and onCreate carries
     * on.
     */
    void getKeyHash(){

        try {
            // GET_SIGNATURES fills info.signatures; if that package is not installed, the
            // NameNotFoundException branch logs it and no hash is printed.
            PackageInfo info = getPackageManager().getPackageInfo(
                    "project.example.fanapp",
                    PackageManager.GET_SIGNATURES);
            // A new digest is made for each signature, so each logged hash covers one certificate
            // alone rather than all of them chained together.
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                // Base64.DEFAULT adds a line break at the end, so the logged value ends with a
                // newline after the digest text.
                Log.d("uj","login " + new String(Base64.encode(md.digest(), Base64.DEFAULT)));
            }
        } catch (PackageManager.NameNotFoundException e) {
            // These catches only log; the specific ones run before the general Exception catch
            // because Java picks the first catch that matches.
            Log.e("name not found", e.toString());
        } catch (NoSuchAlgorithmException e) {
            Log.e("no such an algorithm", e.toString());
        } catch (Exception e) {
            Log.e("exception", e.toString());
        }
    }

    /**
     * Sets the text of every drawer label and the header from the Language constants for the
     * current language_code. Code 0 picks the English set and code 1 the Hindi set. Any other code
     * leaves the labels as they are. onCreate reads the code from preferences with 0 as the
     * default, so a first run shows English.
     */
    public void ChangeLanguage(){

        Log.d("vt", "position is "+Appconstants.language_code);
        // Each branch sets the same seventeen views, so a label added to one branch has to be
        // added to the other, or it keeps the previous language's text after a switch.
        if(Appconstants.language_code == 0){
            homeLabel.setText(Language.ENG_Social_Media);
            photosLabel.setText(Language.ENG_Photos);
            videosLabel.setText(Language.ENG_VIDEOS);
            bioLabel.setText(Language.ENG_Biography);
            livestreamLabel.setText(Language.ENG_Watch_Me);
            linksLabel.setText(Language.ENG_Links);
            settingsLabel.setText(Language.ENG_Settings);
            topFansLabel.setText(Language.ENG_Fans);
            aboutAppLabel.setText(Language.ENG_My_App);
            askLabel.setText(Language.ENG_Poonam_Pandey);
            behindScenesLabel.setText(Language.ENG_The_Scenes);
            followMeLabel.setText(Language.ENG_Events);
            headspinLabel.setText(Language.ENG_Spin);
            shopLookLabel.setText(Language.ENG_The_Look);
            ecommerceLabel.setText(Language.ENG_Store);
            tourLabel.setText(Language.ENG_My_Travels);
            headerName.setText(Language.ENG_HEADER);
        }
        else if(Appconstants.language_code == 1){
            // Same views as the English branch in the same order; only the Language constants
            // differ.
            homeLabel.setText(Language.HINDI_Social_Media);
            photosLabel.setText(Language.HINDI_Photos);
            videosLabel.setText(Language.HINDI_VIDEOS);
            bioLabel.setText(Language.HINDI_Biography);
            livestreamLabel.setText(Language.HINDI_Watch_Me);
            linksLabel.setText(Language.HINDI_Links);
            settingsLabel.setText(Language.HINDI_Settings);
            topFansLabel.setText(Language.HINDI_Fans);
            aboutAppLabel.setText(Language.HINDI_My_App);
            askLabel.setText(Language.HINDI_Poonam_Pandey);
            behindScenesLabel.setText(Language.HINDI_The_Scenes);
            followMeLabel.setText(Language.HINDI_Events);
            headspinLabel.setText(Language.HINDI_Spin);
            shopLookLabel.setText(Language.HINDI_The_Look);
            ecommerceLabel.setText(Language.HINDI_Store);
            tourLabel.setText(Language.HINDI_My_Travels);
            headerName.setText(Language.HINDI_HEADER);
        }
    }

    @Override
    public void onBackPressed() {
        // The back stack is popped before the WHICH_FRAGMENT checks below, so the checks see the
        // value left by the pager that comes back. The activity is not finished here: only the
        // checks below finish it. WHICH_FRAGMENT must be non-null here, since equals is called on it.
        getSupportFragmentManager().popBackStackImmediate();

        // "Fragment_ff" is the only value that asks before leaving. Yes finishes the activity. No
        // rebuilds the pager at position 0 and reapplies labels, but leaves WHICH_FRAGMENT as it
        // was.
        if (Appconstants.WHICH_FRAGMENT.equals("Fragment_ff")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setIcon(android.R.drawable.ic_dialog_alert);
            builder.setTitle("Closing Activity");
            builder.setMessage("Are you sure you want to exit?");
            // finish is called from the dialog callback, after onBackPressed has returned, so the
            // activity stays up until the user answers.
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            // Does the same fragment swap as onStart, with position 0, and sends its own screen
            // view because onStart does not run again while the activity stays in the foreground.
            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Position is stored before the pager is created, so the value is in place by
                    // the time the new Fragment_Swipe is committed.
                    Appconstants.Frag_Current_Position = 0;
                    Fragment fragment = new Fragment_Swipe();
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.load_fragment, fragment).addToBackStack(null);
                    fragmentTransaction.commit();
                    ChangeLanguage();

                    Log.i("vt", "Setting screen name Home start: ");
                    tracker.setScreenName("HomeScreen");
                    tracker.send(new HitBuilders.ScreenViewBuilder().build());

                }
            });
            // The dialog is not marked non-cancelable, so dismissing it with back or an outside
            // tap runs neither button and the screen stays as it was after the pop.
            builder.show();
        } else if (Appconstants.WHICH_FRAGMENT.equals("Fragment_VideoView")) {
            // Coming back from a video view reopens the pager at position 3 and resets
            // WHICH_FRAGMENT to "Fragment_home". If the pager does not overwrite that value, the
            // following back press reaches the "Fragment_home" branch and finishes.
            Appconstants.Frag_Current_Position = 3;

            getSupportActionBar().setTitle("My Life");
            Fragment fragment = new Fragment_Swipe();
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.load_fragment, fragment).addToBackStack(null);
            fragmentTransaction.commit();

            // Trace: WHICH_FRAGMENT "Fragment_VideoView", back pressed: pop, position 3, pager
            // pushed on the back stack, value becomes "Fragment_home".
            Appconstants.WHICH_FRAGMENT = "Fragment_home";
        } else if (Appconstants.WHICH_FRAGMENT.equals("Frag_Viepager_Gallery")) {
            // Coming back from the gallery pager uses position 1; otherwise the steps match the
            // video branch.
            Appconstants.Frag_Current_Position = 1;
            getSupportActionBar().setTitle("My Life");
            Fragment fragment = new Fragment_Swipe();
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.load_fragment, fragment).addToBackStack(null);
            fragmentTransaction.commit();
            // Reset so the next back press is not routed to this gallery branch again.
            Appconstants.WHICH_FRAGMENT = "Fragment_home";
        } else if (Appconstants.WHICH_FRAGMENT.equals("Fragment_home")) {
            // The only branch that leaves without asking; it logs the value and finishes right
            // away.
            Log.d("uj","Home else -"+Appconstants.WHICH_FRAGMENT);
            finish();

        } else {
            // Every value not named above lands here, including the page names onClick stores,
            // such as "Fragment_Bio". They reopen the pager at position 0 and set "Fragment_home",
            // so a second back press finishes the activity unless the pager sets another value.
            Appconstants.Frag_Current_Position = 0;
            getSupportActionBar().setTitle("My Life");
            Fragment fragment = new Fragment_Swipe();
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.load_fragment, fragment).addToBackStack(null);
            fragmentTransaction.commit();
            Appconstants.WHICH_FRAGMENT = "Fragment_home";

        }


    }

    /**
     * A navigation drawer item has been clicked.
     *
     * @param v The Clicked Item.
     */
    @Override
    public void onClick(View v) {

        // Views other than the listed ids match no branch but still reach the drawer close at the
        // end.
        int id = v.getId();
        // Each branch stores a page name in WHICH_FRAGMENT, sets the action bar title, stores a
        // position and replaces load_fragment. Most names match an onCreate branch, so a later
        // onCreate can load that page directly; for example, "Fragment_Gallery" makes onCreate
        // commit Fragment_Gallery.
        if (id == R.id.nav_home) {

            Appconstants.WHICH_FRAGMENT = "Fragment_MyLife";
            getSupportActionBar().setTitle("Fragment_MyLife");
            Appconstants.Frag_Current_Position = 0;
            Fragment fragment = new Fragment_Swipe();
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // The drawer replaces are not added to the back stack, so the next back press pops an
            // earlier entry, such as the one onStart pushed, rather than undoing this swap.
            fragmentTransaction.replace(R.id.load_fragment, fragment);
            fragmentTransaction.commit();

        } else if (id == R.id.nav_photo) {
            Appconstants.WHICH_FRAGMENT = "Fragment_Gallery";
            getSupportActionBar().setTitle("Fragment_Gallery");
            Appconstants.Frag_Current_Position = 1;
            Fragment fragment = new Fragment_Swipe();
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.load_fragment, fragment);
            fragmentTransaction.commit();

        } else if (id == R.id.nav_video) {
            Appconstants.WHICH_FRAGMENT = "Fragment_Video";
            getSupportActionBar().setTitle("Fragment_Video");
            Appconstants.Frag_Current_Position = 2;
            Fragment fragment = new Fragment_Swipe();
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.load_fragment, fragment);
            fragmentTransaction.commit();

        } else if (id == R.id.nav_headspin) {

            Appconstants.WHICH_FRAGMENT = "Fragment_HeadSpin";
            getSupportActionBar().setTitle("Fragment_HeadSpin");
            Appconstants.Frag_Current_Position = 3;
            Fragment fragment = new Fragment_Swipe();
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.load_fragment, fragment);
            fragmentTransaction.commit();

        } else if (id == R.id.nav_tour) {
            Appconstants.WHICH_FRAGMENT = "Fragmnet_Tour";
            getSupportActionBar().setTitle("Fragmnet_Tour");
            Appconstants.Frag_Current_Position =3;
            Fragment fragment = new Fragment_Swipe();
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.load_fragment, fragment);
            fragmentTransaction.commit();
        }
        else if (id == R.id.nav_behindscene) {
            // Positions are not unique across labels: headspin and tour both use 3, ask, bio and
            // news use 6, and ecommerce and settings use 8, so those labels store the same
            // position and differ only in WHICH_FRAGMENT and the title.
            Appconstants.WHICH_FRAGMENT = "Fragment_BehindScenes";
            getSupportActionBar().setTitle("Fragment_BehindScenes");
            Appconstants.Frag_Current_Position = 4;
            Fragment fragment = new Fragment_Swipe();
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.load_fragment, fragment);
            fragmentTransaction.commit();

        } else if (id == R.id.nav_askpp) {
            Appconstants.WHICH_FRAGMENT = "Fragment_Ask_Celebrity";
            getSupportActionBar().setTitle("Fragment_Ask_Celebrity");
            Appconstants.Frag_Current_Position = 6;
            Fragment fragment = new Fragment_Swipe();
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.load_fragment, fragment);
            fragmentTransaction.commit();

        }
        else if (id == R.id.nav_livestream) {
            Appconstants.WHICH_FRAGMENT = "Fragment_livestream";
            getSupportActionBar().setTitle("Fragment_livestream");
            Appconstants.Frag_Current_Position = 5;
            Fragment fragment = new Fragment_Swipe();
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.load_fragment, fragment);
            fragmentTransaction.commit();

        }

        else if (id == R.id.nav_ecommerce) {
            Appconstants.WHICH_FRAGMENT = "Frag_Ecommerce";
            getSupportActionBar().setTitle("Frag_Ecommerce");
            Appconstants.Frag_Current_Position = 8;
            Fragment fragment = new Fragment_Swipe();
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.load_fragment, fragment);
            fragmentTransaction.commit();

        }


        else if (id == R.id.nav_bio) {
            Appconstants.WHICH_FRAGMENT = "Fragment_Bio";
            getSupportActionBar().setTitle("Fragment_Bio");
            Appconstants.Frag_Current_Position = 6;
            Fragment fragment = new Fragment_Swipe();
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.load_fragment, fragment);
            fragmentTransaction.commit();

        }
        else if (id == R.id.nav_news) {
            Appconstants.WHICH_FRAGMENT = "Fragment_News";
            getSupportActionBar().setTitle("Fragment_News");
            Appconstants.Frag_Current_Position = 6;
            Fragment fragment = new Fragment_Swipe();
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.load_fragment, fragment);
            fragmentTransaction.commit();

        } else if (id == R.id.nav_setting) {
            Appconstants.WHICH_FRAGMENT = "Fragment_Settings";
            getSupportActionBar().setTitle("Settings");
            // This is the one drawer branch that loads Fragment_Myprofile itself instead of
            // Fragment_Swipe, though it still stores position 8.
            Fragment fragment = new Fragment_Myprofile();
            Appconstants.Frag_Current_Position = 8;
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.load_fragment, fragment);
            fragmentTransaction.commit();

        } else if (id == R.id.nav_followme) {
            // "Fragment_Myprofile" matches an onCreate branch, so a later onCreate loads
            // Fragment_Myprofile, while this click loads the pager at position 11.
            Appconstants.WHICH_FRAGMENT = "Fragment_Myprofile";
            getSupportActionBar().setTitle("My Profile");
            Appconstants.Frag_Current_Position = 11;
            Fragment fragment = new Fragment_Swipe();
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.load_fragment, fragment);
            fragmentTransaction.commit();

        }else if (id == R.id.nav_shoplook) {

            // Shop-the-look and top-fans store the same "Fragment_Settings" name and title as the
            // settings label; only their positions, 12 and 7, tell them apart.
            Appconstants.WHICH_FRAGMENT = "Fragment_Settings";
            getSupportActionBar().setTitle("Settings");
            Appconstants.Frag_Current_Position = 12;
            Fragment fragment = new Fragment_Swipe();
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.load_fragment, fragment);
            fragmentTransaction.commit();
        }else if (id == R.id.nav_topfans) {
            Appconstants.WHICH_FRAGMENT = "Fragment_Settings";
            getSupportActionBar().setTitle("Settings");
            Appconstants.Frag_Current_Position = 7;
            Fragment fragment = new Fragment_Swipe();
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.load_fragment, fragment);
            fragmentTransaction.commit();

        } else if (id == R.id.nav_aboutmyapp) {

            // Stores "Fragment_MyLife" with position 14, while the home label stores the same name
            // with position 0.
            Appconstants.WHICH_FRAGMENT = "Fragment_MyLife";
            getSupportActionBar().setTitle("My Life");
            Appconstants.Frag_Current_Position = 14;
            Fragment fragment = new Fragment_Swipe();
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.load_fragment, fragment);
            fragmentTransaction.commit();
        }
        // Runs after every click, matched or not, so the drawer always closes once a label is
        // tapped.
        drawerLayout.closeDrawer(GravityCompat.START);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must be called before setContentView, or the platform throws; that
        // is why both window calls come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // FLAG_FULLSCREEN hides the status bar for as long as this window is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Every findViewById below depends on this layout containing the drawer, toolbar,
        // navigation view and close area ids.
        setContentView(R.layout.activity_main);

        // The cast needs the app's Application class to be AnalyticsApplication; with any other
        // class it throws ClassCastException and onCreate stops here.
        AnalyticsApplication application_track = (AnalyticsApplication) getApplication();
        tracker = application_track.getDefaultTracker();

        // The preference store and editor are kept in static Appconstants fields, so other code
        // that uses them reads this same "MyPrefs" file.
        Appconstants.SHAREDPREFERENCE = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        Appconstants.SHAREDPREFERENCE_EDITOR = Appconstants.SHAREDPREFERENCE.edit();
        // commit writes to disk synchronously on the main thread and returns only after the
        // "sp_mylife" flag is saved.
        Appconstants.SHAREDPREFERENCE_EDITOR.putBoolean("sp_mylife", true);
        Appconstants.SHAREDPREFERENCE_EDITOR.commit();

        // Only logs a value, so removing it changes nothing on screen.
        getKeyHash();

        // Sets the default font before the drawer views are read; whether views already inflated
        // pick it up depends on FontsOverride.
        FontsOverride.setDefaultFont(HomeScreen.this, "DEFAULT", "JosefinSans-Regular.ttf");

        // Setup Toolbar, including navigation drawer.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawerLayout = (FullDrawerLayout) findViewById(R.id.drawer_layout);
        closeDrawerArea = (LinearLayout) findViewById(R.id.clodedrawer);
        // The toggle listens to the drawer and draws the toolbar's drawer icon; syncState matches
        // the icon to whether the drawer starts open or closed.
        final ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.setDrawerListener(toggle);
        toggle.syncState();
        // Closes the drawer directly rather than going through onClick, so it neither swaps a
        // fragment nor touches WHICH_FRAGMENT.
        closeDrawerArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.closeDrawer(GravityCompat.START);
            }
        });

        // Logs USER_ID before it is reloaded from preferences below, so this shows whatever value
        // was already held in the static field.
        Log.d("uj", "id home "+Appconstants.USER_ID);
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);

        // The labels are looked up inside the NavigationView, so their ids must be in its content;
        // a missing id gives null and the setOnClickListener calls below throw.
        headerName = (TextView) navigationView.findViewById(R.id.header_name);
        homeLabel = (TextView) navigationView.findViewById(R.id.nav_home);
        photosLabel = (TextView) navigationView.findViewById(R.id.nav_photo);
        videosLabel = (TextView) navigationView.findViewById(R.id.nav_video);
        linksLabel = (TextView) navigationView.findViewById(R.id.nav_news);
        bioLabel = (TextView) navigationView.findViewById(R.id.nav_bio);
        livestreamLabel = (TextView) navigationView.findViewById(R.id.nav_livestream);
        settingsLabel = (TextView) navigationView.findViewById(R.id.nav_setting);
        topFansLabel = (TextView) navigationView.findViewById(R.id.nav_topfans);
        aboutAppLabel = (TextView) navigationView.findViewById(R.id.nav_aboutmyapp);
        askLabel = (TextView) navigationView.findViewById(R.id.nav_askpp);
        behindScenesLabel = (TextView) navigationView.findViewById(R.id.nav_behindscene);
        followMeLabel = (TextView) navigationView.findViewById(R.id.nav_followme);
        headspinLabel = (TextView) navigationView.findViewById(R.id.nav_headspin);
        shopLookLabel = (TextView) navigationView.findViewById(R.id.nav_shoplook);
        ecommerceLabel = (TextView) navigationView.findViewById(R.id.nav_ecommerce);
        tourLabel = (TextView) navigationView.findViewById(R.id.nav_tour);

        // Reopens the same "MyPrefs" store and replaces the static editor created above, which has
        // already been committed.
        Appconstants.SHAREDPREFERENCE = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        Appconstants.SHAREDPREFERENCE_EDITOR = Appconstants.SHAREDPREFERENCE.edit();
        // Each getString default, such as "email" or "name", is returned only when the key has
        // never been stored, so code that reads these fields sees that literal instead of null.
        Appconstants.USER_MAILID = Appconstants.SHAREDPREFERENCE.getString("fb_mailid", "email");
        Appconstants.USER_NAME = Appconstants.SHAREDPREFERENCE.getString("fb_username", "name");
        Appconstants.USER_PIC = Appconstants.SHAREDPREFERENCE.getString("fb_pic", "pic");
        // USER_ID and FB_USER_ID both read the "fb_userID" key and hold the same value once it is
        // stored; they differ only in the default used when it is absent.
        Appconstants.USER_ID=Appconstants.SHAREDPREFERENCE.getString("fb_userID", "pic");
        Appconstants.FB_USER_ID=Appconstants.SHAREDPREFERENCE.getString("fb_userID", "58debbcc54914f9d22f33fcb");
        // A language code that was never saved reads as 0, which ChangeLanguage shows as English.
        Appconstants.language_code = Appconstants.SHAREDPREFERENCE.getInt("lng_code", 0);
        Log.d("uj","fb....."+Appconstants.FB_USER_ID);
        // Listeners are set only after the label lookup above, since each label field is null
        // until then.
        homeLabel.setOnClickListener(this);
        photosLabel.setOnClickListener(this);
        videosLabel.setOnClickListener(this);
        linksLabel.setOnClickListener(this);
        bioLabel.setOnClickListener(this);
        livestreamLabel.setOnClickListener(this);
        settingsLabel.setOnClickListener(this);
        topFansLabel.setOnClickListener(this);
        aboutAppLabel.setOnClickListener(this);
        askLabel.setOnClickListener(this);
        behindScenesLabel.setOnClickListener(this);
        followMeLabel.setOnClickListener(this);
        headspinLabel.setOnClickListener(this);
        shopLookLabel.setOnClickListener(this);
        ecommerceLabel.setOnClickListener(this);
        tourLabel.setOnClickListener(this);
        // Runs once per onCreate: a matching WHICH_FRAGMENT commits that fragment and resets the
        // value to "Fragment_home". A value that matches nothing commits nothing and keeps its
        // value. WHICH_FRAGMENT must be non-null here.
        if (Appconstants.WHICH_FRAGMENT.equals("Fragment_VideoView")) {
            Fragment fragment = new Fragment_VideoView();
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // Only this branch adds to the back stack, so only a video view loaded here can be
            // popped back to the empty container.
            fragmentTransaction.replace(R.id.load_fragment, fragment).addToBackStack(null);
            fragmentTransaction.commit();
            // Reset so a later onBackPressed sees "Fragment_home" rather than the page just
            // opened.
            Appconstants.WHICH_FRAGMENT = "Fragment_home";

        } else if (Appconstants.WHICH_FRAGMENT.equals("Fragment_MyLife")) {
            // The remaining branches follow the same pattern: they replace without the back stack
            // and then reset WHICH_FRAGMENT.
            Fragment fragment = new Fragment_MyLife();
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.load_fragment, fragment);
            fragmentTransaction.commit();
            Appconstants.WHICH_FRAGMENT = "Fragment_home";

        } else if (Appconstants.WHICH_FRAGMENT.equals("Fragment_Myprofile")) {
            Fragment fragment = new Fragment_Myprofile();
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.load_fragment, fragment);
            fragmentTransaction.commit();
            Appconstants.WHICH_FRAGMENT = "Fragment_home";

        } else if (Appconstants.WHICH_FRAGMENT.equals("Fragment_News")) {
            Fragment fragment = new Fragment_News();
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.load_fragment, fragment);
            fragmentTransaction.commit();
            Appconstants.WHICH_FRAGMENT = "Fragment_home";

        }else if (Appconstants.WHICH_FRAGMENT.equals("Fragment_Tourmap")) {
            Fragment fragment = new Fragment_Tourmap();
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.load_fragment, fragment);
            fragmentTransaction.commit();

            Appconstants.WHICH_FRAGMENT = "Fragment_home";

        }
        else if (Appconstants.WHICH_FRAGMENT.equals("Fragment_Bio")) {
            Fragment fragment = new Fragment_Bio();
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.load_fragment, fragment);
            fragmentTransaction.commit();

            Appconstants.WHICH_FRAGMENT = "Fragment_home";

        }

        else if (Appconstants.WHICH_FRAGMENT.equals("Fragment_Gallery")) {
            Fragment fragment = new Fragment_Gallery();
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.load_fragment, fragment);
            fragmentTransaction.commit();
            Appconstants.WHICH_FRAGMENT = "Fragment_home";

        } else if (Appconstants.WHICH_FRAGMENT.equals("Fragment_Video")) {
            Fragment fragment = new Fragment_Video();
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.load_fragment, fragment);
            fragmentTransaction.commit();

            Appconstants.WHICH_FRAGMENT = "Fragment_home";

        } else if (Appconstants.WHICH_FRAGMENT.equals("Fragment_Movies")) {
            Fragment fragment = new Fragment_Movies();
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.load_fragment, fragment);
            fragmentTransaction.commit();
            Appconstants.WHICH_FRAGMENT = "Fragment_home";

        } else if (Appconstants.WHICH_FRAGMENT.equals("Frag_DetailsNewsInfo")) {
            Fragment fragment = new Frag_DetailsNewsInfo();
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.load_fragment, fragment);
            fragmentTransaction.commit();
            Appconstants.WHICH_FRAGMENT = "Fragment_home";

        }else if (Appconstants.WHICH_FRAGMENT.equals("Fragment_Comment")) {
            Fragment fragment = new Fragment_Comment();
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.load_fragment, fragment);
            fragmentTransaction.commit();
            Appconstants.WHICH_FRAGMENT = "Fragment_home";

        }

    }

    /**
     * Only request code 1 is handled, and only the first grant result is checked; each outcome is
     * logged and nothing else changes.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // An empty grantResults, which comes from an interrupted request, fails the length
                // check and is logged as denied.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.e("value", "Permission Granted, Now you can save image .");

                } else {

                    Log.e("value", "Permission Denied, You cannot save image.");
                }
                break;
        }
    }

    /**
     * Sends a "HomeScreen" screen view on every resume. onStart sends one too, so a start followed
     * by a resume reports two views.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // tracker was set in onCreate, which always runs before onResume, so it is not null here.
        Log.i("vt", "Setting screen name Home resume: ");
        tracker.setScreenName("HomeScreen");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());


    }

    @Override
    protected void onStart() {
        super.onStart();

        // onStart runs after onCreate and again each time the activity returns from the stopped
        // state, so this commit lands after any fragment onCreate chose and Fragment_Swipe ends up
        // in load_fragment. Each pass also adds another back stack entry, which the next back
        // press pops, so the pager behind it starts again and sets WHICH_FRAGMENT for the checks.
        Fragment fragment = new Fragment_Swipe();
        // Uses the same container id as onCreate and onClick, so this replace drops whatever
        // fragment they placed there.
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.load_fragment, fragment).addToBackStack(null);
        fragmentTransaction.commit();


        // Called after onCreate has looked up all the labels, so none of the views it sets is null
        // here, and a language code changed while the activity was stopped is shown when it starts
        // again.
        ChangeLanguage();
        Log.i("vt", "Setting screen name Home start: ");
        // Same screen name as onResume and the dialog's No button, so these hits are counted
        // together as one screen.
        tracker.setScreenName("HomeScreen");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());

    }
}
