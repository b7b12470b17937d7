package com.netease.nim.liaoyaquick.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Pinyin of a name for search and the letter index: the full spelling, the initials, and the
 * index letter (A to Z, or "#" for a name that starts with neither a letter nor a Chinese
 * character).
 */
public class PinYinStringHelper {
    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    private static String spell(char c) {
        try {
            String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
            if (pinyin != null && pinyin.length > 0) {
                return pinyin[0];
            }
        } catch (BadHanyuPinyinOutputFormatCombination ignored) {
            // the format above is a valid one
        }
        return String.valueOf(Character.toLowerCase(c));
    }

    /** The full pinyin, e.g. "张三" gives "zhangsan". */
    public static String getPingYin(String name) {
        StringBuilder spell = new StringBuilder();
        for (char c : name.trim().toCharArray()) {
            spell.append(spell(c));
        }
        return spell.toString();
    }

    /** The first letter of each character's pinyin, e.g. "张三" gives "zs". */
    public static String getPinYinHeadChar(String name) {
        StringBuilder head = new StringBuilder();
        for (char c : name.trim().toCharArray()) {
            head.append(spell(c).charAt(0));
        }
        return head.toString();
    }

    /** The index letter, upper case, e.g. "张三" gives "Z"; "#" when there is none. */
    public static String getAlpha(String name) {
        String spell = getPingYin(name);
        char first = spell.isEmpty() ? '#' : Character.toUpperCase(spell.charAt(0));
        return first >= 'A' && first <= 'Z' ? String.valueOf(first) : "#";
    }
}
