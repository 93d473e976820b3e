/*
 * Ties each limit-term kind to three field keys, for its start date, term and end date, plus a
 * localized label for the start. Code holding one of these field keys can use getByEndDate or
 * getByTerm to reach the other two; both scan in declaration order and return null when no key
 * matches.
 */
package kd.tmc.tm.common.enums;

import kd.tmc.fbp.common.enums.MultiLangEnumBridge;

/**
 * 协议信息的额度期限
 */
public enum DateTermEnum {
    TM_REQLIMIT_LIMITDATE(new MultiLangEnumBridge("额度生效日","DateTermEnum_0","tmc-tm-common"),"valistdate","valiterm","valienddate"),
    TM_REQLIMIT_TRADEDATE(new MultiLangEnumBridge("交易开始日","DateTermEnum_1","tmc-tm-common"),"setstdate","setterm","setenddate");

    private MultiLangEnumBridge startName;
    private String start;//开始日期
    private String term;//期限
    private String end;//结束日期

    public String getStart() {
        return this.start;
    }

    public String getTerm() {
        return this.term;
    }

    public String getEnd() {
        return this.end;
    }

    /**
     * The label argument is stored as startName and resolved only when getStartName is called.
     */
    DateTermEnum(MultiLangEnumBridge name, String start, String term, String end) {
        this.startName = name;
        this.start = start;
        this.term = term;
        this.end = end;
    }

    /**
     * Calls equals on the stored key, so a null argument returns null; e.g. "setenddate" gives
     * TM_REQLIMIT_TRADEDATE, whose getStart() is "setstdate".
     */
    public static DateTermEnum getByEndDate(String endDateName) {
        for (DateTermEnum value : values()) {
            String end = value.getEnd();
            if (end.equals(endDateName)){
                return value;
            }
        }
        return null;
    }


    public static DateTermEnum getByTerm(String termName) {
        for (DateTermEnum value : values()) {
            String term = value.getTerm();
            if (term.equals(termName)){
                return value;
            }
        }
        return null;
    }

    public String getStartName() {
        return startName.loadKDString();
    }
}
