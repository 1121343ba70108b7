/*
 * Names the stock chart bean's class, icon key and property names for its base bean-info class.
 * getStr sends indices below 40 to the base names and higher ones to stock-specific names.
 */
package pv.awt.chart;

/**
 * Bean information for the StockChart bean
 * <P>
 */
public class PVStockChartBeanInfo extends PVChartBeanInfo {

    public PVStockChartBeanInfo() {
        m_i = 52;
    }

    protected Class getCls(boolean bCust) {
        return pv.awt.chart.PVStockChart.class;
    }

    protected String getStr(int i) {
        if (i < 40) {
            return super.getStr(i);        
        } else {
            // Indices 40 to 50 each have their own name. Any other index of 40 or more falls out
            // of the switch, so 51, for example, gives StandardDeviation.
            switch (i) {
                default: break;
                case 40 : return "DrawDividers";
                case 41 : return "Envelope";
                case 42 : return "IndicatorLineWidth";
                case 43 : return "IndicatorType";
                case 44 : return "LabelsOnRightSide";
                case 45 : return "LineWidth";
                case 46 : return "MinOffset";
                case 47 : return "MovingAvgPeriodSize";
                case 48 : return "MovingAvgType";
                case 49 : return "ShowMovingAvgInEnvelopeAndBollinger";
                case 50 : return "ShowOpen";
            }
        }
        return "StandardDeviation";
    }

    protected String icon() {
        return "Stock";
    }
}
