package com.netease.nim.liaoyaquick.utils;

/**
 * The spelling a name is sorted and indexed by: each Chinese character as its pinyin, letters in
 * lower case, other characters as they are. A name that starts with neither a letter nor the star
 * gets "#" in front, so it falls under the "#" section.
 */
public class PinYinUtil {

    public static String getPinYin(String name) {
        StringBuilder spell = new StringBuilder(PinYinStringHelper.getPingYin(name));
        char first = spell.length() == 0 ? ' ' : spell.charAt(0);
        if ((first < 'a' || first > 'z') && first != '\u2606' && first != '#') {
            spell.insert(0, '#');
        }
        return spell.toString();
    }
}
