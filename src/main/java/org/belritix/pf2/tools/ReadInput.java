/*
 * Reads lines from a reader and appends each one as a one-column string row to the given
 * container. run is meant for a separate thread: status changes from 0 to 1 when reading stops,
 * whether at end of stream or after an IOException. A caller polls getStatus, then checks
 * getException and getRowCount.
 */
package org.belritix.pf2.tools;

import java.io.BufferedReader;
import java.io.IOException;

import org.knime.core.data.DataCell;
import org.knime.core.data.RowKey;
import org.knime.core.data.def.DefaultRow;
import org.knime.core.data.def.StringCell;
import org.knime.core.node.BufferedDataContainer;

class ReadInput implements Runnable {

	private BufferedReader inReader;
	private BufferedDataContainer container;
	private int currentOutRow = 0;
	private Exception e = null;
	// volatile: the main thread polls it while this thread reads.
	private volatile int status = 0;
	
	public ReadInput(BufferedReader reader, BufferedDataContainer inContainer) {
		this.inReader = reader;
		container = inContainer;
	}

	public void run() {
		String line= "";
		try {
			while ((line = inReader.readLine()) != null) {
				// Row keys count up from zero: "key_0", "key_1", and so on.
				RowKey key = new RowKey("key_"+currentOutRow);
				DataCell seqCell = new StringCell(line);
				container.addRowToTable(new DefaultRow(key, new DataCell[] {seqCell}));
				currentOutRow++;
			}
		}
		catch (IOException exception) {
			e = exception;
		}
		// Set even after an exception, so status 1 only means reading has stopped; getException
		// tells failure apart from success.
		status = 1;
	}
	
	public BufferedDataContainer getContainer() {
		return container;
	}
	
	public Exception getException() {
		return e;
	}
	
	public int getStatus() {
		return status;
	}
	
	public int getRowCount() {
		return currentOutRow;
	}
}
