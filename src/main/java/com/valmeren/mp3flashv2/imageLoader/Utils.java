/*
 * Copies one stream into another in 1024-byte chunks until read reports end of stream; neither
 * stream is closed here.
 */
package com.valmeren.mp3flashv2.imageLoader;

import java.io.InputStream;
import java.io.OutputStream;

public class Utils {

    public static void CopyStream(final InputStream is, final OutputStream os) {
        try {
            final byte[] bytes = new byte[1024];
            for (;;) {
                // A read may return fewer bytes than the buffer holds, so only count bytes are
                // written.
                final int count = is.read(bytes, 0, 1024);
                if (count == -1) {
                    return;
                }
                os.write(bytes, 0, count);
            }
        } catch (Exception ex) {
        }
    }
}
