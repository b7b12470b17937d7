package com.netease.nim.liaoyaquick.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * The spelling a name is sorted and indexed by: each Chinese character as its pinyin, letters in
 * lower case, other characters as they are. A name that starts with neither a letter nor the star
 * gets "#" in front, so it falls under the "#" section.
 */
public class PinYinUtil {
    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    public static String getPinYin(String name) {
        StringBuilder spell = new StringBuilder();
        for (char c : name.trim().toCharArray()) {
            String[] pinyin = null;
            try {
                pinyin = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
            } catch (BadHanyuPinyinOutputFormatCombination ignored) {
                // the format above is a valid one
            }
            spell.append(pinyin != null && pinyin.length > 0 ? pinyin[0] : String.valueOf(Character.toLowerCase(c)));
        }
        char first = spell.length() == 0 ? ' ' : spell.charAt(0);
        if ((first < 'a' || first > 'z') && first != '\u2606' && first != '#') {
            spell.insert(0, '#');
        }
        return spell.toString();
    }
}
