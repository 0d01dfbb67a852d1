/*
 * Runs the diversification module end to end on hand-built data. After start-up and loading the
 * correlation table, esempio20 builds a request 26 from saldi that carry string-valued properties
 * and hands it to the version 2.0 supplier. esempio15 builds one from saldi that carry historical
 * returns, together with ISR parameters and an aggregated portfolio, and hands it to the version
 * 1.5 supplier. Each example reads its results back from the same request object it passed in,
 * since processRequest returns nothing.
 */
import java.io.FileReader;

import com.Ostermiller.util.CSVParser;

import eltavan.riskEngine.dataObject.InfoAggiuntivaRE;
import eltavan.riskEngine.dataObject.Messaggio;
import eltavan.riskEngine.diversificazione.InizializzazioneDiversificazione;
import eltavan.riskEngine.diversificazione.configurazione.GestoreCorrelazioni;
import eltavan.riskEngine.diversificazione.model.MisureDiversificazione;
import eltavan.riskEngine.diversificazione.model.PropertyPtfEnum;
import eltavan.riskEngine.diversificazione.model.PropertySaldoEnum;
import eltavan.riskEngine.diversificazione.model.PtfDiversificazione;
import eltavan.riskEngine.diversificazione.model.Richiesta26;
import eltavan.riskEngine.diversificazione.model.SaldoDiversificazione;
import eltavan.riskEngine.diversificazione.supplier.SupplierDiversificazione15;
import eltavan.riskEngine.diversificazione.supplier.SupplierDiversificazione20;
import eltavan.riskEngine.isr.model.AggregazioneIsr;
import eltavan.riskEngine.var.ParametriCalcolo;
import eltavan.riskEngine.var.dataObject.Saldo;

/**
 * The caller's part: starts the module, loads the correlation table given as first argument,
 * runs one request 26 through each supplier and prints the results.
 */
public class EsempioDiversificazione {

	/**
	 * The first argument must be the path of the correlation file; with no arguments, args[0]
	 * throws ArrayIndexOutOfBoundsException after the module has been initialised but before any
	 * correlation is loaded.
	 */
	public static void main(String[] args) throws Exception {
		new InizializzazioneDiversificazione().init();
		FileReader reader = new FileReader(args[0]);
		// The file is parsed with a semicolon separator into rows of strings, which the singleton
		// returned by getInstance receives in one call before either example runs.
		GestoreCorrelazioni.getInstance().loadCorrelazioniMap(CSVParser.parse(reader, ';'));
		reader.close();

		esempio20();
		esempio15();
	}

	/**
	 * Builds a position with code, instrument type, manager and value, and derives the internal
	 * code by prefixing, so "AZ1" gets "INT-AZ1"; esempio20 passes a null manager.
	 */
	private static SaldoDiversificazione saldo(String codice, String tipo, String assetManager, double ctv) {
		SaldoDiversificazione sd = new SaldoDiversificazione();
		sd.setCodice(codice);
		sd.setCodiceInterno("INT-" + codice);
		sd.setTipoStrumento(tipo);
		sd.setAssetManager(assetManager);
		sd.setControvalore(ctv);
		return sd;
	}

	/**
	 * Takes alternating names and values, so "VAR_99", "8" stores "8" under VAR_99; each name must
	 * be exactly a PropertySaldoEnum constant or valueOf throws IllegalArgumentException, and an
	 * odd count runs coppie[i + 1] out of bounds.
	 */
	private static void proprieta(SaldoDiversificazione sd, String... coppie) {
		for (int i = 0; i < coppie.length; i += 2)
			sd.getPropertiesDiversificazione().put(PropertySaldoEnum.valueOf(coppie[i]), coppie[i + 1]);
	}

	/**
	 * Version 2.0: every position is described by properties instead of returns, and the fund of
	 * funds FF1 gets only a VAR_99 while its constituents carry their own VaR, holdings count and
	 * strategy.
	 */
	private static void esempio20() throws Exception {
		SaldoDiversificazione azione = saldo("AZ1", "EQY", null, 30000);
		proprieta(azione, "VAR_99", "8", "DELTA_VAR", "-0.6", "PD", "0.004", "LGD", "0.6", "VOLA_LGD", "0.05",
				"EMITTENTE", "Banca Uno", "RATING_EMITTENTE", "A", "AREA_GEOGRAFICA_EMITTENTE", "EU", "SETTORE_EMITTENTE", "FIN");
		SaldoDiversificazione obbligazione = saldo("OB1", "BND", null, 40000);
		proprieta(obbligazione, "VAR_99", "3", "DELTA_VAR", "1.4", "PD", "0.02", "LGD", "0.45", "VOLA_LGD", "0.08",
				"EMITTENTE", "Industria Due", "RATING_EMITTENTE", "BBB", "AREA_GEOGRAFICA_EMITTENTE", "US", "SETTORE_EMITTENTE", "IND");
		SaldoDiversificazione titoloStato = saldo("TS1", "BND", null, 20000);
		proprieta(titoloStato, "VAR_99", "2", "DELTA_VAR", "0.6", "PD", "0.001", "LGD", "0.4", "VOLA_LGD", "0.02",
				"EMITTENTE", "Stato Tre", "RATING_EMITTENTE", "AA", "AREA_GEOGRAFICA_EMITTENTE", "EU", "SETTORE_EMITTENTE", "GOV");
		SaldoDiversificazione fondoDiFondi = saldo("FF1", "SULFOF", null, 50000);
		proprieta(fondoDiFondi, "VAR_99", "7.4");
		SaldoDiversificazione azionario = saldo("FA1", "FOF", null, 30000);
		proprieta(azionario, "VAR_99", "9", "DELTA_VAR", "-0.9", "NUM_TITOLI", "60", "STRATEGIA_INVESTIMENTO", "AZIONARIO");
		SaldoDiversificazione bilanciato = saldo("FB1", "FOF", null, 20000);
		proprieta(bilanciato, "VAR_99", "5", "DELTA_VAR", "-0.2", "NUM_TITOLI", "120", "STRATEGIA_INVESTIMENTO", "BILANCIATO");
		// Only FF1 is added to the portfolios; FA1 and FB1 reach the supplier solely through its
		// constituents list.
		fondoDiFondi.getSaldiConstituents().add(azionario);
		fondoDiFondi.getSaldiConstituents().add(bilanciato);

		// VaR 99% as a percentage of the value; DELTA_VAR is the change of the portfolio's one.
		Richiesta26 richiesta = new Richiesta26();
		richiesta.getPtfOriginale().getProperties().put(PropertyPtfEnum.VAR99_PTF, "4.5");
		richiesta.getPtfOriginale().getProperties().put(PropertyPtfEnum.LIVELLODIVERSIFICAZIONE, "1");
		// Weights and thresholds go only on the level-zero portfolio; the four weights add up to
		// 0.3 + 0.3 + 0.2 + 0.2 = 1.
		String[][] pesiESoglie = {{"W_RM_PTF", "0.3"}, {"W_RC_PTF", "0.3"}, {"W_NS_PTF", "0.2"}, {"W_SI_PTF", "0.2"},
				{"SOGLIA_RM_PTF", "0.4"}, {"SOGLIA_RC_PTF", "0.3"}, {"SOGLIA_NS_PTF", "50"}, {"SOGLIA_SI_PTF", "3"},
				{"VAR99_PTF", "4.5"}, {"SOGLIA_MEDIOBASSA_PTF", "40"}, {"SOGLIA_MEDIOALTA_PTF", "70"}};
		// The first element of each pair must name a PropertyPtfEnum constant, otherwise valueOf
		// throws.
		for (String[] p : pesiESoglie)
			richiesta.getPtfLivelloZero().getProperties().put(PropertyPtfEnum.valueOf(p[0]), p[1]);
		SaldoDiversificazione[] livelloZero = {azione, obbligazione, titoloStato, fondoDiFondi};
		// The same four saldo objects go into both the original and the level-zero portfolio.
		for (SaldoDiversificazione sd : livelloZero) {
			richiesta.getPtfOriginale().add(sd);
			richiesta.getPtfLivelloZero().add(sd);
		}

		// The supplier gets the request wrapped in a Messaggio and returns nothing, so the results
		// are read back from richiesta.
		new SupplierDiversificazione20().processRequest(new Messaggio(richiesta));

		// The cast assumes that after processing getPtf holds a PtfDiversificazione.
		MisureDiversificazione md = ((PtfDiversificazione) richiesta.getPtf()).getMisureDiversificazione();
		System.out.println("=== Diversificazione v2.0 ===");
		// Each measure is printed with its non-normalised value in parentheses.
		System.out.println("RM " + md.getBeneficioDiversificazione() + " (" + md.getBeneficioDiversificazionenonNorm() + ")");
		System.out.println("RC " + md.getDiversificazioneRC() + " (" + md.getDiversificazioneRCnonNorm() + ")");
		System.out.println("NS " + md.getDiversificazioneNS() + " (" + md.getDiversificazioneNSnonNorm() + ")");
		System.out.println("SI " + md.getDiversificazioneSI() + " (" + md.getDiversificazioneSInonNorm() + ")");
		System.out.println("indicatoreDiversificazione: " + md.getIndicatoreDiversificazione());
		System.out.println("classeAppartenenza: " + md.getClasseAppartenenza());
		// Per-saldo contributions come from the portfolio left by the supplier, cast back to
		// SaldoDiversificazione.
		for (Saldo s : richiesta.getPtf().getSaldi()) {
			SaldoDiversificazione sd = (SaldoDiversificazione) s;
			System.out.println(sd.getCodice() + " contributoDiversificazione: "
					+ sd.getMisureDiversificazioneSaldo().getContributoDiversificazione());
		}
	}

	/**
	 * Version 1.5: risk comes from daily returns, so CE1 and GP1 itself, which get none, have no
	 * scenario data of their own.
	 */
	private static void esempio15() throws Exception {
		// Daily returns in 10 historical scenarios; at 0.8 the tail is the 2 worst.
		SaldoDiversificazione azione = saldo("AZ1", "EQY", "Gestore A", 30000);
		// Under the tail rule of Aggregazione, AZ1 alone has P&L 30000 times each return, whose
		// two worst values are -930 in scenario 0 and -720 in scenario 7, giving a standalone VaR
		// of 720 and a CVaR of (930 + 720) / 2 = 825.
		azione.setRendimenti(new double[] {-0.031, 0.012, 0.004, -0.018, 0.021, -0.007, 0.015, -0.024, 0.009, 0.003});
		SaldoDiversificazione obbligazione = saldo("OB1", "BND", "Gestore B", 40000);
		obbligazione.setRendimenti(new double[] {0.006, -0.004, 0.002, 0.005, -0.011, 0.001, -0.003, 0.004, -0.002, 0.003});
		// With no returns, CE1 is expected to end with null measures and be printed as not
		// covered.
		SaldoDiversificazione certificato = saldo("CE1", "CER", "Gestore C", 10000);
		SaldoDiversificazione gestione = saldo("GP1", "GP", "Gestore D", 50000);
		// The isSintetico flag marks GP1 as synthetic; its returns live only in its constituents
		// FA1 and FO1.
		gestione.getProperties().add(new InfoAggiuntivaRE("isSintetico", "true"));
		SaldoDiversificazione azionario = saldo("FA1", "FOF", "Gestore D", 30000);
		azionario.setRendimenti(new double[] {-0.022, 0.017, -0.006, -0.012, 0.014, -0.015, 0.010, -0.009, 0.011, 0.002});
		SaldoDiversificazione obbligazionario = saldo("FO1", "FOF", "Gestore D", 20000);
		obbligazionario.setRendimenti(new double[] {0.004, -0.006, 0.003, 0.002, -0.008, 0.005, -0.001, 0.006, -0.004, 0.001});
		gestione.getSaldiConstituents().add(azionario);
		gestione.getSaldiConstituents().add(obbligazionario);

		Richiesta26 richiesta = new Richiesta26();
		ParametriCalcolo parametri = new ParametriCalcolo();
		parametri.setLivelloConfidenza(0.8);
		// Four ascending thresholds split VaR% into five ISR classes, each class being 1 plus the
		// number of thresholds exceeded.
		parametri.setSoglieIsr(new double[] {0.005, 0.01, 0.02, 0.04});
		richiesta.setParametriCalcolo(parametri);
		// This grouping type is recorded in every ISR class computed for the request.
		richiesta.setTipologiaRaggruppamento("ASSET_CLASS");
		SaldoDiversificazione[] livelloZero = {azione, obbligazione, certificato, gestione};
		for (SaldoDiversificazione sd : livelloZero) {
			richiesta.getPtfOriginale().add(sd);
			richiesta.getPtfLivelloZero().add(sd);
		}
		// The aggregated ISR portfolio: the covered positions, the synthetic one by its constituents.
		richiesta.getPtfAggregato().add(azione);
		richiesta.getPtfAggregato().add(obbligazione);
		// GP1 is represented by an AggregazioneIsr of its constituents, whose combined P&L has
		// worst values -580 in scenario 0 and -350 in scenario 5; that gives VaR 350, CVaR 465 and
		// varp 350 / 50000 = 0.007, which exceeds only the first threshold, so the ISR class is 2.
		AggregazioneIsr aggregazioneGestione = new AggregazioneIsr();
		aggregazioneGestione.setDescrizione(SupplierDiversificazione15.creaChiave(gestione));
		aggregazioneGestione.add(azionario);
		aggregazioneGestione.add(obbligazionario);
		richiesta.getPtfAggregato().add(aggregazioneGestione);

		new SupplierDiversificazione15().processRequest(new Messaggio(richiesta));

		// Results are read from the original portfolio; the toString of each block printed below
		// ends in a newline, hence print rather than println.
		PtfDiversificazione originale = richiesta.getPtfOriginale();
		System.out.println("=== Diversificazione v1.5 ===");
		System.out.print(originale.getMisure());
		System.out.print(originale.getStatistiche());
		System.out.print(originale.getMisureDiversificazione());
		System.out.println("proprieta: " + originale.getProperties());
		// A saldo with null measures is printed as not covered; the others show standalone CVaR,
		// marginal CVaR and its share of the total.
		for (Saldo s : originale.getSaldi()) {
			System.out.println(s.getCodice() + (s.getMisure() == null ? " non coperto"
					: " cVar " + s.getMisure().getCVar() + ", mCVar " + s.getMisure().getMCVar()
					+ ", mCVarp " + s.getMisure().getMCVarp()));
		}
	}

}
