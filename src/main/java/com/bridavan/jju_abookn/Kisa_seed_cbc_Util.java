/*
 * Encrypts and decrypts strings with the SEED block cipher from Bouncy Castle in CBC mode with
 * PKCS7 padding, using one fixed key and IV for both directions. Encryption turns UTF-8 text into
 * an uppercase hex string, and decryption reverses that. Both public methods return an empty
 * string on any failure instead of throwing.
 */
package com.bridavan.jju_abookn;

import java.nio.charset.StandardCharsets;

import org.bouncycastle.crypto.BufferedBlockCipher;
import org.bouncycastle.crypto.engines.SEEDEngine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PKCS7Padding;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;

// KISA SEED-128 CBC, PKCS#5 패딩, 고정 키/IV (서버와 공유), 결과는 대문자 hex
public class Kisa_seed_cbc_Util {

	private static final byte[] pbszUserKey = "XidStorySeedKey1".getBytes(StandardCharsets.US_ASCII);
	private static final byte[] pbszIV = "XidStorySeedIV01".getBytes(StandardCharsets.US_ASCII);

	/**
	 * Runs one complete pass with a fresh cipher per call, so calls share no cipher state.
	 * getOutputSize gives an upper bound, and the result is trimmed to the bytes actually
	 * produced; for example, 5 plaintext bytes give one 16-byte block when encrypting.
	 */
	private static byte[] process(boolean encrypt, byte[] in) throws Exception {
		BufferedBlockCipher cipher = new PaddedBufferedBlockCipher(CBCBlockCipher.newInstance(new SEEDEngine()), new PKCS7Padding());
		cipher.init(encrypt, new ParametersWithIV(new KeyParameter(pbszUserKey), pbszIV));
		byte[] out = new byte[cipher.getOutputSize(in.length)];
		int len = cipher.processBytes(in, 0, in.length, out, 0);
		len += cipher.doFinal(out, len);
		byte[] res = new byte[len];
		System.arraycopy(out, 0, res, 0, len);
		return res;
	}

	// 암호화: UTF-8 평문 -> 대문자 hex
	public static String getEncryptCipherText(String str) {
		try {
			byte[] enc = process(true, str.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : enc) {
				// Masking with 0xff keeps negative bytes as two hex digits; for example, -1
				// becomes FF.
				sb.append(String.format("%02X", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}

	// 복호화: hex -> UTF-8 평문
	public static String getOriginalString3(String str) {
		try {
			String hex = str.trim();
			// An odd-length string drops its last character, and a non-hex pair or bad padding
			// makes the result empty.
			byte[] in = new byte[hex.length() / 2];
			for (int i = 0; i < in.length; i++) {
				in[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
			}
			return new String(process(false, in), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return "";
		}
	}
}
