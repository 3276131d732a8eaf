import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import com.dalvilia.classification.App;

// Reads the CSV file named on the command line and prints what App.runAll returns, a row a line:
// NaiveBayes, BayesNet, FT and RandomForest predictions, then the row's own class.
public class Example {
    public static void main(String[] args) throws Exception {
        // The whole file is decoded as UTF-8. Running with no argument throws
        // ArrayIndexOutOfBoundsException.
        String csv = new String(Files.readAllBytes(Paths.get(args[0])), "UTF-8");
        for (double[] row : new App().runAll(csv)) {
            System.out.println(Arrays.toString(row));
        }
    }
}
