/*
 * Holds portfolio diversification results, extending the base Misure object. It adds a
 * concentration index, annualized volatility, the overall indicator and benefit, and
 * diversification figures for region, sector and rating, each in a normalized and a non-normalized
 * form. It has no logic of its own: each setter stores its argument exactly as given. Only
 * indiceConcentrazione is a primitive, so it reads 0.0 until set, while the other fields stay null
 * until set.
 */
package eltavan.riskEngine.diversificazione.model;

import eltavan.riskEngine.var.dataObject.Misure;

public class MisureDiversificazione extends Misure {


	/**
	 * As a primitive double it cannot be null, so an index never set looks the same as a computed
	 * 0.0.
	 */
	private double indiceConcentrazione;
	private Double volatilitaAnnualizzata;
	private Double indicatoreDiversificazioneNonNorm;
	private Double indicatoreDiversificazione;
	private Double beneficioDiversificazione;
	private Double beneficioDiversificazionenonNorm;
	private Double diversificazioneGestionale;
	// Diversificazione di Region
	private Double diversificazioneRC;
	// Diversificazione di sector
	private Double diversificazioneSI;
	// Diversificazione di rating
	private Double diversificazioneNS;
	// Diversificazione region non normalizzata
	private Double diversificazioneRCnonNorm;
	// Diversificazione sector non normalizzata
	private Double diversificazioneSInonNorm;
	// Diversificazione rating non normalizzata
	private Double diversificazioneNSnonNorm;

	/**
	 * Held as free text; nothing in this class ties its value to ClasseAppartenenzaEnum.
	 */
	private String classeAppartenenza;

	@Override
	public String toString(){

		// Prints only six of the measures, one per line, each ending in a newline. The region,
		// sector and rating figures, the non-normalized benefit and classeAppartenenza are left
		// out, and any Double never set prints as null.
		return
			    "beneficioDiversificazione: "+this.beneficioDiversificazione+"\n"
				+"indiceConcentrazione: "+this.indiceConcentrazione+"\n"
				+"diversificazioneGestionale: " +this.diversificazioneGestionale+"\n"
				+"indicatoreDiversificazione: "+this.indicatoreDiversificazione+"\n"
				+"volatilitaAnnualizzata: "+this.volatilitaAnnualizzata+"\n"
				+"indicatoreDiversificazioneNonNorm: "+this.indicatoreDiversificazioneNonNorm+"\n"

				;
	}

	public String toStringEstesa(){
		// Puts the base Misure text first, then this class's six lines, separated and ended by a
		// newline. Because toString is overridden here, super.toString() is what reaches the
		// parent's text.
		return super.toString()+"\n"+this.toString()+"\n";
	}

	/**
	 * @return the indiceConcentrazione
	 */
	public double getIndiceConcentrazione() {
		return indiceConcentrazione;
	}

	/**
	 * @param indiceConcentrazione the indiceConcentrazione to set
	 */
	public void setIndiceConcentrazione(double indiceConcentrazione) {
		this.indiceConcentrazione = indiceConcentrazione;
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

	/**
	 * @return the indicatoreDiversificazioneNonNorm
	 */
	public Double getIndicatoreDiversificazioneNonNorm() {
		return indicatoreDiversificazioneNonNorm;
	}

	/**
	 * @param indicatoreDiversificazioneNonNorm the indicatoreDiversificazioneNonNorm to set
	 */
	public void setIndicatoreDiversificazioneNonNorm(Double indicatoreDiversificazioneNonNorm) {
		this.indicatoreDiversificazioneNonNorm = indicatoreDiversificazioneNonNorm;
	}

	/**
	 * @return the indicatoreDiversificazione
	 */
	public Double getIndicatoreDiversificazione() {
		return indicatoreDiversificazione;
	}

	/**
	 * @param indicatoreDiversificazione the indicatoreDiversificazione to set
	 */
	public void setIndicatoreDiversificazione(Double indicatoreDiversificazione) {
		this.indicatoreDiversificazione = indicatoreDiversificazione;
	}

	/**
	 * Returns null until set; assigning the result straight to a double would then throw
	 * NullPointerException on unboxing.
	 */
	public Double getBeneficioDiversificazione() {
		return beneficioDiversificazione;
	}

	public void setBeneficioDiversificazione(Double beneficioDiversificazione) {
		this.beneficioDiversificazione = beneficioDiversificazione;
	}

	/**
	 * This non-normalized counterpart of the benefit does not appear in toString output, so it has
	 * to be read through this getter.
	 */
	public Double getBeneficioDiversificazionenonNorm() {
		return beneficioDiversificazionenonNorm;
	}

	public void setBeneficioDiversificazionenonNorm(
			Double beneficioDiversificazionenonNorm) {
		this.beneficioDiversificazionenonNorm = beneficioDiversificazionenonNorm;
	}

	public Double getDiversificazioneGestionale() {
		return diversificazioneGestionale;
	}

	public void setDiversificazioneGestionale(Double diversificazioneGestionale) {
		this.diversificazioneGestionale = diversificazioneGestionale;
	}

	/**
	 * The RC, SI and NS accessors and their nonNorm twins below map one-to-one onto the region,
	 * sector and rating fields and store values without any check.
	 */
	public Double getDiversificazioneRC() {
		return diversificazioneRC;
	}

	public void setDiversificazioneRC(Double diversificazioneRC) {
		this.diversificazioneRC = diversificazioneRC;
	}

	public Double getDiversificazioneSI() {
		return diversificazioneSI;
	}

	public void setDiversificazioneSI(Double diversificazioneSI) {
		this.diversificazioneSI = diversificazioneSI;
	}

	public Double getDiversificazioneNS() {
		return diversificazioneNS;
	}

	public void setDiversificazioneNS(Double diversificazioneNS) {
		this.diversificazioneNS = diversificazioneNS;
	}

	public Double getDiversificazioneRCnonNorm() {
		return diversificazioneRCnonNorm;
	}

	public void setDiversificazioneRCnonNorm(Double diversificazioneRCnonNorm) {
		this.diversificazioneRCnonNorm = diversificazioneRCnonNorm;
	}

	public Double getDiversificazioneSInonNorm() {
		return diversificazioneSInonNorm;
	}

	public void setDiversificazioneSInonNorm(Double diversificazioneSInonNorm) {
		this.diversificazioneSInonNorm = diversificazioneSInonNorm;
	}

	public Double getDiversificazioneNSnonNorm() {
		return diversificazioneNSnonNorm;
	}

	public void setDiversificazioneNSnonNorm(Double diversificazioneNSnonNorm) {
		this.diversificazioneNSnonNorm = diversificazioneNSnonNorm;
	}

	/**
	 * @return the classeAppartenenza
	 */
	public String getClasseAppartenenza() {
		return classeAppartenenza;
	}

	/**
	 * @param classeAppartenenza the classeAppartenenza to set
	 */
	public void setClasseAppartenenza(String classeAppartenenza) {
		// Replaces any earlier value, and a null argument is stored as is, clearing it.
		this.classeAppartenenza = classeAppartenenza;
	}









}
