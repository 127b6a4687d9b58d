/*
 * Hosts the app's single screen: a navigation drawer listing the photo categories, a content frame
 * holding a SlideScreenFragment for the chosen category, a banner ad and an interstitial ad.
 * onCreate stores the application context in mContext first, then builds the drawer, shows the
 * first category, loads the ads and opens the drawer. A drawer tap shows the interstitial if it
 * has loaded and swaps in a fragment for the tapped position. The lifecycle callbacks forward
 * pause, resume and destroy to the banner and start or stop the analytics session.
 */
package mobile.howtopose;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class MainActivity extends Activity {

    /**
     * Application context shared statically. Data, SlideScreenFragment and SlideShowAdapter read
     * it, so it must be set before any of them is used.
     */
    static Context mContext = null;
    AdView adView = null;
    private DrawerLayout drawerLayout = null;
    private ListView drawerList = null;
    private ActionBarDrawerToggle mDrawerToggle;
    private InterstitialAd interstitial;


    /**
     * Connects the drawer list to a MenuListAdpt over Data's titles and icons, and creates the
     * toggle that opens the drawer from the action bar's home button. onOptionsItemSelected,
     * onPostCreate and onConfigurationChanged all call mDrawerToggle, so this must run in
     * onCreate.
     */
    private void createAppDrawer() {
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerList = (ListView) findViewById(R.id.left_drawer);
        drawerList.setAdapter(new MenuListAdpt(this, Data.photoCategories,
                Data.menu_img));
        drawerList.setOnItemClickListener(new MenuClickHandler());

        getActionBar().setDisplayHomeAsUpEnabled(true);
        mDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout,
                R.drawable.ic_action_previous_item, R.string.app_name,
                R.string.app_name) {
            /**
             * Called when a drawer has settled in a completely closed state.
             */
            public void onDrawerClosed(View view) {
            }

            /**
             * Called when a drawer has settled in a completely open state.
             */
            public void onDrawerOpened(View drawerView) {
            }
        };
        // Set the drawer toggle as the DrawerListener
        drawerLayout.setDrawerListener(mDrawerToggle);
    }

    /**
     * Each call builds a new fragment with the position as its MENUID argument and replaces
     * whatever content_frame holds. Position indexes Data's arrays, so it must lie in 0 to 6.
     */
    private void selectItem(int position) {
        Fragment fragment = new SlideScreenFragment();
        Bundle args = new Bundle();
        args.putInt(SlideScreenFragment.MENUID, position);
        fragment.setArguments(args);

        FragmentManager fragmentManager = getFragmentManager();
        fragmentManager.beginTransaction()
                .replace(R.id.content_frame, fragment).commit();

        // update selected item and title, then close the drawer
        drawerList.setItemChecked(position, true);
        setTitle(Data.photoCategories[position]);
        drawerLayout.closeDrawer(drawerList);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Pass any configuration change to the drawer toggls
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before createAppDrawer, whose first read of Data.photoCategories runs Data's
        // static initializer, which uses this context.
        mContext = getApplicationContext();
        setContentView(R.layout.activity_main);
        
        createAppDrawer();
        selectItem(Data.MEN_LIST_ID);
        
        //Enable banner ads
		adView = (AdView)findViewById(R.id.adviewbanner);
		adView.loadAd(new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build());
		
		
		
		//show side menu
        drawerLayout.openDrawer(drawerList);
        
       
        // Create the interstitial.
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId("YOUR_AD_UNIT_ID");

        // Create ad request.
        AdRequest adRequest = new AdRequest.Builder().build();
         // Begin loading your interstitial.
        interstitial.loadAd(adRequest);
        
    }

	/**
	 * Shows the interstitial only once it has loaded; until then a drawer tap just switches
	 * category. The ad is loaded once, in onCreate.
	 */
	public void displayInterstitial() {
	  if (interstitial.isLoaded()) {
	    interstitial.show();
	  }
	}
    
    @Override
    public void onDestroy(){
    	if(adView != null)
    		adView.destroy();
    	super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle consumes home-button taps to open or close the drawer. Other items go to the
        // base class, which lets the fragment's handler take them.
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause(){
    	if(adView != null)
    		adView.pause();
    	super.onPause();
    }
    
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        mDrawerToggle.syncState();
    }

    @Override
    public void onStart() {
        super.onStart();
    	System.out.println("analytics started");

        // Starts an analytics session.
        EasyTracker.getInstance(this).activityStart(this);

    }

    @Override
    public void onStop() {
        super.onStop();

        // Ends an analytics session.
        EasyTracker.getInstance(this).activityStop(this);
    }
    
    @Override
    public void onResume(){
        super.onResume();
        if(adView != null)
    		adView.resume();
    }

    /**
     * Shows the interstitial, if ready, before replacing the fragment for the tapped row.
     */
    @SuppressWarnings("rawtypes")
    class MenuClickHandler implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView parent, View view, int position,
                                long id) {
        	System.out.println("Option selected, show ads");
            displayInterstitial();
            selectItem(position);
        }

    }


    /**
     * Provides icon+txt UI for any type of menu options.
     */
    class MenuListAdpt extends ArrayAdapter<String> {

        private Context mContext = null;
        private String[] mTxt = null;
        private int[] mImg = null;

        public MenuListAdpt(Context context,
                            String[] txtresid, int[] imgResId) {
            super(context, R.layout.icontxtlistitem, txtresid);
            mContext = context;
            mTxt = txtresid;
            mImg = imgResId;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when the list supplies one and inflates a new row otherwise.
            // The cast requires an Activity context, which createAppDrawer passes. mTxt and mImg
            // are read at the same position, so they must be the same length.
            if (convertView == null)
                convertView = ((Activity) mContext).getLayoutInflater()
                        .inflate(R.layout.icontxtlistitem, null, true);

            ((TextView) convertView.findViewById(R.id.setttxt))
                    .setText(mTxt[position]);
            ((ImageView) convertView.findViewById(R.id.settimg))
                    .setImageResource(mImg[position]);
            return convertView;
        }

    }

}
