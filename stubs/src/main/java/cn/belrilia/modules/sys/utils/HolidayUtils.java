// Stand-in for the maker's library class cn.belrilia.modules.sys.utils.HolidayUtils:
// working-day rule. Saturdays and Sundays are off; there is no holiday feed, so the holiday and
// make-up-day lists stay empty unless a caller fills them.
package cn.belrilia.modules.sys.utils;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 工作日工具
 */
public final class HolidayUtils {

    /**
     * 法定节假日（工作日中放假的日期）
     */
    public static final List<LocalDate> holidayList = new CopyOnWriteArrayList<>();

    /**
     * 调休补班日（周末中上班的日期）
     */
    public static final List<LocalDate> supplementaryShiftList = new CopyOnWriteArrayList<>();

    private HolidayUtils() {
    }

    /**
     * 是否工作日：周一至周五且非节假日，或周末中的补班日
     */
    public static boolean isWeekday(LocalDate date) {
        DayOfWeek dayOfWeek = date.getDayOfWeek();
        boolean weekend = dayOfWeek == DayOfWeek.SATURDAY || dayOfWeek == DayOfWeek.SUNDAY;
        return weekend ? supplementaryShiftList.contains(date) : !holidayList.contains(date);
    }
}
