/*
 * Turns log probes into chart data sets that are clipped to one shared time window. createDataSets
 * first calls calculateProbeTimeInterval, which stores the earliest start and latest end of the
 * requested probes in m_startTime and m_endTime. It then passes each probe to the private
 * createDataSet, which refills that probe's GraphDataSet with only the samples inside the window.
 * Each constructor sets only one of the two managers. The SM path looks up data sets by name, from
 * the probe name list of the remembered selected row.
 */
package obronex.v2k.servicetool.widgets.Chart;

import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.bom.log.DnDataPair;
import obronex.v2k.servicetool.bom.log.DnLogManager;
import obronex.v2k.servicetool.bom.log.DnLogProbe;
import obronex.v2k.servicetool.bom.log.DnSMLogManager;
import obronex.v2k.servicetool.util.DnTimeStamp;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.widgets.SelectList.RememberSelectedRow;

public class LogExtractor {
    private DnLogManager m_LogManager = null;
    private DnSMLogManager m_SMLogManager = null;
    private long m_startTime;
    private long m_endTime;

    public LogExtractor(DnLogManager logManager) {
        m_LogManager = logManager;
    }

    public LogExtractor(DnSMLogManager logManager) {
        m_SMLogManager = logManager;
    }

    /**
     * Elements must be Integer, or the cast fails. A probe that a manager cannot find is dropped,
     * and SM probes numbered 0 or lower are skipped, so the result can be shorter than the input.
     * It can also hold null entries, because createDataSet returns null when there is no matching
     * graph data set.
     */
    public Vector createDataSets(Vector logProbeNumbers) throws Exception {
        calculateProbeTimeInterval(logProbeNumbers);

        Vector dataSets = new Vector();
        for (int i = 0; i < logProbeNumbers.size(); i++) {
            int probeNumber = ((Integer) logProbeNumbers.get(i)).intValue();

            if (m_LogManager != null) {
                DnLogProbe logProbe = m_LogManager.getLogProbe(probeNumber);
                if (logProbe != null) {
                    dataSets.add(createDataSet(logProbe));
                }
            }
            if (m_SMLogManager != null) {
                DnLogProbe logProbe = m_SMLogManager.getLogProbe(probeNumber);
                if (logProbe != null) {
                    if (logProbe.getProbeNumber() > 0) {
                        dataSets.add(createDataSet(logProbe));
                    }
                }
            }
        }
        return dataSets;
    }

    /**
     * This method calculates the min and max time of the log probes.
     */
    private void calculateProbeTimeInterval(Vector logProbeNumbers) throws Exception {
        // Starting at the extremes lets the first found probe set both bounds, so the window is
        // the widest span that covers every found probe.
        long minStartTime = Long.MAX_VALUE;
        long maxEndTime = Long.MIN_VALUE;

        for (int i = 0; i < logProbeNumbers.size(); i++) {
            int probeNumber = ((Integer) logProbeNumbers.get(i)).intValue();

            DnLogProbe probe = null;
            // Only one manager is queried here, with the plain log manager taking precedence,
            // while createDataSets consults both when both are set.
            if (m_LogManager != null) {
                probe = m_LogManager.getLogProbe(probeNumber);
            } else {
                probe = m_SMLogManager.getLogProbe(probeNumber);
            }

            if (probe == null) {
                // A missing probe is skipped, as in createDataSets.
                continue;
            }

            // Both bounds are in daylight-saving adjusted seconds, the same unit createDataSet
            // uses when it compares sample timestamps.
            long tempStartTime = probe.getStartTime().getObronexTimeFormatter().getDaylightSavingFormatedTimeInSeconds();
            long tempEndTime = probe.getEndTime().getObronexTimeFormatter().getDaylightSavingFormatedTimeInSeconds();

            if (tempStartTime < minStartTime) {
                minStartTime = tempStartTime;
            }
            if (tempEndTime > maxEndTime) {
                maxEndTime = tempEndTime;
            }
        }

        m_endTime = maxEndTime;
        m_startTime = minStartTime;
    }

    /**
     * Returns the SM data set for probe nr without filling it, or null when this extractor was
     * built with the plain log manager.
     */
    public GraphDataSet createDataSet(int nr) {
        GraphDataSet result = null;
        if (m_SMLogManager != null) {
            GraphManagerSM graphManager = GraphManagerSM.instance();

            Vector logprobelistnames;
            // The name list index is selectedrow + groupOffset when both are set, e.g. row 2 with
            // offset 5 reads list 7; otherwise list 0 is used.
            if (RememberSelectedRow.instance().selectedrow != -1 && RememberSelectedRow.instance().groupOffset != -1) {
                logprobelistnames = m_SMLogManager.getLogProbeListNames2(RememberSelectedRow.instance().selectedrow + RememberSelectedRow.instance().groupOffset);
            } else {
                logprobelistnames = m_SMLogManager.getLogProbeListNames2(0);
            }
            // Probe numbers map to names in blocks of ten: nr 13 reads index 2 and nr 10 reads
            // index 9, so nr must be at least 1.
            String probename = (String) logprobelistnames.get((nr - 1) % 10);

            result = graphManager.getGraphDataSet(probename);
        }

        return result;
    }

    private GraphDataSet createDataSet(DnLogProbe probe) {
        // The reset has to come before the getNextData reads below.
        probe.reset();
        long sampleRate = probe.getSampleRate();
        GraphDataSet dataset = null;
        try {
            if (m_SMLogManager != null) {
                GraphManagerSM graphManager = GraphManagerSM.instance();

                Vector logprobelistnames;
                if (RememberSelectedRow.instance().selectedrow != -1 && RememberSelectedRow.instance().groupOffset != -1) {
                    logprobelistnames = m_SMLogManager.getLogProbeListNames2(RememberSelectedRow.instance().selectedrow + RememberSelectedRow.instance().groupOffset);
                } else {
                    logprobelistnames = m_SMLogManager.getLogProbeListNames2(0);
                }
                String probename = (String) logprobelistnames.get((probe.getProbeNumber() - 1) % 10);

                dataset = graphManager.getGraphDataSet(probename);
            } else {
                if (m_LogManager != null) {
                    GraphManager graphManager = GraphManager.instance();
                    dataset = graphManager.getGraphDataSet(m_LogManager.getLogName(probe.getProbeNumber()));
                }
            }
            if (dataset == null) {
                return null;
            }

            // The data set comes from a manager singleton and can be reused, so clearing it makes
            // a repeated extraction replace the old points instead of appending to them.
            dataset.clearCoordinates();
            dataset.setSampleRate(sampleRate);
            DnDataPair dp = new DnDataPair();
            // The first sample is fetched, and the empty-bodied loop then advances until a sample
            // is at or after m_startTime, or until the data runs out.
            if (probe.getNextData(dp)) {
                // Skip data before the common start time
                while (dp.getTimeStamp().getObronexTimeFormatter().getDaylightSavingFormatedTimeInSeconds() < m_startTime
                        && probe.getNextData(dp)) {
                }

                // Each pass adds the current sample before it fetches the next one, and the first
                // sample past m_endTime ends the loop. Example: with a window of 100–200 s and
                // samples at 90, 150 and 210, the 90 is skipped, the 150 is added and the 210
                // stops the loop.
                do {
                    if (dp.getTimeStamp().getObronexTimeFormatter().getDaylightSavingFormatedTimeInSeconds() > m_endTime) {
                        break;
                    }

                    DnTimeStamp timestamp = dp.getTimeStamp();
                    dataset.addCoordinate(new GraphCoordinate(dp.getDoubleValue(), timestamp, dp.getUnit()));
                } while (probe.getNextData(dp));
            }
        } catch (Exception ex) {
            // After an error the partly filled data set is still returned.
            ErrorHandler.report(ErrorHandler.ERROR, "Failed creating graphdata set", ex);
            ex.printStackTrace();
        }
        return dataset;
    }
}
