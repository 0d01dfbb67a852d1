package eltavan.riskEngine.diversificazione.supplier;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

import eltavan.riskEngine.dataObject.Messaggio;
import eltavan.riskEngine.diversificazione.configurazione.GestoreCorrelazioni;
import eltavan.riskEngine.diversificazione.model.ClasseAppartenenzaEnum;
import eltavan.riskEngine.diversificazione.model.MisureDiversificazione;
import eltavan.riskEngine.diversificazione.model.PropertyPtfEnum;
import eltavan.riskEngine.diversificazione.model.PropertySaldoEnum;
import eltavan.riskEngine.diversificazione.model.PtfDiversificazione;
import eltavan.riskEngine.diversificazione.model.Richiesta26;
import eltavan.riskEngine.diversificazione.model.SaldoDiversificazione;
import eltavan.riskEngine.tmd.supplier.SupplierTmd;
import eltavan.riskEngine.var.dataObject.Saldo;
import eltavan.utility.RiskEngineException;
import eltavan.utility.RiskEngineUtil;

public class SupplierDiversificazione20 extends SupplierTmd {

	private static final Logger LOGGER = Logger.getLogger(SupplierDiversificazione20.class);
	
	@Override
	public void processRequest(Messaggio messaggio) throws RiskEngineException {
		super.processRequest(messaggio);
		// The parent's processing always runs first; only requests with code "26" go further, and
		// the cast in processaRichiesta26 relies on such a request being a Richiesta26.
		if(messaggio.getRichiesta().getCod().equals(Richiesta26.COD)) {
			processaRichiesta26(messaggio);
		}
		
	}
	
	private void processaRichiesta26(Messaggio messaggio) throws RiskEngineException {
		Richiesta26 richiesta = (Richiesta26) messaggio.getRichiesta();

		// controllo se ho tutti i dati
		controlloPreliminare(richiesta);

		// salvataggio copia portafoglio originale
		PtfDiversificazione ptfLivelloZero = richiesta.getPtfLivelloZero();

		// creo il portafoglio rischio (quello aperto)
		creaPortafoglioAperto(richiesta);
		PtfDiversificazione ptfAperto = (PtfDiversificazione) richiesta.getPtf();

		// With debug on, this parses PD, VOLA_LGD and LGD of the administered saldi, so a missing
		// value throws here already.
		if (LOGGER.isDebugEnabled()) {
			stampaPtf(ptfAperto);
			LOGGER.debug("----- PTF SOLO AMMINISTRATO -----");
			stampaListaSaldi(getSaldiAmministrato(ptfAperto));
		}

		// aggiungo le proprieta presenti nel livello zero al portafoglio corrente.
		valorizzaPropertiesPortafoglio(ptfLivelloZero, ptfAperto);

		// calcolo le misure di diversificazione del portafoglio
		calcolaIndiceDiversificazione(ptfAperto);

		// classificazione sulla base dell'indice di diversificazione
		calcolaClasseDiversificazione(ptfAperto);
		
		//verifica che l'utente non abbia forzato la non richiesta del calcolo del contributo di concentrazione
		String propCC = ptfAperto.getProperty(PropertyPtfEnum.CALCOLA_CONTRIBUTO_CONCENTRAZIONE);
		// Only the literal "false", in any case, disables the calculation; an absent or different
		// value enables it.
		boolean calcolaCC = propCC==null || !"false".equalsIgnoreCase(propCC);
		
		if(calcolaCC) {
			
			LOGGER.debug("---CONTRIBUTI DIVERSIFICAZIONE----");
			
			// calcolo il contributo di diversificazione per ciascun strumento
			calcolaContributoDiversificazioneNonNorm(ptfAperto);
			// Normalisation divides by the sum of every saldo's non-normalised contribution, so
			// all of them must be computed first.
			calcolaContributoDiversificazione(ptfAperto);
		}
	
	}

	private void controlloPreliminare(Richiesta26 richiesta) throws RiskEngineException {
		
		//TODO riservare eccezioni specifiche

		if(richiesta.getPtfOriginale().getProperty(PropertyPtfEnum.VAR99_PTF)==null)
			throw new RiskEngineException(new IllegalArgumentException("informazione mancante: var99 di portafoglio"));

		// This checks the original level-zero saldi, not the opened ones, and stops at the first
		// missing value.
		for (Saldo s : richiesta.getPtfOriginale().getSaldi()) {
			
			SaldoDiversificazione sd = (SaldoDiversificazione) s;

			if(sd.getProperty(PropertySaldoEnum.VAR_99)==null)
				throw new RiskEngineException(new IllegalArgumentException("informazione mancante: var99 saldo"));

			if(sd.getTipoStrumento()==null)
				throw new RiskEngineException(new IllegalArgumentException("informazione mancante: tipo strumento saldo"));
		} 


	}
	private void calcolaContributoDiversificazione(PtfDiversificazione ptfAperto) {
		
		// The normalised contributions sum to 1. For example, non-normalised values 2, 3 and 5
		// give 0.2, 0.3 and 0.5. Negative values are kept, so a single share can fall outside
		// 0..1.
		double sommaContributiDivNonNorm = 0.0;
		for (Saldo s : ptfAperto.getSaldi()) {

			sommaContributiDivNonNorm = sommaContributiDivNonNorm + ((SaldoDiversificazione) s)
					.getMisureDiversificazioneSaldo().getContributoDiversificazionenonNorm();
		}

		for(Saldo s : ptfAperto.getSaldi()) {
			double contributoDiversificazione = ((SaldoDiversificazione) s)
					.getMisureDiversificazioneSaldo().getContributoDiversificazionenonNorm()
					/ sommaContributiDivNonNorm;

			((SaldoDiversificazione) s).getMisureDiversificazioneSaldo()
			.setContributoDiversificazione(contributoDiversificazione);

		}
		
	}
	

	private void stampaListaSaldi(List<SaldoDiversificazione> listaSaldi){

		Map<String,Double> mappaRC = getRCmap(listaSaldi);
		
		for(SaldoDiversificazione sd : listaSaldi) {
			String codiceInterno =sd.getCodiceInterno();
			LOGGER.debug(codiceInterno +" - ULi(RCi): "+mappaRC.get(codiceInterno));
		}
	}
	private void stampaPtf(PtfDiversificazione ptfAperto){

		LOGGER.debug("----- PTF -----");
		for (Saldo s : ptfAperto.getSaldi()) {
			
			SaldoDiversificazione sd = (SaldoDiversificazione) s;
			String codiceInterno =sd.getCodiceInterno();
			
			LOGGER.debug(codiceInterno);
		}

	}
	/*
	 * calcolo il contributo di diversificazione per ciascun strumento
	 */
	private void calcolaContributoDiversificazioneNonNorm(PtfDiversificazione ptf) throws RiskEngineException {


		// getSubPtf builds a portfolio with no properties, so the weights and thresholds are
		// copied onto it; otherwise parsing them would throw.
		for (Saldo s : ptf.getSaldi()) {

			SaldoDiversificazione sd = (SaldoDiversificazione) s;

			// creo il sotto portafoglio togliendo lo strumento s
			PtfDiversificazione subPtf = getSubPtf(ptf, sd);

			// aggiungo le properties del portfoglio
			for(PropertyPtfEnum propertyPtf : ptf.getProperties().keySet())
				subPtf.getProperties().put(propertyPtf, ptf.getProperty(propertyPtf));

			// ne calcolo l'indicatoreDiversificazione
			// calcolo le misure di diversificazione del sottoportafoglio (necessario un oggetto di out).
			calcolaIndiceDiversificazioneSubPtf(subPtf, sd, ptf.getMisureDiversificazione().getIndicatoreDiversificazione());


		}


	}

	private void calcolaIndiceDiversificazione(PtfDiversificazione ptf) throws RiskEngineException {

		MisureDiversificazione misureOut = new MisureDiversificazione();
		// The measures object is installed first because each step below writes into it. The RM,
		// RC, NS, SI order is only the order they are written in; the weighted sum reads all four.
		ptf.setMisureDiversificazione(misureOut);

		// calcolo beneficio di diversificazione (RM)
		calcolaDiversificazioneRM(ptf);

		// calcolo indice di diversificazione asset class (RC)
		calcolaDiversificazioneRC(ptf);

		// calcolo indice di diversificazione numero strumenti (NS)
		calcolaDiversificazioneStrumenti(ptf);

		// calcolo indice di diversificazione numero strategie (SI)
		calcolaDiversificazioneStrategie(ptf);

		// Each weight and threshold must be present as a numeric string, otherwise parseDouble
		// throws. Equal weights of 0.25 with measures 80, 60, 40 and 20 give 50.
		double wRM = Double.parseDouble(ptf.getProperty(PropertyPtfEnum.W_RM_PTF));
		double wRC = Double.parseDouble(ptf.getProperty(PropertyPtfEnum.W_RC_PTF));
		double wNS = Double.parseDouble(ptf.getProperty(PropertyPtfEnum.W_NS_PTF));
		double wSI = Double.parseDouble(ptf.getProperty(PropertyPtfEnum.W_SI_PTF));

		double dRM = ptf.getMisureDiversificazione().getBeneficioDiversificazione();
		double dRC = ptf.getMisureDiversificazione().getDiversificazioneRC();
		double dNS = ptf.getMisureDiversificazione().getDiversificazioneNS();
		double dSI = ptf.getMisureDiversificazione().getDiversificazioneSI();

		//indice di diversificazione del portafoglio
		double indicatoreDiversificazione = capFloor(wRM * dRM + wRC * dRC + wNS * dNS + wSI * dSI);

		ptf.getMisureDiversificazione().setIndicatoreDiversificazione(indicatoreDiversificazione);

	}

	private void calcolaIndiceDiversificazioneSubPtf(PtfDiversificazione subPtf,
			SaldoDiversificazione sd,
			double diversificazionePtfCompleto) throws RiskEngineException {

		MisureDiversificazione misureOut = new MisureDiversificazione();
		subPtf.setMisureDiversificazione(misureOut);

		// calcolo beneficio di diversificazione (RM)
		calcolaDiversificazioneRMsubPtf(subPtf, sd);

		// calcolo indice di diversificazione asset class (RC)
		calcolaDiversificazioneRC(subPtf);

		// calcolo indice di diversificazione numero strumenti (NS)
		calcolaDiversificazioneStrumenti(subPtf);

		// calcolo indice di diversificazione numero strategie (SI)
		calcolaDiversificazioneStrategie(subPtf);

		LOGGER.debug(sd.getCodiceInterno()+" - diversificazione RC per subportafoglio: "+subPtf.getMisureDiversificazione().getDiversificazioneRC());
		LOGGER.debug(sd.getCodiceInterno()+" - diversificazione NS per subportafoglio: "+subPtf.getMisureDiversificazione().getDiversificazioneNS());
		LOGGER.debug(sd.getCodiceInterno()+" - diversificazione SI per subportafoglio: "+subPtf.getMisureDiversificazione().getDiversificazioneSI());
		
		// The sub-portfolio index is not clamped to 0..100 and its RM part is unclamped too, while
		// the full index it is subtracted from is clamped.
		double wRM = Double.parseDouble(subPtf.getProperty(PropertyPtfEnum.W_RM_PTF));
		double wRC = Double.parseDouble(subPtf.getProperty(PropertyPtfEnum.W_RC_PTF));
		double wNS = Double.parseDouble(subPtf.getProperty(PropertyPtfEnum.W_NS_PTF));
		double wSI = Double.parseDouble(subPtf.getProperty(PropertyPtfEnum.W_SI_PTF));

		double dRM = subPtf.getMisureDiversificazione().getBeneficioDiversificazione();
		double dRC = subPtf.getMisureDiversificazione().getDiversificazioneRC();
		double dNS = subPtf.getMisureDiversificazione().getDiversificazioneNS();
		double dSI = subPtf.getMisureDiversificazione().getDiversificazioneSI();

		//indice di diversificazione del subportafoglio
		double diversificazioneSubPtf = (wRM * dRM) + (wRC * dRC) + (wNS * dNS) + (wSI * dSI);

		//calcolo il contributo di diversificazione non normalizzato
		double cDivNonNorm = diversificazionePtfCompleto - diversificazioneSubPtf;

		// This is the full index minus the index without this saldo. A positive value means
		// removing the saldo lowers diversification; for example, 50 - 45 = 5.
		sd.getMisureDiversificazioneSaldo().setContributoDiversificazionenonNorm(cDivNonNorm);
	}




	private void calcolaClasseDiversificazione(PtfDiversificazione ptf) {

		double indicatoreDiversificazione = ptf.getMisureDiversificazione().getIndicatoreDiversificazione();

		double sogliaMedioBassa = Double.parseDouble(ptf.getProperty(PropertyPtfEnum.SOGLIA_MEDIOBASSA_PTF));
		double sogliaMedioAlta = Double.parseDouble(ptf.getProperty(PropertyPtfEnum.SOGLIA_MEDIOALTA_PTF));

		// [0, lower threshold] is BASSA and (lower, upper] is MEDIA; anything else, including
		// values above the upper threshold, is ALTA. With thresholds 33 and 66: 33 is BASSA, 50 is
		// MEDIA, 70 is ALTA.
		if (indicatoreDiversificazione >=0 && indicatoreDiversificazione<=sogliaMedioBassa)
			ptf.getMisureDiversificazione().setClasseAppartenenza(ClasseAppartenenzaEnum.BASSA.toString());

		else if (indicatoreDiversificazione >sogliaMedioBassa && indicatoreDiversificazione<=sogliaMedioAlta)
			ptf.getMisureDiversificazione().setClasseAppartenenza(ClasseAppartenenzaEnum.MEDIA.toString());

		else
			ptf.getMisureDiversificazione().setClasseAppartenenza(ClasseAppartenenzaEnum.ALTA.toString());
	}

	/**
	 * Calcola l'indice di diversificazione per numero di strategie (SI).
	 */	
	private void calcolaDiversificazioneStrategie(PtfDiversificazione ptf) {

		//FORMULA: SI = ctvTotalePerStrategia/ctvPtf *  min {1, diversificazioneSInonNorm  /sogliaSIptf}*100

		double sogliaSIptf = Double.parseDouble(ptf.getProperty(PropertyPtfEnum.SOGLIA_SI_PTF));
		double ctvPtf = calcolaCtvTotale(ptf);

		double temp =0.0;

		List<String> strategieList = getStrategiePtf(ptf);
		// Returning early keeps ctvTotaleStrategie from being zero in the divisions below, unless
		// every strategy is worth 0.
		if (strategieList.isEmpty())
		{
			ptf.getMisureDiversificazione().setDiversificazioneSInonNorm(0.0);
			ptf.getMisureDiversificazione().setDiversificazioneSI(0.0);
			return;
		}

		Map<String,Double> ctvPerStrategia = calcolaCtvPerStrategia(ptf);
		double ctvTotaleStrategie = calcolaCtvTotalePerStrategia(ctvPerStrategia);

		for(String strategia : strategieList) {
			// exp(-Σ ws·ln ws) is an effective count of strategies; two equal strategies give
			// exactly 2. With a threshold of 4 and strategies covering 80% of the value, SI =
			// 0.8*0.5*100 = 40.
			// A strategy worth 0 adds nothing (0·ln 0 = 0).
			if (RiskEngineUtil.areEqual(ctvPerStrategia.get(strategia), 0.0))
				continue;
			double ws = ctvPerStrategia.get(strategia) / ctvTotaleStrategie;
			temp = temp +  (ws*Math.log(ws));
		}
		double diversificazioneSInonNorm = Math.exp(-temp);

		double diversificazioneSI = (ctvTotaleStrategie/ctvPtf) * Math.min(1.0, diversificazioneSInonNorm  /sogliaSIptf) *100;

		ptf.getMisureDiversificazione().setDiversificazioneSInonNorm(floor(diversificazioneSInonNorm));
		ptf.getMisureDiversificazione().setDiversificazioneSI(capFloor(diversificazioneSI));
	}

	/**
	 * Calcola l'indice di diversificazione per numero di strumenti (NS).
	 */
	private void calcolaDiversificazioneStrumenti(PtfDiversificazione ptf) {
		//FORMULA: NS = min {1, diversificazioneNSnonNorm  /sogliaNSptf}*100
		double sogliaNSptf = Double.parseDouble(ptf.getProperty(PropertyPtfEnum.SOGLIA_NS_PTF));
		double ctvPtf = calcolaCtvTotale(ptf);

		//temp = sum [ w *( ln(w/N))  ]
		double temp =0.0;

		for(Saldo saldo: ptf.getSaldi()) {

			SaldoDiversificazione s= (SaldoDiversificazione) saldo;

			// A saldo holding N securities is counted as N equal pieces. A single saldo with
			// NUM_TITOLI 10 gives exp(-ln 0.1) = 10. A non-integer NUM_TITOLI throws
			// NumberFormatException.
			double w = s.getControvalore() / ctvPtf;

			int numTitoli = s.getProperty(PropertySaldoEnum.NUM_TITOLI)!=null ?
					(Integer.valueOf(s.getProperty(PropertySaldoEnum.NUM_TITOLI))):1;

					// A saldo worth 0 adds nothing (0·ln 0 = 0).
					temp = temp + (RiskEngineUtil.areEqual(w, 0.0) ? 0.0 : w* Math.log(w/numTitoli));
		}

		double diversificazioneNSnonNorm = Math.exp(-temp);
		double diversificazioneNS = Math.min(1, diversificazioneNSnonNorm  /sogliaNSptf)*100;

		ptf.getMisureDiversificazione().setDiversificazioneNSnonNorm(floor(diversificazioneNSnonNorm));
		ptf.getMisureDiversificazione().setDiversificazioneNS(capFloor(diversificazioneNS));
	}

	/**
	 * Calcola l'indice di diversificazione asset class (RC).
	 */
	private void calcolaDiversificazioneRC(PtfDiversificazione ptf) throws RiskEngineException {
		//FORMULA	 : RC = wa * min {1, ... /sogliaRCptf} *100 + (1 - wa) * 100
		double sogliaRCptf = Double.parseDouble(ptf.getProperty(PropertyPtfEnum.SOGLIA_RC_PTF));
		double ctvPtf = calcolaCtvTotale(ptf);

		List<SaldoDiversificazione> listaAmministrato = getSaldiAmministrato(ptf);
		// imposto il comportamento una volta che trovo una lista vuota
		if(listaAmministrato.isEmpty())
		{
			// With no administered saldi, RC and its non-normalised value are both 100.
			ptf.getMisureDiversificazione().setDiversificazioneRCnonNorm(100.0);
			ptf.getMisureDiversificazione().setDiversificazioneRC(100.0);
			return;
		}
		
		double ctvTotaleAmministrato = 0.0;
		for(SaldoDiversificazione s : listaAmministrato){
			ctvTotaleAmministrato +=s.getControvalore();
		}

		Map<String,Double> rcMap = getRCmap(listaAmministrato);

		double rcPtf = 0.0;
		double temp = 0.0;

		// The loop covers every ordered pair, including i with itself. That diagonal always gets
		// correlation 1, because an issuer that is null or equal to itself triggers the default.
		for(SaldoDiversificazione si: listaAmministrato) {

			double wi = si.getControvalore() / ctvTotaleAmministrato;
			double uli = rcMap.get(si.getCodiceInterno());

			for(SaldoDiversificazione sj: listaAmministrato) {

				double wj = sj.getControvalore() / ctvTotaleAmministrato;
				double ulj = rcMap.get(sj.getCodiceInterno());

				double correlazione;

				String areai = si.getProperty(PropertySaldoEnum.AREA_GEOGRAFICA_EMITTENTE);
				String areaj = sj.getProperty(PropertySaldoEnum.AREA_GEOGRAFICA_EMITTENTE);

				// A missing area or sector is copied from the other saldo of the pair before the
				// lookup. When both are missing, isDefaultCorrelation is true and the lookup is
				// not reached.
				if(areai==null)
					areai = areaj;
				else if(areaj==null)
					areaj = areai;

				String settorei = si.getProperty(PropertySaldoEnum.SETTORE_EMITTENTE);
				String settorej = sj.getProperty(PropertySaldoEnum.SETTORE_EMITTENTE);

				if(settorei==null)
					settorei=settorej;
				else if(settorej==null)
					settorej=settorei;

				boolean defaultCorrelation = isDefaultCorrelation(si, sj);

				if(!defaultCorrelation) {

					String ratingi = si.getProperty(PropertySaldoEnum.RATING_EMITTENTE);
					String ratingj = sj.getProperty(PropertySaldoEnum.RATING_EMITTENTE);

					correlazione = GestoreCorrelazioni.getInstance().getCorrelazione(ratingi, areai, settorei, ratingj, areaj, settorej);
				}
				else
					correlazione = 1;

				rcPtf = rcPtf + (correlazione * wi * wj * uli * ulj);
			}

			temp = temp + wi * uli;
		}

		// rcPtf is the correlated unexpected loss and temp the undiversified sum of wi*ULi. For
		// example, two saldi with equal weight, UL 0.1 and correlation 0 give sqrt(0.005) ≈ 0.0707
		// against 0.1, so the non-normalised value is about 0.293.
		rcPtf =  Math.sqrt(rcPtf);
		double diversificazioneRCnonNorm = 1-  (rcPtf  / temp);


		//calcola il peso percentuale da attribuire all'asset class amministrato rispetto al portafoglio.
		double wa = ctvTotaleAmministrato/ctvPtf;

		// The non-administered share counts as fully diversified. With wa 0.6, a non-normalised
		// value of 0.293 and a threshold of 0.5: 0.4*100 + 0.6*58.6 ≈ 75.2.
		double diversificazioneRC =  (1-wa) * 100 + wa * Math.min(1, diversificazioneRCnonNorm  /sogliaRCptf) *100;

		ptf.getMisureDiversificazione().setDiversificazioneRCnonNorm(capFloor(diversificazioneRCnonNorm));
		ptf.getMisureDiversificazione().setDiversificazioneRC(capFloor(diversificazioneRC));
	}

	/**
	 * The correlation is 1 when either issuer is unknown or both are the same, or when both areas
	 * or both sectors are missing.
	 */
	private boolean isDefaultCorrelation(SaldoDiversificazione si,SaldoDiversificazione sj) {
		String emittentei = si.getProperty(PropertySaldoEnum.EMITTENTE);
		String emittentej= sj.getProperty(PropertySaldoEnum.EMITTENTE);

		boolean condEmittente = emittentei==null || emittentej==null ||(emittentei!=null && emittentei.equals(emittentej));

		String areai = si.getProperty(PropertySaldoEnum.AREA_GEOGRAFICA_EMITTENTE);
		String areaj = sj.getProperty(PropertySaldoEnum.AREA_GEOGRAFICA_EMITTENTE);

		boolean condArea = areai==null && areaj==null;

		String settorei = si.getProperty(PropertySaldoEnum.SETTORE_EMITTENTE);
		String settorej = sj.getProperty(PropertySaldoEnum.SETTORE_EMITTENTE);

		boolean condSettore = settorei==null && settorej==null;

		return condEmittente || condArea || condSettore;
	}
	/**
	 * Calcola il beneficio di diversificazione (RM) del portafoglio.
	 */
	private void calcolaDiversificazioneRM(PtfDiversificazione ptf) {

		double sogliaRMptf = Double.parseDouble(ptf.getProperty(PropertyPtfEnum.SOGLIA_RM_PTF));
		double var99ptf = Double.parseDouble(ptf.getProperty(PropertyPtfEnum.VAR99_PTF));
		double ctvPtf = calcolaCtvTotale(ptf);
		
		double temp =0.0;

		for(Saldo saldo: ptf.getSaldi()) {

			SaldoDiversificazione s= (SaldoDiversificazione) saldo;

			double w = s.getControvalore() / ctvPtf;

			// Saldi without VAR_99 add nothing to temp, but their value still counts in ctvPtf. DI
			// defaults to 1.
			if(s.getProperty(PropertySaldoEnum.VAR_99)==null) {
				continue;
			}

			double var99 = Double.parseDouble(s.getProperty(PropertySaldoEnum.VAR_99));
			double di = s.getProperty(PropertySaldoEnum.DI)!=null? 
					Double.valueOf(s.getProperty(PropertySaldoEnum.DI)) : 1.0;

					temp = temp + (w*var99/di);
		}
		// For example, weights 0.5/0.5, VaR 10 and 20 and DI 1 give temp 15. A portfolio VaR of 12
		// gives 0.2, and with a threshold of 0.4 RM is 50. When temp is about zero the value is 0.
		double divRMnonNorm = RiskEngineUtil.areEqual(temp, 0.0) ? 
				0:1-(var99ptf/temp);
		
		double divRM = Math.min(1.0, divRMnonNorm  /sogliaRMptf)*100;

		ptf.getMisureDiversificazione().setBeneficioDiversificazionenonNorm(capFloor(divRMnonNorm));
		ptf.getMisureDiversificazione().setBeneficioDiversificazione(capFloor(divRM));
	}

	/**
	 * Calcola il beneficio di diversificazione (RM) del sottoportafoglio privo del saldo sd.
	 */
	private void calcolaDiversificazioneRMsubPtf(PtfDiversificazione subPtf, SaldoDiversificazione sd) {

		double sogliaRMptf = Double.parseDouble(subPtf.getProperty(PropertyPtfEnum.SOGLIA_RM_PTF));
		double varPtf = Double.parseDouble(subPtf.getProperty(PropertyPtfEnum.VAR99_PTF));
		// The sub-portfolio VaR is the full VaR plus this saldo's DELTA_VAR. controlloPreliminare
		// does not check DELTA_VAR, and a missing value makes parseDouble throw.
		double deltaVar = Double.parseDouble(sd.getProperty(PropertySaldoEnum.DELTA_VAR)); 
		double varSubPtf = varPtf + deltaVar;

		double ctvPtf = calcolaCtvTotale(subPtf);

		double temp =0.0;

		for(Saldo saldo: subPtf.getSaldi()) {

			SaldoDiversificazione s= (SaldoDiversificazione) saldo;

			double w = s.getControvalore() / ctvPtf;

			if(s.getProperty(PropertySaldoEnum.VAR_99)==null) {
				continue;
			}

			double var99 = Double.parseDouble(s.getProperty(PropertySaldoEnum.VAR_99));
			double di = s.getProperty(PropertySaldoEnum.DI)!=null? Double.valueOf(s.getProperty(PropertySaldoEnum.DI)) : 1.0;

					temp = temp + (w*var99/di);
		}
		double divRMnonNorm = RiskEngineUtil.areEqual(temp, 0.0) ? 
				0:1-(varSubPtf/temp);

		LOGGER.debug(sd.getCodiceInterno()+" - diversificazione RM per subportafoglio: "+divRMnonNorm);
		
		double divRM = Math.min(1.0, divRMnonNorm  /sogliaRMptf)*100;

		// These values are stored unclamped, unlike in calcolaDiversificazioneRM.
		subPtf.getMisureDiversificazione().setBeneficioDiversificazionenonNorm(divRMnonNorm);
		subPtf.getMisureDiversificazione().setBeneficioDiversificazione(divRM);
	}

	


	/**
	 * Restituisce la  lista di strategie presenti nel portafoglio ptf.
	 */
	private  ArrayList<String> getStrategiePtf(PtfDiversificazione ptf) {

		ArrayList<String> ret = new ArrayList<String>();

		for(Saldo saldo: ptf.getSaldi()) {			
			SaldoDiversificazione s= (SaldoDiversificazione) saldo;

			String strategia = s.getProperty(PropertySaldoEnum.STRATEGIA_INVESTIMENTO);

			// Null and empty strategies are excluded; the rest are kept once each, in first-seen
			// order.
			if(strategia!=null && !strategia.isEmpty())	
				if(!ret.contains(strategia)) 
					ret.add(strategia);
		}

		return ret;
	}

	/**
	 * Restituisce la  lista dei saldi amministrato (EQY, BND, OTH, CER) presenti nel portafoglio ptf.
	 */
	private List<SaldoDiversificazione> getSaldiAmministrato(PtfDiversificazione ptf) {

		List<SaldoDiversificazione> ret = new ArrayList<SaldoDiversificazione>();

		for(Saldo saldo: ptf.getSaldi()) {			
			SaldoDiversificazione s= (SaldoDiversificazione) saldo;

			String tipoStrumento = s.getTipoStrumento();

			// Administered means exactly EQY, BND, OTH or CER; a null type is excluded.
			boolean cTipo1 = "EQY".equals(tipoStrumento) || "BND".equals(tipoStrumento);
			boolean cTipo2 = "OTH".equals(tipoStrumento) || "CER".equals(tipoStrumento);
			
			boolean condizioneAmministrato = cTipo1 || cTipo2;
			
			if(!condizioneAmministrato)
				continue;
			
			ret.add(s);
		}

		return ret;
	}
	

	private Map<String,Double> getRCmap(List<SaldoDiversificazione> saldi){


		Map<String,Double> ret = new HashMap<String, Double>();

		for(SaldoDiversificazione s : saldi) {
			
			double pd = Double.parseDouble(s.getProperty(PropertySaldoEnum.PD)); 
			double volaLgd = Double.parseDouble(s.getProperty(PropertySaldoEnum.VOLA_LGD));
			double lgd = Double.parseDouble(s.getProperty(PropertySaldoEnum.LGD));
			
			// UL = sqrt(pd*volaLgd + lgd²*pd*(1-pd)). pd 0.01, volaLgd 0.04 and lgd 0.5 give
			// sqrt(0.002875) ≈ 0.0536. The map is keyed by codiceInterno, so a repeated code keeps
			// the last value.
			ret.put(s.getCodiceInterno(),Math.sqrt(pd*volaLgd + lgd*lgd*pd*(1-pd)));		
		}
		
		return ret;
	}

	/**
	 * Calcola il controvalore totale di tutte le strategie
	 * 
	 * @param ctvPerStrategia
	 * 			il controvalore per ciascuna strategia
	 * 
	 * @return	la somma dei controvalori delle strategie
	 */
	private double calcolaCtvTotalePerStrategia(Map<String,Double> ctvPerStrategia) {

		double ret = 0.0;
		
		for( Map.Entry<String, Double> entry :ctvPerStrategia.entrySet() )
			ret = ret + entry.getValue();
		
		return ret;
	}

	/**
	 * Calcola il controvalore di ciascuna strategia presente nel portafoglio ptf.
	 */
	private Map<String,Double> calcolaCtvPerStrategia(PtfDiversificazione ptf) {

		Map<String,Double> ret = new HashMap<String,Double>();

		List<String> strategieList = getStrategiePtf(ptf);

		for(String strategia: strategieList) {

			double ctvStrategia = 0.0;

			for(Saldo saldo: ptf.getSaldi()) {
				SaldoDiversificazione s= (SaldoDiversificazione) saldo;

				String strategiaSaldo = s.getProperty(PropertySaldoEnum.STRATEGIA_INVESTIMENTO);

				// Saldi without a strategy are not counted, so ctvTotaleStrategie can be below the
				// portfolio value.
				if(strategiaSaldo!=null && strategiaSaldo.equals(strategia))
					ctvStrategia = ctvStrategia + s.getControvalore();
			}

			ret.put(strategia, ctvStrategia);
		}

		return ret;
	}




	/**
	 * Restituisce il controvalore totale del portafoglio ptf.
	 * 
	 * @param ptf
	 * @return	il controvalore totale del portafoglio ptf.
	 */
	private double calcolaCtvTotale(PtfDiversificazione ptf) {

		double ret = 0.0;

		for(Saldo s : ptf.getSaldi()) 
			ret = ret + s.getControvalore();

		return ret;
	}
	
	
	private void creaPortafoglioAperto(Richiesta26 richiesta) {
		
		//se e' gia' stato creato niente
		if(richiesta.getPtf()!=null)
			return;
		
		PtfDiversificazione ptfRischio = new PtfDiversificazione();

		// The level is stored as a string holding an integer.
		int livelloDiversificazione = Integer.parseInt(richiesta.getPtfOriginale().getProperties().get(PropertyPtfEnum.LIVELLODIVERSIFICAZIONE));

		//lista di saldi a livello zero
		List<Saldo> listaSaldi = richiesta.getPtfOriginale().getSaldi();

		List<Saldo> nuovaLista= caricaListaSaldi(listaSaldi, 0, livelloDiversificazione);

		for (Saldo saldo : nuovaLista)
			ptfRischio.add(saldo);

		richiesta.setPtf(ptfRischio);
	}

	private List<Saldo> caricaListaSaldi(List<Saldo> saldi, int startLevel, int endLevel) {

		int currentLevel = startLevel;
		List<Saldo> nuovaLista = new ArrayList<Saldo>();

		// Each call replaces every saldo that has constituents with those constituents and keeps
		// the others as they are, opening one level per call. At the target level the given list
		// itself is returned.
		if (currentLevel == endLevel)
			return saldi;

		//ciclo tutti i saldi della lista
		for (Saldo s : saldi) {
			SaldoDiversificazione sd = (SaldoDiversificazione) s;

			//controllo se e' un fondo "semplice" (se e' un fondo che ha i fondi sottostanti)
			boolean apriFigli = !sd.getSaldiConstituents().isEmpty();

			//se e' un fondo semplice carico i figli
			if (apriFigli)
				nuovaLista.addAll(sd.getSaldiConstituents());
			//diversamente carico il fondo stesso
			else
				nuovaLista.add(sd);
		}

		//chiamata ricorsiva
		return caricaListaSaldi( nuovaLista, 
				currentLevel+1, endLevel);
	}
	


	/**
	 * Aggiunge le properties del portafoglio livello zero a quelle del portafoglio corrente.
	 */
	private void valorizzaPropertiesPortafoglio(PtfDiversificazione ptfSource, PtfDiversificazione ptfTarget) {

		// Level-zero values overwrite any existing key in the target.
		for(PropertyPtfEnum p : ptfSource.getProperties().keySet())
			ptfTarget.getProperties().put(p, ptfSource.getProperties().get(p));


	}
	
	/**
	 * Restituisce il sottoportafoglio di ptf, ottenuto eliminando il saldo daEliminare.
	 * 
	 * @param ptf
	 * @param daEliminare
	 * @return
	 */
	private PtfDiversificazione getSubPtf(PtfDiversificazione ptf, SaldoDiversificazione daEliminare) {

		PtfDiversificazione ptfRet= new PtfDiversificazione();

		for(Saldo s : ptf.getSaldi()) {

			SaldoDiversificazione sd= (SaldoDiversificazione) s;

			// Removal uses equals, so every saldo equal to daEliminare is left out.
			if (!daEliminare.equals(sd))
				ptfRet.getSaldi().add(sd);
		}

		return ptfRet;
	}
	
	/**
	 * Clamps to 0..100; for example, 120 becomes 100 and -5 becomes 0.
	 */
	private double capFloor(double d) {
		return Math.max(0.0, Math.min(100.0, d));
	}

	/**
	 * Only the lower bound applies, since counts such as the effective number of strategies can
	 * exceed 100.
	 */
	private double floor(double d) {
		return Math.max(0.0, d);
	}
	
	
}
