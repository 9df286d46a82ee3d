package com.solvotra.yst.util;

/**
 * 二十四节气：按太阳视黄经（每 15° 一个节气）计算某天是否为节气的开始日（北京时间）。
 * 太阳黄经用 Meeus《天文算法》的低精度公式，误差约 0.01°（十几分钟）。
 */
public class SolarTerm {
    /** 黄经 0°（春分）起，每 15° 一个节气 */
    public static final String[] NAMES = {"春分", "清明", "谷雨", "立夏", "小满", "芒种",
            "夏至", "小暑", "大暑", "立秋", "处暑", "白露", "秋分", "寒露", "霜降", "立冬",
            "小雪", "大雪", "冬至", "小寒", "大寒", "立春", "雨水", "惊蛰"};

    public SolarTerm() {
    }

    /**
     * 返回在 year-month-day（月份 1-12，北京时间）这一天开始的节气名，不是节气开始日时返回 ""。
     */
    public String getSolarTerm(int year, int month, int day) {
        // 当天 0 点（北京时间 = UTC+8）的儒略日
        double jd0 = julianDay(year, month, day) - 8.0 / 24;
        int before = (int) Math.floor(sunLongitude(jd0) / 15);
        int after = (int) Math.floor(sunLongitude(jd0 + 1) / 15);
        if (before == after) {
            return "";
        }
        return NAMES[after % 24];
    }

    /** 公历日期 0 点（UT）的儒略日 */
    public static double julianDay(int year, int month, int day) {
        if (month <= 2) {
            year -= 1;
            month += 12;
        }
        int a = year / 100;
        int b = 2 - a + a / 4;
        return Math.floor(365.25 * (year + 4716)) + Math.floor(30.6001 * (month + 1)) + day + b - 1524.5;
    }

    /** 儒略日 jd（UT）时太阳的视黄经，单位度，0 ≤ λ < 360 */
    public static double sunLongitude(double jd) {
        // 力学时与世界时相差约 69 秒
        double t = (jd + 69.0 / 86400 - 2451545.0) / 36525;
        double l0 = 280.46646 + 36000.76983 * t + 0.0003032 * t * t;
        double m = Math.toRadians(357.52911 + 35999.05029 * t - 0.0001537 * t * t);
        double c = (1.914602 - 0.004817 * t - 0.000014 * t * t) * Math.sin(m)
                + (0.019993 - 0.000101 * t) * Math.sin(2 * m)
                + 0.000289 * Math.sin(3 * m);
        double omega = Math.toRadians(125.04 - 1934.136 * t);
        double lambda = l0 + c - 0.00569 - 0.00478 * Math.sin(omega);
        lambda %= 360;
        return lambda < 0 ? lambda + 360 : lambda;
    }
}
