/*
 * Holds one log template as plain values apart from the device. The public constructor copies an
 * AK2LogGroupComponent's loaded values, the package-private one is filled by LogTemplateReader,
 * and LogTemplateWriter reads everything back through the getters. The two probe arrays run in
 * parallel: index i pairs a component id with a variable id.
 */
package obronex.servicetool.businessLayer.ak2.databaseModel.components.logGroup;

/**
 * A named copy of a log group's setup for one controller type (order number and software
 * version), kept in the log template file.
 */
public class LogTemplateComponent {
	private String name;
	private String orderNumber;
	private String swVersion;
	private int type;
	private long sampleRate;
	private long switchRate;
	private int logPeriod;
	private int[] probeCIDs;
	private int[] probeVIDs;

	/**
	 * Takes the loaded values of the source group.
	 */
	public LogTemplateComponent(String name, String orderNumber, String swVersion, AK2LogGroupComponent source) {
		// Sizes both probe arrays to the source's probe count, so a group with ten probes yields
		// two ten-element arrays for the loop below to fill.
		this(name, orderNumber, swVersion,
			source.getLogType().getValue().intValue(),
			source.getSampleRate().getValue().longValue(),
			source.getSwitchRate().getValue().longValue(),
			source.getLogPeriod().getValue().intValue(),
			new int[source.getLogProbes().length],
			new int[source.getLogProbes().length]);
		for (int i = 0; i < probeCIDs.length; i++) {
			probeCIDs[i] = source.getLogProbes()[i].getComponentId().getValue().intValue();
			probeVIDs[i] = source.getLogProbes()[i].getVariableId().getValue().intValue();
		}
	}

	/**
	 * Stores the arrays as given, without copying them; the reader builds them from the probe
	 * elements, so their lengths follow the file.
	 */
	LogTemplateComponent(String name, String orderNumber, String swVersion, int type, long sampleRate,
			long switchRate, int logPeriod, int[] probeCIDs, int[] probeVIDs) {
		this.name = name;
		this.orderNumber = orderNumber;
		this.swVersion = swVersion;
		this.type = type;
		this.sampleRate = sampleRate;
		this.switchRate = switchRate;
		this.logPeriod = logPeriod;
		this.probeCIDs = probeCIDs;
		this.probeVIDs = probeVIDs;
	}

	public String getName() {
		return name;
	}

	public String getOrderNumber() {
		return orderNumber;
	}

	public String getSwVersion() {
		return swVersion;
	}

	public int getType() {
		return type;
	}

	public long getSampleRate() {
		return sampleRate;
	}

	public long getSwitchRate() {
		return switchRate;
	}

	public int getLogPeriod() {
		return logPeriod;
	}

	public int[] getProbeCIDs() {
		return probeCIDs;
	}

	public int[] getProbeVIDs() {
		return probeVIDs;
	}
}
