/*
 * Plain holder of the confidence level and the ISR thresholds; any value not set stays 0.0 or
 * null.
 */
package eltavan.riskEngine.var;

/**
 * Risk calculation parameters filled by the caller.
 */
public class ParametriCalcolo implements IParametriCalcolo {

	private double livelloConfidenza;
	private double[] soglieIsr;

	public double getLivelloConfidenza() {
		return livelloConfidenza;
	}

	public void setLivelloConfidenza(double livelloConfidenza) {
		this.livelloConfidenza = livelloConfidenza;
	}

	public double[] getSoglieIsr() {
		return soglieIsr;
	}

	/**
	 * The array is kept as passed, so later changes made by the caller show through.
	 */
	public void setSoglieIsr(double[] soglieIsr) {
		this.soglieIsr = soglieIsr;
	}

}
