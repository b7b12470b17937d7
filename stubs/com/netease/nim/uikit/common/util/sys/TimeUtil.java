// Stand-in for the NIM UIKit's TimeUtil (not served): a "yyyy-MM" month as a date.
package com.netease.nim.uikit.common.util.sys;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtil {
    public static Date getDateFromFormatString2(String month) {
        try {
            return new SimpleDateFormat("yyyy-MM").parse(month);
        } catch (ParseException e) {
            return null;
        }
    }
}
