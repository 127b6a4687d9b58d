/*
 * Shows one category's poses as a swipeable pager and offers share, set-as-wallpaper and download
 * actions for the current image. onCreateView builds a SlideShowAdapter for the MENUID argument
 * and restores the last viewed position, saved per category title in the app-named preferences;
 * onDestroy saves that position back. Share and wallpaper enqueue a DownloadManager request, store
 * its id under "downloadId" or "wallpaperId", and leave the rest to a DownloadListener that is
 * registered on first use and unregistered on destroy. Download only saves the file, with a
 * completion notification.
 */
package mobile.howtopose;

import android.app.DownloadManager;
import android.app.Fragment;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import java.util.Calendar;

public class SlideScreenFragment extends Fragment implements
        ViewPager.OnPageChangeListener {

    public static final String MENUID = "MenuId";
    private ViewPager imgView = null;
    private SharedPreferences pref = null;
    private String prefName = null;
    private SlideShowAdapter adapter = null;
    /**
     * Stays null until the first share or wallpaper tap; onDestroy unregisters it only when set.
     */
    private DownloadListener listener = null;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The same preference file that DownloadListener reads, so ids stored here are visible to
        // it.
        pref = MainActivity.mContext.getSharedPreferences(getActivity().getString(R.string.app_name),
                Context.MODE_PRIVATE);
        View view = inflater.inflate(R.layout.slideshow, null);

        //Setup "next" image button
        ImageButton slideNxt = (ImageButton) view.findViewById(R.id.next_button);
        slideNxt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // ViewPager clamps the index to the first and last page, so pressing past either
                // end stays put.
                imgView.setCurrentItem(imgView.getCurrentItem() + 1, true);
            }
        });

        //Setup "previous" image button
        ImageButton slidePrv = (ImageButton) view.findViewById(R.id.previous_button);
        slidePrv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                imgView.setCurrentItem(imgView.getCurrentItem() - 1, true);
            }
        });
        // Requires the arguments bundle that MainActivity.selectItem sets; getArguments returns
        // null for a fragment created without one.
        int menuId = this.getArguments().getInt(MENUID);
        adapter = new SlideShowAdapter(getActivity(), menuId);
        imgView = (ViewPager) view.findViewById(R.id.pager);
        imgView.setOnPageChangeListener(this);
        imgView.setAdapter(adapter);
        imgView.setSoundEffectsEnabled(true);
        prefName = Data.photoCategories[menuId];
        int imgCnt = adapter.getCount();
        int p = pref.getInt(prefName, 0);
        // A stored position equal to the count is also let through. For example, a saved 200 in
        // the men category (96 images) becomes 96, which the pager shows as its last page.
        if (p > imgCnt)
            p = imgCnt; //keep the stored position within the image count
        imgView.setCurrentItem(p);
        setHasOptionsMenu(true);
        return view;
    }

    private Button findViewById(int nxt) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //save last viewed picture position
        SharedPreferences.Editor e = pref.edit();
        // commit writes synchronously, so the position is on disk before the fragment is gone.
        e.putInt(prefName, imgView.getCurrentItem());
        e.commit();
        if (listener != null)
            getActivity().unregisterReceiver(listener);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isHandled = true;
        switch (item.getItemId()) {
            case R.id.share:
            case R.id.wallpaper:
                // Wallpaper is enqueued like share; only the key its id is stored under differs.
                String idKey = item.getItemId() == R.id.share ? "downloadId" : "wallpaperId";
                String url = adapter.getImageUrl(imgView.getCurrentItem());
                if (url == null) {
                    Toast.makeText(getActivity(), "This item cannot be shared",
                            Toast.LENGTH_SHORT).show();
                } else {
                    // The receiver shares the file once it finds the id saved below; one serves every tap.
                    if (listener == null)
                        getActivity().registerReceiver(listener = new DownloadListener(),new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE) );
                    Toast.makeText(getActivity(), "Preparing image for share",
                            Toast.LENGTH_SHORT).show();
                    DownloadManager dm = (DownloadManager) MainActivity.mContext
                            .getSystemService(Context.DOWNLOAD_SERVICE);
                    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                    // The millisecond timestamp keeps successive files from overwriting each other
                    // unless two requests land in the same millisecond.
                    String fileName = String.valueOf(Calendar.getInstance()
                            .getTimeInMillis())
                            + ".jpg";
                    // Saved under Pictures/<app name>/ on public external storage.
                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES, MainActivity.mContext.getString(R.string.app_name) + "/" + fileName);
                    // Only the latest id per key is kept, so if a second share is requested before
                    // the first finishes, the first no longer matches and is not shared.
                    long lastDownload = dm.enqueue(request);
                    // The id must be stored for DownloadListener to recognise this download as a
                    // share or a wallpaper.
                    pref.edit().putLong(idKey, lastDownload).commit(); //Save latest request id to receive it on broadcast
                }
                break;
            case R.id.download:
                url = adapter.getImageUrl(imgView.getCurrentItem());
                if (url == null) {
                    Toast.makeText(getActivity(),
                            "This item cannot be downloaded", Toast.LENGTH_SHORT)
                            .show();
                } else {
                    DownloadManager dm = (DownloadManager) MainActivity.mContext
                            .getSystemService(Context.DOWNLOAD_SERVICE);
                    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                    String fileName = String.valueOf(Calendar.getInstance()
                            .getTimeInMillis())
                            + ".jpg";
                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES, MainActivity.mContext.getString(R.string.app_name) + "/" + fileName);
                    // Unlike share and wallpaper, this request shows a notification, appears in
                    // the Downloads UI and is media-scanned. Its id is not stored, so
                    // DownloadListener never acts on it.
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    request.setVisibleInDownloadsUi(true);
                    request.setTitle(fileName);
                    request.allowScanningByMediaScanner();
                    request.setDescription(getActivity().getResources()
                            .getText(R.string.app_name));
                    dm.enqueue(request);

                }
                break;
            default:
                // Items this fragment does not own go to the base handler.
                isHandled = super.onOptionsItemSelected(item);
                break;

        }
        return isHandled;
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
        // Runs on every scroll callback and sets the subtitle from the current item, e.g. "3/96"
        // for the third men image.
        getActivity().getActionBar().setSubtitle(
                adapter.getPageTitle(imgView.getCurrentItem()));
    }

    @Override
    public void onPageSelected(int arg0) {
    }

}
