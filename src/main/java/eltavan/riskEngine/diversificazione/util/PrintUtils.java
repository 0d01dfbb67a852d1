/*
 * Logs a diversification portfolio at debug level, one line per holding followed by its aggregate
 * risk measures, statistics, ISR measures and, when present, diversification measures, with a
 * lighter variant for an aggregated ISR portfolio.
 */
package eltavan.riskEngine.diversificazione.util;

import org.apache.log4j.Logger;

import eltavan.riskEngine.diversificazione.model.PtfDiversificazione;
import eltavan.riskEngine.diversificazione.model.SaldoDiversificazione;
import eltavan.riskEngine.isr.model.PtfIsr;
import eltavan.riskEngine.var.dataObject.Saldo;

public class PrintUtils {

	
	/**
	 * The private constructor stops instantiation, so the class is used only through its static
	 * methods.
	 */
	private PrintUtils(){}

	

	public static void stampaPtfConMisure(PtfDiversificazione ptf, Logger logger){

		for(Saldo s : ptf.getSaldi()){
			// Every holding must be a SaldoDiversificazione, or this cast throws
			// ClassCastException.
			SaldoDiversificazione sd = (SaldoDiversificazione)s;
			// Holdings with no risk measures still log their identifying fields and concentration
			// contribution, plus a note in place of the VaR figures.
			if(sd.getMisure()==null){
				logger.debug(sd.getCodice() + " - " + sd.getControvalore() + " - " + sd.getTipoStrumento() + " - " + sd.getAssetManager() + " - " + sd.getMisureDiversificazioneSaldo().getContributoConcentrazione() + " - " + "misure di rischio assenti per questo strumento");
				continue;
			}
			logger.debug(sd.getCodice() + " - " + sd.getControvalore() + " - " + sd.getTipoStrumento() + " - " + sd.getAssetManager() + " - " + sd.getMisureDiversificazioneSaldo().getContributoConcentrazione() + " - " + 
						 sd.getMisure().getVarp() + " - " + 
						 sd.getMisure().getCVarp() + " - " + 
						 sd.getMisure().getMCVarp());
		}

		logger.debug("MISURE RISCHIO:");
		logger.debug(ptf.getMisure().toString());

		logger.debug("STATISTICHE:");
		logger.debug(ptf.getStatistiche().toString());

		logger.debug("MISURE ISR:");
		logger.debug(ptf.getMisureIsrAggregazione().toString());
		
		// Only this block is null-checked, so the measures, statistics and ISR measures above must
		// be set.
		if(ptf.getMisureDiversificazione()!=null){
			logger.debug("MISURE DIVERSIFICAZIONE:");
			logger.debug(ptf.getMisureDiversificazione().toString());
		}
	}
	
	/**
	 * Logs the same three aggregate sections, with no per-holding lines and no diversification
	 * measures.
	 */
	public static void stampaMisurePtfAggregato(PtfIsr ptfAggregato, Logger logger){

		logger.debug("MISURE RISCHIO:");
		logger.debug(ptfAggregato.getMisure().toString());

		logger.debug("STATISTICHE:");
		logger.debug(ptfAggregato.getStatistiche().toString());

		logger.debug("MISURE ISR:");
		logger.debug(ptfAggregato.getMisureIsrAggregazione().toString());
		
	}

}
