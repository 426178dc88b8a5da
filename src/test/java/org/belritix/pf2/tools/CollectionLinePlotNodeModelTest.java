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
        String values = IntStream.range(0, 2000).mapToObj(Integer::toString).collect(Collectors.joining(","));
        File roi = Flows.write(dir, "roi.txt", "chr1\t1\t2000\tr\t2000\t+\t1999\t" + values + "\n");
        BufferedDataTable out = Flows.run(dir, "1 ROIReader FPNAME=" + roi.getAbsolutePath(),
            "2 CollectionLinePlot 1 \"collection column\"=counts CONDENSECHOICE=mean").getOutput("2")[0];
        String svg = out.iterator().next().getCell(8).toString();
        // Segment i ends at bucket i; the value v is drawn at y = 101 - (int)(100 * v / 1999) (range 0..1999).
        List<Integer> expected = new ArrayList<>();
        List<Integer> drawn = new ArrayList<>();
        for (int i = 1; i < 1000; i++) {
            expected.add(101 - (int)(100 * (2 * i + 0.5) / 1999));
        }
        for (Matcher m = Pattern.compile(" y2=\"(\\d+)\"").matcher(svg); m.find();) {
            drawn.add(Integer.parseInt(m.group(1)));
        }
        assertEquals(expected, drawn);
    }
}
