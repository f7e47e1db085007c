/*
 * Scrambles text reversibly: sencrypt EUC-KR URL-encodes a string, adds a repeating 17-character
 * key to each character, stores the sums as bytes and Base64-encodes them. sdecrypt discards input
 * through its first 'A', Base64-decodes, subtracts the key and URL-decodes.
 */
package com.bridavan.jju_abookn;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class ShinCrypt {


    public String sdecrypt(String code)
    {
        int i = 0;
        int spos = -1;
        for(i=0; i<code.length(); i++)
        {
            // Only the first 'A' is recorded, and everything up to and including it is dropped;
            // input with no 'A' returns "error".
            if ( code.substring(i,i+1).equals("A") &&  spos == -1 )
            {
                spos = i;
            }
        }
        if ( spos == -1 )
        {
            String ret = "error";
            return ret;
        }
        code=code.substring(spos+1,code.length());
        StringBuilder buf = new StringBuilder();
        byte[] bytes = Base64.decode(code,0);
        char[] key = "KEY_PLACEHOLDER17".toCharArray();

        // Masking with 0xff undoes the signed byte wrap: '%' (37) plus a key code of 100 is stored
        // as -119, read back as 137, and 137 - 100 gives 37.
        for(i=0; i<bytes.length; i++) buf.append((char)((bytes[i] & 0xff)-(int)key[i%17]));

        code = buf.toString();
        try {
            code = URLDecoder.decode(code, "euc-kr");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // If EUC-KR is unsupported, the caller receives null.
            code = null;
        }
        return code;
    }

    public String sencrypt(String code)
    {
        try {
            code = URLEncoder.encode(code, "euc-kr");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        char[] bytes = code.toCharArray();
        char[] key = "KEY_PLACEHOLDER17".toCharArray();

        byte[] bt = new byte[code.length()];
        int i = 0;
        for (i = 0; i < code.length(); i++)
            bt[i] = (byte) ((int) bytes[i] + (int) key[i % 17]);

        // Flag 0 is Base64.DEFAULT, which inserts line breaks into long output.
        String key1 = Base64.encodeToString(bt,0);

        return key1;
    }

}
