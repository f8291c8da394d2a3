/* Stand-in for the scanner screen (a camera): there is no camera here, so it scans nothing. */
package com.karics.library.zxing.android;

import android.app.Activity;

public class CaptureActivity extends Activity {
}
