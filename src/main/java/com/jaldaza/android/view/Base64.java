package com.jaldaza.android.view;

/**
 * Standard Base64 (RFC 4648 alphabet with '=' padding, no line breaks) for the card data that is
 * 3DES/RSA encrypted before it is sent. decode skips whitespace.
 */
public class Base64
{
	private Base64()
	{
	}

	public static String encode(byte[] data)
	{
		// NO_WRAP keeps the result on one line; DEFAULT would add a line break every 76
		// characters.
		return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
	}

	public static byte[] decode(String data)
	{
		// DEFAULT decoding also accepts text that carries line breaks.
		return android.util.Base64.decode(data, android.util.Base64.DEFAULT);
	}
}
