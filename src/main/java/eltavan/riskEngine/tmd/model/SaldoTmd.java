package eltavan.riskEngine.tmd.model;

import eltavan.riskEngine.var.dataObject.Saldo;

/**
 * Saldo of the TMD module.
 */
public class SaldoTmd extends Saldo {

}
