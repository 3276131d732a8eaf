/*
 * Tests App's runAll, run and classify on a small generated CSV whose eleven attributes follow
 * each row's class, so the right prediction is plain. csv builds the text and load parses it with
 * Weka's CSVLoader into Instances, for the classify tests that take their own data. The runAll
 * tests expect one five-value row per input row, and -1 predictions when there is a single row.
 */
package com.dalvilia.classification;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;

import org.junit.Test;

import weka.classifiers.bayes.NaiveBayes;
import weka.core.Instance;
import weka.core.Instances;
import weka.core.converters.CSVLoader;

public class AppTest {
    /**
     * Classes 3 and 7 alternate, so each class has four rows to learn from.
     */
    private static final int[] CLASSES = {3, 7, 3, 7, 3, 7, 3, 7};

    // Each attribute is near ten times the row's class.
    private static String csv(int... classes) {
        StringBuilder sb = new StringBuilder("a,b,c,d,e,f,g,h,i,j,k,quality\n");
        for (int r = 0; r < classes.length; r++) {
            for (int k = 0; k < 11; k++) {
                // Row r adds r % 3 so values vary within a class: row 1 of class 7 gives 71, row 4
                // of class 3 gives 31.
                sb.append(classes[r] * 10 + r % 3).append(',');
            }
            sb.append(classes[r]).append('\n');
        }
        return sb.toString();
    }

    private static Instances load(String csv) throws Exception {
        CSVLoader loader = new CSVLoader();
        // Makes the quality column nominal, so classifiers treat it as a category.
        loader.setNominalAttributes("last");
        loader.setSource(new ByteArrayInputStream(csv.getBytes("UTF-8")));
        Instances data = loader.getDataSet();
        // Index 11 is the twelfth column, quality.
        data.setClassIndex(11);
        return data;
    }

    @Test
    public void runAllGivesEveryRowInInputOrder() throws Exception {
        double[][] res = new App().runAll(csv(CLASSES));
        assertEquals(CLASSES.length, res.length);
        for (int r = 0; r < res.length; r++) {
            // Index 4 holds the row's own class and index 0 the first prediction.
            assertEquals(CLASSES[r], res[r][4], 0);
            assertEquals(CLASSES[r], res[r][0], 0);
        }
    }

    @Test
    public void runAllOnOneRowHasNothingToTrainOnAndReadsClass10AsLabel1() throws Exception {
        // csv(10) makes one row whose attributes are all 100 and whose class is 10.
        assertArrayEquals(new double[] {-1, -1, -1, -1, 1}, new App().runAll(csv(10))[0], 0);
    }

    @Test
    public void runClassifiesFirstRowWithNaiveBayesAndBayesNet() throws Exception {
        assertArrayEquals(new double[] {3, 3}, new App().run(csv(CLASSES)), 0);
    }

    @Test
    public void classifyClassifiesFirstRow() throws Exception {
        assertEquals(3, new App().classify(csv(CLASSES)), 0);
    }

    @Test
    public void classifyWithGivenDataHoldsOutFirstRow() throws Exception {
        String csv = csv(CLASSES);
        Instances data = load(csv);
        // classValue gives the nominal label's index, so this compares indexes.
        assertEquals(data.firstInstance().classValue(), new App().classify(new NaiveBayes(), csv, data), 0);
    }

    @Test
    public void classifyWithGivenInstanceTrainsOnGivenData() throws Exception {
        String csv = csv(CLASSES);
        Instances data = load(csv);
        Instance instance = data.lastInstance();
        // Drops the last row so the instance being classified is not in the training data.
        data.delete(data.numInstances() - 1);
        assertEquals(instance.classValue(), new App().classify(new NaiveBayes(), csv, data, instance), 0);
    }
}
