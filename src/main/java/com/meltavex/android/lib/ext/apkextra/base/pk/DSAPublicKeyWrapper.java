/*
 * Rebuilds a DSA public key from a text string. parseKey decodes the string to bytes with
 * ApkExtraUtils.decode, then reads length-prefixed fields through EncodeInputStream in a fixed
 * order: y, p, q, g, the algorithm name and the format name. The DSAPublicKey getters return these
 * parsed values, and getEncoded returns null.
 */
package com.meltavex.android.lib.ext.apkextra.base.pk;

import com.meltavex.android.lib.ext.apkextra.base.ApkExtraUtils;

import java.io.IOException;
import java.math.BigInteger;
import java.security.interfaces.DSAParams;
import java.security.interfaces.DSAPublicKey;

public class DSAPublicKeyWrapper implements DSAPublicKey {

	private BigInteger y;

	private DSAParams params;

	private String algorithm;

	private String format;

	public DSAPublicKeyWrapper(String publicKeyParam) throws IOException {
		parseKey(publicKeyParam);
	}

	/**
	 * The field order is fixed. If the bytes run out at a length prefix, an EOFException is
	 * thrown; a field cut short inside its body is zero-padded instead.
	 */
	public void parseKey(String str) throws IOException {
		byte[] encoded = ApkExtraUtils.decode(str);
		EncodeInputStream stream = new EncodeInputStream(encoded);
		y = stream.readBigInteger();

		BigInteger p, q, g;
		p = stream.readBigInteger();
		q = stream.readBigInteger();
		g = stream.readBigInteger();

		params = new DSAParamsImpl(p, q, g);

		algorithm = stream.readString();
		format = stream.readString();
	}

	@Override
	public String getAlgorithm() {
		return algorithm;
	}

	@Override
	public byte[] getEncoded() {
		return null;
	}

	@Override
	public String getFormat() {
		return format;
	}

	@Override
	public DSAParams getParams() {
		return params;
	}

	@Override
	public BigInteger getY() {
		return y;
	}

}
