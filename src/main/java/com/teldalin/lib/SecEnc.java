/*
 * AES-encrypts a string to Base64 text and back, in ECB mode with PKCS5 padding, using the key
 * string's bytes as the raw key; failures are printed, not thrown.
 */
package com.teldalin.lib;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class SecEnc {

	public static String encrypt (String message,String key) {

	    byte[] raw = null;
	    try{
	        // AES needs the key's bytes to be 16, 24 or 32 long, and decrypt needs the same key.
	        SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes(), "AES");
	        // ECB takes no IV, so a given message and key always yield the same output; main's
	        // second encrypt prints encstring again.
	        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
	        cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
	        raw = cipher.doFinal(message.getBytes());
	    } catch (Exception e) {
	        System.out.println(e.toString());                
	    }
	    return Base64.encodeToString(raw, Base64.DEFAULT);
	}
	 
	public static String decrypt (String encrypted,String key) {
	    byte[] original = null;
	    try{
	        SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes(), "AES");
	        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
	        cipher.init(Cipher.DECRYPT_MODE, skeySpec);
	        original = cipher.doFinal(Base64.decode(encrypted, Base64.DEFAULT));
	    } catch (Exception e) {
	        System.out.println(e.toString());                
	    }
	    return new String(original);
	}
	
	//Example
	
	  public static void main(String[] args) {
	        String encstring = encrypt("example", "1234567891234567");
	        System.out.println(decrypt(encstring,"1234567891234567"));
	        System.out.println(encrypt("example", "1234567891234567"));
	    }

}
