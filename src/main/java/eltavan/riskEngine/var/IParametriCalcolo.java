package eltavan.riskEngine.var;

/**
 * Parameters of a risk calculation.
 */
public interface IParametriCalcolo {

	/**
	 * Confidence level of VaR and CVaR, e.g. 0.99.
	 */
	double getLivelloConfidenza();

	/**
	 * Ascending VaR% thresholds that separate the ISR classes.
	 */
	double[] getSoglieIsr();

}
