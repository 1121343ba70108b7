/*
 * Names the scatter chart bean's class, icon key and property names for its base bean-info class.
 */
package pv.awt.chart;

/**
 * Bean information for the ScatterChart bean
 * <P>
 */
public class PVScatterChartBeanInfo extends PVChartBeanInfo {

    public PVScatterChartBeanInfo() {
        m_i = 41;
    }

    protected Class getCls(boolean bCust) {
        return pv.awt.chart.PVScatterChart.class;
    }

    protected String getStr(int i) {
        // Indices under 40 defer to the base class, and every other index returns LabelsOnTop.
        if (i < 40) {
            return super.getStr(i);        
        } else {
            return "LabelsOnTop";
        }
    }

    protected String icon() {
        return "Scatter";
    }
}
