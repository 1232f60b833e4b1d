/*
 * Holds the three DSA domain parameters as final BigIntegers and returns them unchanged from the
 * DSAParams getters; the constructor does no checking, so null or inconsistent values are passed
 * through as given.
 */
package com.meltavex.android.lib.ext.apkextra.base.pk;

import java.math.BigInteger;
import java.security.interfaces.DSAParams;

/** The DSA domain parameters p, q and g read by DSAPublicKeyWrapper. */
public class DSAParamsImpl implements DSAParams {
	private final BigInteger p;
	private final BigInteger q;
	private final BigInteger g;

	public DSAParamsImpl(BigInteger p, BigInteger q, BigInteger g) {
		this.p = p;
		this.q = q;
		this.g = g;
	}

	@Override
	public BigInteger getP() {
		return p;
	}

	@Override
	public BigInteger getQ() {
		return q;
	}

	@Override
	public BigInteger getG() {
		return g;
	}
}
