package com.sec.health.health.rongyun.model;

import java.io.Serializable;
import java.nio.charset.Charset;

/**
 * A contact as the chat screens list it, filed under the first letter of its name (for a Chinese
 * name, the initial of its pinyin).
 */
public class Friend implements Serializable {

    /** The GB2312 codes where the common characters of each pinyin initial start (they are in pinyin order). */
    private static final int[] GB_STARTS = {0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1, 0xB9FE, 0xBBF7,
            0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6, 0xCBFA, 0xCDDA, 0xCEF4,
            0xD1B9, 0xD4D1, 0xD7FA};
    private static final String INITIALS = "ABCDEFGHJKLMNOPQRSTWXYZ";

    private String userId;
    private String nickname;
    private String portrait;
    private String type;
    private boolean selected;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /** The letter the contact is filed under: A-Z, or '#' when the name starts with neither a letter nor a common character. */
    public char getSearchKey() {
        if (nickname == null || nickname.isEmpty()) {
            return '#';
        }
        char first = Character.toUpperCase(nickname.charAt(0));
        if (first >= 'A' && first <= 'Z') {
            return first;
        }
        byte[] gb = String.valueOf(first).getBytes(Charset.forName("GB2312"));
        if (gb.length == 2) {
            int code = (gb[0] & 0xFF) << 8 | gb[1] & 0xFF;
            for (int i = 0; i < INITIALS.length(); i++) {
                if (code >= GB_STARTS[i] && code < GB_STARTS[i + 1]) {
                    return INITIALS.charAt(i);
                }
            }
        }
        return '#';
    }
}
