/*
 * Collects entity identifiers as string constants, so code that loads or queries these entities
 * refers to each by one shared name. The values fall into three prefix groups: tm_ keys, two mrm_
 * keys, and tbo_ keys that end in _l or _history.
 */
package kd.tmc.tbo.common.constant;

public class TmEntityConst {

    public static final String TM_FOREX = "tm_forex";
	public static final String TM_FOREX_FORWARD = "tm_forex_forward";
	public static final String TM_FOREX_OPTIONS = "tm_forex_options";
	public static final String TM_FOREX_SWAPS = "tm_forex_swaps";
	public static final String TM_FORWRATEAGREE = "tm_forwrateagree";
    public static final String TM_RATEBOUND = "tm_ratebound";
    public static final String TM_RATESWAP = "tm_rateswap";
    public static final String TM_BONDISSUE = "tm_bondissue";
    public static final String TM_BOND_FIX = "tm_bond_fix";
    public static final String TM_BONDOPTIONS = "tm_bondoptions";
    public static final String TM_BOND_FLOAT = "tm_bond_float";
    public static final String TM_DEPOSIT = "tm_deposit";
    public static final String TM_LOAN = "tm_loan";
    public static final String TM_STRUCTDEPOSIT = "tm_structdeposit";
    /**
     * Both MD_ constants hold values that start with mrm_, so a lookup by string must use that
     * prefix and not the md_ spelling of the constant names.
     */
    public static final String MD_RATEOPEN = "mrm_rateopen";
    public static final String MD_EXRATEOPEN = "mrm_exrateopen";
	public static final String TM_CASHFLOW = "tm_cashflow";
	public static final String TM_BUSINESSBILL = "tm_businessbill";
	public static final String TM_OPTIONCOMB = "tm_optioncomb";
	/**
	 * Most TBO_ values share the tbo_plinfo stem, but some shorten it to tbo_pl, as in
	 * tbo_pl_h_forexoption_l, so each value must be matched exactly.
	 */
	public static final String TBO_PLINFO = "tbo_plinfo";
	public static final String TBO_PLINFO_HISTORY = "tbo_plinfo_history";
	public static final String TBO_PLINFO_H_FOREXFWD_L = "tbo_plinfo_h_forexfwd_l";
	public static final String TBO_PL_H_FOREXOPTION_L = "tbo_pl_h_forexoption_l";
	public static final String TBO_PL_H_FORWRATEAG_L = "tbo_pl_h_forwrateag_l";
	public static final String TBO_PLINFO_H_SWAP_L = "tbo_plinfo_h_swap_l";
	public static final String TBO_PLINFO_FOREXFWD_L = "tbo_plinfo_forexfwd_l";
	public static final String TBO_PLINFO_FOREXOPTION_L = "tbo_plinfo_forexoption_l";
	public static final String TBO_PLINFO_SWAP_L = "tbo_plinfo_swap_l";
	public static final String TBO_PLINFO_FORWRATEAG_L = "tbo_plinfo_forwrateag_l";
	public static final String TBO_PL_STRUCTDEPOSIT_L = "tbo_pl_structdeposit_l";
}
