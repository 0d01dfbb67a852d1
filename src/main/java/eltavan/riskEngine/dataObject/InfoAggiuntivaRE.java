/*
 * Key and value are fixed at construction; the example uses key isSintetico with value "true" to
 * flag a synthetic saldo.
 */
package eltavan.riskEngine.dataObject;

import java.io.Serializable;

/**
 * Additional key/value information attached to a saldo.
 */
public class InfoAggiuntivaRE implements Serializable {

	private String key;
	private String value;

	public InfoAggiuntivaRE(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}

}
