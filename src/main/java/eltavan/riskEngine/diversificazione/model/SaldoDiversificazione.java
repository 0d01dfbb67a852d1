/*
 * Holds one position for the diversification measures: its asset manager, instrument type and
 * internal code, plus per-position results in MisureDiversificazioneSaldo. It can also carry child
 * positions with a parent link, a key/value InfoAggiuntivaRE list and an enum-keyed property map.
 * PtfDiversificazione calls calcolaContributoConcentrazione and calcolaVolatilitaAnnualizzata,
 * which write into the per-position results. The type tests read tipoStrumento or the property
 * list. equals and hashCode cover every field declared here, comparing the parent by identity.
 */
package eltavan.riskEngine.diversificazione.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import eltavan.riskEngine.dataObject.InfoAggiuntivaRE;
import eltavan.riskEngine.tmd.model.SaldoTmd;
import eltavan.utility.RiskEngineUtil;

public class SaldoDiversificazione extends SaldoTmd implements Serializable {
	
	private String assetManager;
	private String tipoStrumento;
	private String codiceInterno;
	private MisureDiversificazioneSaldo misureDiversificazioneSaldo = new MisureDiversificazioneSaldo();
	/**
	 * Child positions, hashed and compared element by element in hashCode and equals, unlike
	 * parent; hasConstituents treats null and empty alike.
	 */
	private Collection<SaldoDiversificazione> saldiConstituents = new ArrayList<SaldoDiversificazione>();
	/**
	 * Key/value list scanned linearly by getProperty(String) and by the flag methods; the first
	 * entry with a matching key decides.
	 */
	private List<InfoAggiuntivaRE> properties = new ArrayList<InfoAggiuntivaRE>();
	private Map<PropertySaldoEnum, String> propertiesDiversificazione = new HashMap<PropertySaldoEnum, String>();
	/**
	 * Takes part in equals and hashCode by identity, so a parent that lists this saldo among its
	 * constituents does not make those methods recurse.
	 */
	private SaldoDiversificazione parent;
	
	public boolean hasConstituents() {
		return (saldiConstituents != null && !saldiConstituents.isEmpty());
	}
	
	public String getProperty(PropertySaldoEnum key) {
		return propertiesDiversificazione.get(key);
	}

	public Map<PropertySaldoEnum, String> getPropertiesDiversificazione() {
		return propertiesDiversificazione;
	}

	public void setPropertiesDiversificazione(
			Map<PropertySaldoEnum, String> propertiesDiversificazione) {
		this.propertiesDiversificazione = propertiesDiversificazione;
	}

	public List<InfoAggiuntivaRE> getProperties() {
		return properties;
	}
	
	/**
	 * Every entry must have a non-null key, since equals is called on it; returns null when no
	 * entry matches.
	 */
	public InfoAggiuntivaRE getProperty(String key) {
		for (InfoAggiuntivaRE info : properties)
			if (info.getKey().equals(key))
				return info;
		
		return null;
	}

	public void setProperties(List<InfoAggiuntivaRE> properties) {
		this.properties = properties;
	}

		
	public Collection<SaldoDiversificazione> getSaldiConstituents() {
		return saldiConstituents;
	}

	public void setSaldiConstituents(Collection<SaldoDiversificazione> saldiConstituents) {
		this.saldiConstituents = saldiConstituents;
	}

	public String getAssetManager() {
		return assetManager;
	}

	public void setAssetManager(String assetManager) {
		this.assetManager = assetManager;
	}
	
	public String getTipoStrumento() {
		return tipoStrumento;
	}

	public void setTipoStrumento(String tipoStrumento) {
		this.tipoStrumento = tipoStrumento;
	}

	public MisureDiversificazioneSaldo getMisureDiversificazioneSaldo() {
		return misureDiversificazioneSaldo;
	}

	public void setMisureDiversificazioneSaldo(MisureDiversificazioneSaldo misureDiversificazioneSaldo) {
		this.misureDiversificazioneSaldo = misureDiversificazioneSaldo;
	}

	/**
	 * The caller passes the group's effective count as numTipologia. The result is weight ×
	 * (numTipologia / pesoTipologia) / numerositaTarget, or 0 when espPtf or pesoTipologia equals
	 * zero; numerositaTarget must be non-zero. A value of 30 out of 100, group weight 0.4, count
	 * 6.4 and target 20 give 0.3 × 16 / 20 = 0.24.
	 */
	public void calcolaContributoConcentrazione(double espPtf, double pesoTipologia, double numTipologia, double numerositaTarget) {
		final double pesoStrumento = (!RiskEngineUtil.areEqual(espPtf, 0.0)) ? this.getControvalore()/espPtf : 0;
		double contributoConcentrazione = pesoStrumento * ((! RiskEngineUtil.areEqual(pesoTipologia, 0.0))? numTipologia/pesoTipologia : 0) / numerositaTarget;
		
		misureDiversificazioneSaldo.setContributoConcentrazione(contributoConcentrazione);
		
	}
	   
    public void calcolaVolatilitaAnnualizzata(){
    	
		// With no inherited measures the result is 0.0; otherwise a daily vola of 0.02 becomes
		// about 0.3175.
		if (getMisure() == null) {
			misureDiversificazioneSaldo.setVolatilitaAnnualizzata(0.0);
			return;
		}
		
		// annualised over 252 trading days
		double volatilitaAnnualizzata = getMisure().getVola() * Math.sqrt(252);
		
		misureDiversificazioneSaldo.setVolatilitaAnnualizzata(volatilitaAnnualizzata);
    }

	/**
	 * Restituisce il valore di codiceInterno.
	 * @return codiceInterno 
	 */
	public String getCodiceInterno() {
		return codiceInterno;
	}

	/**
	 * Imposta codiceInterno.
	 * @param codiceInterno il codiceInterno da impostare
	 */
	public void setCodiceInterno(String codiceInterno) {
		this.codiceInterno = codiceInterno;
	}
	
	public boolean isGP() {
		return "GP".equals(tipoStrumento);
	}
	
	public boolean isFOF() {
		return "FOF".equals(tipoStrumento);
	}

	public boolean isSULFOF() {
		return "SULFOF".equals(tipoStrumento);
	}
	
	/**
	 * True when either the isSintetico or the isTerzi property reads "true".
	 */
	public boolean isSintetico() {
		return isSaldoSintetico() || isGPTerzi();
	}
	
	/**
	 * Only the first isSintetico entry counts, and only the exact lowercase string "true" makes it
	 * true.
	 */
	public boolean isSaldoSintetico() {
		for (InfoAggiuntivaRE info : properties) {
			if ("isSintetico".equals(info.getKey()))
				return "true".equals(info.getValue());
		}
		return false;
	}
	
	public boolean isGPTerzi() {
		for (InfoAggiuntivaRE info : properties) {
			if ("isTerzi".equals(info.getKey()))
				return "true".equals(info.getValue());
		}
		return false;
	}
	
	public boolean isGPPersonalizzataMultilinea() {
		InfoAggiuntivaRE property = getProperty("GPMULTILINEAPERS");
		
		if (property == null) {
			return false;
		}
		String isGpMultilinea = property.getValue();
		
		// Boolean.valueOf ignores case, so "TRUE" counts here, while isSaldoSintetico and
		// isGPTerzi need the exact string "true".
		return Boolean.valueOf(isGpMultilinea); 
	}

	/**
	 * Restituisce il valore di parent.
	 * @return parent 
	 */
	public SaldoDiversificazione getParent() {
		return parent;
	}

	/**
	 * Imposta parent.
	 * @param parent il parent da impostare
	 */
	public void setParent(SaldoDiversificazione parent) {
		this.parent = parent;
	}
	
	public SaldoDiversificazione cloneMe() {
		return (SaldoDiversificazione) RiskEngineUtil.cloneObject(this);
	}

    /**
     * Mixes every field declared here, so changing any of them through a setter, or editing the
     * property collections, after the saldo is used as a HashSet element or HashMap key makes it
     * unfindable there. Inherited SaldoTmd state takes no part, so positions differing only in,
     * say, controvalore hash alike.
     */
    public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((assetManager == null) ? 0 : assetManager.hashCode());
		result = prime * result + ((codiceInterno == null) ? 0 : codiceInterno.hashCode());
		result = prime * result
				+ ((misureDiversificazioneSaldo == null) ? 0
						: misureDiversificazioneSaldo.hashCode());
		// identityHashCode of a null parent is 0, which keeps this consistent with the reference
		// comparison in equals.
		result = prime * result + System.identityHashCode(parent);
		result = prime * result
				+ ((properties == null) ? 0 : properties.hashCode());
		result = prime
				* result
				+ ((propertiesDiversificazione == null) ? 0
						: propertiesDiversificazione.hashCode());
		// Hashes each child in turn, so the cost grows with the size of the constituent tree.
		result = prime * result
				+ ((saldiConstituents == null) ? 0 : saldiConstituents.hashCode());
		result = prime * result
				+ ((tipoStrumento == null) ? 0 : tipoStrumento.hashCode());
		return result;
	}

	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// getClass rather than instanceof, so a subclass instance never equals a plain
		// SaldoDiversificazione.
		if (getClass() != obj.getClass())
			return false;
		SaldoDiversificazione other = (SaldoDiversificazione) obj;
		if (assetManager == null) {
			if (other.assetManager != null)
				return false;
		} else if (!assetManager.equals(other.assetManager))
			return false;
		if (codiceInterno == null) {
			if (other.codiceInterno != null)
				return false;
		} else if (!codiceInterno.equals(other.codiceInterno))
			return false;
		if (misureDiversificazioneSaldo == null) {
			if (other.misureDiversificazioneSaldo != null)
				return false;
		} else if (!misureDiversificazioneSaldo
				.equals(other.misureDiversificazioneSaldo))
			return false;
		// Reference comparison: two positions whose distinct parents hold the same data are still
		// unequal.
		if (parent != other.parent)
			return false;
		if (properties == null) {
			if (other.properties != null)
				return false;
		} else if (!properties.equals(other.properties))
			return false;
		if (propertiesDiversificazione == null) {
			if (other.propertiesDiversificazione != null)
				return false;
		} else if (!propertiesDiversificazione
				.equals(other.propertiesDiversificazione))
			return false;
		// With the default ArrayList the comparison is ordered, so the same children in another
		// order are not equal.
		if (saldiConstituents == null) {
			if (other.saldiConstituents != null)
				return false;
		} else if (!saldiConstituents.equals(other.saldiConstituents))
			return false;
		if (tipoStrumento == null) {
			if (other.tipoStrumento != null)
				return false;
		} else if (!tipoStrumento.equals(other.tipoStrumento))
			return false;
		return true;
	}
	
}
