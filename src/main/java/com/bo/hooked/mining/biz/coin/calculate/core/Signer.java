/*
 * Turns a key buffer and an input string into a 16-character hex signature; SignedBodyFactory uses
 * it for the "s" field.
 */
package com.bo.hooked.mining.biz.coin.calculate.core;

/**
 * 点击提交前的签名计算器：每 4 个字符按十六进制解析并对 buffer 长度取模得到下标，
 * 从 buffer 取字节构造一个新的 byte[8]，再转为十六进制字符串作为签名。
 */
public class Signer {
  /**
   * 将 4 位十六进制字符串解析为整数，并对 len 取模
   */
  private int parseIndex(String str, int len) {
    return Integer.parseInt(str, 16) % len;
  }

  /**
   * 将给定的 byte 数组转换为16进制字符串
   *
   * @param b byte[]字节数组
   * @return String
   */
  public static String toHex(byte[] b) {
    // Each byte becomes exactly two lowercase hex digits: -1 gives "ff" and 5 gives "05".
    StringBuilder sb = new StringBuilder();
    for (byte value : b) {
      // 转换为无符号的 byte
      int n = value & 0xFF;
      // 补 0
      if (n < 16) {
        sb.append("0");
      }
      // 转换为十六进制字符串
      sb.append(Integer.toHexString(n));
    }
    return sb.toString();
  }

  /**
   * v must contain only hex digits and be at most 32 characters, or the 8-byte array overflows.
   * buffer must not be empty, or the modulo divides by zero. A trailing group shorter than 4 is
   * ignored and unfilled bytes stay 0, so a 20-character v ends in "000000". Example: group "00ff"
   * with a 16-byte buffer picks buffer[15].
   */
  public String sign(byte[] buffer, String v) {
    int len = buffer.length;
    StringBuffer sb = new StringBuffer();
    byte[] bytes = new byte[8];
    int index = 0;

    for (int i = 0; i < v.length(); i++) {
      sb.append(v.charAt(i));

      if (sb.length() == 4) {
        bytes[index] = buffer[parseIndex(sb.toString(), len)];
        sb.setLength(0);
        index++;
      }
    }

    return toHex(bytes);
  }
}
