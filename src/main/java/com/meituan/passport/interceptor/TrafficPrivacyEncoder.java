/*
 * Encodes text in Data Matrix ASCII mode, one step per call: a pair of digits becomes one
 * codeword, a mode change writes one codeword and passes the new mode to n, and any other
 * character becomes one codeword. Each step writes through the context and moves f past what it
 * consumed.
 */
package com.meituan.passport.interceptor;

import com.google.zxing.datamatrix.encoder.Encoder;
import com.google.zxing.datamatrix.encoder.EncoderContext;
import com.meituan.android.loader.impl.utils.AppUtils;

/**
 * The data-matrix ASCII encoding step that was merged into TrafficPrivacyHelper, moved out unchanged.
 */
public final class TrafficPrivacyEncoder implements Encoder {
    @Override
    public void encode(EncoderContext context) {
        // Even with two digits counted from f, the check below still throws on non-digits instead
        // of encoding them.
        int n = AppUtils.countDigits(context.d(), context.f);
        if (n >= 2) {
            int c1 = context.d().charAt(context.f);
            int c2 = context.d().charAt(context.f + 1);
            if (AppUtils.isDigit((char) c1) && AppUtils.isDigit((char) c2)) {
                // Subtracting 48 ('0') gives each digit's value, so "47" becomes 4*10+7+130 = 177:
                // one codeword for both characters.
                c1 = c1 - 48;
                c2 = c2 - 48;
                context.writeCodeword((char) (c1 * 10 + c2 + 130));
                context.f += 2;
                return;
            }
            throw new IllegalArgumentException("not digits: " + (char) c1 + (char) c2);
        }

        int c;
        c = context.c();
        // Mode 0 is passed as the current mode; a nonzero answer ends the step without moving f.
        int newMode = AppUtils.chooseEncodingMode(context.d(), context.f, 0);
        if (newMode != 0) {
            // Switch to the chosen encoding mode
            switch (newMode) {
                case 1:
                    context.writeCodeword('æ');
                    context.n(1);
                    break;
                case 2:
                    context.writeCodeword('ï');
                    context.n(2);
                    break;
                case 3:
                    context.writeCodeword('î');
                    context.n(3);
                    break;
                case 4:
                    context.writeCodeword('ð');
                    context.n(4);
                    break;
                case 5:
                    context.writeCodeword('ç');
                    context.n(5);
                    break;
                default:
                    throw new IllegalStateException("Illegal mode: " + newMode);
            }
        } else if (AppUtils.isExtendedAscii((char) c)) {
            // A character above 127 takes two codewords, so 200 is written as the shift and then
            // 73.
            context.writeCodeword('ë'); // Upper Shift
            c = c - 128 + 1;
            context.writeCodeword((char) c);
            context.f++;
        } else {
            // For example, 'A' (65) is written as 66.
            context.writeCodeword((char) (c + 1));
            context.f++;
        }
    }



}
