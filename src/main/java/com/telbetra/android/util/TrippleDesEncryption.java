package com.telbetra.android.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The content server's wire format: every body is Base64 text of Triple DES ciphertext. Feeds
 * decrypt to XML text, images to the picture's bytes.
 */
public class TrippleDesEncryption {

	private static final String ALGORITHM = "DESede";
	private static final String TRANSFORMATION = "DESede/ECB/PKCS5Padding";
	// The 24-byte key the content server encrypts with.
	private static final byte[] KEY = "DecoLandContentServerKey".getBytes();

	public String decrypt(String encrypted) throws Exception {
		return new String(decryptImage(encrypted.getBytes()), "UTF-8");
	}

	public byte[] decryptImage(byte[] encrypted) throws Exception {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, ALGORITHM));
		return cipher.doFinal(Base64.decode(encrypted, Base64.DEFAULT));
	}
}
