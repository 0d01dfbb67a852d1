package eltavan.riskEngine.tmd.model;

import eltavan.riskEngine.isr.model.PtfIsr;

/**
 * Portfolio of the TMD module.
 */
public class PtfTmd extends PtfIsr {

}
