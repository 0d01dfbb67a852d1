package eltavan.riskEngine.dataObject;

/**
 * Envelope that carries one request to a supplier.
 */
public class Messaggio {

	private RequestObject richiesta;

	public Messaggio(RequestObject richiesta) {
		this.richiesta = richiesta;
	}

	public RequestObject getRichiesta() {
		return richiesta;
	}

}
