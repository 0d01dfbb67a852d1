package eltavan.riskEngine.tmd.supplier;

import eltavan.riskEngine.supplier.Supplier;

/**
 * Supplier of the TMD module, the base of the diversification suppliers.
 */
public abstract class SupplierTmd extends Supplier {

}
