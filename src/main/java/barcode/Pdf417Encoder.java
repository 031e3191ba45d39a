/*
 * Appends codeword values as chars to a caller's StringBuilder, using three schemes: bytes packed
 * six-to-five in base 900, decimal digits packed in base 900 in groups of up to 44, and text
 * mapped to values below 30 and paired. A static initializer builds reverse lookup tables from the
 * two character tables, and encodeText uses them to pick submodes. The encoders only append, so
 * segments can be chained into one builder, and encodeText returns its final submode for the next
 * text segment.
 */
package barcode;

import java.math.BigInteger;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public abstract class Pdf417Encoder {

    public static final byte[] textUpperChars = new byte[]{};
    public static final byte[] textMixedChars = new byte[]{};
    /**
     * Map a character code below 128 to its position in the matching table, or 0xff when absent;
     * callers index them with a char, so a char of 128 or more throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final byte[] upperIndex = new byte[128];
    public static final byte[] mixedIndex = new byte[128];
    public static final Charset latin1 = StandardCharsets.ISO_8859_1;

    static {
        // Filling with 0xff first keeps it as the absent marker; table bytes of zero or below are
        // skipped, so every index stays within 1..127.
        Arrays.fill(upperIndex, (byte) 0xff);
        for (int i = 0; i < textUpperChars.length; i++) {
            byte y = textUpperChars[i];
            if (y > 0) {
                upperIndex[y] = (byte) i;
            }
        }

        Arrays.fill(mixedIndex, (byte) 0xff);
        for (int i = 0; i < textMixedChars.length; i++) {
            byte y = textMixedChars[i];
            if (y > 0) {
                mixedIndex[y] = (byte) i;
            }
        }
    }

    /**
     * Writes one leading code, then the first count bytes, so the array must hold at least count
     * bytes. Example: count 13 gives 901, two groups of six become ten values, and the last byte
     * is appended as its unsigned value.
     */
    public static void encodeBytes(byte[] bytes, int count, int startMode, StringBuilder builder) {
        // A lone byte with startMode 0 takes 913; otherwise 924 when count is a multiple of six
        // (zero included, which appends only 924) and 901 for the rest.
        if (count == 1 && startMode == 0) {
            builder.append((char) 913);
        } else if (count % 6 == 0) {
            builder.append((char) 924);
        } else {
            builder.append((char) 901);
        }

        int j = 0;
        if (count >= 6) {
            char[] charBuffer = new char[5];

            // Each run of six bytes becomes five base-900 values
            while ((count - j) >= 6) {
                // Six bytes make a 48-bit number, below 900^5, so it fits in a long and yields
                // exactly five base-900 digits; the & 0xff stops negative bytes from
                // sign-extending.
                long t = 0;
                for (int i = 0; i < 6; i++) {
                    t = (t << 8) + (bytes[j + i] & 0xff);
                }
                // Digits come out least significant first, so the next loop writes them back to
                // front.
                for (int i = 0; i < 5; i++) {
                    charBuffer[i] = (char) (t % 900);
                    t /= 900;
                }
                for (int i = 4; i >= 0; --i) {
                    builder.append(charBuffer[i]);
                }
                j += 6;
            }
        }

        for (int i = j; i < count; i++) {
            builder.append((char) (bytes[i] & 0xff));
        }
    }

    /**
     * Reads length characters from offset, which must all be decimal digits or BigInteger throws
     * NumberFormatException; no mode code is written. Example: "007" becomes 1007 = 1*900 + 107,
     * so 1 and 107 are appended.
     */
    public static void encodeNumeric(int offset, int length, String msg, StringBuilder builder) {
        int p = 0;
        StringBuilder buf = new StringBuilder(length / 3 + 1);
        BigInteger num900 = BigInteger.valueOf(900);
        BigInteger num0 = BigInteger.valueOf(0);
        // Groups of up to 44 digits, prefixed with 1, are written in base 900
        while (p < length) {
            buf.setLength(0);
            int j = Math.min(44, length - p);
            // The leading 1 keeps leading zeros, so "007" and "7" produce different values.
            BigInteger bigint = new BigInteger("1" + msg.substring(offset + p, offset + p + j));
            do {
                buf.append((char) (bigint.mod(num900).intValue()));
                bigint = bigint.divide(num900);
            } while (!bigint.equals(num0));
            for (int i = buf.length() - 1; i >= 0; --i) {
                builder.append(buf.charAt(i));
            }
            p += j;
        }
    }

    /**
     * Maps length characters from start to values 0..29 while tracking a submode, then packs them
     * in pairs as first*30+second. length must be at least 1, since a character is read before the
     * count is checked.
     */
    public static int encodeText(String msg, int start, int length, StringBuilder builder, int initialSubmode) {
        StringBuilder tmp = new StringBuilder(length);
        int submode = initialSubmode;
        int idx = 0;
        // A branch that changes submode and uses continue skips the ++idx below, so the same
        // character is examined again under the new submode.
        while (true) {
            char ch = msg.charAt(start + idx);
            switch (submode) {
                case 0:
                    if (isUpperCase(ch)) {
                        if (ch == ' ') {
                            tmp.append((char) 26); //space
                        } else {
                            tmp.append((char) (ch - 65));
                        }
                    } else {
                        if (isLowerCase(ch)) {
                            submode = 1;
                            tmp.append((char) 27); //ll
                            continue;
                        } else if (upperIndex[ch] != (byte) 0xff) {
                            submode = 2;
                            tmp.append((char) 28); //ml
                            continue;
                        } else {
                            tmp.append((char) 29); //ps
                            tmp.append((char) mixedIndex[ch]);
                        }
                    }
                    break;

                // An uppercase letter here is written as 27 plus its 0..25 value while the submode
                // stays 1, so only that one character is shifted.
                case 1:
                    if (isLowerCase(ch)) {
                        if (ch == ' ') {
                            tmp.append((char) 26); //space
                        } else {
                            tmp.append((char) (ch - 97));
                        }
                    } else {
                        if (isUpperCase(ch)) {
                            tmp.append((char) 27); //as
                            tmp.append((char) (ch - 65));
                            // space cannot happen here, it is also in "Lower"
                        } else if (upperIndex[ch] != (byte) 0xff) {
                            tmp.append((char) 28); //ml
                            submode = 2;
                            continue;
                        } else {
                            tmp.append((char) 29); //ps
                            tmp.append((char) mixedIndex[ch]);
                        }
                    }
                    break;

                case 2:
                    if (upperIndex[ch] != (byte) 0xff) {
                        tmp.append((char) upperIndex[ch]);
                    } else {
                        if (isUpperCase(ch)) {
                            tmp.append((char) 28); //al
                            submode = 0;
                            continue;
                        } else if (isLowerCase(ch)) {
                            tmp.append((char) 27); //ll
                            submode = 1;
                            continue;
                        } else {
                            // If the next character has a mixedIndex entry, 25 switches to submode
                            // 3 and this character is reprocessed there; otherwise only this
                            // character is written as 29 plus its mixedIndex value.
                            if (start + idx + 1 < length &&
                                    mixedIndex[msg.charAt(start + idx + 1)] != (byte) 0xff) {
                                tmp.append((char) 25); //ppl
                                submode = 3;
                                continue;
                            } else {
                                tmp.append((char) 29); //ps
                                tmp.append((char) mixedIndex[ch]);
                            }
                        }
                    }
                    break;
                // The first character without a mixedIndex entry ends submode 3 with 29 and
                // returns to submode 0; idx-- cancels the increment below so that character is
                // reprocessed.
                default:
                    if (mixedIndex[ch] != (byte) 0xff) {
                        tmp.append((char) mixedIndex[ch]);
                    } else {
                        tmp.append((char) 29); //ps
                        submode = 0;
                        idx--;
                    }
            }
            ++idx;
            if (idx >= length) {
                break;
            }
        }
        // Example: "Ab" from submode 0 gives values 0, 27, 1, which pack to 0*30+27 = 27 and,
        // padded, 1*30+29 = 59; the method returns 1.
        char h = 0;
        int tmpLen = tmp.length();
        for (idx = 0; idx < tmpLen; idx++) {
            boolean odd = idx % 2 != 0;
            if (odd) {
                builder.append((char) (h * 30 + tmp.charAt(idx)));
            } else {
                h = tmp.charAt(idx);
            }
        }
        if (tmpLen % 2 != 0) { // Pad the last pair with 29
            builder.append((char) (h * 30 + 29));
        }
        return submode;
    }

    /**
     * Space counts as both lowercase and uppercase, so it never forces a switch out of submode 0
     * or 1.
     */
    public static boolean isLowerCase(char ch) {
        return ch == ' ' || (ch >= 'a' && ch <= 'z');
    }

    public static boolean isUpperCase(char ch) {
        return ch == ' ' || (ch >= 'A' && ch <= 'Z');
    }
}
