package eltavan.riskEngine.var.dataObject;

import java.io.Serializable;

/**
 * Risk measures of a saldo, an aggregation or a portfolio: VaR and CVaR in value and as a share
 * of the covered value (the p suffix), their marginals and the daily volatility.
 */
public class Misure implements Serializable {

	private double var;
	private double varp;
	private double cVar;
	private double cVarp;
	private double mCVar;
	private double mCVarp;
	private double vola;

	@Override
	public String toString() {
		return
			    "var: " + this.var + "\n"
				+ "varp: " + this.varp + "\n"
				+ "cVar: " + this.cVar + "\n"
				+ "cVarp: " + this.cVarp + "\n"
				+ "mCVar: " + this.mCVar + "\n"
				+ "mCVarp: " + this.mCVarp + "\n"
				+ "vola: " + this.vola + "\n";
	}

	public double getVar() {
		return var;
	}

	public void setVar(double var) {
		this.var = var;
	}

	public double getVarp() {
		return varp;
	}

	public void setVarp(double varp) {
		this.varp = varp;
	}

	public double getCVar() {
		return cVar;
	}

	public void setCVar(double cVar) {
		this.cVar = cVar;
	}

	public double getCVarp() {
		return cVarp;
	}

	public void setCVarp(double cVarp) {
		this.cVarp = cVarp;
	}

	public double getMCVar() {
		return mCVar;
	}

	public void setMCVar(double mCVar) {
		this.mCVar = mCVar;
	}

	public double getMCVarp() {
		return mCVarp;
	}

	public void setMCVarp(double mCVarp) {
		this.mCVarp = mCVarp;
	}

	public double getVola() {
		return vola;
	}

	public void setVola(double vola) {
		this.vola = vola;
	}

}
