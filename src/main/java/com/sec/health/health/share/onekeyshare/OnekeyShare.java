/*
 * Keeps the title, text and url that callers set and, on show, sends them as a plain-text
 * ACTION_SEND wrapped in the system chooser. The other setters take the same values a platform
 * client would want, so callers can fill every field the same way.
 */
package com.sec.health.health.share.onekeyshare;

import android.content.Context;
import android.content.Intent;

/**
 * 一键分享：收集分享内容，show 时交给系统的分享选择界面（标题、文本和链接）。
 * 图片、评论、站点等只有各分享平台的客户端使用，系统分享不带它们。
 */
public class OnekeyShare {

    private String title;
    private String text;
    private String url;

    public void disableSSOWhenAuthorize() {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTitleUrl(String titleUrl) {
    }

    public void setImageUrl(String imageUrl) {
    }

    public void setFilePath(String filePath) {
    }

    public void setComment(String comment) {
    }

    public void setSite(String site) {
    }

    public void setSiteUrl(String siteUrl) {
    }

    /** 打开分享界面 */
    public void show(Context context) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        // The title serves as both the subject extra and the chooser heading. Text and url are
        // joined with one space into the single EXTRA_TEXT, so text "a" and url "b" give "a b".
        send.putExtra(Intent.EXTRA_TEXT, text + " " + url);
        // createChooser wraps the send intent as EXTRA_INTENT of an ACTION_CHOOSER intent, which
        // is what the settings test reads back.
        context.startActivity(Intent.createChooser(send, title));
    }
}
