package eltavan.riskEngine.diversificazione.model;

import java.io.Serializable;

import eltavan.riskEngine.var.dataObject.Misure;

/**
 * Per-saldo diversification results. If Misure is not Serializable, its fields are skipped when
 * this object is serialized.
 */
public class MisureDiversificazioneSaldo extends Misure implements Serializable{

	/**
	 * The contributo values are primitives and read 0.0 until set; only volatilitaAnnualizzata can
	 * be null.
	 */
	private double contributoConcentrazione;
	private Double volatilitaAnnualizzata;

	private double contributoDiversificazione;
	private double contributoDiversificazionenonNorm;
	/**
	 * @return the contributoDiversificazione
	 */
	public double getContributoDiversificazione() {
		return contributoDiversificazione;
	}
	/**
	 * @param contributoDiversificazione the contributoDiversificazione to set
	 */
	public void setContributoDiversificazione(double contributoDiversificazione) {
		this.contributoDiversificazione = contributoDiversificazione;
	}
	/**
	 * @return the contributoDiversificazionenonNorm
	 */
	public double getContributoDiversificazionenonNorm() {
		return contributoDiversificazionenonNorm;
	}
	/**
	 * @param contributoDiversificazionenonNorm the contributoDiversificazionenonNorm to set
	 */
	public void setContributoDiversificazionenonNorm(
			double contributoDiversificazionenonNorm) {
		this.contributoDiversificazionenonNorm = contributoDiversificazionenonNorm;
	}
	/**
	 * @return the contributoConcentrazione
	 */
	public double getContributoConcentrazione() {
		return contributoConcentrazione;
	}
	/**
	 * @param contributoConcentrazione the contributoConcentrazione to set
	 */
	public void setContributoConcentrazione(double contributoConcentrazione) {
		this.contributoConcentrazione = contributoConcentrazione;
	}
	/**
	 * @return the volatilitaAnnualizzata
	 */
	public Double getVolatilitaAnnualizzata() {
		return volatilitaAnnualizzata;
	}
	/**
	 * @param volatilitaAnnualizzata the volatilitaAnnualizzata to set
	 */
	public void setVolatilitaAnnualizzata(Double volatilitaAnnualizzata) {
		this.volatilitaAnnualizzata = volatilitaAnnualizzata;
	}




}
