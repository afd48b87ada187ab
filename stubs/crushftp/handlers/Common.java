// Stand-in for the host's Common: the password encoding that GUI.getSettings and GUI.setSettings
// use. The text is DES with this stand-in's own key, as Base64; the stored text names no method,
// so DES is the only one it knows.
package crushftp.handlers;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class Common {
  static final byte[] des_key = "stand-in".getBytes(StandardCharsets.UTF_8);

  public String encode_pass(String pass, String method) {
    return Base64.getEncoder().encodeToString(des(Cipher.ENCRYPT_MODE, pass.getBytes(StandardCharsets.UTF_8)));
  }

  public String decode_pass(String encoded) {
    return new String(des(Cipher.DECRYPT_MODE, Base64.getDecoder().decode(encoded)), StandardCharsets.UTF_8);
  }

  static byte[] des(int mode, byte[] data) {
    try {
      Cipher cipher = Cipher.getInstance("DES");
      cipher.init(mode, new SecretKeySpec(des_key, "DES"));
      return cipher.doFinal(data);
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }
}
