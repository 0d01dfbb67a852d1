/*
 * Extends SupplierTmd's request handling for requests whose code is Richiesta26. After base
 * processing, it builds the portfolios and computes risk, statistics, marginal, ISR and
 * diversification measures on them in a fixed order. creaPortafogli flattens the original holdings
 * to configured depths through caricaListaSaldi. It does this once opening synthetics and once
 * leaving them out, then adds them back as aggregations of their constituents.
 * caricaListaAggregazioni raises the ptfConSinteticiOGPTerzi flag. When the flag is set, the
 * diversification benefit is recomputed from the closed-synthetics portfolio, and the per-holding
 * measures are copied back onto the original holdings by the key from creaChiave. The flag is
 * instance state reset per request, so one instance must not handle two requests at once.
 */
package eltavan.riskEngine.diversificazione.supplier;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

import eltavan.riskEngine.dataObject.Messaggio;
import eltavan.riskEngine.diversificazione.model.MisureDiversificazione;
import eltavan.riskEngine.diversificazione.model.PropertyPtfEnum;
import eltavan.riskEngine.diversificazione.model.PropertySaldoEnum;
import eltavan.riskEngine.diversificazione.model.PtfDiversificazione;
import eltavan.riskEngine.diversificazione.model.Richiesta26;
import eltavan.riskEngine.diversificazione.model.SaldoDiversificazione;
import eltavan.riskEngine.diversificazione.util.PrintUtils;
import eltavan.riskEngine.isr.model.AggregazioneIsr;
import eltavan.riskEngine.isr.model.PtfIsr;
import eltavan.riskEngine.tmd.supplier.SupplierTmd;
import eltavan.riskEngine.var.dataObject.Aggregazione;
import eltavan.riskEngine.var.dataObject.Misure;
import eltavan.riskEngine.var.dataObject.Saldo;
import eltavan.utility.RiskEngineException;

public class SupplierDiversificazione15 extends SupplierTmd {

	private static final Logger LOGGER = Logger.getLogger(SupplierDiversificazione15.class);
	/**
	 * Set to true in caricaListaAggregazioni when the request has synthetics; reset for each
	 * request.
	 */
	private boolean ptfConSinteticiOGPTerzi = false;
	
	public SupplierDiversificazione15() {

	}
	
	@Override
	public void processRequest(Messaggio messaggio) throws RiskEngineException {
		// Base processing runs for every request. The diversification steps run only when the code
		// matches Richiesta26.COD.
		super.processRequest(messaggio);

		if (messaggio.getRichiesta().getCod().equals(Richiesta26.COD)) {
			processaRichiesta26(messaggio);
		}
	}


	private void processaRichiesta26(Messaggio messaggio) {
	
		Richiesta26 richiesta = (Richiesta26) messaggio.getRichiesta();		

		// The reset must come first because caricaListaAggregazioni only ever sets the flag to
		// true. If creaPortafogli returns early because a ptf already exists, the flag stays false
		// and the synthetic branch is skipped.
		this.ptfConSinteticiOGPTerzi = false;
		creaPortafogli(richiesta);

		richiesta.getPtfLivelloZero().calcolaTutteMisureRischio(richiesta.getParametriCalcolo());
		richiesta.getPtfLivelloZero().calcolaStatistiche();
		richiesta.getPtfLivelloZero().calcolaTutteMisureIsr(richiesta.getParametriCalcolo(), richiesta.getTipologiaRaggruppamento());
		// The level-zero portfolio gets an empty MisureDiversificazione rather than computed
		// diversification measures.
		richiesta.getPtfLivelloZero().setMisureDiversificazione(new MisureDiversificazione());
		richiesta.getPtfLivelloZero().calcolaVolatilitaAnnualizzata();

		richiesta.getPtf().calcolaTutteMisureRischio(richiesta.getParametriCalcolo());
		richiesta.getPtf().calcolaStatistiche();
		// calcolaTuttiMarginal returns the total that calcolaTuttiMarginalPerc uses as its
		// denominator, so these two calls must stay in this order.
		double tot = richiesta.getPtf().calcolaTuttiMarginal(richiesta.getParametriCalcolo(), richiesta.getPtf());
		richiesta.getPtf().calcolaTuttiMarginalPerc(tot, richiesta.getPtf());
		richiesta.getPtfIsr().calcolaTutteMisureIsr(richiesta.getParametriCalcolo(), richiesta.getTipologiaRaggruppamento());
		((PtfDiversificazione)richiesta.getPtf()).calcolaTutteMisureDiversificazione(richiesta.getParametriCalcolo());		
		// Runs after the diversification measures, adding the ISCOPERTORISCHIO flag to the same
		// properties that are handed to the original portfolio just below.
		determinaCoperturaPtf((PtfDiversificazione) richiesta.getPtf());

		richiesta.getPtfAggregato().calcolaTutteMisureRischio(richiesta.getParametriCalcolo());
		richiesta.getPtfAggregato().calcolaStatistiche();
		double totAggr = richiesta.getPtfAggregato().calcolaTuttiMarginal(richiesta.getParametriCalcolo(), richiesta.getPtfAggregato());
		richiesta.getPtfAggregato().calcolaTuttiMarginalPerc(totAggr, richiesta.getPtfAggregato());
		richiesta.getPtfAggregato().calcolaTutteMisureIsr(richiesta.getParametriCalcolo(), richiesta.getTipologiaRaggruppamento());
		
		richiesta.getPtfOriginale().setMisure(richiesta.getPtf().getMisure());
		richiesta.getPtfOriginale().setStatistiche(richiesta.getPtf().getStatistiche());
		richiesta.getPtfOriginale().setMisureDiversificazione(((PtfDiversificazione) richiesta.getPtf()).getMisureDiversificazione());
		richiesta.getPtfOriginale().setProperties(((PtfDiversificazione) richiesta.getPtf()).getProperties());

		if(this.ptfConSinteticiOGPTerzi){
			richiesta.getPtfOriginale().getProperties().put(PropertyPtfEnum.PTFCONSINTETICI , "true");

			// These measures must be computed before calcolaBeneficioPerPtfConSintetici, which
			// reads this portfolio's CVaRp and weights by which holdings have measures.
			richiesta.getPtfConSinteticiChiusi().calcolaTutteMisureRischio(richiesta.getParametriCalcolo());
			
			((PtfDiversificazione) richiesta.getPtf()).getMisureDiversificazione().setBeneficioDiversificazione(calcolaBeneficioPerPtfConSintetici(richiesta));
			((PtfDiversificazione)richiesta.getPtf()).calcolaIndicatoreDiversificazione();
			// Set again so that the original portfolio carries the measures holding the replaced
			// benefit.
			richiesta.getPtfOriginale().setMisureDiversificazione(((PtfDiversificazione) richiesta.getPtf()).getMisureDiversificazione());

			// The original portfolio's totals come from the closed-synthetics portfolio, not from
			// the opened one assigned earlier.
			richiesta.getPtfOriginale().setMisure(richiesta.getPtfConSinteticiChiusi().getMisure());
			rielaboraMisurePerSintetici(richiesta);

		}
		stampaPortafogliElaborazione(richiesta);

	}

	/**
	 * Marks the portfolio covered as soon as any top-level holding has risk measures. Holdings
	 * inside aggregations are not checked, and an empty list yields "false".
	 */
	private void determinaCoperturaPtf(PtfDiversificazione ptf) {
		
		boolean copertoRischio = false;
		for (Saldo sd : ptf.getSaldi()) {
			if( sd.getMisure() != null){
				copertoRischio = true;
				break;
			}
		}
		ptf.getProperties().put(PropertyPtfEnum.ISCOPERTORISCHIO, Boolean.toString(copertoRischio));		
	}

	private void rielaboraMisurePerSintetici(Richiesta26 richiesta) {

		
		// Wraps each holding of the aggregated portfolio in a one-holding aggregation described by
		// its key and adds the existing aggregations too. Every position then has an aggregation
		// whose measures can be found by description.
		PtfIsr ptfTuttoAggr = new PtfIsr();
		
		for (Saldo s : richiesta.getPtfAggregato().getSaldi()) {
			SaldoDiversificazione sd = (SaldoDiversificazione) s;	
			AggregazioneIsr saldoAggr = new AggregazioneIsr();
			saldoAggr.setDescrizione(sd.getProperty(PropertySaldoEnum.CHIAVE));
			saldoAggr.add(sd);
			ptfTuttoAggr.add(saldoAggr);			
		}
		for (Aggregazione a : richiesta.getPtfAggregato().getAggregazioni()) {
				ptfTuttoAggr.add(a);
		}

		ptfTuttoAggr.calcolaTutteMisureRischio(richiesta.getParametriCalcolo());

		double tot = ptfTuttoAggr.calcolaTuttiMarginal(richiesta.getParametriCalcolo(), ptfTuttoAggr);
		ptfTuttoAggr.calcolaTuttiMarginalPerc(tot, ptfTuttoAggr);
		ptfTuttoAggr.calcolaTutteMisureIsr(richiesta.getParametriCalcolo(), richiesta.getTipologiaRaggruppamento());
		
		// Each original holding gets a new Misure holding only these seven values from the
		// aggregation with the same key. A holding with no match keeps its measures, and if
		// several aggregations share a key, the last one wins.
		for (Saldo s : richiesta.getPtfOriginale().getSaldi()) {
			SaldoDiversificazione sd = (SaldoDiversificazione) s;
			for (Aggregazione a : ptfTuttoAggr.getAggregazioni()) {
				if(a.getDescrizione().equals(sd.getProperty(PropertySaldoEnum.CHIAVE))){
					sd.setMisure(new Misure());
					
					sd.getMisure().setMCVarp(a.getMisure().getMCVarp());
					sd.getMisure().setMCVar(a.getMisure().getMCVar());
					
					sd.getMisure().setCVar(a.getMisure().getCVar());
					sd.getMisure().setCVarp(a.getMisure().getCVarp());
					sd.getMisure().setVar(a.getMisure().getVar());
					sd.getMisure().setVarp(a.getMisure().getVarp());
					sd.getMisure().setVola(a.getMisure().getVola());

									
				}
			}
		}
		
		
	}

	/**
	 * Benefit = (weighted sum of component CVaRp − portfolio CVaRp) / weighted sum. Weights are
	 * controvalore over the controvalore of covered holdings. Example: covered holdings of 50 and
	 * 50 with CVaRp 10 and 6 give a sum of 8, and a portfolio CVaRp of 6 gives (8 − 6) / 8 = 0.25.
	 * A zero sum gives NaN or infinity.
	 */
	private Double calcolaBeneficioPerPtfConSintetici(Richiesta26 richiesta) {

		double cVarpTot = 0.0;
		double ctvPtfConCopertura = calcolaCtvPtf(richiesta.getPtfConSinteticiChiusi(), true);
		double cVarpPtfAperto = richiesta.getPtfConSinteticiChiusi().getMisure().getCVarp();		
		for (Saldo saldo : richiesta.getPtfConSinteticiChiusi().getSaldi()) {
			if( saldo.getMisure() != null){
				cVarpTot += saldo.getMisure().getCVarp() * (saldo.getControvalore() / ctvPtfConCopertura);
			}
		}
		for (Aggregazione aggr : richiesta.getPtfConSinteticiChiusi().getAggregazioni()) {
			// An aggregation is weighted by its covered constituents only, yet contributes its own
			// CVaRp, computed on the next line.
			double sommaPesiAggr = 0.0d;
			for (Saldo saldo : aggr.getSaldi()) {
				if (saldo.getMisure() != null) {
					sommaPesiAggr +=  saldo.getControvalore() / ctvPtfConCopertura;
				}  
			}
			aggr.calcolaMisureRischio(richiesta.getParametriCalcolo());
			cVarpTot += sommaPesiAggr * aggr.getMisure().getCVarp(); 
		}
		return (cVarpTot - cVarpPtfAperto) / cVarpTot;
	}

	/**
	 * Sums the controvalore of the top-level holdings and of every aggregation constituent. With
	 * copertura true, holdings without measures count as zero: covered 100 plus uncovered 50 gives
	 * 100, or 150 with copertura false.
	 */
	private double calcolaCtvPtf(PtfDiversificazione ptf, boolean copertura) {
		
		double ctvPtf = 0.0;
		int coperto = 1;
		for (Saldo saldo : ptf.getSaldi()) {
			if(copertura){
				coperto = saldo.getMisure() != null ? 1: 0;
			}			
			ctvPtf += saldo.getControvalore() * coperto;
		}
		for (Aggregazione aggr : ptf.getAggregazioni()) {
			for (Saldo saldo : aggr.getSaldi()) {
				if(copertura){
					coperto = saldo.getMisure() != null ? 1 : 0;
				}			
				ctvPtf += saldo.getControvalore() * coperto;
			}
		}		
		return ctvPtf;
	}

	public void creaPortafogli(Richiesta26 richiesta){

		// An existing ptf skips all construction, including the closed-synthetics portfolio and
		// the flag.
		if(richiesta.getPtf() != null) {
				return;
		}
		
		PtfDiversificazione ptfDiversificazione = new PtfDiversificazione();
		int livelloPtfRischio = GestoreDiversificazione.getInstance().getLivelloPtfRischio();
		// Synthetics and GP-third holdings are opened into their constituents here (skipSintetici
		// false, apriSintetici true).
		List<Saldo> listaSaldi = caricaListaSaldi(richiesta.getPtfOriginale().getSaldi(),0,livelloPtfRischio,false,true);
		for (Saldo saldo : listaSaldi) {
			ptfDiversificazione.add(saldo);
		}
		richiesta.setPtf(ptfDiversificazione);
		
		// This second flattening at livelloDiversificazione keeps synthetics whole and is stored
		// on the risk portfolio for the managerial and concentration measures.
		inizializzaSaldiDivGestionale(ptfDiversificazione,richiesta);
		
		PtfDiversificazione ptfConSinteticiChiusi = new PtfDiversificazione();
		// Synthetics are dropped here and added back on the next line as aggregations. Only
		// top-level original holdings are scanned for them.
		List<Saldo> listaSaldiConSinteticiChiusi = caricaListaSaldi(richiesta.getPtfOriginale().getSaldi(),0,livelloPtfRischio,true,false);
		List<AggregazioneIsr> listaAggregazioniSintetiche = caricaListaAggregazioni(richiesta.getPtfOriginale().getSaldi());
		for (Saldo saldo : listaSaldiConSinteticiChiusi) {
			ptfConSinteticiChiusi.add(saldo);
		}
		for (Aggregazione aggr : listaAggregazioniSintetiche) {
			ptfConSinteticiChiusi.add(aggr);
		}
		richiesta.setPtfConSinteticiChiusi(ptfConSinteticiChiusi);
				
	}
					
	private void inizializzaSaldiDivGestionale(PtfDiversificazione ptfRischio, Richiesta26 richiesta) {
		
		
		List<SaldoDiversificazione> saldiPerDiversificazioneGestionale = new ArrayList<SaldoDiversificazione>();
		int livelloDiv = GestoreDiversificazione.getInstance().getLivelloDiversificazione();
		List<Saldo> listaSaldi = caricaListaSaldi(richiesta.getPtfOriginale().getSaldi(), 0, livelloDiv, false, false);
		for (Saldo saldo : listaSaldi) {
			saldiPerDiversificazioneGestionale.add((SaldoDiversificazione)saldo);
		}
		ptfRischio.setSaldiPerDiversificazioneGestionaleEConcentrazione(saldiPerDiversificazioneGestionale);
	}
	
	private List<AggregazioneIsr> caricaListaAggregazioni(List<Saldo> saldi) {
		
		List<AggregazioneIsr> listaAggregazioniSintetiche = new ArrayList<AggregazioneIsr>();
		for (Saldo saldo : saldi) {
			SaldoDiversificazione sd = (SaldoDiversificazione) saldo;
			
			//qua si calcola la chiave 
			sd.getPropertiesDiversificazione().put(PropertySaldoEnum.CHIAVE, creaChiave(sd));
			
			boolean hasConstituents = sd.hasConstituents();
			
			// A synthetic or GP-third holding without constituents yields no aggregation and does
			// not raise the flag.
			boolean isSintetico = sd.isSintetico() && hasConstituents;
			boolean isGPTerzi = sd.isGPTerzi() && hasConstituents;
						
			if (isSintetico || isGPTerzi) { 
								
				ptfConSinteticiOGPTerzi = true;

				AggregazioneIsr aggrConstituents = new AggregazioneIsr();
				aggrConstituents.setDescrizione(sd.getProperty(PropertySaldoEnum.CHIAVE));
				
				for (Saldo constituent : sd.getSaldiConstituents()) {
					aggrConstituents.add(constituent);
				}	
				listaAggregazioniSintetiche.add(aggrConstituents);
			}
		}
		return listaAggregazioniSintetiche;
	}

	/**
	 * Each recursion level rewrites the list once and stops when i reaches livello. With livello 0
	 * the input list comes back unchanged and no keys are set. livello must not be below the
	 * starting i, or i never equals it and the recursion runs until the stack overflows.
	 */
	private List<Saldo> caricaListaSaldi(List<Saldo> saldi, int i, int livello,
										 boolean skipSintetici, boolean apriSintetici) {
		
		List<Saldo> nuovaLista = new ArrayList<Saldo>();	
		
		if (i == livello) {
			return saldi;
		}
		
		for (Saldo s : saldi) {
			SaldoDiversificazione sd = (SaldoDiversificazione) s;
			
			//qua si calcola la chiave 
			sd.getPropertiesDiversificazione().put(PropertySaldoEnum.CHIAVE, creaChiave(sd));
			boolean apriFigli = sd.hasConstituents();		
			boolean isFoF = sd.isFOF() || sd.isSULFOF();
			boolean isSinteticoOrGPTerzi = sd.isSintetico() || sd.isGPTerzi() ;
						
			if (isSinteticoOrGPTerzi && skipSintetici) 
			{
				continue;
			} 
			else
			{ 
				// Fund-of-funds holdings that are not synthetic or GP-third are kept whole even
				// when they have constituents.
				if (apriFigli && isFoF && ! isSinteticoOrGPTerzi) {
					apriFigli = false;
				}
				if (apriFigli) {
					if (! isSinteticoOrGPTerzi) {
						nuovaLista.addAll(sd.getSaldiConstituents());
					} 
					else
					{ if(apriSintetici) {
							nuovaLista.addAll(sd.getSaldiConstituents());
						} else {
							nuovaLista.add(sd);
						}
					}
				}
				else
				{ nuovaLista.add(sd);
				}
			}	
		}
		// Example with livello 2: fund A with constituents B and C, where C contains D, gives [B,
		// C] at level 1 and [B, D] at level 2.
		i++;
		return caricaListaSaldi(nuovaLista, i, livello, skipSintetici,apriSintetici);
	}

	/**
	 * Builds the key by concatenating internal code, code and the three optional properties with
	 * no separator. An absent property adds nothing.
	 */
	public static String creaChiave(SaldoDiversificazione sd) {
		
		String key = sd.getCodiceInterno();
		
		key += sd.getCodice();
		key += sd.getProperty("contratto") != null ? sd.getProperty("contratto").getValue() : ""; 
		key += sd.getProperty("numeroContratto") != null ? sd.getProperty("numeroContratto").getValue() : ""; 
		key += sd.getProperty("cdgIntTitolo") != null ? sd.getProperty("cdgIntTitolo").getValue() : ""; 
		
		return key;
	}

	private void stampaPortafogliElaborazione(Richiesta26 richiesta) {
		// The guard avoids building the portfolio printout unless debug logging is on.
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("------------------- PORTAFOGLIO DIVERSIFICAZIONE  ----------------------");
			PrintUtils.stampaPtfConMisure((PtfDiversificazione) richiesta.getPtf(), LOGGER);
		}
	}

}
