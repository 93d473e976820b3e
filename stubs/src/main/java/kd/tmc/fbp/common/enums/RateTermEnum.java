// Stand-in for the sibling module's kd.tmc.fbp.common.enums.RateTermEnum, a small working replacement.
package kd.tmc.fbp.common.enums;

/**
 * Terms of a reference rate. The value (stored in an index's term field) is the constant's name,
 * so valueOf(getValue()) gives the constant back; getName is the term string TermUtils reads
 * ("3m"), and getEnum looks a constant up by that term string.
 */
public enum RateTermEnum {
    D1("1d"), W1("1w"), W2("2w"),
    M1("1m"), M2("2m"), M3("3m"), M4("4m"), M5("5m"), M6("6m"),
    M7("7m"), M8("8m"), M9("9m"), M10("10m"), M11("11m"), M12("12m"),
    Y1("1y"), Y2("2y"), Y3("3y"), Y5("5y"), Y10("10y");

    private final String term;

    RateTermEnum(String term) {
        this.term = term;
    }

    public String getName() {
        return term;
    }

    public String getValue() {
        return name();
    }

    /**
     * Null when no constant has this term.
     */
    public static RateTermEnum getEnum(String term) {
        for (RateTermEnum e : values()) {
            if (e.term.equals(term)) {
                return e;
            }
        }
        return null;
    }
}
