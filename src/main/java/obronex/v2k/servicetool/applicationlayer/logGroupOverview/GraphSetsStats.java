/*
 * Keeps per-probe statistics (point count, oldest and newest timestamps, min, max, average) over
 * the coordinates of graph data sets, keyed by an int probe number. updateStat creates a probe's
 * entry on first use and does a full pass on the first non-empty data set. After that it either
 * folds in a single appended point in trend mode, skips work when the set looks unchanged, or
 * rescans everything. The getters read the stored values and return 0 for probes with no entry.
 */
package obronex.v2k.servicetool.applicationlayer.logGroupOverview;

import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.util.DnTimeStamp;
import obronex.v2k.servicetool.widgets.Chart.GraphCoordinate;
import obronex.v2k.servicetool.widgets.Chart.GraphDataSet;

import java.util.HashMap;

public class GraphSetsStats {

    /**
     * Replaced wholesale by clear, so every probe starts again uninitialised and gets a full scan
     * on its next update.
     */
    private HashMap<Integer, ProbeStat> stats;

    public GraphSetsStats ()    {
        clear();
    }

    public void clear ()   {
        stats = new HashMap<Integer, ProbeStat>();
    }

    // Recomputes count, timestamps, min/max and average from all coordinates
    private void iterateGraphCoordinates(ProbeStat pStat, Vector coors) {

        // Starting at the extreme int values lets the first coordinate replace both bounds through
        // updateMinMax. Callers pass a non-empty vector; updateStat returns before calling this on
        // size 0.
        pStat.setMin(Integer.MAX_VALUE);
        pStat.setMax(Integer.MIN_VALUE);

        pStat.setNumberOfDataCoordinates(coors.size());
        pStat.setOldestTimestamp(((GraphCoordinate) coors.firstElement()).getTimeStamp());
        pStat.setNewestTimestamp(((GraphCoordinate) coors.lastElement()).getTimeStamp());

        double average_sum = 0;
        for (int i = 0; i< coors.size();i++) {
            GraphCoordinate coor = (GraphCoordinate)coors.get(i);

            average_sum+=coor.getDataY();

            pStat.updateMinMax(coor.getDataY());
        }

        // updateStat zeroes the average before the first scan, so a zero sum there yields an
        // average of 0.0.
        if (average_sum != 0)
        pStat.setAverage(average_sum / coors.size());

    }


    public double getMin (int pNum) {
        try{
            // A probe with no entry gives 0. An entry created by updateStat with a null or empty
            // data set also gives 0, since its fields keep their defaults.
            if(stats.get(pNum) == null){
                return 0;
            }
            return stats.get(pNum).getMin();
        }catch(ArrayIndexOutOfBoundsException e){
            // Any caught exception is printed and reported as 0, the same value used for a missing
            // probe.
            e.printStackTrace();
            return 0;
        }catch(NullPointerException e){
            e.printStackTrace();
            return 0;
        }
    }

    public double getAverage(int pNum){
        try{
            if(stats.get(pNum) == null){
                return 0;
            }
            return stats.get(pNum).getAverage();
        }catch(ArrayIndexOutOfBoundsException e){
            e.printStackTrace();
            return 0;
        }catch(NullPointerException e){
            e.printStackTrace();
            return 0;
        }
    }

    public double getMax (int pNum) {
        try{
            if(stats.get(pNum) == null){
                return 0;
            }
            return stats.get(pNum).getMax();
        }catch(ArrayIndexOutOfBoundsException e){
            e.printStackTrace();
            return 0;
        }catch(NullPointerException e){
            e.printStackTrace();
            return 0;
        }
    }

    public void updateStat(int pNum, GraphDataSet dataset, boolean trendMode) {
        // The entry is created even when dataset is null or empty, so afterwards it exists with
        // init still false.
        ProbeStat pStat = stats.get(pNum);
        if (pStat == null) {
            stats.put(pNum, new ProbeStat(pNum));
            pStat = stats.get(pNum);
        }

        if (dataset != null) {
            Vector coors = dataset.getCoordinates();
            if (coors.size() == 0) {
                return;
            }
            // After the first scan there are three paths. In trend mode, if the new vector has
            // exactly one more point, the same first timestamp, and a second-to-last timestamp
            // equal to the stored newest, only the last point is folded in. If the first and last
            // timestamps and the size all match, nothing changes. Otherwise the whole vector is
            // rescanned. Example: stored t1..t3 (3 points) and new t1..t4 (4 points) take the
            // first path.
            if (!pStat.isInit()) {
                pStat.setAverage(0.0);
                iterateGraphCoordinates(pStat, coors);
                pStat.setInit(true);
            } else {
                //jest inicjalizowany i updatuje tylko jesli trend
                if (// przy ostatnim odbiorze logow jest tylko jeden wiecej
                        trendMode
                        && coors.size() >= 2
                        && coors.size() == pStat.getNumberOfDataCoordinates()+1
                        &&  pStat.getOldestTimestamp().equals(((GraphCoordinate) coors.firstElement()).getTimeStamp())
                        && pStat.getNewestTimestamp().equals(((GraphCoordinate)coors.elementAt(coors.size()-2)).getTimeStamp()) // wiekszy o jeden
                ) {
                    ////update newest timestamp
                    pStat.setNewestTimestamp(((GraphCoordinate) coors.lastElement()).getTimeStamp());

                    ////update min max
                    pStat.updateMinMax(((GraphCoordinate)coors.lastElement()).getDataY());
                    ////update average - coors size >= 2
                    double tempAvg = pStat.getAverage()*pStat.getNumberOfDataCoordinates();
                        // Rebuilds the sum from the average times the old count. For example, an
                        // average of 4 over 3 points gives 12; a new value of 8 makes 20, and
                        // dividing by the new count of 4 gives 5.
                        tempAvg += ((GraphCoordinate)coors.lastElement()).getDataY();
                    pStat.setNumberOfDataCoordinates(coors.size());
                        tempAvg /= pStat.getNumberOfDataCoordinates();
                    pStat.setAverage(tempAvg);
                } else if (pStat.getOldestTimestamp().equals(((GraphCoordinate) coors.firstElement()).getTimeStamp()) &&
                        pStat.getNewestTimestamp().equals(((GraphCoordinate)coors.lastElement()).getTimeStamp())
                        && pStat.getNumberOfDataCoordinates() == coors.size()) {
                    //znaczy, ze mamy juz policzone na bazie poprzedniego wykresu, nic nie robie
                } else {
                    // Covers a window that shifted, shrank or was replaced, and an appended point
                    // when trendMode is off.
                    iterateGraphCoordinates(pStat, coors);
                }
            }
        }
    }


    class ProbeStat  {
        private int probeNumber;
        private int numberOfDataCoordinates;
        private DnTimeStamp oldestTimestamp;
        private DnTimeStamp newestTimestamp;
        private boolean init;

        private double min;
        private double average;
        private double max;

        public ProbeStat (int probeNumber) {
            this.probeNumber = probeNumber;
            init = false;
        }

        public boolean isInit ()   {   return init;
        }
        public void setInit (boolean val)  {  init = val;
        }

        public int getNumberOfDataCoordinates() {
            return numberOfDataCoordinates;
        }

        public DnTimeStamp getOldestTimestamp() {
            return oldestTimestamp;
        }

        public DnTimeStamp getNewestTimestamp() {
            return newestTimestamp;
        }

        public void setOldestTimestamp(DnTimeStamp oldestTimestamp) {
            this.oldestTimestamp = oldestTimestamp;
        }

        public void setNewestTimestamp(DnTimeStamp newestTimestamp) {
            this.newestTimestamp = newestTimestamp;
        }

        public void setNumberOfDataCoordinates(int numberOfDataCoordinates) {
            this.numberOfDataCoordinates = numberOfDataCoordinates;
        }

        public double getMin() {
            return min;
        }

        public void setMin(double min) {
            this.min = min;
        }

        public double getAverage() {
            return average;
        }

        public void setAverage(double average) {
            this.average = average;
        }

        public double getMax() {
            return max;
        }

        public void setMax(double max) {
            this.max = max;
        }

        public void updateMinMax(double value ) {

            // Ties keep the current value. Each call can only widen the range, so a bound moves
            // inward only through setMin or setMax.
            this.min =  (this.min<=value) ? this.min : value ;
            this.max =  (this.max>=value) ? this.max : value;

        }
    }

}
