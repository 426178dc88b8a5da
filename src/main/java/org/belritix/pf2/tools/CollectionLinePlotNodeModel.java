/*
 * Appends to each input row a column holding an SVG line plot drawn from that row's collection of
 * numbers. Both configure and execute call createColumnRearranger, which checks the settings and
 * builds a rearranger whose cell factory draws one plot per row. Each collection is either
 * condensed into dispLen buckets (max, min or mean per bucket) or copied point by point when it is
 * shorter. The y range comes from the row's own values, from two fixed settings, or from two
 * numeric columns of the same row. The nine string settings are built by static factory methods
 * with fixed keys and defaults, and are saved, validated and loaded together.
 */
package org.belritix.pf2.tools;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.batik.dom.svg.SVGDOMImplementation;
import org.apache.batik.svggen.SVGGraphics2D;
import org.knime.base.data.xml.SvgCell;
import org.knime.base.data.xml.SvgCellFactory;
import org.knime.base.data.xml.SvgValueRenderer;
import org.knime.core.data.DataCell;
import org.knime.core.data.DataColumnProperties;
import org.knime.core.data.DataColumnSpec;
import org.knime.core.data.DataColumnSpecCreator;
import org.knime.core.data.DataRow;
import org.knime.core.data.DataTableSpec;
import org.knime.core.data.DataType;
import org.knime.core.data.DoubleValue;
import org.knime.core.data.collection.CollectionDataValue;
import org.knime.core.data.container.ColumnRearranger;
import org.knime.core.data.container.SingleCellFactory;
import org.knime.core.node.BufferedDataTable;
import org.knime.core.node.CanceledExecutionException;
import org.knime.core.node.ExecutionContext;
import org.knime.core.node.ExecutionMonitor;
import org.knime.core.node.InvalidSettingsException;
import org.knime.core.node.NodeLogger;
import org.knime.core.node.NodeModel;
import org.knime.core.node.NodeSettingsRO;
import org.knime.core.node.NodeSettingsWO;
import org.knime.core.node.defaultnodesettings.SettingsModelString;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.svg.SVGDocument;

/**
 * This is the model implementation of CollectionLinePlot. Add a line plot for
 * each Collection
 */
public class CollectionLinePlotNodeModel extends NodeModel {

	// the logger instance
	private static final NodeLogger LOGGER = NodeLogger
			.getLogger(CollectionLinePlotNodeModel.class);

	/**
	 * Keys under which the settings are stored; renaming one stops previously saved settings from
	 * loading under that key.
	 */
	private static final String COLLECTIONCOL = "collection column";
	private static final String MINCOL = "min column";
	private static final String MAXCOL = "max column";
	private static final String MINMAXCHOICE = "minmax choice";
	private static final String COLLECTION_MAX = "collection_max";
	private static final String COLNAME = "COLUMNNAME";
	private static final String DISPLEN = "DISPLAYLENGTH";
	private static final String CONDENSECHOICE = "CONDENSECHOICE";
	private static final String COLLECTION_MIN = "collection_min";

	/**
	 * Each of these nine models is handled in saveSettingsTo, validateSettings and
	 * loadValidatedSettingsFrom, so a new setting must be added to all three.
	 */
	SettingsModelString m_Coll_col = createColl_Col();
	SettingsModelString m_ColName = create_ColName();
	SettingsModelString m_Coll_max = createColl_Max();
	SettingsModelString m_Coll_min = createColl_Min();
	SettingsModelString m_min_Col = createMin_Col();
	SettingsModelString m_max_Col = createMax_Col();
	SettingsModelString m_minMaxChoice = createMinMaxChoice();
	SettingsModelString m_dispLen = createDispLen();
	SettingsModelString m_condenseChoice = createCondenseChoice();

	/**
	 * Constructor for the node model.
	 */
	protected CollectionLinePlotNodeModel() {

		// one incoming port and one outgoing port is assumed
		super(1, 1);
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @throws CanceledExecutionException
	 */
	@Override
	protected BufferedDataTable[] execute(final BufferedDataTable[] inData,
			final ExecutionContext exec) throws InvalidSettingsException,
			CanceledExecutionException {

		// Rebuilds the same rearranger that configure used, so the output spec matches and the
		// settings are checked again at run time.
		ColumnRearranger arranger = createColumnRearranger(inData[0].getDataTableSpec());
		LOGGER.info("Collection line plot executing");

		return new BufferedDataTable[] { exec.createColumnRearrangeTable(
				inData[0], arranger, exec) };
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void reset() {
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected DataTableSpec[] configure(final DataTableSpec[] inSpecs)
			throws InvalidSettingsException {
	
		DataTableSpec inSpec = inSpecs[0];

		String collName = null;
		// Keeps the name of the last collection-typed column. It only serves to reject tables that
		// have no collection column at all; the chosen column is checked later.
		for (int i = 0; i < inSpec.getNumColumns(); i++) {
			DataColumnSpec colSpec = inSpec.getColumnSpec(i);
			if (colSpec.getType().isCompatible(CollectionDataValue.class))
				collName = colSpec.getName();
		}
		if (collName == null) {
			throw new InvalidSettingsException("No collection column");
		}

		ColumnRearranger arranger = createColumnRearranger(inSpec);

		return new DataTableSpec[] { arranger.createSpec() };
	}

	private ColumnRearranger createColumnRearranger(DataTableSpec spec)
			throws InvalidSettingsException {

		ColumnRearranger result = new ColumnRearranger(spec);

		// get property (column name) from settings
		String colName = m_ColName.getStringValue().trim();
		// The trimmed name must be non-empty and must not already exist in the input, so the
		// appended column cannot clash with one.
		if (colName.equals(""))
			throw new InvalidSettingsException("Column name should not be empty");
		if (spec.containsName(colName))
			throw new InvalidSettingsException("Column name not valid");

		
		Double minY;
		Double maxY;
		
	
		// extract the display resolution
		int dispLenTemp = 0;
		// The resolution is both the number of x buckets and the plot width in pixels; text that
		// is not a number becomes an InvalidSettingsException.
		try {
			dispLenTemp = Integer.parseInt(m_dispLen.getStringValue());
		} catch (NumberFormatException e) {
			throw new InvalidSettingsException("Number display Resolution not valid", e);
		}
		if (dispLenTemp < 100)
			throw new InvalidSettingsException(
					"Display resolution should be min 100");
		final int dispLen = dispLenTemp;

		// extract the minimum and maximum
		minY = null;
		maxY = null;
		int minColtemp = 0, maxColtemp = 0;
		// In "individual" mode the bounds stay null and the indices stay 0, because the range is
		// computed per row. A choice string matching none of the three modes also leaves
		// everything unset, and every row then becomes a missing cell.
		if (m_minMaxChoice.getStringValue().equals("individual")) {
			minColtemp = 0;
		} else if (m_minMaxChoice.getStringValue().equals("global")) {

			// Both bounds must parse and min must be strictly below max, so 5 and 5 is rejected.
			try {
				minY = Double
						.parseDouble(m_Coll_min.getStringValue());
				maxY = Double
						.parseDouble(m_Coll_max.getStringValue());
			} catch (NumberFormatException e) {
				throw new InvalidSettingsException(
						"Numbers for global min/max not valid", e);
			}
			if (minY >= maxY)
				throw new InvalidSettingsException(
						"Min should not be bigger than max");
		} else if (m_minMaxChoice.getStringValue().equals("from column")) {
			if (!(spec.getColumnSpec(m_min_Col.getStringValue()).getType()
					.isCompatible(DoubleValue.class)))
				throw new InvalidSettingsException("Min column is not numerical");
			if (!(spec.getColumnSpec(m_max_Col.getStringValue()).getType()
					.isCompatible(DoubleValue.class)))
				throw new InvalidSettingsException("Min column is not numerical");

			// Column indices are resolved once here and captured by the cell factory for every
			// row.
			minColtemp = spec.findColumnIndex(m_min_Col.getStringValue());
			maxColtemp = spec.findColumnIndex(m_max_Col.getStringValue());
		}
		final int minColIdx = minColtemp;
		final int maxColIdx = maxColtemp;

		// the column that is re-arranged (appended)
		final DataColumnSpecCreator append = new DataColumnSpecCreator(colName,
				SvgCell.TYPE);
		// Renderer hints: the aspect ratio is not kept and the preferred size is 50 wide by 10
		// high.
		HashMap<String, String> newProps = new HashMap<String, String>();
		newProps.put(SvgValueRenderer.OPTION_KEEP_ASPECT_RATIO, "false");
		newProps.put(SvgValueRenderer.OPTION_PREFERRED_HEIGHT, "10");
		newProps.put(SvgValueRenderer.OPTION_PREFERRED_WIDTH, "50");
		DataColumnProperties props = new DataColumnProperties(newProps);

		append.setProperties(props);

		// get the column number of the one containing the collection data
		final int colIdx = spec.findColumnIndex(m_Coll_col.getStringValue());
		// The configured collection column must exist (index not -1) and hold a collection type.
		if (colIdx < 0 || !spec.getColumnSpec(colIdx).getType().isCompatible(CollectionDataValue.class))
			throw new InvalidSettingsException("Collection column not valid");

		// Final copies so the anonymous factory below can capture the parsed bounds.
		final Double minYF = minY;
		final Double maxYF = maxY;

		// With the first argument true, getCell may run for several rows at once. Each call builds
		// its own document, graphics and buffer.
		result.append(new SingleCellFactory(true, append.createSpec()) {

			/**
			 * {@inheritDoc}
			 */
			@Override
			public DataCell getCell(final DataRow row) {

				// Generate the svg line plot of the current row
				int xWidth = dispLen;
				// The one-pixel offset starts the line just inside the border.
				int xOffset = 1;
				int yHeight = 100;
				int yOffset = 1;
				// Get a DOMImplementation.
				DOMImplementation domImpl = new SVGDOMImplementation();

				// Create an instance of org.w3c.dom.Document.
				String svgNS = "http://www.w3.org/2000/svg";
				Document svgDocument = domImpl.createDocument(svgNS, "svg", null);

				// Create an instance of the SVG Generator.
				SVGGraphics2D g = new SVGGraphics2D(svgDocument);

				// bounding box
				g.setColor(Color.GREEN);
				// The canvas is the plot area plus one pixel on each side; for example, dispLen
				// 1000 gives 1002 by 102.
				g.setSVGCanvasSize(new Dimension(xWidth + 2, yHeight + 2));
				g.setBackground(Color.WHITE);
				g.setColor(Color.BLACK);
				// The outline spans pixels 0 to xWidth+1 horizontally and 0 to yHeight+1
				// vertically, framing the plot area.
				g.drawRect(0, 0, xWidth + 2 - 1, yHeight + 1);
				g.setColor(Color.BLUE);
				g.setStroke(new BasicStroke(3));

				// A missing collection yields a missing cell, and the graphics built above are
				// dropped.
				if (row.getCell(colIdx).isMissing())
					return DataType.getMissingCell();

				// graph from the collection data
				CollectionDataValue colVal = (CollectionDataValue) row
						.getCell(colIdx);
				int x_max = 0;
				int vecLen = colVal.size();

				int iter = 0;
				// The buffer always has dispLen slots; the short-collection branch fills only the
				// first vecLen of them.
				double[] vecArr = new double[dispLen];

				// This branch condenses values into dispLen buckets. Element k falls into bucket
				// k * dispLen / vecLen, computed in integers, so with 2000 values and dispLen 1000,
				// elements 2i and 2i+1 both go to bucket i.
				if (vecLen >= dispLen) {
					x_max = dispLen;

					// rowCount counts every element consumed, missing ones included, so an
					// element's bucket depends on its position in the collection.
					int rowCount = 0;

					// Min buckets start high and max buckets start low, so the first real value
					// replaces the start value.
					if (m_condenseChoice.getStringValue().equals("min")) {
						for (int i = 0; i < dispLen; i++)
							vecArr[i] = Integer.MAX_VALUE;
					} else if (m_condenseChoice.getStringValue().equals("max")) {
						for (int i = 0; i < dispLen; i++)
							vecArr[i] = -Double.MAX_VALUE;
					}

					// create the graph by condensing the data
					for (Iterator<DataCell> it = colVal.iterator(); it
							.hasNext();) {
						DataCell d = it.next();
						if (d.isMissing()) {
							rowCount++;
							continue;
						}

						if (m_condenseChoice.getStringValue().equals("max")) {
							// The product is computed in long because rowCount * dispLen can
							// exceed the int range for large collections; for example, 3,000,000 *
							// 1000 does.
							iter = (int) ((long) rowCount++ * dispLen / vecLen);

							vecArr[iter] = Math.max(vecArr[iter],
									((DoubleValue) d).getDoubleValue());
							continue;
						}

						if (m_condenseChoice.getStringValue().equals("min")) {
							iter = (int) ((long) rowCount++ * dispLen / vecLen);

							vecArr[iter] = Math.min(vecArr[iter],
									((DoubleValue) d).getDoubleValue());
							continue;
						}

						if (m_condenseChoice.getStringValue().equals("mean")) {
							if (iter == 999)
								iter = 1;

							// For "mean", the current element opens a bucket and the inner loop
							// keeps taking elements while they map to the same bucket. With vecLen
							// 2500 and dispLen 1000, elements 0–2 (positions 0, 0.4, 0.8) average
							// into bucket 0 and elements 3–4 into bucket 1. The outer loop then
							// resumes at the next bucket's first element.
							iter = (int) ((long) rowCount++ * dispLen / vecLen);
							if (iter < dispLen) {

								double sum = ((DoubleValue) d)
										.getDoubleValue();
								double count = 1;
								for (int newIter = (int) ((long) rowCount * dispLen / vecLen); (iter == newIter)
										&& it.hasNext(); newIter = (int) ((long) rowCount
										* dispLen / vecLen)) {
									d = it.next();
									// A missing element takes its place but adds nothing to the mean.
									if (!d.isMissing()) {
										sum += ((DoubleValue) d).getDoubleValue();
										count++;
									}
									rowCount++;
								}
								vecArr[iter] = sum / count;
							}
						}
					}
				} else {
					// A collection shorter than dispLen gets one point per element, and a missing
					// element is plotted as 0.
					x_max = vecLen;
					int i = 0;
					for (DataCell d : colVal) {
						if (d.isMissing())
							vecArr[i] = 0;
						else
							vecArr[i] = ((DoubleValue) d).getDoubleValue();
						i++;
					}
				}

				
				// The range starts inverted so the first value replaces both ends. nonMissing
				// records whether any range was found.
				Double m_rangeMax = -Double.MAX_VALUE, m_rangeMin = Double.MAX_VALUE;
				int nonMissing = 0;

				// The individual range is taken from the raw collection values, not from the
				// condensed buckets.
				if (m_minMaxChoice.getStringValue().equals("individual")) {
					for (DataCell d : colVal) {
						if (d.isMissing())
							continue;

						Double dd = ((DoubleValue) d).getDoubleValue();
						m_rangeMax = Math.max(m_rangeMax, dd);
						m_rangeMin = Math.min(m_rangeMin, dd);
						nonMissing++;
					}
				} else if (m_minMaxChoice.getStringValue().equals("global")) {
					m_rangeMax = maxYF;
					m_rangeMin = minYF;
					nonMissing++;
				} else if (m_minMaxChoice.getStringValue().equals("from column")) {
					// If either bound cell is missing, the row gets a missing cell instead of a
					// plot.
					if (row.getCell(minColIdx).isMissing()
							|| row.getCell(maxColIdx).isMissing())
						return DataType.getMissingCell();

					m_rangeMax = ((DoubleValue) row.getCell(maxColIdx))
							.getDoubleValue();
					m_rangeMin = ((DoubleValue) row.getCell(minColIdx))
							.getDoubleValue();
					nonMissing++;

				}

				// Reached when the collection is empty or all missing in individual mode, or when
				// the choice string is unrecognised.
				if (nonMissing == 0)
					return DataType.getMissingCell();

				// With fewer than two elements no line is drawn and only the frame is emitted.
				if (colVal.size() >= 2) {
					double d = vecArr[0];
					// Maps rangeMin to y = 101 (bottom) and rangeMax to y = 1 (top); with range
					// 0..10, a value of 5 gives 101 - 50 = 51. Values outside the range fall
					// outside the frame.
					int y0 = (yHeight + 1)
							- (int) (yHeight * (d - m_rangeMin) / (m_rangeMax - m_rangeMin));
					
					double x0 = 0 + xOffset;

					for (int i = 1; i < x_max; i++) {
						d = vecArr[i];

						int y1 = (yHeight + 1)
								- (int) (yHeight * (d - m_rangeMin) / (m_rangeMax - m_rangeMin));
						// The step xWidth/(x_max-1) puts the last point at xOffset + xWidth. For
						// x_max 1000 and width 1000 the step is about 1.001, ending at 1001; for
						// 10 values the step is about 111.1.
						double x1 = x0 + xWidth / (x_max - 1.0);

						if (!Double.isNaN(y0) && !Double.isNaN(y1))
							g.drawLine((int) x0, y0, (int) x1, y1);
						x0 = x1;
						y0 = y1;
					}
				}

				// Moves the drawing from the generator's root element into the document, replacing
				// the empty svg root created above, so the cell holds the plot.
				svgDocument.replaceChild(g.getRoot(),
						svgDocument.getDocumentElement());

				// create a cell to add to the column container
				DataCell dc = SvgCellFactory.create((SVGDocument) svgDocument);
				// The generator is released only after the document has been wrapped in the cell.
				g.dispose();

				return dc;
			}
		});

		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void saveSettingsTo(final NodeSettingsWO settings) {

		// Each model writes its value under its own key, so the order of these calls does not
		// matter.
		m_Coll_col.saveSettingsTo(settings);
		m_Coll_min.saveSettingsTo(settings);
		m_Coll_max.saveSettingsTo(settings);
		m_min_Col.saveSettingsTo(settings);
		m_max_Col.saveSettingsTo(settings);
		m_minMaxChoice.saveSettingsTo(settings);
		m_ColName.saveSettingsTo(settings);
		m_dispLen.saveSettingsTo(settings);
		m_condenseChoice.saveSettingsTo(settings);

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void loadValidatedSettingsFrom(final NodeSettingsRO settings)
			throws InvalidSettingsException {
		// Runs only after validateSettings has accepted the same settings; each model reads back
		// its own key.
		m_Coll_col.loadSettingsFrom(settings);
		m_Coll_min.loadSettingsFrom(settings);
		m_Coll_max.loadSettingsFrom(settings);
		m_min_Col.loadSettingsFrom(settings);
		m_max_Col.loadSettingsFrom(settings);
		m_minMaxChoice.loadSettingsFrom(settings);
		m_ColName.loadSettingsFrom(settings);
		m_dispLen.loadSettingsFrom(settings);
		m_condenseChoice.loadSettingsFrom(settings);

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void validateSettings(final NodeSettingsRO settings)
			throws InvalidSettingsException {

		// Checks that each key is present and readable without changing the fields.
		m_Coll_col.validateSettings(settings);
		m_Coll_min.validateSettings(settings);
		m_Coll_max.validateSettings(settings);
		m_min_Col.validateSettings(settings);
		m_max_Col.validateSettings(settings);
		m_minMaxChoice.validateSettings(settings);
		m_ColName.validateSettings(settings);
		m_dispLen.validateSettings(settings);
		m_condenseChoice.validateSettings(settings);
		
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void loadInternals(final File internDir,
			final ExecutionMonitor exec) throws IOException,
			CanceledExecutionException {

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void saveInternals(final File internDir,
			final ExecutionMonitor exec) throws IOException,
			CanceledExecutionException {

	}

	/**
	 * Each factory returns a new model with a fixed key and default, so every user of a setting
	 * gets a matching key. The defaults are individual range mode, max condensation, resolution
	 * 1000 and new column name "collectionSVG".
	 */
	public static SettingsModelString createColl_Col() {
		return new SettingsModelString(COLLECTIONCOL, "Collection Column");
	}
	
	public static SettingsModelString createColl_Max() {
		return new SettingsModelString(COLLECTION_MAX, "");
	}
	
	public static SettingsModelString createColl_Min() {
		return new SettingsModelString(COLLECTION_MIN, "");
	}
	
	public static SettingsModelString create_ColName() {
		return new SettingsModelString(COLNAME, "collectionSVG");
	}
	
	public static SettingsModelString createMin_Col() {
		return new SettingsModelString(MINCOL, "Minimum Column");
	}
	
	public static SettingsModelString createMax_Col() {
		return new SettingsModelString(MAXCOL, "Maxmum Column");
	}
	
	public static SettingsModelString createMinMaxChoice() {
		return new SettingsModelString(MINMAXCHOICE, "individual");
	}
	
	public static SettingsModelString createDispLen() {
		return new SettingsModelString(DISPLEN, "1000");
	}
	public static SettingsModelString createCondenseChoice() {
		return new SettingsModelString(CONDENSECHOICE, "max");
	}

}
