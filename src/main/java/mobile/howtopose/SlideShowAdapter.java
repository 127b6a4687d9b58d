/*
 * Supplies the pager's pages for one category. Each page is an inflated layout whose WebView shows
 * the image at base_url/category/position.jpg inside generated HTML that scales and centres it.
 * Page views are kept in mImgList and reused once the pager has detached them. Page count and
 * titles come from Data's per-category count.
 */
package mobile.howtopose;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.util.ArrayList;

public class SlideShowAdapter extends PagerAdapter {
	private static final String base_url = "http://poses.example/api/pose/";
	private ArrayList<View> mAdList = new ArrayList<View>();
	private ArrayList<View> mImgList = new ArrayList<View>();
	/**
	 * The onload script fits the image to the parent: portrait images take the full height and
	 * landscape images the full width, shrinking to the other side if they overflow, with margins
	 * to centre them. For example, a 400x800 image in a 360x640 parent gets 320x640 with a left
	 * margin of 20.
	 */
	private static final String html_start = "<html><head><script>function loadImage(){var img = document.getElementById('myimg');var parent = document.getElementById('parent');var ph = parent.clientHeight;var pw = parent.clientWidth;var ar = img.width/img.height;var nw;var nh;if(img.height > img.width) {\tnw = ph*ar;nh = ph;if(nw > pw) {nh = pw/ar;nw = pw;}}else {\tnh = pw/ar;nw = pw;if(nh > ph) {nw = ph*ar;nh = ph;}}img.style.height=nh;img.style.width=nw;img.style.marginTop=(ph-nh)/2;img.style.marginLeft=(pw-nw)/2;}</script></head><body style='background:#000;' onload='loadImage()'><div id='parent' style='width:100%;height:100%;'><img id='myimg' style='width=100%' src='";
	private static final String html_end = "'> </div></body></html>";
	private String category;
	private int img_count;

	private final Context mContext;

	public SlideShowAdapter(Context context, int menu_id) {
		this.mContext = context;
		category = Data.categories[menu_id];
		img_count = Data.IMG_COUNTS[menu_id];
		
	}
	
	private String getHtmlData(int position){
		
		return html_start + getImageUrl(position) + html_end;
	}

	private void showImage(WebView webView, int position) {
		// JavaScript must be on for the fitting script to run; built-in zoom is enabled with its
		// on-screen controls hidden.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setDisplayZoomControls(false);
		webView.loadDataWithBaseURL(null, getHtmlData(position), "text/html; charset=UTF-8", "UTF-8", null);

	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removing the view clears its parent, which is what lets instantiateItem pick it for
		// reuse.
		container.removeView((View) object);
	}

	@Override
	public int getCount() {
		return img_count;
	}

	public String getImageUrl(int position) {
		// Positions are 0-based, while titles are 1-based: page 0 of "men" loads men/0.jpg and is
		// titled "1/96".
		return base_url + category + "/" + position + ".jpg";
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return String.valueOf(position + 1) + "/" + getCount();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = null;
		// reuse a page view that is no longer attached, if any
		if (mImgList.size() > 0) {
			for (View page : mImgList) {
				if (page.getParent() == null) {
					layout = page;
				}
			}
		}
		if (layout == null) {
			layout = inflater.inflate(R.layout.fullscreen_slideshow, null);
			mImgList.add(layout);
		}
		WebView webView = (WebView) layout.findViewById(R.id.webview);
		// Clears a reused view's previous image before the new page loads; the zoom setting just
		// below is turned back on by showImage.
		webView.loadUrl("about:blank");
		webView.getSettings().setBuiltInZoomControls(false);
		webView.setWebChromeClient(new WebViewListener());
		webView.setWebViewClient(new WebViewClient() {
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				Toast.makeText(MainActivity.mContext, description, Toast.LENGTH_LONG).show();
				super.onReceivedError(view, errorCode, description,
						failingUrl);
			}
		});
		showImage(webView, position);
		container.addView(layout);
		return layout;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	 private static class WebViewListener extends WebChromeClient {
	 @Override
	 public void onProgressChanged(WebView view, int newProgress) {
	 super.onProgressChanged(view, newProgress);
	 // Assumes the WebView's direct parent is a LinearLayout that contains imgprog.
	 ProgressBar bar = (ProgressBar) ((LinearLayout)
	 view.getParent()).findViewById(R.id.imgprog);
	 bar.setProgress(newProgress);
	 }
	 }
}
