/*
 * Runs SupplierDiversificazione20 on requests whose inputs are string properties rather than
 * returns. Portfolio and saldo carry VaR 99 and delta VaR, administered saldi add PD, LGD and
 * issuer data, and funds add title counts and strategies. The supplier scores four parts: RM from
 * VaR, RC from issuer correlations, NS from the number of titles and SI from strategies. Each part
 * is normalized over a threshold taken from the level-zero portfolio, and the parts are weighted
 * into an indicator and a class, which is then split into per-saldo contributions. Other tests
 * cover correlation table loading, the caps and floors of each formula, and the error raised for
 * each missing input.
 */
package eltavan.riskEngine.diversificazione.supplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.StringReader;

import org.junit.Before;
import org.junit.Test;

import com.Ostermiller.util.CSVParser;

import eltavan.riskEngine.dataObject.Messaggio;
import eltavan.riskEngine.diversificazione.configurazione.GestoreCorrelazioni;
import eltavan.riskEngine.diversificazione.model.MisureDiversificazione;
import eltavan.riskEngine.diversificazione.model.PropertyPtfEnum;
import eltavan.riskEngine.diversificazione.model.PropertySaldoEnum;
import eltavan.riskEngine.diversificazione.model.PtfDiversificazione;
import eltavan.riskEngine.diversificazione.model.Richiesta26;
import eltavan.riskEngine.diversificazione.model.SaldoDiversificazione;
import eltavan.riskEngine.var.dataObject.Saldo;
import eltavan.utility.RiskEngineException;

public class SupplierDiversificazione20Test {

	private static final double EPS = 1E-9;

	@Before
	public void caricaCorrelazioni() throws Exception {
		GestoreCorrelazioni.cleanUp();
		GestoreCorrelazioni.getInstance().loadCorrelazioniMap(CSVParser.parse(new StringReader(
				"rating1;area1;settore1;rating2;area2;settore2;correlazione\nA;EU;FIN;B;US;IND;0.3\n"), ';'));
	}

	private static SaldoDiversificazione saldo(String codice, String tipo, double ctv, String var99, String deltaVar) {
		SaldoDiversificazione sd = new SaldoDiversificazione();
		sd.setCodice(codice);
		sd.setCodiceInterno("I" + codice);
		sd.setTipoStrumento(tipo);
		sd.setControvalore(ctv);
		sd.getPropertiesDiversificazione().put(PropertySaldoEnum.VAR_99, var99);
		sd.getPropertiesDiversificazione().put(PropertySaldoEnum.DELTA_VAR, deltaVar);
		return sd;
	}

	/**
	 * Administered saldo of 100 with PD 0.01, LGD 0.5, VOLA_LGD 0.04 (UL sqrt(0.002875)).
	 */
	private static SaldoDiversificazione amministrato(String codice, String tipo, String emittente, String rating,
			String area, String settore, String var99, String deltaVar) {
		// Every administered saldo is worth 100, so X1 and X2 have equal unexpected loss and equal
		// weight in the RC formula.
		SaldoDiversificazione sd = saldo(codice, tipo, 100, var99, deltaVar);
		sd.getPropertiesDiversificazione().put(PropertySaldoEnum.PD, "0.01");
		sd.getPropertiesDiversificazione().put(PropertySaldoEnum.LGD, "0.5");
		sd.getPropertiesDiversificazione().put(PropertySaldoEnum.VOLA_LGD, "0.04");
		sd.getPropertiesDiversificazione().put(PropertySaldoEnum.EMITTENTE, emittente);
		sd.getPropertiesDiversificazione().put(PropertySaldoEnum.RATING_EMITTENTE, rating);
		sd.getPropertiesDiversificazione().put(PropertySaldoEnum.AREA_GEOGRAFICA_EMITTENTE, area);
		sd.getPropertiesDiversificazione().put(PropertySaldoEnum.SETTORE_EMITTENTE, settore);
		return sd;
	}

	private static SaldoDiversificazione fondo(String codice, String numTitoli, String strategia, String var99, String deltaVar) {
		SaldoDiversificazione sd = saldo(codice, "FOF", 100, var99, deltaVar);
		sd.getPropertiesDiversificazione().put(PropertySaldoEnum.NUM_TITOLI, numTitoli);
		sd.getPropertiesDiversificazione().put(PropertySaldoEnum.STRATEGIA_INVESTIMENTO, strategia);
		return sd;
	}

	/**
	 * Weights 0.25; thresholds RM 0.4, RC 0.5, NS 10, SI 4; classes at 33 and 66.
	 */
	private static Richiesta26 richiesta(String var99Ptf, SaldoDiversificazione... saldi) {
		Richiesta26 richiesta = new Richiesta26();
		richiesta.getPtfOriginale().getProperties().put(PropertyPtfEnum.VAR99_PTF, var99Ptf);
		// The portfolio VaR 99 is set on both the original and the level-zero portfolio;
		// informazioniMancanti removes it from the original alone and still gets an error.
		richiesta.getPtfOriginale().getProperties().put(PropertyPtfEnum.LIVELLODIVERSIFICAZIONE, "1");
		PtfDiversificazione livelloZero = richiesta.getPtfLivelloZero();
		// valueOf turns each name into its PropertyPtfEnum constant, so a misspelt name would
		// throw IllegalArgumentException.
		String[] pesi = {"W_RM_PTF", "W_RC_PTF", "W_NS_PTF", "W_SI_PTF"};
		for (String peso : pesi)
			livelloZero.getProperties().put(PropertyPtfEnum.valueOf(peso), "0.25");
		livelloZero.getProperties().put(PropertyPtfEnum.SOGLIA_RM_PTF, "0.4");
		livelloZero.getProperties().put(PropertyPtfEnum.SOGLIA_RC_PTF, "0.5");
		livelloZero.getProperties().put(PropertyPtfEnum.SOGLIA_NS_PTF, "10");
		livelloZero.getProperties().put(PropertyPtfEnum.SOGLIA_SI_PTF, "4");
		livelloZero.getProperties().put(PropertyPtfEnum.VAR99_PTF, var99Ptf);
		livelloZero.getProperties().put(PropertyPtfEnum.SOGLIA_MEDIOBASSA_PTF, "33");
		livelloZero.getProperties().put(PropertyPtfEnum.SOGLIA_MEDIOALTA_PTF, "66");
		for (SaldoDiversificazione sd : saldi) {
			richiesta.getPtfOriginale().add(sd);
			livelloZero.add(sd);
		}
		return richiesta;
	}

	/**
	 * X1 (EQY, A EU FIN, VaR 10) and X2 (BND, B US IND, VaR 20), and a fund of funds that opens
	 * into F1 (4 titles, S1, VaR 12) and F2 (4 titles, S2, VaR 18), 100 each; portfolio VaR 12.
	 */
	private static Richiesta26 richiestaCompleta() {
		// The fund of funds carries its own VaR 15, but RM below uses only X1, X2, F1 and F2: 0.25
		// * (10 + 20 + 12 + 18) = 15, and 1 - 12 / 15 = 0.2.
		SaldoDiversificazione fondoDiFondi = saldo("F", "SULFOF", 200, "15", "0");
		fondoDiFondi.getSaldiConstituents().add(fondo("F1", "4", "S1", "12", "0.5"));
		fondoDiFondi.getSaldiConstituents().add(fondo("F2", "4", "S2", "18", "-0.8"));
		return richiesta("12", amministrato("X1", "EQY", "E1", "A", "EU", "FIN", "10", "-1"),
				amministrato("X2", "BND", "E2", "B", "US", "IND", "20", "2"), fondoDiFondi);
	}

	private static MisureDiversificazione elabora(Richiesta26 richiesta) throws RiskEngineException {
		new SupplierDiversificazione20().processRequest(new Messaggio(richiesta));
		// The results live on getPtf, whose saldi list the fund of funds already opened into F1
		// and F2 (F2 is index 3 below).
		return ((PtfDiversificazione) richiesta.getPtf()).getMisureDiversificazione();
	}

	@Test
	public void processaRichiesta() throws Exception {
		Richiesta26 richiesta = richiestaCompleta();
		MisureDiversificazione md = elabora(richiesta);

		// RM: 1 - 12 / (0.25 * (10 + 20 + 12 + 18)) = 0.2, over 0.4.
		assertEquals(0.2, md.getBeneficioDiversificazionenonNorm(), EPS);
		assertEquals(50.0, md.getBeneficioDiversificazione(), EPS);
		// RC: equal UL and weights 0.5, correlation 0.3: 1 - sqrt(0.25 + 0.25 + 2 * 0.3 * 0.25);
		// the administered half counts over 0.5, the rest as 100.
		double rcNonNorm = 1 - Math.sqrt(0.65);
		assertEquals(rcNonNorm, md.getDiversificazioneRCnonNorm(), EPS);
		// 1 - sqrt(0.65) is about 0.194, so the administered half scores 50 * 0.194 / 0.5, about
		// 19.4, plus 50 for the rest: roughly 69.4.
		assertEquals(50 + 50 * rcNonNorm / 0.5, md.getDiversificazioneRC(), EPS);
		// NS: exp(-sum 0.25 ln(0.25 / N)) = 4 * (1 * 1 * 4 * 4)^(1/4) = 8, over 10.
		assertEquals(8.0, md.getDiversificazioneNSnonNorm(), EPS);
		assertEquals(80.0, md.getDiversificazioneNS(), EPS);
		// SI: two equal strategies count 2, over 4, on half of the portfolio.
		assertEquals(2.0, md.getDiversificazioneSInonNorm(), EPS);
		assertEquals(25.0, md.getDiversificazioneSI(), EPS);
		// 0.25 * (50 + 69.4 + 80 + 25) is about 56.1, between the class thresholds 33 and 66,
		// hence MEDIA.
		double indicatore = 0.25 * (50 + md.getDiversificazioneRC() + 80 + 25);
		assertEquals(indicatore, md.getIndicatoreDiversificazione(), EPS);
		assertEquals("MEDIA", md.getClasseAppartenenza());

		// Without F2 (300 left, weights 1/3): RM 1 - (12 - 0.8) / 14 = 0.2 -> 50; RC 100/3 + 2/3 *
		// 100 * rcNonNorm / 0.5; NS 3 * 4^(1/3) / 10 * 100; SI 1/3 * 1/4 * 100.
		double senzaF2 = 0.25 * (50 + 100.0 / 3 + 200.0 / 3 * rcNonNorm / 0.5
				+ 30 * Math.pow(4, 1.0 / 3) + 100.0 / 12);
		double somma = 0.0;
		for (Saldo s : richiesta.getPtf().getSaldi())
			somma += ((SaldoDiversificazione) s).getMisureDiversificazioneSaldo().getContributoDiversificazione();
		assertEquals(1.0, somma, EPS);
		SaldoDiversificazione f2 = (SaldoDiversificazione) richiesta.getPtf().getSaldi().get(3);
		// F2's raw contribution is how far the indicator drops when F2 is taken out: the full
		// indicator minus senzaF2. In senzaF2 the portfolio VaR moves by F2's delta VaR, 12 - 0.8.
		assertEquals(indicatore - senzaF2, f2.getMisureDiversificazioneSaldo().getContributoDiversificazionenonNorm(), EPS);
	}

	@Test
	public void tabellaCorrelazioni() throws Exception {
		// Reset again so the table from caricaCorrelazioni does not remain. The rows here exercise
		// header skipping, symmetric lookup and the stop at a non-numeric value.
		GestoreCorrelazioni.cleanUp();
		GestoreCorrelazioni gestore = GestoreCorrelazioni.getInstance();
		gestore.loadCorrelazioniMap(CSVParser.parse(new StringReader(
				"A;EU;FIN;C;JP;TEC;0.9\nA;EU;FIN;B;US;IND;0.3\nB;EU;FIN;C;JP;TEC;x\nC;US;IND;A;JP;TEC;0.5\n"), ';'));

		assertEquals(0.3, gestore.getCorrelazione("A", "EU", "FIN", "B", "US", "IND"), 0.0);
		// Looking the pair up in reverse order gives the same 0.3.
		assertEquals(0.3, gestore.getCorrelazione("B", "US", "IND", "A", "EU", "FIN"), 0.0);
		// The first row is the header; loading stops at the non-numeric value.
		assertEquals(1.0, gestore.getCorrelazione("A", "EU", "FIN", "C", "JP", "TEC"), 0.0);
		// The row after the non-numeric one is not loaded either, so this pair also gets 1.0, the
		// value for any pair missing from the table.
		assertEquals(1.0, gestore.getCorrelazione("C", "US", "IND", "A", "JP", "TEC"), 0.0);
	}

	/**
	 * Two funds of 100 with 10 titles and no strategy, nothing administered.
	 */
	private static Richiesta26 richiestaSoloFondi(String var99Ptf) {
		// Used with a portfolio VaR of 20, above the weighted saldo VaR of 0.5 * 10 + 0.5 * 20 =
		// 15, to push RM to its floor.
		return richiesta(var99Ptf, fondo("F1", "10", null, "10", "0"), fondo("F2", "10", null, "20", "0"));
	}

	@Test
	public void formuleAiLoroLimiti() throws Exception {
		MisureDiversificazione md = elabora(richiestaSoloFondi("20"));
		// RM: 1 - 20 / 15 is negative, floored at 0.
		assertEquals(0.0, md.getBeneficioDiversificazionenonNorm(), 0.0);
		assertEquals(0.0, md.getBeneficioDiversificazione(), 0.0);
		// RC: nothing administered counts as 100.
		assertEquals(100.0, md.getDiversificazioneRCnonNorm(), 0.0);
		assertEquals(100.0, md.getDiversificazioneRC(), 0.0);
		// NS: 2 * 10 = 20 titles over a threshold of 10, capped at 100.
		assertEquals(20.0, md.getDiversificazioneNSnonNorm(), EPS);
		assertEquals(100.0, md.getDiversificazioneNS(), 0.0);
		// SI: no strategies.
		assertEquals(0.0, md.getDiversificazioneSI(), 0.0);
		// 0.25 * (0 + 100 + 100 + 0) = 50.
		assertEquals(50.0, md.getIndicatoreDiversificazione(), EPS);

		// A fund worth 0, alone in its strategy, weighs nothing in NS and SI.
		SaldoDiversificazione vuoto = fondo("F3", "10", "S2", "10", "0");
		vuoto.setControvalore(0.0);
		Richiesta26 conVuoto = richiesta("20", fondo("F1", "10", "S1", "10", "0"), fondo("F2", "10", null, "20", "0"), vuoto);
		md = elabora(conVuoto);
		assertEquals(20.0, md.getDiversificazioneNSnonNorm(), EPS);
		// SI: one strategy on half of the portfolio, 0.5 * 1 / 4 * 100.
		assertEquals(12.5, md.getDiversificazioneSI(), EPS);
		// 0.25 * (0 + 100 + 100 + 12.5). RM stays at 0 because F3 also weighs nothing in the VaR
		// sum, leaving 15 against 20.
		assertEquals(53.125, md.getIndicatoreDiversificazione(), EPS);
		assertEquals("MEDIA", md.getClasseAppartenenza());
		double somma = 0.0;
		for (Saldo s : conVuoto.getPtf().getSaldi())
			somma += ((SaldoDiversificazione) s).getMisureDiversificazioneSaldo().getContributoDiversificazione();
		// Contributions still add up to 1 when one saldo is worth 0 and so has zero weight.
		assertEquals(1.0, somma, EPS);
	}

	@Test
	public void classeDalleSoglie() throws Exception {
		// Indicator 50, as above.
		String[][] soglie = {{"50", "66", "BASSA"}, {"40", "50", "MEDIA"}, {"20", "40", "ALTA"}};
		// Each row gives a lower threshold, an upper threshold and the expected class for the
		// indicator 50. Equal to the lower threshold gives BASSA, equal to the upper gives MEDIA,
		// and above both gives ALTA, so a value on a boundary takes the class below it.
		for (String[] s : soglie) {
			Richiesta26 richiesta = richiestaSoloFondi("20");
			richiesta.getPtfLivelloZero().getProperties().put(PropertyPtfEnum.SOGLIA_MEDIOBASSA_PTF, s[0]);
			richiesta.getPtfLivelloZero().getProperties().put(PropertyPtfEnum.SOGLIA_MEDIOALTA_PTF, s[1]);
			assertEquals(s[2], elabora(richiesta).getClasseAppartenenza());
		}
	}

	@Test
	public void contributiDisattivati() throws Exception {
		Richiesta26 richiesta = richiestaCompleta();
		// With the flag set to FALSE, every saldo ends with both contributions at 0 rather than
		// unset.
		richiesta.getPtfLivelloZero().getProperties().put(PropertyPtfEnum.CALCOLA_CONTRIBUTO_CONCENTRAZIONE, "FALSE");
		elabora(richiesta);
		for (Saldo s : richiesta.getPtf().getSaldi()) {
			assertEquals(0.0, ((SaldoDiversificazione) s).getMisureDiversificazioneSaldo().getContributoDiversificazionenonNorm(), 0.0);
			assertEquals(0.0, ((SaldoDiversificazione) s).getMisureDiversificazioneSaldo().getContributoDiversificazione(), 0.0);
		}
	}

	private static void attendiErrore(Richiesta26 richiesta, String informazione) {
		try {
			elabora(richiesta);
			// fail throws AssertionError, which the catch below does not take, so a request that
			// goes through fails the test.
			fail("manca " + informazione);
		} catch (RiskEngineException e) {
			// Only the text after the shared prefix tells the missing inputs apart, so the message
			// must contain it exactly.
			assertTrue(e.getMessage(), e.getMessage().contains("informazione mancante: " + informazione));
		}
	}

	@Test
	public void informazioniMancanti() {
		Richiesta26 senzaVarPtf = richiestaCompleta();
		senzaVarPtf.getPtfOriginale().getProperties().remove(PropertyPtfEnum.VAR99_PTF);
		attendiErrore(senzaVarPtf, "var99 di portafoglio");

		// Index 2 of the original is the fund of funds F; its own VaR 99 is required even though
		// RM uses only its constituents' values.
		Richiesta26 senzaVarSaldo = richiestaCompleta();
		((SaldoDiversificazione) senzaVarSaldo.getPtfOriginale().getSaldi().get(2)).getPropertiesDiversificazione()
				.remove(PropertySaldoEnum.VAR_99);
		attendiErrore(senzaVarSaldo, "var99 saldo");

		// Index 0 is X1; a saldo with no instrument type also stops the request.
		Richiesta26 senzaTipo = richiestaCompleta();
		((SaldoDiversificazione) senzaTipo.getPtfOriginale().getSaldi().get(0)).setTipoStrumento(null);
		attendiErrore(senzaTipo, "tipo strumento saldo");
	}

}
