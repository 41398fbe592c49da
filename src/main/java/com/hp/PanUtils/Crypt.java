/*
 * Scrambles bytes with a rolling key: each encrypt call XORs one byte with a pad drawn from the
 * key, then changes that key byte and advances the index. Output therefore depends on every call
 * since the last resetKey. Because XOR undoes itself and the key evolves the same way regardless
 * of the data, resetting and encrypting the ciphertext restores single-byte plaintext, as main
 * shows. encode and decode percent-escape non-alphanumeric characters. A null or empty key leaves
 * bytes unchanged.
 */
package com.hp.PanUtils;

public class Crypt
{
  /*
   * constructor
   * @param key, key to use to scramble
   */
  public Crypt(String key)
  {
    setKey(key);
  }


  /*
   * constructor
   * @param key, key to use to scramble
   * @param illegalChar, character to avoid when encrypting
   */
  public Crypt(String key,
               String illegalChar)
  {
    m_illegalChar = illegalChar;
    setKey(key);
  }


  /*
   * resetKey Key status
   */
  public void resetKey()
  {
    // Restores the key saved by setKey so the next stream of calls starts from the same pad
    // sequence; encryption and decryption each need a reset first.
    m_keyIdx = 0;
    m_key = new byte[m_keyLn];

    for (int i = 0; i < m_keyLn; i++)
      m_key[i] = m_oldKey[i];
  }


  /*
   * encrypt a single character
   * @param target character to encrypt
   */
  public byte encrypt(byte target)
  {
    byte    originalTarget = target;

    if(m_key == null)
      return target;

    // The pad is the current key byte XOR key[0]*index, truncated to a byte; at index 0 it is just
    // key[0]. With key[0]=3, index 2 and key[2]=5, the pad is 5^6=3.
    target ^= (byte)(m_key[m_keyIdx] ^ (m_key[0] * m_keyIdx));

    // Each key byte grows by its right neighbour (key[0] for the last), with byte overflow
    // wrapping, so the pads change on every pass.
    m_key[m_keyIdx] += m_keyIdx < m_keyLn - 1 ? m_key[m_keyIdx + 1] : m_key[0];

    // Keeps key bytes nonzero after the update.
    if(m_key[m_keyIdx] == 0)
      m_key[m_keyIdx]++;

    if(++m_keyIdx >= m_keyLn)
      m_keyIdx = 0;

    // When the scrambled byte would equal the first illegal character, the byte is returned
    // unchanged; the key has still advanced, so later bytes stay aligned and decryption returns
    // the same byte.
    if(m_illegalChar != null && target == (byte)m_illegalChar.charAt(0))
      return originalTarget;
    
    return target;
  }


  /*
   * Encrypt target string
   * @param target byte array string to encrypt
   */
  public void encrypt(byte[] target, int length)
  {
    if(target != null)
    {
      try
      {
        // If length exceeds the array, the out-of-bounds error is traced and bytes already
        // processed stay encrypted.
        for (int i = 0; i < length; i++)
          target[i] = encrypt(target[i]);
      }
      catch (ArrayIndexOutOfBoundsException e)
      {
        GTrace.trace(e,
                     this,
                     GTrace.CRITICAL | GTrace.APP_BASE,
                     "Crypt.encrypt(): " + e);
      }
    }
  }


  /*
   * Encrypt target string
   * @param target string to encrypt
   */
  public String encrypt(String target)
  {
    if(target != null)
    {      
      StringBuffer    s = new StringBuffer(target.length());

      // Only the low 8 bits of each char are scrambled; the result byte is sign-extended back to a
      // char.
      for (int i = 0; i < target.length(); i++)
        s.append((char)encrypt((byte)target.charAt(i)));

      return s.toString();
    }
    
    return null;
  }


  /*
   * Percent-encodes every character that is not a letter or digit
   */
  public static String encode(String raw)
  {
    if(raw == null)
      return null;
      
    StringBuffer    encoded = new StringBuffer(3 * raw.length());

    for (int i = 0; i < raw.length(); i++)
    {
      // Masking to one byte guarantees exactly two hex digits; '|' (0x7C) becomes "%7c", in
      // lowercase.
      char    ch = (char)(raw.charAt(i) & 0xFF);

      if(((ch >= 'A') && (ch <= 'Z')) || ((ch >= 'a') && (ch <= 'z')) ||
         ((ch >= '0') && (ch <= '9')))
        encoded.append(ch);
      else
      {
        int     n = ch;

        encoded.append('%');
        encoded.append(Integer.toHexString((n >> 4) & 0xF));
        encoded.append(Integer.toHexString(n & 0xF));
      }
    }

    return encoded.toString();
  }


  /*
   * Decode an url encoded string
   * @param codedString 
   */
  public static String decode(String codedString)
  {
    if(codedString == null)
      return null;
    
    StringBuffer  decoded = null;
    char          ch;
    int           n;

    try
    {
      decoded = new StringBuffer(codedString.length());

      for (int i = 0; i < codedString.length(); i++)
      {
        switch (ch = codedString.charAt(i))
        {
          case '%':
            // The two characters after '%' are read as one hex byte; a '%' with fewer than two
            // following characters makes the method return null.
            n = Character.digit(codedString.charAt(++i), 16);
            n = (n << 4) + Character.digit(codedString.charAt(++i), 16);
            decoded.append((char) n);
            break;

          default:
            decoded.append(ch);
            break;
        }
      }

    }
    catch (StringIndexOutOfBoundsException e)
    {
      return null;
    }

    return decoded.toString();
  }

  /*
   * set the key; a null or empty key leaves encryption off
   */
  private void setKey(String key)
  {
    m_key = null;

    if((key == null) || (key.length() == 0))
    {
      return;
    }
    
    m_keyLn  = key.length();
    m_oldKey = new byte[m_keyLn];

    try
    {
      m_oldKey = key.getBytes();
    }
    catch(Exception e)
    {
      GTrace.trace(e,
                   this,
                   GTrace.CRITICAL | GTrace.APP_BASE,
                   "Crypt.setKey(): " + e);
    }
      
    resetKey();
  }


  public static void main(String[] args)
  { 
    Crypt   crypt       = null;
    String  key         = null;
    String  password    = null;
    String  illegalChar = null;

    if(args.length <= 1)
    {
      System.out.println("\n Usage: Crypt <key> [illegalChar] password");
      System.exit(0);
    }
    else if(args.length == 2)
    {
      key = args[0];
      password = args[1];
      System.out.println("Crypt key:password = " + key + ":" + password);
      crypt = new Crypt(key);
    }
    else if(args.length == 3)
    {
      key = args[0];
      illegalChar = args[1];
      password = args[2];
      System.out.println("Crypt key:illegalChar:password = " + key + ":" + illegalChar + ":" + password);
      crypt = new Crypt(key, illegalChar);
    }

    // Needs two or three arguments; the key and illegal character come first and the text to
    // scramble last.
    String encrypted = crypt.encrypt(password);
    System.out.println("Encrypted password   = " + encrypted);
    // Resetting makes the second pass reuse the same pads, so it decrypts what the first pass
    // produced.
    crypt.resetKey();
    System.out.println("UnEncrypted password = " + crypt.encrypt(encrypted));
  }

  private byte     m_oldKey[]      = null;
  private byte     m_key[]         = null;
  private int      m_keyLn;
  private int      m_keyIdx;
  private String   m_illegalChar   = null;
}
