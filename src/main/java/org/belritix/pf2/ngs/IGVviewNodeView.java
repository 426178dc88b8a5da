package org.belritix.pf2.ngs;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import org.knime.base.node.io.csvwriter.CSVFilesHistoryPanel;
import org.knime.base.node.io.csvwriter.CSVWriter;
import org.knime.base.node.io.csvwriter.FileWriterSettings;
import org.knime.base.node.preproc.filter.row.RowFilterTable;
import org.knime.base.node.preproc.filter.row.rowfilter.EndOfTableException;
import org.knime.base.node.preproc.filter.row.rowfilter.IncludeFromNowOn;
import org.knime.base.node.preproc.filter.row.rowfilter.RowFilter;
import org.knime.core.data.DataRow;
import org.knime.core.data.DataTable;
import org.knime.core.data.DataTableSpec;
import org.knime.core.data.def.IntCell;
import org.knime.core.data.def.StringCell;
import org.knime.core.node.BufferedDataTable;
import org.knime.core.node.CanceledExecutionException;
import org.knime.core.node.DefaultNodeProgressMonitor;
import org.knime.core.node.ExecutionMonitor;
import org.knime.core.node.InvalidSettingsException;
import org.knime.core.node.NodeLogger;
import org.knime.core.node.NodeProgressMonitorView;
import org.knime.core.node.NodeSettingsRO;
import org.knime.core.node.NodeSettingsWO;
import org.knime.core.node.NodeView;
import org.knime.core.node.property.hilite.HiLiteHandler;
import org.knime.core.node.tableview.TableContentModel;
import org.knime.core.node.tableview.TableContentView;
import org.knime.core.node.tableview.TableView;

/**
 * <code>NodeView</code> for the "IGVview" node.
 * 
 */
public class IGVviewNodeView extends NodeView<IGVviewNodeModel> {

	/**
	 * Refreshed from the model setting on every IGV request.
	 */
	private String HTTPADDR = null;

	private static final NodeLogger LOGGER = NodeLogger
			.getLogger(IGVviewNodeView.class);

	/**
	 * Used both as the popup item label and as its action command, which actionPerformed compares
	 * against. Changing the text changes the command.
	 */
	static String iGV = "IGV link";

	private final TableView m_tableView;

	/**
	 * Stays -1 until a press lands on a row. rowAtPoint also returns -1 for a press below the last
	 * row, and openIGV then finds no row.
	 */
	private int rowidx = -1;

	/**
	 * Milliseconds the IGV link waits to connect and for the reply, so that an IGV that does not
	 * answer cannot hold the view.
	 */
	private static final int IGV_TIMEOUT = 5000;

	/**
	 * Creates a new view.
	 * 
	 * @param nodeModel
	 *            The model (class: {@link IGVviewNodeModel})
	 */
	protected IGVviewNodeView(final IGVviewNodeModel nodeModel) {
		super(nodeModel);

		TableContentModel cntModel = nodeModel.getContentModel();

		assert cntModel != null;

		m_tableView = new TableView(cntModel);

		/*
		 * Listen to changes in the table model and update the title accordingly
		 * (in particular the number of rows in the table).
		 */
		cntModel.addTableModelListener(new TableModelListener() {
			/**
			 * {@inheritDoc}
			 */
			@Override
			public void tableChanged(final TableModelEvent e) {
				updateTitle();
			}
		});

		// Only the action listener part of ML is used. Its mouse handlers do nothing.
		ML m_ml = new IGVviewNodeView.ML();
		m_ml.setNodeModel(nodeModel);
		
		m_tableView.getContentTable().addMouseListener( new MouseListener() {

			@Override
			public void mouseClicked(MouseEvent arg0) {
			}

			@Override
			public void mouseEntered(MouseEvent arg0) {
			}

			@Override
			public void mouseExited(MouseEvent arg0) {
			}

			// The row under the pointer is recorded on the press and again on the release, before
			// the popup item is chosen: where the popup opens on a press (X11), Swing hands that
			// press to the popup menu and only the release reaches this listener.
			@Override
			public void mousePressed(MouseEvent e) {
				Component c = e.getComponent();
				// Exact class match: presses on other components, including subclasses, leave
				// rowidx unchanged.
				if ( c.getClass().equals(TableContentView.class )) {
					Point p = e.getPoint();
					rowidx = m_tableView.getContentTable().rowAtPoint(p);
				}
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				mousePressed(e);
			}
		});

		
		// create the view's menu
		getJMenuBar().add(m_tableView.createHiLiteMenu());
		getJMenuBar().add(m_tableView.createNavigationMenu());
		getJMenuBar().add(m_tableView.createViewMenu());
		getJMenuBar().add(createWriteCSVMenu());

		// set the node model's HiLiteHandler; must happen after HiLiteMenu
		// was created (i.e. it registers itself at the HiLiteHandler)
		setHiLiteHandler(nodeModel.getInHiLiteHandler(IGVviewNodeModel.INPORT));
		
		JPopupMenu pop = new JPopupMenu("links");
		JMenuItem item = new JMenuItem(iGV);
		item.addActionListener(m_ml);
		pop.add(item);
		// The popup is attached to the content table, whose presses and releases set rowidx.
		m_tableView.getContentTable().setComponentPopupMenu(pop);

		// set table view as component
		setComponent(m_tableView);

	}

	public class ML implements ActionListener, MouseListener {
		private IGVviewNodeModel nodeModel;


		@Override
		public void mouseClicked(MouseEvent e) {
		}

		@Override
		public void mouseEntered(MouseEvent e) {
		}

		@Override
		public void mouseExited(MouseEvent e) {
		}

		@Override
		public void mousePressed(MouseEvent e) {
		}

		@Override
		public void mouseReleased(MouseEvent e) {
		}

		@Override
		public void actionPerformed(ActionEvent event) {
			// Matches the action command, which defaults to the item text.
			if (event.getActionCommand().equals(iGV)) {
				openIGV(event);
			}
		}

		public void setNodeModel(IGVviewNodeModel nodeModel) {
			this.nodeModel = nodeModel;
		}

	}

	/**
	 * Returns whether the table view has data.
	 * 
	 * @return whether the table view has data
	 */
	public boolean hasData() {
		return m_tableView.hasData();
	}

	/**
	 * Sends a goto command for the selected row's locus to IGV.
	 * 
	 * @param event
	 *            the triggering action event
	 */
	public void openIGV(ActionEvent event) {

		// The cast relies on the content model holding the BufferedDataTable set in execute.
		BufferedDataTable datatable = (BufferedDataTable) m_tableView
				.getContentModel().getDataTable();

		// rowidx indicates which row was selected in table
		int i = 0;
		DataRow selRow = null;
		// rowidx counts the rows the view shows, so rows its hilite filter hides are skipped.
		TableContentModel.TableContentFilter filter = m_tableView
				.getContentModel().getTableContentFilter();
		HiLiteHandler hdl = m_tableView.getContentModel().getHiLiteHandler();
		// Walks the table from the start up to rowidx, so the cost grows with the row index. A
		// negative or out-of-range index leaves selRow null.
		for (DataRow row : datatable) {
			if (filter.performsFiltering()
					&& !filter.matches(hdl.isHiLit(row.getKey()))) {
				continue;
			}
			if (i == rowidx) {
				selRow = row;
				break;
			}
			i++;
		}

		if (selRow == null) {
			// the row is not valid
			return;
		}
		IGVviewNodeModel nm = this.getNodeModel();
		DataTableSpec dataTableSpec = m_tableView.getContentModel()
				.getDataTableSpec();
		// Columns are resolved by name at click time from the current settings.
		int Chr_idx = dataTableSpec.findColumnIndex(nm.getMyChrCol()
				.getStringValue());
		int Start_idx = dataTableSpec.findColumnIndex(nm.getMyStartCol()
				.getStringValue());
		int Stop_idx = dataTableSpec.findColumnIndex(nm.getMyStopCol()
				.getStringValue());

		if (selRow.getCell(Chr_idx).isMissing()
				|| selRow.getCell(Start_idx).isMissing()
				|| selRow.getCell(Stop_idx).isMissing()) {
			// one of the inputs is missing: nothing to show
			LOGGER.warn("one of the inputs is missing");
			return;
		}

		// build the locus from chromosome, start and stop of this row
		String chr = ((StringCell) selRow.getCell(Chr_idx)).getStringValue();
		// The cells print as decimal values. For example, chr1, 100 and 200 give the command "goto
		// chr1:100-200".
		String start = ((IntCell) selRow.getCell(Start_idx)).toString();
		String stop = ((IntCell) selRow.getCell(Stop_idx)).toString();
		HTTPADDR = nm.getMyHTTP().getStringValue();
		Integer myPort = nm.getMyPort().getIntValue();
		// The socket is closed, with its streams, also when the exchange fails.
		try (Socket socket = new Socket()) {
			LOGGER.debug(HTTPADDR + ":" + myPort + "/goto?" + chr + ":"
					+ start + "-" + stop);
			// Opens one connection per click, sends one line, and waits for one reply line. The
			// calling thread blocks until the reply arrives, the connection fails or IGV_TIMEOUT
			// passes in the connect or the read.
			socket.connect(new InetSocketAddress(HTTPADDR, myPort), IGV_TIMEOUT);
			socket.setSoTimeout(IGV_TIMEOUT);
			// Autoflush makes println send the command before readLine waits for the reply.
			PrintWriter out = new PrintWriter(socket.getOutputStream(), true);
			BufferedReader in = new BufferedReader(new InputStreamReader(
					socket.getInputStream()));
			String response;
			out.println("goto " + chr + ":" + start + "-" + stop);
			response = in.readLine();
			LOGGER.debug(response);
			socket.close();
			out.close();
			in.close();
		} catch (IOException e1) {
			// Connection and I/O errors are only logged, and the view shows nothing.
			LOGGER.error(e1);
		}
	}

	/**
	 * Returns whether the table view has a hilite handler.
	 * 
	 * @return whether the table view has a hilite handler
	 */
	public boolean hasHiLiteHandler() {
		return m_tableView.hasHiLiteHandler();
	}

	/**
	 * Sets the hilite handler of the table view.
	 * 
	 * @param hiLiteHdl
	 *            the hilite handler
	 */
	public void setHiLiteHandler(final HiLiteHandler hiLiteHdl) {
		m_tableView.setHiLiteHandler(hiLiteHdl);
	}

	/**
	 * Turns on/off the row color information in the view.
	 * 
	 * @param isShowColor
	 *            <code>true</code> if you want to show the row color
	 */
	public void setShowColorInfo(final boolean isShowColor) {
		m_tableView.getHeaderTable().setShowColorInfo(isShowColor);
	}

	/**
	 * Returns whether the table shows color information.
	 * 
	 * @return whether the table shows color information
	 */
	public boolean isShowColorInfo() {
		return m_tableView.getHeaderTable().isShowColorInfo();
	}

	/**
	 * Returns the row height of the table.
	 * 
	 * @return the row height
	 */
	public int getRowHeight() {
		return m_tableView.getRowHeight();
	}

	/**
	 * Sets the row height of the table to <code>newHeight</code>.
	 * 
	 * @param newHeight
	 *            the row height for the table.
	 */
	public void setRowHeight(final int newHeight) {
		m_tableView.setRowHeight(newHeight);
	}

	/** Hilite all selected rows. */
	public void hiliteSelected() {
		m_tableView.hiliteSelected();
	}

	/** Un-Hilite all selected rows. */
	public void unHiliteSelected() {
		m_tableView.unHiliteSelected();
	}

	/** Resets the hilite status of all rows. */
	public void resetHilite() {
		m_tableView.resetHilite();
	}

	/** Updates the view's title, displaying # of rows (if >= 0). */
	protected void updateTitle() {
		TableContentView view = m_tableView.getContentTable();
		TableContentModel model = view.getContentModel();
		StringBuffer title = new StringBuffer();
		if (model.hasData()) {
			String tableName = model.getTableName();
			// The default table name is left out of the title.
			if (!tableName.equals("default")) {
				title.append(" \"").append(tableName).append('"');
			}
			title.append(" (");
			int rowCount = model.getRowCount();
			boolean isFinal = model.isRowCountFinal();
			// A row count that is not final is marked with "+". For example, 1000 counted rows of
			// 5 columns give " (1000+ x 5)".
			title.append(rowCount).append(isFinal ? " x " : "+ x ");
			title.append(model.getColumnCount()).append(')');
		} else {
			title.append(" <no data>");
		}
		super.setViewTitleSuffix(title.toString());
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void modelChanged() {
		// count rows if view is open
		if (isOpen()) {
			// Counting is skipped while the view is closed. onOpen starts it later.
			countRowsInBackground();
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onClose() {
		// Stops background counting so it does not run for a closed view.
		m_tableView.cancelRowCountingInBackground();

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onOpen() {
		// once the view opens, count it in background
		countRowsInBackground();
		updateTitle();
	}

	private void countRowsInBackground() {
		if (hasData()) {
			m_tableView.countRowsInBackground();
		}
	}

	private JMenu createWriteCSVMenu() {
		// Create the output menu
		JMenu menu = new JMenu("Output");
		JMenuItem item = new JMenuItem("Write CSV");
		// The "ancestor" property changes when the item is shown or hidden, so the enabled state
		// follows hasData each time the menu opens.
		item.addPropertyChangeListener("ancestor",
				new PropertyChangeListener() {
					public void propertyChange(final PropertyChangeEvent evt) {
						JMenuItem item = (JMenuItem) evt.getSource();
						item.setEnabled(hasData());
					}
				});
		// One panel is reused across invocations, so its file history persists while the view
		// exists.
		final CSVFilesHistoryPanel hist = new CSVFilesHistoryPanel();
		item.addActionListener(new ActionListener() {

			public void actionPerformed(final ActionEvent e) {
				int i = JOptionPane.showConfirmDialog(m_tableView, hist,
						"Choose File", JOptionPane.OK_CANCEL_OPTION);
				if (i == JOptionPane.OK_OPTION) {
					String sfile = hist.getSelectedFile();
					File file = CSVFilesHistoryPanel.getFile(sfile);
					writeToCSV(file);
				}
			}
		});
		menu.add(item);

		return menu;
	}

	/**
	 * Writes the table to csv file.
	 * 
	 * @param file
	 *            the file location to write to.
	 */
	private void writeToCSV(final File file) {
		DefaultNodeProgressMonitor progMon = new DefaultNodeProgressMonitor();
		ExecutionMonitor e = new ExecutionMonitor(progMon);
		Frame f = (Frame) SwingUtilities.getAncestorOfClass(Frame.class,
				m_tableView);
		final NodeProgressMonitorView progView = new NodeProgressMonitorView(f,
				progMon);
		progView.setShowProgress(false);
		// The writer runs on its own thread. A second thread waits for it and disposes the
		// progress dialog, including when that wait is interrupted.
		final CSVWriterThread t = new CSVWriterThread(file, e);
		t.start();
		new Thread(new Runnable() {
			public void run() {
				try {
					t.join();
				} catch (InterruptedException e1) {
					return;
				} finally {
					progView.dispose();
				}
			}
		}).start();
		progView.pack();
		progView.setLocationRelativeTo(m_tableView);
		progView.setVisible(true);
	}

	// ////////////////////////////////////
	// Thread writing the CSV file
	// ///////////////////////////////////
	/**
	 * Thread that writes a generic {@link DataTable} into a CSV file.
	 */
	private final class CSVWriterThread extends Thread {
		private final File m_file;
		private final ExecutionMonitor m_exec;

		/**
		 * Creates new thread.
		 * 
		 * @param file
		 *            The file to write into.
		 * @param exec
		 *            The execution monitor.
		 */
		public CSVWriterThread(final File file, final ExecutionMonitor exec) {
			m_file = file;
			m_exec = exec;
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void run() {

			TableContentModel model = m_tableView.getContentModel();
			TableContentModel.TableContentFilter filter = model.getTableContentFilter();
			DataTable dataTable = model.getDataTable();
			HiLiteHandler hdl = model.getHiLiteHandler();
			// While hilite filtering is active, the write holds the hilite handler's monitor for
			// its whole duration. Otherwise the lock is private and excludes nothing.
			Object mutex = filter.performsFiltering() ? hdl : new Object();
			synchronized (mutex) {
				if (filter.performsFiltering()) {
					dataTable = new RowFilterTable(dataTable,
							new RowHiliteFilter(filter, hdl));
				}
				String message = null;
				try {
					FileWriterSettings settings = new FileWriterSettings();
					settings.setWriteColumnHeader(true);
					settings.setWriteRowID(true);
					// Comma-separated output. Commas inside strings are removed, and missing
					// values become empty fields.
					settings.setColSeparator(",");
					settings.setSeparatorReplacement("");
					settings.setReplaceSeparatorInStrings(true);
					settings.setMissValuePattern("");

					CSVWriter writer = new CSVWriter(new FileWriter(m_file),
							settings);
					try {
						writer.write(dataTable, m_exec);
						writer.close();
						message = "Done.";
					} catch (CanceledExecutionException ce) {
						// A cancelled write is deleted so no partial file remains.
						writer.close();
						m_file.delete();
						message = "Canceled.";
					} finally {
						// Closes the file also when the write fails; a second close does nothing.
						writer.close();
					}
					JOptionPane.showMessageDialog(m_tableView, message,
							"Write CSV", JOptionPane.INFORMATION_MESSAGE);
				} catch (IOException ioe) {
					JOptionPane.showMessageDialog(m_tableView,
							ioe.getMessage(), "Write error",
							JOptionPane.ERROR_MESSAGE);
				}
			}
		}
	}

	/**
	 * Transient {@link RowFilter} that keeps the rows accepted by the table's
	 * hilite filter, so that only those rows are written to the CSV file. It
	 * cannot be configured, loaded or saved.
	 */
	private static final class RowHiliteFilter extends RowFilter {
		private final HiLiteHandler m_handler;

		private final TableContentModel.TableContentFilter m_filter;

		/**
		 * @param filter
		 *            the table's hilite filter
		 * @param handler
		 *            the hilite handler to query
		 */
		public RowHiliteFilter(final TableContentModel.TableContentFilter filter,
				final HiLiteHandler handler) {
			m_handler = handler;
			m_filter = filter;

		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public DataTableSpec configure(final DataTableSpec inSpec)
				throws InvalidSettingsException {
			// This filter exists only for a single write, so configuring and persisting it are
			// refused.
			throw new IllegalStateException("Not intended for permanent usage");
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void loadSettingsFrom(final NodeSettingsRO cfg)
				throws InvalidSettingsException {
			throw new IllegalStateException("Not intended for permanent usage");
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		protected void saveSettings(final NodeSettingsWO cfg) {
			throw new IllegalStateException("Not intended for permanent usage");
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public boolean matches(final DataRow row, final int rowIndex)
				throws EndOfTableException, IncludeFromNowOn {
			// Keeps a row when the table's filter accepts its current hilite state.
			return m_filter.matches(m_handler.isHiLit(row.getKey()));
		}
	}

}
