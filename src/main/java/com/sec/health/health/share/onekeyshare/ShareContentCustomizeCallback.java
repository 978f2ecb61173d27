package com.sec.health.health.share.onekeyshare;

import cn.sharesdk.framework.Platform;

/**
 * 分享时的内容改变回调监听
 */
public interface ShareContentCustomizeCallback {
	
	/**
	 * 回调方法
	 * 
	 * @param platform 要分享到的目标平台，如QZone，ShortMessage
	 * @param paramsToShare 原始的该平台的{@link Platform.ShareParams}
	 */
	public void onShare(Platform platform, Platform.ShareParams paramsToShare);
	
}
