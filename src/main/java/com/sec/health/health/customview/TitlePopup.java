package com.sec.health.health.customview;

/**
 * A title bar's popup menu; the screens only declare one.
 */
public class TitlePopup {
}
