/*
 * Draws collections read by ROIReader as SVG line plots with CollectionLinePlot and checks the
 * drawn y coordinates against values computed from the plot's mapping. Long collections are
 * condensed into buckets of adjacent elements, by mean or by max; short ones are drawn value by
 * value. Each test takes the SVG from cell 8 of the first row or of each row, and pulls
 * coordinates out with a regular expression.
 */
package org.belritix.pf2.tools;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.belritix.pf2.Flows;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.knime.core.node.BufferedDataTable;

public class CollectionLinePlotNodeModelTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void meanBucketHoldsTheMeanOfItsValues() throws Exception {
        File dir = tmp.getRoot();
        // The values run from 0 to 1999. No DISPLAYLENGTH is set, and the expected loop assumes
        // 1000 buckets of two elements each, giving 999 segments.
        String values = IntStream.range(0, 2000).mapToObj(Integer::toString).collect(Collectors.joining(","));
        File roi = Flows.write(dir, "roi.txt", "chr1\t1\t2000\tr\t2000\t+\t1999\t" + values + "\n");
        BufferedDataTable out = Flows.run(dir, "1 ROIReader FPNAME=" + roi.getAbsolutePath(),
            "2 CollectionLinePlot 1 \"collection column\"=counts CONDENSECHOICE=mean").getOutput("2")[0];
        String svg = out.iterator().next().getCell(8).toString();
        // Segment i ends at bucket i; the value v is drawn at y = 101 - (int)(100 * v / 1999) (range 0..1999).
        List<Integer> expected = new ArrayList<>();
        List<Integer> drawn = new ArrayList<>();
        for (int i = 1; i < 1000; i++) {
            // Bucket i holds 2i and 2i+1, whose mean is 2i+0.5. For i=1 the mean is 2.5,
            // 100*2.5/1999 truncates to 0, and y2 is 101. For i=999 the mean is 1998.5, which maps
            // to 99, so y2 is 2.
            expected.add(101 - (int)(100 * (2 * i + 0.5) / 1999));
        }
        // Collects every y2 value in document order, which must match the order of the buckets the
        // segments end at.
        for (Matcher m = Pattern.compile(" y2=\"(\\d+)\"").matcher(svg); m.find();) {
            drawn.add(Integer.parseInt(m.group(1)));
        }
        assertEquals(expected, drawn);
    }

    @Test
    public void shortCollectionsAreDrawnValueByValueInTheGlobalRange() throws Exception {
        File dir = tmp.getRoot();
        // r1 has four values and r2 has two, both below DISPLAYLENGTH 100, so nothing is
        // condensed. collection_min and collection_max set one range, 0..20, for both rows.
        File roi = Flows.write(dir, "roi.txt", "chr1\t1\t4\tr1\t4\t+\t10\t0,5,10,5\nchr2\t1\t2\tr2\t2\t-\t20\t20,0\n");
        BufferedDataTable out = Flows.run(dir, "1 ROIReader FPNAME=" + roi.getAbsolutePath(),
            "2 CollectionLinePlot 1 \"collection column\"=counts DISPLAYLENGTH=100 \"minmax choice\"=global"
                + " collection_min=0 collection_max=20").getOutput("2")[0];
        // One SVG per row; its lines inside the plot (x < 101) join the values, spread over x 1..101,
        // with y = 101 - (int)(100 * v / 20).
        List<String> plots = new ArrayList<>();
        for (var row : out) {
            String svg = row.getCell(8).toString();
            // Each summary starts with the SVG's first four characters, "<svg".
            StringBuilder b = new StringBuilder(svg.substring(0, 4));
            Matcher m = Pattern.compile("<line [^>]*x1=\"(\\d+)\" x2=\"(\\d+)\" y1=\"(\\d+)\" y2=\"(\\d+)\"")
                .matcher(svg);
            // The scan stops at the first line whose x1 reaches 101, the plot's right edge, so
            // lines after it are not read.
            while (m.find() && Integer.parseInt(m.group(1)) < 101) {
                b.append(' ').append(m.group(1)).append(',').append(m.group(3)).append('-').append(m.group(2))
                    .append(',').append(m.group(4));
            }
            plots.add(b.toString());
        }
        // For r1, x is 1 + 100*j/3 truncated, giving 1, 34, 67 and 101. The values 0, 5, 10 and 5
        // map to y 101, 76, 51 and 76, since 100*5/20 = 25. For r2, the values 20 and 0 give y 1
        // and 101.
        assertEquals(List.of("<svg 1,101-34,76 34,76-67,51 67,51-101,76", "<svg 1,1-101,101"), plots);
    }

    @Test
    public void eachBucketHoldsExactlyItsElements() throws Exception {
        File dir = tmp.getRoot();
        // 200 values cycling through 0..6 with DISPLAYLENGTH 100 give 100 buckets of two elements.
        String values = IntStream.range(0, 200).mapToObj(k -> Integer.toString(k % 7)).collect(Collectors.joining(","));
        File roi = Flows.write(dir, "roi.txt", "chr1\t1\t200\tr\t200\t+\t6\t" + values + "\n");
        BufferedDataTable out = Flows.run(dir, "1 ROIReader FPNAME=" + roi.getAbsolutePath(),
            "2 CollectionLinePlot 1 \"collection column\"=counts DISPLAYLENGTH=100 CONDENSECHOICE=mean")
            .getOutput("2")[0];
        String svg = out.iterator().next().getCell(8).toString();
        // Bucket i holds elements 2i and 2i+1 (bucket 28: 0 and 1, bucket 29: 2 and 3); range 0..6.
        List<Integer> expected = new ArrayList<>();
        List<Integer> drawn = new ArrayList<>();
        for (int i = 1; i < 100; i++) {
            // For i=1 the bucket holds 2 and 3, with mean 2.5; 100*2.5/6 = 41.67 truncates to 41,
            // so y2 is 60. Bucket 0 only starts the first segment, so the loop begins at 1.
            expected.add(101 - (int)(100 * ((2 * i) % 7 + (2 * i + 1) % 7) / 2.0 / 6));
        }
        for (Matcher m = Pattern.compile(" y2=\"(\\d+)\"").matcher(svg); m.find();) {
            drawn.add(Integer.parseInt(m.group(1)));
        }
        assertEquals(expected, drawn);
    }

    @Test
    public void maxBucketsOfNegativeValuesHoldTheirMaximum() throws Exception {
        File dir = tmp.getRoot();
        // The values cycle from -1 down to -7, so every value is negative and the range is -7..-1.
        String values = IntStream.range(0, 200).mapToObj(k -> Integer.toString(-(k % 7) - 1)).collect(Collectors.joining(","));
        File roi = Flows.write(dir, "roi.txt", "chr1\t1\t200\tr\t200\t+\t-1\t" + values + "\n");
        BufferedDataTable out = Flows.run(dir, "1 ROIReader FPNAME=" + roi.getAbsolutePath(),
            "2 CollectionLinePlot 1 \"collection column\"=counts DISPLAYLENGTH=100 CONDENSECHOICE=max")
            .getOutput("2")[0];
        String svg = out.iterator().next().getCell(8).toString();
        // Bucket i holds elements 2i and 2i+1 and shows the larger; range -7..-1.
        List<Integer> expected = new ArrayList<>();
        List<Integer> drawn = new ArrayList<>();
        for (int i = 1; i < 100; i++) {
            int max = Math.max(-(2 * i % 7) - 1, -((2 * i + 1) % 7) - 1);
            // max+7 is the distance from the range minimum. For i=1 the bucket holds -3 and -4, so
            // the max is -3; 100*4/6 = 66.67 truncates to 66, and y2 is 35.
            expected.add(101 - (int)(100 * (max + 7) / 6.0));
        }
        // The optional minus sign means a y2 drawn above the plot is still collected, so it fails
        // the comparison instead of being skipped.
        for (Matcher m = Pattern.compile(" y2=\"(-?\\d+)\"").matcher(svg); m.find();) {
            drawn.add(Integer.parseInt(m.group(1)));
        }
        assertEquals(expected, drawn);
    }
}
