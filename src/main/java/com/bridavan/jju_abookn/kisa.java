/*
 * Forwards string encryption and decryption to static methods of Kisa_seed_cbc_Util, adding no
 * state or processing of its own.
 */
package com.bridavan.jju_abookn;

import java.io.UnsupportedEncodingException;

public class kisa
{
	
	
	  public String sencrypt(String input) throws UnsupportedEncodingException
	  {   
		  return Kisa_seed_cbc_Util.getEncryptCipherText(input);
	  }
	  
	  
	  public String sdecrypt(String input) throws UnsupportedEncodingException
	  {
		  return Kisa_seed_cbc_Util.getOriginalString3(input); 
		  
	  }
	  
      public String sdecryptutf(String input) throws UnsupportedEncodingException
	  {
		  // Makes the same call as sdecrypt, so both return identical results for any input.
		  return Kisa_seed_cbc_Util.getOriginalString3(input); 
	  }
}
