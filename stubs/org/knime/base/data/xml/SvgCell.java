/* Stand-in for the KNIME API (the host is not served by any registry): only the members this project calls. */
package org.knime.base.data.xml;

import java.io.StringWriter;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.knime.core.data.DataCell;
import org.knime.core.data.DataType;
import org.w3c.dom.svg.SVGDocument;

/** Holds an SVG document; its text is the document serialized as XML. */
public final class SvgCell extends DataCell {

    public static final DataType TYPE = DataType.getType(SvgCell.class);

    private final String m_xml;

    SvgCell(final SVGDocument doc) {
        try {
            StringWriter out = new StringWriter();
            var t = TransformerFactory.newInstance().newTransformer();
            t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            t.transform(new DOMSource(doc), new StreamResult(out));
            m_xml = out.toString();
        } catch (TransformerException e) {
            throw new IllegalArgumentException("Cannot serialize SVG document", e);
        }
    }

    @Override
    protected boolean equalsDataCell(final DataCell dc) {
        return ((SvgCell)dc).m_xml.equals(m_xml);
    }

    @Override
    public int hashCode() {
        return m_xml.hashCode();
    }

    @Override
    public String toString() {
        return m_xml;
    }
}
