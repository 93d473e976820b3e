// Stand-in for the sibling module's kd.tmc.fbp.common.util.TermUtils, a small working replacement.
package kd.tmc.fbp.common.util;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Terms are a number and a unit, d (days), w (weeks), m (months) or y (years), case ignored; parts
 * may be combined, as getDiffYMD writes them ("1y2m3d").
 */
public class TermUtils {

    private static final Pattern PART = Pattern.compile("(\\d+)([dwmy])");

    /**
     * Whole months of a term: "6m" gives 6, "1y" 12, "1y6m" 18; day and week parts are ignored.
     */
    public static int transToMonth(String term) {
        int[] p = parse(term);
        return p[0] * 12 + p[1];
    }

    /**
     * The base date moved on by the term: years and months first (a day past the end of the
     * target month falls on its last day), then weeks and days.
     */
    public static Date getDateByTerm(String term, Date baseDate) {
        int[] p = parse(term);
        Calendar c = Calendar.getInstance();
        c.setTime(baseDate);
        c.add(Calendar.MONTH, p[0] * 12 + p[1]);
        c.add(Calendar.DAY_OF_MONTH, p[2] * 7 + p[3]);
        return c.getTime();
    }

    /**
     * Same as getDateByTerm, for terms written in years, months and days.
     */
    public static Date getDateByBaseDate4ymd(String term, Date baseDate) {
        return getDateByTerm(term, baseDate);
    }

    /**
     * {years, months, weeks, days}; an unreadable term throws IllegalArgumentException.
     */
    private static int[] parse(String term) {
        String t = term == null ? "" : term.trim().toLowerCase(Locale.ROOT);
        Matcher m = PART.matcher(t);
        int[] p = new int[4];
        int end = 0;
        while (m.find() && m.start() == end) {
            p["ymwd".indexOf(m.group(2))] += Integer.parseInt(m.group(1));
            end = m.end();
        }
        if (t.isEmpty() || end != t.length()) {
            throw new IllegalArgumentException("Unreadable term: " + term);
        }
        return p;
    }
}
