package eltavan.riskEngine.diversificazione.model;

import java.util.HashMap;
import java.util.Map;

import eltavan.riskEngine.isr.model.AggregazioneIsr;
import eltavan.riskEngine.isr.model.PtfIsr;
import eltavan.riskEngine.isr.model.Richiesta21;
import eltavan.riskEngine.supplier.Supplier;
import eltavan.riskEngine.var.dataObject.Saldo;
import eltavan.riskEngine.xmlIO.XMLWriter;

/**
 * Request with code "26". It holds the portfolio variants of the diversification calculation and
 * the aggregated ISR portfolio with its lookup maps. Every field starts as an empty instance, so a
 * getter returns null only after a setter stored null.
 */
public class Richiesta26 extends Richiesta21 {
	public static final String COD = "26";

	private PtfDiversificazione ptfOriginale = new PtfDiversificazione();
	private PtfDiversificazione ptfLivelloZero = new PtfDiversificazione();
	private PtfDiversificazione ptfConSinteticiChiusi = new PtfDiversificazione();
	
	private PtfIsr ptfAggregato = new PtfIsr();
	private Map<String, Saldo> mappaSaldiPtfAggregato = new HashMap<String, Saldo>();
	private Map<String, AggregazioneIsr> mappaAggregazioniPtfAggregato = new HashMap<String, AggregazioneIsr>();
	/**
	 * Stays false until a caller sets it.
	 */
	private boolean ptfConSintetici = false;
	
	private PtfDiversificazione ptfPerBeneficioDiversificazione = new PtfDiversificazione();
	private PtfDiversificazione ptfPerDivGestionaleEConcentrazione = new PtfDiversificazione();
	
	public PtfDiversificazione getPtfPerBeneficioDiversificazione() {
		return ptfPerBeneficioDiversificazione;
	}

	public void setPtfPerBeneficioDiversificazione(PtfDiversificazione ptfPerBeneficioDiversificazione) {
		this.ptfPerBeneficioDiversificazione = ptfPerBeneficioDiversificazione;
	}
	
	public PtfDiversificazione getPtfPerDivGestionaleEConcentrazione() {
		return ptfPerDivGestionaleEConcentrazione;
	}

	public void setPtfPerDivGestionaleEConcentrazione(
			PtfDiversificazione ptfPerDivGestionaleEConcentrazione) {
		this.ptfPerDivGestionaleEConcentrazione = ptfPerDivGestionaleEConcentrazione;
	}

	public boolean isPtfConSintetici() {
		return ptfConSintetici;
	}

	public void setPtfConSintetici(boolean hasSintetici) {
		this.ptfConSintetici = hasSintetici;
	}

	public String getCod() {
		return COD ;
	}
	
	/**
	 * Always returns null, as does getXMLWriter, so callers of this request must handle null.
	 */
	public Supplier getSupplier() {
		return null ;
	}
	
	public XMLWriter getXMLWriter() {
		return null ;
	}
	/**
	 * Always the empty string, so logging the request shows nothing of its content.
	 */
	public String toString() {
		return "";
	}

	/**
	 * Restituisce il valore di ptfConSinteticiChiusi.
	 * @return ptfConSinteticiChiusi 
	 */
	public PtfDiversificazione getPtfConSinteticiChiusi() {
		return ptfConSinteticiChiusi;
	}

	/**
	 * Imposta ptfConSinteticiChiusi.
	 * @param ptfConSinteticiChiusi il ptfConSinteticiChiusi da impostare
	 */
	public void setPtfConSinteticiChiusi(PtfDiversificazione ptfConSinteticiChiusi) {
		this.ptfConSinteticiChiusi = ptfConSinteticiChiusi;
	}

	/**
	 * Restituisce il valore di ptfOriginale.
	 * @return ptfOriginale 
	 */
	public PtfDiversificazione getPtfOriginale() {
		return ptfOriginale;
	}

	/**
	 * Imposta ptfOriginale.
	 * @param ptfDiversificazione il ptfOriginale da impostare
	 */
	public void setPtfOriginale(PtfDiversificazione ptfDiversificazione) {
		this.ptfOriginale = ptfDiversificazione;
	}

	/**
	 * Restituisce il valore di ptfAggregato.
	 * @return ptfAggregato 
	 */
	public PtfIsr getPtfAggregato() {
		return ptfAggregato;
	}

	/**
	 * Imposta ptfAggregato.
	 * @param ptfAggregato il ptfAggregato da impostare
	 */
	public void setPtfAggregato(PtfIsr ptfAggregato) {
		this.ptfAggregato = ptfAggregato;
	}

	/**
	 * Restituisce il valore di mappaSaldiPtfAggregato.
	 * @return mappaSaldiPtfAggregato 
	 */
	public Map<String, Saldo> getMappaSaldiPtfAggregato() {
		return mappaSaldiPtfAggregato;
	}

	/**
	 * Imposta mappaSaldiPtfAggregato.
	 * @param mappaSaldiPtfAggregato il mappaSaldiPtfAggregato da impostare
	 */
	public void setMappaSaldiPtfAggregato(Map<String, Saldo> mappaSaldiPtfAggregato) {
		this.mappaSaldiPtfAggregato = mappaSaldiPtfAggregato;
	}

	/**
	 * Restituisce il valore di mappaAggregazioniPtfAggregato.
	 * @return mappaAggregazioniPtfAggregato 
	 */
	public Map<String, AggregazioneIsr> getMappaAggregazioniPtfAggregato() {
		return mappaAggregazioniPtfAggregato;
	}

	/**
	 * Imposta mappaAggregazioniPtfAggregato.
	 * @param mappaAggregazioniPtfAggregato il mappaAggregazioniPtfAggregato da impostare
	 */
	public void setMappaAggregazioniPtfAggregato(Map<String, AggregazioneIsr> mappaAggregazioniPtfAggregato) {
		this.mappaAggregazioniPtfAggregato = mappaAggregazioniPtfAggregato;
	}

	/**
	 * Restituisce il valore di ptfLivelloZero.
	 * @return ptfLivelloZero 
	 */
	public PtfDiversificazione getPtfLivelloZero() {
		return ptfLivelloZero;
	}

	/**
	 * Imposta ptfLivelloZero.
	 * @param pPtfLivelloZero il ptfLivelloZero da impostare
	 */
	public void setPtfLivelloZero(PtfDiversificazione pPtfLivelloZero) {
		this.ptfLivelloZero = pPtfLivelloZero;
	}
	
}
