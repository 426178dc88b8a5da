/* Stand-in for the KNIME API (the host is not served by any registry): only the members this project calls. */
package org.knime.base.node.util;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.util.zip.GZIPInputStream;

/** Reads a URL with the default charset, unpacking gzip. */
public final class BufferedFileReader extends java.io.BufferedReader {

    private BufferedFileReader(final Reader in) {
        super(in);
    }

    public static BufferedFileReader createNewReader(final URL url) throws IOException {
        InputStream in = new BufferedInputStream(url.openStream());
        in.mark(2);
        boolean gzip = in.read() == 0x1f && in.read() == 0x8b;
        in.reset();
        return new BufferedFileReader(new InputStreamReader(gzip ? new GZIPInputStream(in) : in));
    }
}
