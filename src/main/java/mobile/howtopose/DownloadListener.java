/*
 * Reacts to the system's download-complete broadcast by looking the finished download up in
 * DownloadManager and, depending on which saved id it matches, opening a share chooser for the
 * image or installing it as the wallpaper. The ids are written by SlideScreenFragment under
 * "downloadId" and "wallpaperId" in the preferences named after the app. An id must be stored
 * there before its download completes, or the broadcast is ignored.
 */
package mobile.howtopose;

import android.app.DownloadManager;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.widget.Toast;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class DownloadListener extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
			// A missing extra yields 0, which the check below treats as nothing to handle.
			long downloadId = intent.getLongExtra(
					DownloadManager.EXTRA_DOWNLOAD_ID, 0);
			SharedPreferences pref = context.getSharedPreferences(
					context.getString(R.string.app_name), Context.MODE_PRIVATE);
			// Both keys default to 0, and past the nonzero check below a key that was never
			// written cannot match the download id.
			long lastDwnld = pref.getLong("downloadId", 0);
			long wallpaperId = pref.getLong("wallpaperId", 0);
			if (downloadId != 0) {
				DownloadManager.Query query = new DownloadManager.Query();
				query.setFilterById(downloadId);
				Cursor c = ((DownloadManager) context
						.getSystemService(Context.DOWNLOAD_SERVICE)).query(query);
				String downloadedTo = null;
				String downloadLocalUri = null;
				// Both paths stay null unless the row exists and its status is successful, and a
				// null path is neither shared nor set.
				if (c.moveToFirst()) {
					int columnIndex = c
							.getColumnIndex(DownloadManager.COLUMN_STATUS);
					if (DownloadManager.STATUS_SUCCESSFUL == c
							.getInt(columnIndex)) {

						columnIndex = c
								.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);
						downloadLocalUri = c.getString(columnIndex);
						columnIndex = c
								.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME);
						downloadedTo = c.getString(columnIndex);
					}
				}
				c.close();
				// Share is tested first, so an id stored under both keys is shared, not set as
				// wallpaper. Sharing passes the local URI, while the wallpaper branch opens the
				// local file path.
				if (lastDwnld == downloadId && downloadLocalUri != null) {
					// Build Send Intent to share downloaded image file
					Intent shareIntent = new Intent();
					shareIntent.setAction(Intent.ACTION_SEND);
					shareIntent.putExtra(Intent.EXTRA_STREAM,
							Uri.parse(downloadLocalUri));
					shareIntent.setType("image/*");
					shareIntent
							.putExtra(
									Intent.EXTRA_TEXT,
									"Check out \"" + context.getString(R.string.app_name)
											+ "\" Android app https://play.google.com/store/apps/details?id="
											+ context.getPackageName());
					context.startActivity(Intent.createChooser(shareIntent,
							"Share...").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				} else if (wallpaperId == downloadId && downloadedTo != null) {
					// set wallpaper with downloaded image
					WallpaperManager wallpaperManager = WallpaperManager
							.getInstance(context);
					// Try-with-resources closes the stream whether setStream succeeds or throws.
					// Each failure only logs and shows a toast.
					try (FileInputStream in = new FileInputStream(downloadedTo)) {
						wallpaperManager.setStream(in);
						Toast.makeText(context, "Wallpaper is set.",
								Toast.LENGTH_SHORT).show();
					} catch (FileNotFoundException e) {
						e.printStackTrace();
						Toast.makeText(context, "Wallpaper file not found.",
								Toast.LENGTH_SHORT).show();
					} catch (IOException e) {
						e.printStackTrace();
						Toast.makeText(context, "Failed to set wallpaper ",
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	}
}
