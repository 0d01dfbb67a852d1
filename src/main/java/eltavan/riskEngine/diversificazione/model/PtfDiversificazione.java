/*
 * Computes a portfolio's diversification measures and keeps them in a single
 * MisureDiversificazione object, building on the portfolio type from the tmd package.
 * calcolaTutteMisureDiversificazione fills the measures once, in a fixed order. First comes a
 * benefit taken from the inherited statistics. Next come a concentration index and a
 * manager-diversification score, both built from
 * saldiPerDiversificazioneGestionaleEConcentrazione. Then a weighted indicator reads those three
 * back, and last comes an annualised volatility. The concentration and volatility steps also write
 * per-position results into each SaldoDiversificazione. Weights, thresholds, caps and floors all
 * come from the GestoreDiversificazione singleton.
 */
package eltavan.riskEngine.diversificazione.model;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import eltavan.riskEngine.diversificazione.supplier.GestoreDiversificazione;
import eltavan.riskEngine.tmd.model.PtfTmd;
import eltavan.riskEngine.var.IParametriCalcolo;
import eltavan.riskEngine.var.dataObject.Saldo;
import eltavan.utility.RiskEngineUtil;

public class PtfDiversificazione extends PtfTmd {

	/**
	 * Significant digits of the MathContext used in the manager-diversification arithmetic, so a
	 * sum such as 0.8700000000000001 is held as 0.870000.
	 */
	private static final int PRECISIONE = 6;

	private String cdg;

	private String tipoPTF;
	private MisureDiversificazione misureDiversificazione ;
	/**
	 * Positions behind the concentration index and the manager score, kept apart from the
	 * inherited getSaldi() list that only the volatility step walks. It must be non-null before
	 * calcolaTutteMisureDiversificazione runs, because calcolaIndiceConcentrazione iterates it
	 * directly.
	 */
	private List<SaldoDiversificazione> saldiPerDiversificazioneGestionaleEConcentrazione; 
	/**
	 * getProperties returns this map itself, so a caller's edits change the portfolio's
	 * properties.
	 */
	private Map<PropertyPtfEnum, String> properties = new HashMap<PropertyPtfEnum, String>();
	
	public String getProperty(PropertyPtfEnum key) {
		return properties.get(key);
	}

	public Map<PropertyPtfEnum, String> getProperties() {
		return properties;
	}

	public void setProperties(Map<PropertyPtfEnum, String> properties) {
		this.properties = properties;
	}

	public String getTipoPTF() {
		return tipoPTF;
	}

	public void setTipoPTF(String tipoPTF) {
		this.tipoPTF = tipoPTF;
	}

	public String getCdg() {
		return cdg;
	}

	public void setCdg(String cdg) {
		this.cdg = cdg;
	}

		
	/**
	 * Runs at most once per instance, because a non-null misureDiversificazione means the results
	 * already exist; call setMisureDiversificazione(null) to force a recompute. The indicator step
	 * must follow the three measures it combines.
	 */
	public void calcolaTutteMisureDiversificazione(IParametriCalcolo parametriCalcolo) {
		
		if (this.misureDiversificazione != null)
			return;
		
		this.misureDiversificazione = new MisureDiversificazione();
		
		calcolaBeneficioDiversificazione();
		calcolaIndiceConcentrazione();
		calcolaDiversificazioneGestionale();
		calcolaIndicatoreDiversificazione();
		calcolaVolatilitaAnnualizzata();
	}

    public void calcolaVolatilitaAnnualizzata(){
    	
		// With no inherited measures the portfolio volatility is 0.0, and the method returns
		// before the positions, so theirs are not computed. misureDiversificazione must already be
		// set.
		if (getMisure() == null) {
			misureDiversificazione.setVolatilitaAnnualizzata(0.0);
			
			return;
		}
		
		// annualised over 252 trading days
		double volatilitaAnnualizzata = getMisure().getVola() * Math.sqrt(252);
		
		// A daily vola of 0.01 gives 0.01 × 15.8745 ≈ 0.1587.
		misureDiversificazione.setVolatilitaAnnualizzata(volatilitaAnnualizzata);

    	for (Saldo s : getSaldi()) {
			// Every inherited saldo must be a SaldoDiversificazione, or this cast throws
			// ClassCastException.
			SaldoDiversificazione sd = (SaldoDiversificazione) s;
    		sd.calcolaVolatilitaAnnualizzata();
		}
    	
    }
    
	/**
	 * Reads the three measures already stored, so the result is meaningful only after the benefit,
	 * concentration and manager steps have run.
	 */
	public void calcolaIndicatoreDiversificazione() {
		
		double bd = misureDiversificazione.getBeneficioDiversificazione();
		double ic = misureDiversificazione.getIndiceConcentrazione();
		double dg = misureDiversificazione.getDiversificazioneGestionale();
		
		double percDiv = GestoreDiversificazione.getInstance().getPercDiversificazione();
		double percCon = GestoreDiversificazione.getInstance().getPercConcentrazione();
		double percGest= GestoreDiversificazione.getInstance().getPercGestionale();
		
		double normSoglia1 = GestoreDiversificazione.getInstance().getNormSoglia1();
		double normSoglia2 = GestoreDiversificazione.getInstance().getNormSoglia2();
		
		// Weighted sum, then a linear rescale that maps normSoglia1 to 0 and normSoglia2 to 1, so
		// the two thresholds must differ. Weights 0.4, 0.3, 0.3 and measures 0.2, 0.5, 0.3 give
		// 0.32; thresholds 0.1 and 0.6 then give (0.32 − 0.1) / 0.5 = 0.44.
		double indicatoreDiversificazioneNonNorm = ( percDiv * bd + percCon * ic + percGest * dg);
		double indicatoreDiversificazione = ( indicatoreDiversificazioneNonNorm - normSoglia1) / ( normSoglia2 - normSoglia1);
		
		int capDiv = GestoreDiversificazione.getInstance().getCapDiversificazione();
		int floorDiv = GestoreDiversificazione.getInstance().getFloorDiversificazione();
				
		// Clamps the value to [floorDiv, capDiv]: with floor 0 and cap 1, a rescaled 1.3 becomes 1
		// and −0.2 becomes 0. The unclamped weighted sum is stored alongside it.
		indicatoreDiversificazione = Math.max(Math.min(capDiv, indicatoreDiversificazione), floorDiv);
		
		misureDiversificazione.setIndicatoreDiversificazioneNonNorm(indicatoreDiversificazioneNonNorm);
		misureDiversificazione.setIndicatoreDiversificazione(indicatoreDiversificazione);
	}

	/**
	 * Scores 1 minus the combined weight of the three largest asset managers, after truncating
	 * that weight to a multiple of 0.05. Each degenerate case below scores 0.0.
	 */
	private void calcolaDiversificazioneGestionale() {

		Map<String, List<SaldoDiversificazione>> saldiPerAssetManager = new HashMap<String, List<SaldoDiversificazione>>();
		Map<String, Double> ctvPerAssetManager = new HashMap<String, Double>();
		if (saldiPerDiversificazioneGestionaleEConcentrazione == null || saldiPerDiversificazioneGestionaleEConcentrazione.isEmpty()) {
			misureDiversificazione.setDiversificazioneGestionale(0.0);
			return;
		}
		double ctvTotaleAM = 0;
		for (SaldoDiversificazione sd : this.saldiPerDiversificazioneGestionaleEConcentrazione) {
			final String assetManager = sd.getAssetManager();
			// Positions with a null or empty manager are left out of both the total and the
			// groups, so weights are shares of the managed value only.
			if (assetManager == null || "".equals(assetManager))
				continue;
			ctvTotaleAM += sd.getControvalore();
			
			if (saldiPerAssetManager.get(assetManager) == null)
				saldiPerAssetManager.put(assetManager, new ArrayList<SaldoDiversificazione>());
			
			saldiPerAssetManager.get(assetManager).add(sd);
			
			if (ctvPerAssetManager.get(assetManager) == null)
				ctvPerAssetManager.put(assetManager, 0.0);
			
			double pesoPrecedente = ctvPerAssetManager.get(assetManager);
			ctvPerAssetManager.put(assetManager,pesoPrecedente + sd.getControvalore());
		}
		
		// A non-positive total or no named manager gives 0.0, which also avoids dividing by the
		// total below.
		if (ctvTotaleAM <= 0.0 || saldiPerAssetManager.keySet().isEmpty()) {
			misureDiversificazione.setDiversificazioneGestionale(0.0);
			return;
		}
		
		
		double pesiAssetManager[] = new double[saldiPerAssetManager.keySet().size()];
		int i = 0;
		for (String assetManager : saldiPerAssetManager.keySet()) {
			double pesoAM = ctvTotaleAM > 0 ? ctvPerAssetManager.get(assetManager)/ ctvTotaleAM : 0;	
			pesiAssetManager[i] = pesoAM;
			i++;
		}
		
		// HashMap key order is unspecified, so the weights are sorted ascending and the three
		// largest are read from the end.
		Arrays.sort(pesiAssetManager);
		
		// Fewer than three distinct managers gives 0.0, the same score as three managers holding
		// everything.
		if (pesiAssetManager.length < 3) {
			misureDiversificazione.setDiversificazioneGestionale(0.0);
			return;
		}
			
		
		// sum of the three largest asset manager weights
		int len = pesiAssetManager.length;
		// Built from the decimal string so that the remainder below works on decimal digits rather
		// than on the binary expansion of the double.
		BigDecimal pesi3AM = new BigDecimal(String.valueOf(pesiAssetManager[len-1] + pesiAssetManager[len-2] + pesiAssetManager[len-3]), new MathContext(PRECISIONE));
		
		BigDecimal bd = new BigDecimal(String.valueOf(pesi3AM.doubleValue()), new MathContext(PRECISIONE));
		
		// the sum is truncated to a multiple of 0.05 before taking the complement
		final BigDecimal resto = bd.remainder(new BigDecimal(String.valueOf(0.05), new MathContext(PRECISIONE)));
		
		// Weights 0.40, 0.30, 0.17 and 0.13 give a top-three sum of 0.87, a remainder of 0.02, a
		// truncated 0.85 and a score of 0.15.
		final BigDecimal diversificazioneGestionale = new BigDecimal(String.valueOf(1- ( pesi3AM.doubleValue() - resto.doubleValue()) ), new MathContext(PRECISIONE));
		
		misureDiversificazione.setDiversificazioneGestionale(diversificazioneGestionale.doubleValue());

	}

	/**
	 * Groups positions by the numerosita number that GestoreDiversificazione returns for their
	 * instrument type, so different types sharing that number fall into one group.
	 */
	private void calcolaIndiceConcentrazione() {

		Map<Double, List<SaldoDiversificazione>> saldiPerTipologia = new HashMap<Double, List<SaldoDiversificazione>>();
		Map<Double, Double> ctvPerTipologia = new HashMap<Double, Double>();
		double ctvTotale = 0.0;
		for (SaldoDiversificazione sd : saldiPerDiversificazioneGestionaleEConcentrazione) {
			final String tipologia = sd.getTipoStrumento();
			ctvTotale += sd.getControvalore();
			
			Double numerositaTipologia = GestoreDiversificazione.getInstance().getNumerosita(tipologia);
			
			if (saldiPerTipologia.get(numerositaTipologia) == null)
				saldiPerTipologia.put(numerositaTipologia, new ArrayList<SaldoDiversificazione>());
			
			saldiPerTipologia.get(numerositaTipologia).add(sd);
			
			if (ctvPerTipologia.get(numerositaTipologia) == null)
				ctvPerTipologia.put(numerositaTipologia, 0.0);
			
			double pesoPrecedente = ctvPerTipologia.get(numerositaTipologia);
			ctvPerTipologia.put(numerositaTipologia,pesoPrecedente + sd.getControvalore());
			
		}
		
		double concentrazione = 0;
		double pesoTipologia, numFinaleTipologia;
		double denominatore;
		double numerositaTarget = GestoreDiversificazione.getInstance().getNumerositaTarget();
		
		for (Double numTipologia : saldiPerTipologia.keySet()) {
			// For each group: weight is the group value over the total, the denominator is the sum
			// of squared within-group shares, and the effective count is weight × numerosita /
			// denominator. Take numerosita 10 with holdings 30 and 10 out of a total of 100. The
			// weight is 0.4, the denominator 0.75² + 0.25² = 0.625 and the count 6.4; with a
			// target of 20 the group adds 0.32.
			pesoTipologia = (!RiskEngineUtil.areEqual(ctvTotale, 0.0)) ? ctvPerTipologia.get(numTipologia)/ ctvTotale : 0;
			denominatore = calcolaDenomConcentrazione(saldiPerTipologia.get(numTipologia), pesoTipologia, ctvTotale);
			numFinaleTipologia = !RiskEngineUtil.areEqual(denominatore, 0.0) ? pesoTipologia * (numTipologia / denominatore) : 0;
			concentrazione = concentrazione + numFinaleTipologia / numerositaTarget;
			
			for(SaldoDiversificazione sd : saldiPerTipologia.get(numTipologia)) {
				// The two positions above get 0.3 × (6.4 / 0.4) / 20 = 0.24 and 0.1 × 16 / 20 =
				// 0.08, so a group's contributions add up to its term of the index.
				sd.calcolaContributoConcentrazione(ctvTotale, pesoTipologia, numFinaleTipologia, numerositaTarget);
			}
		}
		
		final int capConcentrazione = GestoreDiversificazione.getInstance().getCapConcentrazione(); 

		// Above the cap, the index is stored as the cap and each position contribution is divided
		// by the uncapped index, turning the contributions into shares that sum to 1.
		if(concentrazione > capConcentrazione)
			ribasaContributoConcentrazioneSaldi(saldiPerTipologia, concentrazione);
		
		misureDiversificazione.setIndiceConcentrazione(Math.min(concentrazione, capConcentrazione));
	}

	private void ribasaContributoConcentrazioneSaldi(
			Map<Double, List<SaldoDiversificazione>> saldiPerTipologia, double concentrazione) {
		for (Double numTipologia : saldiPerTipologia.keySet()) {
			for(SaldoDiversificazione sd : saldiPerTipologia.get(numTipologia)) {
				double contributoConcentrazioneRibasato = sd.getMisureDiversificazioneSaldo().getContributoConcentrazione()/concentrazione;
				sd.getMisureDiversificazioneSaldo().setContributoConcentrazione(contributoConcentrazioneRibasato);
			}
		}
	}

	/**
	 * Sum of each position's squared share within its group; a total or group weight equal to zero
	 * makes every term 0, and a 0 result makes the caller's count 0.
	 */
	private double calcolaDenomConcentrazione(List<SaldoDiversificazione> list, double pesoTipologia, double ctvTotale) {
		double sommaPesiStrumento = 0;
		double pesoStrumento;
		for (SaldoDiversificazione sd : list) {
			pesoStrumento = (!RiskEngineUtil.areEqual(ctvTotale, 0.0)) ? sd.getControvalore()/ctvTotale : 0;
			sommaPesiStrumento += Math.pow((!RiskEngineUtil.areEqual(pesoTipologia, 0.0)) ? pesoStrumento/pesoTipologia : 0, 2);
		}
		return sommaPesiStrumento;
	}

	private void calcolaBeneficioDiversificazione() {
		// Divides the inherited statistics' beneficioNoScore by 100, so 25 is stored as 0.25.
		misureDiversificazione.setBeneficioDiversificazione(getStatistiche().getBeneficioNoScore() / 100.0);
	}
	
	public MisureDiversificazione getMisureDiversificazione() {
		return misureDiversificazione;
	}

	public void setMisureDiversificazione(MisureDiversificazione misureDiversificazione) {
		this.misureDiversificazione = misureDiversificazione;
	}

	public List<SaldoDiversificazione> getSaldiPerDiversificazioneGestionaleEConcentrazione() {
		return saldiPerDiversificazioneGestionaleEConcentrazione;
	}

	public void setSaldiPerDiversificazioneGestionaleEConcentrazione(List<SaldoDiversificazione> saldiPerDiversificazioneGestionale) {
		this.saldiPerDiversificazioneGestionaleEConcentrazione = saldiPerDiversificazioneGestionale;
	}

}
