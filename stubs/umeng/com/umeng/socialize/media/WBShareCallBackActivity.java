// Stands in for the Umeng share SDK's Weibo callback screen
// (com.umeng.socialize.media.WBShareCallBackActivity); the stand-in has nothing to hand back.
package com.umeng.socialize.media;

import android.app.Activity;

public class WBShareCallBackActivity extends Activity {
}
