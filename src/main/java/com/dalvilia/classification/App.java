/*
 * Parses CSV text into Weka Instances, makes the last attribute the class and turns attribute 12
 * into a nominal with labels 1 to 10. It then trains Weka classifiers on all rows but one and
 * predicts the held-out row. runAll does this leave-one-out pass for every row with four
 * classifiers. run and the classify overloads hold out only the first row. Each entry point parses
 * the CSV again, so calls share no state.
 */
package com.dalvilia.classification;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import weka.classifiers.Classifier;
import weka.classifiers.bayes.BayesNet;
import weka.classifiers.bayes.NaiveBayes;
import weka.classifiers.trees.FT;
import weka.classifiers.trees.RandomForest;
import weka.core.Instance;
import weka.core.Instances;
import weka.core.converters.CSVLoader;
import weka.filters.Filter;
import weka.filters.unsupervised.attribute.AddValues;
import weka.filters.unsupervised.attribute.NumericToNominal;

public class App {
    /**
     * Copies the values in list order. A null element throws NullPointerException when it is
     * unboxed.
     */
    public double[] convertDoubleArrayListTodoubleArray(List<Double> list){
        double[] res = new double[list.size()];
        int i = 0;
        for(Double d : list){
            res[i++] = d.doubleValue();
        }
        return res;
    }

    private Instances convertData(String csv) throws Exception {
        // CSVLoader reads from a stream, so the text is encoded as UTF-8 bytes first. The loader
        // takes the first CSV row as the attribute names.
        ByteArrayInputStream bais = new ByteArrayInputStream(csv.getBytes("UTF-8"));
        CSVLoader csvloader = new CSVLoader();
        csvloader.setSource(bais);
        return new Instances(csvloader.getDataSet());
    }

    private Instances prepareClassificationData(Instances data) throws Exception {
        data.setClassIndex(data.numAttributes() - 1);
        AddValues av = new AddValues();
        NumericToNominal converter = new NumericToNominal();
        // The range is 1-based, so 12 selects attribute index 11, which runAll reads as each row's
        // actual value.
        converter.setOptions(new String[]{"-R","12"});
        converter.setInputFormat(data);
        data = Filter.useFilter(data,converter);

        // The labels 1 to 10 are added to attribute 12 even when the data lacks some of them, so
        // every model sees the same label set. -S sorts the labels.
        av.setOptions(new String[]{"-C", "12", "-L", "1,2,3,4,5,6,7,8,9,10", "-S"});
        av.setInputFormat(data);
        data = Filter.useFilter(data,av);
        return data;
    }

    public double[][] runAll(String csv) throws Exception {
        Instances data = convertData(csv);
        data = prepareClassificationData(data);

        List<Classifier> classifiers = new ArrayList<Classifier>();
        classifiers.add(new NaiveBayes());
        classifiers.add(new BayesNet());
        classifiers.add(new FT());
        classifiers.add(new RandomForest());


        // Each row has five columns: the predictions of the four classifiers in list order, then
        // the held-out row's value at index 11.
        double [][] endres = new double[data.numInstances()][5];
        // Leave-one-out: each pass takes the first instance out, trains on the rest,
        // then appends it back at the end so every instance is tested once.
        for(int counter = 0; counter < endres.length; counter++){
            List<Double> res = new ArrayList<Double>();
            // The copy is taken before delete(0), and setDataset gives it the header it needs to
            // be classified.
            Instance instance = new Instance(data.firstInstance());
            instance.setDataset(data);
            data.delete(0);

            for(Classifier classifier : classifiers){
                // With a one-row CSV the training set is empty after removal, so every prediction
                // is -1.0 and the result is {-1, -1, -1, -1, actual}.
                if(data.numInstances() == 0){
                    res.add(-1.0);
                }else{
                    res.add(classify(classifier, csv, data, instance));
                }
            }
            res.add(instance.value(11));
            data.add(instance);

            endres[counter] = convertDoubleArrayListTodoubleArray(res);
        }
        return endres;
    }

    public double[] run(String csv) throws Exception {
        Instances data = convertData(csv);
        data = prepareClassificationData(data);

        Instance instance = new Instance(data.firstInstance());
        System.out.println(instance);
        instance.setDataset(data);
        data.delete(0);
        List<Classifier> classifiers = new ArrayList<Classifier>();
        classifiers.add(new NaiveBayes());
        classifiers.add(new BayesNet());
        List<Double> res = new ArrayList<Double>();

        for(Classifier classifier : classifiers){
            res.add(classify(classifier, csv, data, instance));
        }
        return convertDoubleArrayListTodoubleArray(res);
    }

    /**
     * Every classifier is rebuilt from data on each call, so its earlier training is discarded.
     */
    public double classify(Classifier classifier, String csv, Instances data, Instance instance) throws Exception {
        classifier.buildClassifier(data);
        return classifier.classifyInstance(instance);
    }

    /**
     * Expects data that is already prepared, with a class index set. It removes the first row from
     * the caller's Instances, changing them.
     */
    public double classify(Classifier classifier, String csv, Instances data) throws Exception {
        System.out.println(data.firstInstance());
        Instance instance = new Instance(data.firstInstance());
        data.delete(0);
        System.out.println(data);
        instance.setDataset(data);
        classifier.buildClassifier(data);

        return classifier.classifyInstance(instance);

    }
    /**
     * Repeats the single hold-out with NaiveBayes only, on freshly parsed and prepared data.
     */
    public double classify(String csv) throws Exception {
        Instances data = convertData(csv);
        data = prepareClassificationData(data);

        NaiveBayes nb = new NaiveBayes();

        System.out.println(data.firstInstance());
        Instance instance = new Instance(data.firstInstance());
        data.delete(0);
        System.out.println(data);
        instance.setDataset(data);
        nb.buildClassifier(data);

        return nb.classifyInstance(instance);

    }

}
