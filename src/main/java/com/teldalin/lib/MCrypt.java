package com.teldalin.lib;

import com.teldalin.CloneTalk_p.AppCon;

import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES in CBC mode with NoPadding: encrypt space-pads the text to a 16-byte multiple itself, and
 * decrypt returns the raw bytes with those trailing spaces still on.
 */
public class MCrypt {
	private String iv = "YOUR_IV_16_BYTES"; // 임의의난수
	private String sec = "YOUR_KEY_16BYTES";
	private IvParameterSpec ivspec;
	private SecretKeySpec keyspec;
	private Cipher cipher;

	/**
	 * "client" takes the key and IV from the fields and "server" from AppCon. Any other value
	 * leaves keyspec and ivspec null, so every later encrypt or decrypt throws.
	 */
	public MCrypt(final String request) {
		if (request.equals("client")) {
			ivspec = new IvParameterSpec(iv.getBytes());
			keyspec = new SecretKeySpec(sec.getBytes(), "AES");
		}
		else if (request.equals("server"))
		{
			ivspec = new IvParameterSpec(AppCon.iv.getBytes());
			keyspec = new SecretKeySpec(AppCon.sec.getBytes(), "AES");
		}
		try {
			cipher = Cipher.getInstance("AES/CBC/NoPadding");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		}
	}
/**
* 암호화용 메소드
* @param text 평문
* @return AES128 으로 암호화된 코드
* @throws Exception
*/
	public byte[] encrypt(final String text) throws Exception {
		if (text == null || text.length() == 0) {
			throw new Exception("Empty string");
		}

		byte[] encrypted = null;
		try {
			// One Cipher serves both directions, so it is re-initialised with its mode before each
			// call. Calls on the same instance must not overlap.
			cipher.init(Cipher.ENCRYPT_MODE, keyspec, ivspec);
			// padString counts bytes with the same default charset used here, so doFinal always
			// gets a multiple of 16. For example, "abc" is 3 bytes plus 13 spaces, giving 16.
			encrypted = cipher.doFinal(padString(text).getBytes());
		} catch (Exception e) {
			throw new Exception("[encrypt] " + e.getMessage());
		}
		return encrypted;
	}

	/**
	* 복호화
	* @param code
	* 16진수 문자열로 된 AES128 암호문
	* @return
	* @throws Exception
	*/
		 public byte[] decrypt(final String code) throws Exception {

		if (code == null || code.length() == 0) {
			throw new Exception("Empty string");
		}
		byte[] decrypted = null;
		try {
			cipher.init(Cipher.DECRYPT_MODE, keyspec, ivspec);
			// The hex must decode to a multiple of 16 bytes (32, 64, ... hex characters), or
			// doFinal fails under NoPadding.
			decrypted = cipher.doFinal(hexToBytes(code));

		} catch (Exception e) {
			throw new Exception("[decrypt] " + e.getMessage());
		}
		return decrypted;
	}
	/**
	* 16진수 문자열을 byte 배열로 변환
	* @param hex
	* @return byte 배열
	*/
	public static byte[] hexToBytes(final String hex) {
		if (hex == null) {
			return null;
		}
	
	// An odd length drops the last character: "abc" gives one byte, 0xab. Non-hex characters throw
	// NumberFormatException.
	if(hex.length() < 2)
		return null;
		final int len = hex.length() / 2;

		byte[] b = new byte[len];
	for (int i = 0; i < len; i++) {
			b[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
		}
		return b;
	}
	/**
	* byte 배열을 16진수 문자열로 변환
	* @param bytes
	* @return 16진수 문자열
	*/
	public static String bytesToHex(final byte[] bytes) {
		if (bytes == null) {
			return null;
		}
		int len = bytes.length;
		String str = "";
		for (int i = 0; i < len; i++) {
		// Bytes below 16 get a leading zero so each byte is always two characters: 0x0a gives
		// "0a".
		if((bytes[i] & 0xFF) < 16){
	str += "0"+Integer.toHexString(bytes[i] & 0xFF);
	}else{
		str += Integer.toHexString(bytes[i] & 0xFF);
	}
	}
	return str;
	}
		
	
	/**
	* 문자열 뒤에 공백을 붙여 바이트 길이를 16의 배수로 맞춘다.
	* (이미 16의 배수이면 공백 16개를 붙인다.)
	*/
	private static String padString(String source) {
	  char paddingChar = ' ';
	  int size = 16;
	  // This is a byte length, not a character count. For example, 20 bytes gives x = 4, so 12
	  // spaces are added and the result is 32 bytes.
	  int x = source.getBytes().length % size;
	  int padLength = size - x;

	  for (int i = 0; i < padLength; i++)
	  {
	  source += paddingChar;
	  }

	  return source;
	  }
	}
