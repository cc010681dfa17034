package com.dralaza.v14.share;

import com.umeng.socialize.media.WBShareCallBackActivity;

/**
 * 这是个中转
 */
public class WBShareActivity extends WBShareCallBackActivity {

}
