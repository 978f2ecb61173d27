/*
 * Holds the image, caption and click handler of one share-menu entry.
 */
package com.sec.health.health.share.onekeyshare;

import android.graphics.Bitmap;
import android.view.View;

/** 自定义分享菜单中的logo信息 */
public class CustomerLogo {
	public Bitmap logo;
	public String label;
	public View.OnClickListener listener;
}
