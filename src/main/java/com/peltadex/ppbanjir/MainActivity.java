/*
 * Runs the app's main screen, built around a navigation drawer. It reads the saved state code and
 * the default dashboard from shared preferences, labels the drawer for that state, and swaps one
 * of several content fragments into the frame container. Drawer clicks, the back key and the
 * static callback all set navItemIndex and CURRENT_TAG together and then call loadHomeFragment.
 * That method checks the menu item, sets the toolbar title, skips the swap if a fragment with that
 * tag is already present, and otherwise posts the replacement to the handler. Items that need a
 * state open the settings screen while no state is stored.
 */
package com.peltadex.ppbanjir;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class MainActivity extends AppCompatActivity {
    /**
     * Each fragment is added to the fragment manager under one of these tags. loadHomeFragment
     * looks up CURRENT_TAG to tell whether the chosen screen is already showing, so each tag must
     * stay distinct.
     */
    private static final String TAG_TINJAU = "tinjau";

    private static final String TAG_DASHSEMUA = "dashSemua";
    private static final String TAG_DASHNEGERI = "dashNegeri";
    private static final String TAG_BUKA = "buka";
    private static final String TAG_STATSEMUA = "statSemua";
    private static final String TAG_STATNEGERI = "statNegeri";
    private static final String TAG_DEKAT = "dekat";
    private static final String TAG_PUSAT = "pusat";
    private static final String TAG_FASILITI = "fasiliti";
    private static final String TAG_HELIPAD = "helipad";
    private static final String TAG_TALIAN = "talian";
    private static final String TAG_JALAN = "jalan";
    private static final String TAG_SUNGAI = "sungai";
    private static final String TAG_BANTUAN = "bantuan";
    /**
     * Tag of the screen being loaded, always set together with navItemIndex before
     * loadHomeFragment runs. Being public and static, code outside this class can read or set it,
     * and it keeps its value across activity instances in the same process.
     */
    public static String CURRENT_TAG = "";
    // index to identify current nav menu item
    public static int navItemIndex;
    // urls to load navigation header background image
    // and profile image
    private static final String urlNavHeaderBg = "http://infobencanajkm.jkm.gov.my/img/google-design-google-plus-cover-material.jpg";
    private static final String urlProfileImg = "http://infobencanajkm.jkm.gov.my/img/ic_launcher.png";
    /**
     * Not final: onCreate replaces it with the image for the stored state code. Being static, an
     * empty code leaves whatever value it already holds, which is this settings icon until some
     * state has been matched.
     */
    private static String urlNegeriImg = "http://infobencanajkm.jkm.gov.my/img/settings_white_192x192.png";
    /**
     * Created on the main thread in onCreate, so runnables posted to it, such as the fragment
     * swap, run later on that same thread.
     */
    private Handler mHandler;
    private DrawerLayout drawer;
    /**
     * Toolbar titles read by position navItemIndex, so the order of the resource array must match
     * the index values used in this class.
     */
    private String[] activityTitles;
    /**
     * State code from the preference pref_negeri, such as "1" or "16". An empty string means no
     * state has been chosen, and it gates every state-specific screen.
     */
    String negeri;
    /**
     * Display name derived from negeri in onCreate and appended to the titles of the two state
     * menu items.
     */
    String namaNegeri;
    /**
     * Default screen index kept as a string preference. It must parse as an integer, since
     * onCreate and onBackPressed both call Integer.parseInt on it.
     */
    String defdash;
    /**
     * Static hooks reassigned in every onCreate to the newest instance. They let other code finish
     * this activity or switch its content without holding a reference to it.
     */
    public static MyCallBack mCallback;
    public static MyCallBackD mCallbackD;
    /**
     * Gates the return-to-default-dashboard step in onBackPressed. Nothing in this class changes
     * it from true.
     */
    private boolean shouldLoadHomeFragOnBackPress = true;
    private Toolbar toolbar;
    private NavigationView navigationView;
    private ImageView imgNavHeaderBg, imgProfile, imgNegeri;
    private TextView txtName, txtWebsite;
    private View navHeader;

    /**
     * Implemented in onCreate by an anonymous class that calls finish on this activity.
     */
    public interface MyCallBack {
        void finishMainActivity();
    }

    /**
     * Implemented in onCreate: it stores the given index, tags the load as the open-centres (2) or
     * all-states statistics (3) screen and calls loadHomeFragment.
     */
    public interface MyCallBackD {
        void linkMainActivity(int navItemIndex);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        toolbar = findViewById(R.id.toolbar);
        // Installs the toolbar as the support action bar, which setToolbarTitle and the drawer
        // toggle both rely on.
        setSupportActionBar(toolbar);

        mHandler = new Handler();

        drawer = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);

        // Navigation view header
        navHeader = navigationView.getHeaderView(0);
        // Header views must be looked up before loadNavHeader writes text and images into them.
        txtName = navHeader.findViewById(R.id.name);
        txtWebsite = navHeader.findViewById(R.id.website);
        imgNavHeaderBg = navHeader.findViewById(R.id.img_header_bg);
        imgProfile = navHeader.findViewById(R.id.img_profile);
        imgNegeri = navHeader.findViewById(R.id.img_negeri);

        // load toolbar titles from string resources
        activityTitles = getResources().getStringArray(R.array.nav_item_activity_titles);

        // Both preferences are read only here, so a change made in the settings screen takes
        // effect in this class only after the activity is created again.
        negeri = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getString("pref_negeri", "");
        defdash = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getString("def_dash", "0");

        // Maps the stored state code to a display name and header image URL; for example "5" gives
        // Negeri Sembilan with its own image. An empty code yields the generic label "Negeri" and
        // leaves the header image URL unchanged.
        if (negeri.equals(""))
        {
            namaNegeri = "Negeri";
        }
        else if (negeri.equals("11"))
        {
            namaNegeri = "Terengganu";
            urlNegeriImg = "http://infobencanajkm.jkm.gov.my/img/trg.png";
        }
        else if (negeri.equals("1"))
        {
            namaNegeri = "Johor";
            urlNegeriImg = "http://infobencanajkm.jkm.gov.my/img/johor.png";
        }
        else if (negeri.equals("2"))
        {
            namaNegeri = "Kedah";
            urlNegeriImg = "http://infobencanajkm.jkm.gov.my/img/kedah.png";
        }
        else if (negeri.equals("3"))
        {
            namaNegeri = "Kelantan";
            urlNegeriImg = "http://infobencanajkm.jkm.gov.my/img/kelantan.png";
        }
        else if (negeri.equals("4"))
        {
            namaNegeri = "Melaka";
            urlNegeriImg = "http://infobencanajkm.jkm.gov.my/img/melaka.png";
        }
        else if (negeri.equals("5"))
        {
            namaNegeri = "Negeri Sembilan";
            urlNegeriImg = "http://infobencanajkm.jkm.gov.my/img/n9.png";
        }
        else if (negeri.equals("6"))
        {
            namaNegeri = "Pahang";
            urlNegeriImg = "http://infobencanajkm.jkm.gov.my/img/pahang.png";
        }
        else if (negeri.equals("7"))
        {
            namaNegeri = "Pulau Pinang";
            urlNegeriImg = "http://infobencanajkm.jkm.gov.my/img/ppinang.png";
        }
        else if (negeri.equals("8"))
        {
            namaNegeri = "Perak";
            urlNegeriImg = "http://infobencanajkm.jkm.gov.my/img/perak.png";
        }
        else if (negeri.equals("9"))
        {
            namaNegeri = "Perlis";
            urlNegeriImg = "http://infobencanajkm.jkm.gov.my/img/perlis.png";
        }
        else if (negeri.equals("10"))
        {
            namaNegeri = "Selangor";
            urlNegeriImg = "http://infobencanajkm.jkm.gov.my/img/selangor.png";
        }
        else if (negeri.equals("12"))
        {
            namaNegeri = "Sabah";
            urlNegeriImg = "http://infobencanajkm.jkm.gov.my/img/sabah.png";
        }
        else if (negeri.equals("13"))
        {
            namaNegeri = "Sarawak";
            urlNegeriImg = "http://infobencanajkm.jkm.gov.my/img/sarawak.png";
        }
        else if (negeri.equals("14"))
        {
            namaNegeri = "Kuala Lumpur";
            urlNegeriImg = "http://infobencanajkm.jkm.gov.my/img/kl.png";
        }
        else if (negeri.equals("15"))
        {
            namaNegeri = "Labuan";
            urlNegeriImg = "http://infobencanajkm.jkm.gov.my/img/labuan.png";
        }
        else if (negeri.equals("16"))
        {
            namaNegeri = "Putrajaya";
            urlNegeriImg = "http://infobencanajkm.jkm.gov.my/img/putrajaya.png";
        }
        // Created on every onCreate so the static hook always refers to the newest instance.
        mCallback = new MyCallBack() {
            public void finishMainActivity() {
                // Finishes the instance that created this hook, which is the latest one since each
                // onCreate replaces the hook.
                MainActivity.this.finish();
            }
        };

        mCallbackD = new MyCallBackD() {
            public void linkMainActivity(int index) {
                // Calls loadHomeFragment directly, so this must run on the main thread after
                // onCreate has wired the drawer and navigation view, both of which that method
                // uses.
                navItemIndex = index;
                MainActivity.CURRENT_TAG = index == 2 ? TAG_BUKA : TAG_STATSEMUA;
                loadHomeFragment();
            }
        };

        Menu nav_Menu = navigationView.getMenu();
        // Titles set here replace those from the menu resource. With no state stored they read
        // "Dashboard Negeri" and "Statistik Negeri".
        nav_Menu.findItem(R.id.nav_dashNegeri).setTitle("Dashboard " +namaNegeri);
        nav_Menu.findItem(R.id.nav_statNegeri).setTitle("Statistik " + namaNegeri);

        // load nav menu header data
        loadNavHeader();

        // initializing navigation menu
        setUpNavigationView();

        // Runs only on a fresh start. After recreation the fragment manager restores the fragment
        // it had, and the static navItemIndex still holds the last screen if the process survived.
        if (savedInstanceState == null) {
            // Example: def_dash "1" gives index 1 and the tag dashNegeri, while the default "0"
            // gives index 0 and dashSemua. Any other number also takes the dashNegeri tag.
            navItemIndex = Integer.parseInt(defdash);
            if (Integer.parseInt(defdash) == 0)
                CURRENT_TAG = TAG_DASHSEMUA;
            else
            CURRENT_TAG = TAG_DASHNEGERI;
            // Runs after setUpNavigationView so the drawer listener and toggle exist before the
            // first content appears.
            loadHomeFragment();
        }
    }

    /***
     * Load navigation menu header information
     * like background image, profile image,
     * state image, name and website
     */
    private void loadNavHeader() {
        // name, website
        txtName.setText("InfoBencanaJKM");
        txtWebsite.setText("Jabatan Kebajikan Masyarakat");

        // loading header background image
        Glide.with(this).load(urlNavHeaderBg)
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imgNavHeaderBg);

        // Loading profile image
        Glide.with(this).load(urlProfileImg)
                .crossFade()
                .thumbnail(0.5f)
                .diskCacheStrategy(DiskCacheStrategy.ALL)

                .into(imgProfile);

        // The state image goes through CircleTransform and, like the two above, is cached on disk
        // in both source and transformed forms. thumbnail(0.5f) first shows a half-size load while
        // the full image arrives.
        Glide.with(this).load(urlNegeriImg)
                .crossFade()
                .thumbnail(0.5f)
                .bitmapTransform(new CircleTransform(this))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imgNegeri);

        // tapping the state image opens the settings
        imgNegeri.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the settings screen, where the state can be chosen. That screen sets the
                // preference that onCreate later reads into negeri.
                Intent intent = new Intent(MainActivity.this, UserSettingActivity.class);
                startActivity(intent);
            }
        });


    }

    /***
     * Loads the fragment for the selected navigation menu item
     * into the main content.
     */
    private void loadHomeFragment() {
        // selecting appropriate nav menu item
        selectNavMenu();

        // set toolbar title
        setToolbarTitle();

        // if user select the current navigation menu again, don't do anything
        // just close the navigation drawer
        if (getFragmentManager().findFragmentByTag(CURRENT_TAG) != null) {
            // The nav item and title were already refreshed above, so reselecting the current
            // screen only closes the drawer and keeps the existing fragment and its state.
            drawer.closeDrawers();

            return;
        }

        // the fragment is swapped in on the handler with a cross fade effect
        Runnable mPendingRunnable = new Runnable() {
            @Override
            public void run() {
                // update the main content by replacing fragments
                Fragment fragment = getHomeFragment();
                if (fragment == null)
                    return;
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                // The fade animators come from the platform resources, matching the platform
                // Fragment and FragmentTransaction classes used here.
                fragmentTransaction.setCustomAnimations(android.R.animator.fade_in,
                        android.R.animator.fade_out);
                // Adding under CURRENT_TAG is what lets the lookup above find this fragment on the
                // next selection of the same item.
                fragmentTransaction.replace(R.id.frame_container, fragment, CURRENT_TAG);
                // Allowing state loss keeps the commit from throwing if the activity state was
                // saved before this posted runnable ran. The cost is that such a change may not
                // survive a restore.
                fragmentTransaction.commitAllowingStateLoss();
            }
        };

        // Asks for both location permissions only when neither is granted. The request is
        // asynchronous, and the fragment swap below goes ahead without waiting for the user's
        // answer.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
        ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED ||
                    ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {


                ActivityCompat.requestPermissions(this,
                        new String[]{
                                android.Manifest.permission.ACCESS_COARSE_LOCATION,
                                android.Manifest.permission.ACCESS_FINE_LOCATION
                        },
                        99);
            }
        }
        // If mPendingRunnable is not null, then add to the message queue
        if (mPendingRunnable != null) {
            // Posting defers the swap until the current message finishes, so the drawer close
            // below starts before the fragment is replaced.
            mHandler.post(mPendingRunnable);
        }

        //Closing drawer on item click
        drawer.closeDrawers();

        // refresh toolbar menu
        invalidateOptionsMenu();
    }

    /**
     * Builds a new fragment for navItemIndex on every call. For example, 0 gives
     * DashboardSemuaFragment, 4 with a state stored gives StatistikFragment, and indices without a
     * case, such as 7, 10 or 11, give HomeFragment. The state-specific cases 1, 4, 8 and 9 start
     * the settings activity and give null when negeri is empty.
     */
    private Fragment getHomeFragment() {
        switch (navItemIndex) {
            case 0:
                // dashboard semua
                return new DashboardSemuaFragment();
            case 1:
                // dashboard negeri
                if (negeri.equals("")) {
                    Intent intent = new Intent(getApplicationContext(), UserSettingActivity.class);
                    startActivity(intent);
                    return null;
                } else {
                    return new DashboardFragment();
                }
            case 2:
                // buka negeri
                return new BukaNegeriFragment();
            case 3:
                // statistik semua
                return new StatistikSemuaFragment();
            case 4:
                // statistik negeri
                if (negeri.equals("")) {
                    Intent intent = new Intent(getApplicationContext(), UserSettingActivity.class);
                    startActivity(intent);
                    return null;
                } else {
                    return new StatistikFragment();
                }
            case 5:
                // mangsa banjir dekat anda
                return new PhotosFragment();
            case 6:
                // maklumat dari orang ramai
                return new CommunityFragment();
            case 8:
                // tahap jalan
                if (negeri.equals("")) {
                    Intent intent = new Intent(getApplicationContext(), UserSettingActivity.class);
                    startActivity(intent);
                    return null;
                } else {
                    return new JalanFragment();
                }
            case 9:
                // tahap sungai
                if (negeri.equals(""))
                {
                    Intent intent = new Intent(getApplicationContext(), UserSettingActivity.class);
                    startActivity(intent);
                    return null;
                } else {
                    return new SungaiFragment();
                }
            case 12:
                // bantuan
                return new fasilitiFragment();
            default:
                return new HomeFragment();
        }
    }

    /**
     * Uses navItemIndex as an array position, so it assumes that index has an entry in
     * activityTitles.
     */
    private void setToolbarTitle() {
        getSupportActionBar().setTitle(activityTitles[navItemIndex]);
    }

    /**
     * Checks the menu item at position navItemIndex, not by id. The item order in the menu
     * resource must therefore line up with the index values set in this class.
     */
    private void selectNavMenu() {
        navigationView.getMenu().getItem(navItemIndex).setChecked(true);
    }

    /**
     * Wires drawer item clicks to index and tag changes, and attaches the toggle that drives the
     * toolbar's drawer icon.
     */
    private void setUpNavigationView() {
        //Setting Navigation View Item Selected Listener to handle the item click of the navigation menu
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {

            // This method will trigger on item Click of navigation menu
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {

                //Check to see which item was being clicked and perform appropriate action
                switch (menuItem.getItemId()) {
                    // menu Dashboard semua
                    case R.id.nav_dashSemua:
                        // Each in-place screen sets both the index and the tag, then breaks out to
                        // the shared loadHomeFragment call below.
                        navItemIndex = 0;
                        CURRENT_TAG = TAG_DASHSEMUA;
                        break;
                    // menu Dashboard negeri
                    case R.id.nav_dashNegeri:
                        navItemIndex = 1;
                        CURRENT_TAG = TAG_DASHNEGERI;
                        break;
                    // menu Buka PPS
                    case R.id.nav_buka:
                        navItemIndex = 2;
                        CURRENT_TAG = TAG_BUKA;
                        break;
                    // menu Statistik semua
                    case R.id.nav_statSemua:
                        navItemIndex = 3;
                        CURRENT_TAG = TAG_STATSEMUA;
                        break;
                    // menu Statistik negeri
                    case R.id.nav_statNegeri:
                        navItemIndex = 4;
                        CURRENT_TAG = TAG_STATNEGERI;
                        break;
                    // menu Mangsa banjir semua
                    case R.id.nav_dekat:
                        navItemIndex = 5;
                        CURRENT_TAG = TAG_DEKAT;
                        break;
                    // menu Senarai Fasiliti
                    case R.id.nav_fasiliti:
                        // These four items open separate screens and return early, leaving
                        // navItemIndex, CURRENT_TAG and the shown fragment untouched. With no
                        // state stored they open settings instead.
                        if (negeri.equals(""))
                        {
                            Intent intent = new Intent(MainActivity.this, UserSettingActivity.class);
                            startActivity(intent);
                        }
                        else {
                            // Starts SenaraiFasilitiFragment as an activity through an explicit
                            // intent, so that class must be an activity declared in the app
                            // manifest; the same holds for the three similar items below.
                            Intent intent = new Intent(MainActivity.this, SenaraiFasilitiFragment.class);
                            startActivity(intent);
                        }
                        drawer.closeDrawers();
                        return true;
                    // menu Senarai HeliPad
                    case R.id.nav_helipad:
                        if (negeri.equals(""))
                        {
                            Intent intent = new Intent(MainActivity.this, UserSettingActivity.class);
                            startActivity(intent);
                        }
                        else {
                            Intent intent = new Intent(MainActivity.this, SenaraiHeliFragment.class);
                            startActivity(intent);
                        }
                        drawer.closeDrawers();
                        return true;
                    // menu Senarai Talian Bantuan
                    case R.id.nav_talian:
                        if (negeri.equals(""))
                        {
                            Intent intent = new Intent(MainActivity.this, UserSettingActivity.class);
                            startActivity(intent);
                        }
                        else {
                            Intent intent = new Intent(MainActivity.this, SenaraiTalianFragment.class);
                            startActivity(intent);
                        }
                        drawer.closeDrawers();
                        return true;
                    // menu Senarai PPS
                    case R.id.nav_pusat:
                        if (negeri.equals(""))
                        {
                            Intent intent = new Intent(MainActivity.this, UserSettingActivity.class);
                            startActivity(intent);
                        }
                        else {
                            Intent intent = new Intent(MainActivity.this, SenaraiFragment.class);
                            startActivity(intent);
                        }
                        drawer.closeDrawers();
                        return true;
                    // menu tahap jalan
                    case R.id.nav_jalan:
                        navItemIndex = 8;
                        CURRENT_TAG = TAG_JALAN;
                        break;
                    // menu tahap sungai
                    case R.id.nav_sungai:
                        navItemIndex = 9;
                        CURRENT_TAG = TAG_SUNGAI;
                        break;
                    // menu maklumat dari orang ramai
                    case R.id.nav_tinjau:
                        // Index 6 goes with the tinjau tag, and getHomeFragment maps index 6 to
                        // CommunityFragment.
                        navItemIndex = 6;
                        CURRENT_TAG = TAG_TINJAU;
                        break;
                    // menu maklumat bantuan
                    case R.id.nav_bantuan:
                        navItemIndex = 12;
                        CURRENT_TAG = TAG_BANTUAN;
                        break;
                    default:
                        navItemIndex = 0;
                }

                //Checking if the item is in checked state or not, if not make it in checked state
                if (menuItem.isChecked()) {
                    menuItem.setChecked(false);
                } else {
                    menuItem.setChecked(true);
                }
                menuItem.setChecked(true);

                // Runs for every item that broke out of the switch. If that item's screen is
                // already shown, the call only refreshes the title and closes the drawer.
                loadHomeFragment();

                return true;
            }
        });


        //Setting the actionbarToggle to drawer layout
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.openDrawer, R.string.closeDrawer) {

            @Override
            public void onDrawerClosed(View drawerView) {
                // nothing extra happens when the drawer closes
                super.onDrawerClosed(drawerView);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // nothing extra happens when the drawer opens
                super.onDrawerOpened(drawerView);
            }
        };

        //Setting the actionbarToggle to drawer layout
        drawer.setDrawerListener(actionBarDrawerToggle);

        // sync the drawer indicator with the drawer state
        actionBarDrawerToggle.syncState();
    }

    /**
     * Back first closes an open drawer, then returns from any other screen to the default
     * dashboard. The activity finishes only when already on the default index or when there are
     * fragment back-stack entries. Example: with def_dash "1" and the user on Statistik (index 4),
     * back loads index 1 tagged dashNegeri, and a second back exits.
     */
    @Override
    public void onBackPressed() {
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawers();
            return;
        }

        // This code loads the default dashboard when back key is pressed
        // when user is in another fragment
        if (getFragmentManager().getBackStackEntryCount() == 0 && shouldLoadHomeFragOnBackPress) {
            // checking if user is on other navigation menu
            // rather than the default dashboard
            if (navItemIndex != Integer.parseInt(defdash)) {
                navItemIndex = Integer.parseInt(defdash);
                if (navItemIndex == 0)
                    CURRENT_TAG = TAG_DASHSEMUA;
                else if (navItemIndex == 1)
                    CURRENT_TAG = TAG_DASHNEGERI;
                loadHomeFragment();
                return;
            }
        }

        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_rate:
                final String appPackageName = MainActivity.this.getApplicationContext().getPackageName();
                // The market scheme opens the store app's listing for this package. The flags keep
                // that screen out of this task's history and open it as a separate document task.
                final Uri uri = Uri.parse("market://details?id=" + appPackageName);
                final Intent rateAppIntent = new Intent(Intent.ACTION_VIEW, uri);
                rateAppIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    // This throws ActivityNotFoundException when no installed app handles the
                    // market scheme, which triggers the fallback below.
                    startActivity(rateAppIntent);
                } catch (ActivityNotFoundException anfe) {
                    // Opens the same listing as a web page in whatever app handles the link.
                    startActivity(new Intent(android.content.Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + MainActivity.this.getApplicationContext().getPackageName())));
                }
                return true;
            case R.id.action_info:
                // launch new intent instead of loading fragment
                startActivity(new Intent(getApplicationContext(), InfoActivity.class));
                return true;
            case R.id.action_setting:
                // Settings is also the screen that every state-specific drawer item falls back to
                // while no state is stored.
                startActivity(new Intent(getApplicationContext(), UserSettingActivity.class));
                return true;
            case R.id.action_mengenai:
                startActivity(new Intent(getApplicationContext(), MengenaiActivity.class));
                return true;
            case R.id.action_keluar:
                // Clears both session and persistent cookies from the WebView cookie store before
                // finishing this activity.
                CookieManager.getInstance().removeSessionCookie();
                CookieManager.getInstance().removeAllCookie();
                finish();
                return true;
            default:
                break;
        }

        // Ids not handled above go to the default handling.
        return super.onOptionsItemSelected(item);
    }
}
