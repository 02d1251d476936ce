package kd.pmgt.pmbs.common.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * @Description 日期工具类
 */
public class DateUtil {

    /**
     * 按月比较两个日期：前者早于、等于或晚于后者时分别返回负数、0或正数
     */
    public static int compareByMonth(Date one, Date other) {
        return compare(one, other, "yyyyMM");
    }

    /**
     * 按日比较两个日期
     */
    public static int compareByDay(Date one, Date other) {
        return compare(one, other, "yyyyMMdd");
    }

    /**
     * 按小时比较两个日期
     */
    public static int compareByHour(Date one, Date other) {
        return compare(one, other, "yyyyMMddHH");
    }

    private static int compare(Date one, Date other, String pattern) {
        // Both dates are cut to the granularity by formatting; digits of equal length compare in
        // date order.
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        return format.format(one).compareTo(format.format(other));
    }
}
