/*
 * Stand-in for the log memory of a controller, which cannot be had on these machines (see
 * ControllerStandIn): while a log group of the site backup's model (component class cLogGroup) is
 * started, the probes of the group (Cid_n/Vid_n) are sampled from the model every SampleRate
 * seconds, and the log requests of the tool (DnRacImpl.racGetLog, port 10) are answered with the
 * samples of the asked probe in the asked time span. A log probe is numbered as the tool numbers
 * it: its slot (1..10) plus ten times the group's index from the lowest log group component id.
 * A number logs one variable: a slot or log probe whose variable changed starts its log anew.
 * A group whose DeviceId names another controller on the link (StandInNetwork) samples that one.
 * A log probe component (class cLogProbe, ComponentId/VariableId/SampleRate) logs its variable
 * all the time; it is numbered as the classic charts (DnLogManager) number it, from 1 at the
 * lowest log probe component id. A number a log group has logged is answered from the group.
 * Times are the seconds since 1970 of the clock the offline network server gives the tool.
 */
package obronex.servicetool.offlineConfiguration;

import obronex.ak2.dataAccessLayer.AK2MessageRequest;
import obronex.ak2.dataAccessLayer.AK2MessageResponse;
import obronex.servicetool.businessLayer.ak2.databaseModel.databaseModelLoader.AK2ComponentLoader;
import obronex.servicetool.businessLayer.ak2.databaseModel.databaseModelLoader.AK2VariableLoader;
import obronex.servicetool.businessLayer.ak2.databaseModel.databaseModelLoader.ComponentMap;
import obronex.servicetool.businessLayer.ak2.databaseModel.databaseModelLoader.VariableMap;
import obronex.servicetool.offlineConfiguration.servers.database.Component;
import obronex.servicetool.offlineConfiguration.servers.database.Device;
import obronex.servicetool.offlineConfiguration.servers.database.variables.VariableBase;
import obronex.servicetool.offlineConfiguration.servers.database.variables.VariableReal32;
import obronex.servicetool.offlineConfiguration.servers.database.variables.VariableUInt16;
import obronex.servicetool.offlineConfiguration.servers.database.variables.VariableUInt32;
import obronex.servicetool.offlineConfiguration.servers.database.variables.VariableUInt8;
import obronex.v2k.servicetool.com.DnRac;
import obronex.v2k.servicetool.util.ByteOrder;
import obronex.v2k.servicetool.util.DnTimeStamp;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.zip.ZipInputStream;

class StandInLog
{
	static final int LOG_PORT = 10;
	private static final String LOG_GROUP = "cLogGroup";
	private static final String LOG_PROBE = "cLogProbe";
	private static final int STARTED = 2;
	private static final int PROBES = 10;
	private static final int READ_LOG_REPLY = 2;
	private static final int GENERAL_PURPOSE_REPLY = 171;
	// DnDataBlockCompression: an absolute value follows, or a sample is missing
	private static final int VALUE = -127;
	private static final int MISSING = -126;
	// the body of a message holds 516 bytes, of which the block and page headers take 33
	private static final int DATA_PER_MESSAGE = 480;
	private static final int NO_SUCH_PROBE = 1;

	final Device device;
	/** The devices of the other controllers on the link, by device id. */
	final Map<Integer, Device> network = new HashMap<Integer, Device>();
	private final VariableMap variables;
	private final List<Integer> groups;
	private final List<Integer> probes;
	private final Map<Integer, Long> lastSample = new HashMap<Integer, Long>();
	private final Map<Integer, List<Sample>> samples = new HashMap<Integer, List<Sample>>();
	private final Map<Integer, List<Sample>> probeSamples = new HashMap<Integer, List<Sample>>();

	private static class Sample
	{
		final long time;
		final VariableBase variable;
		final Number value;

		Sample(long time, VariableBase variable, Number value)
		{
			this.time = time;
			this.variable = variable;
			this.value = value;
		}
	}

	/**
	 * The log groups and log probes of the device, as the description files in the cache folder
	 * name them; the sampling starts at once, once a second.
	 */
	StandInLog(Device device, File cacheFolder) throws Exception
	{
		this.device = device;
		variables = new AK2VariableLoader(entry(new File(cacheFolder, "comp.zip"))).createVariables();
		ComponentMap components = new AK2ComponentLoader(entry(new File(cacheFolder, "device.zip"))).createComponents();
		groups = componentIds(components, LOG_GROUP);
		probes = componentIds(components, LOG_PROBE);
		new Timer("log memory", true).schedule(new TimerTask() {
			@Override
			public void run()
			{
				sample(System.currentTimeMillis() / 1000);
			}
		}, 0, 1000);
	}

	private static InputStream entry(File zip) throws IOException
	{
		ZipInputStream in = new ZipInputStream(new FileInputStream(zip));
		in.getNextEntry();
		return in;
	}

	private static List<Integer> componentIds(ComponentMap components, String componentClass)
	{
		List<Integer> cids = components.getComponentIds(componentClass);
		List<Integer> sorted = cids == null ? new ArrayList<Integer>() : new ArrayList<Integer>(cids);
		Collections.sort(sorted);
		return sorted;
	}

	private VariableBase variable(int cid, String name)
	{
		Component component = device.getChild(cid);
		String componentClass = groups.contains(cid) ? LOG_GROUP : LOG_PROBE;
		return component == null ? null : component.getChild(variables.getVariableData(componentClass, name).getVid().intValue());
	}

	/**
	 * The variable a log group slot or a log probe names.
	 */
	private VariableBase probed(Device logged, int cid, String cidName, String vidName)
	{
		Component probed = logged.getChild(value(variable(cid, cidName)).intValue());
		return probed == null ? null : probed.getChild(value(variable(cid, vidName)).intValue());
	}

	private static void add(Map<Integer, List<Sample>> samples, int number, Sample sample)
	{
		List<Sample> logged = samples.get(number);
		if (logged == null || logged.get(logged.size() - 1).variable != sample.variable)
			samples.put(number, new ArrayList<Sample>());
		samples.get(number).add(sample);
	}

	/**
	 * Whether the sample rate of the group or probe has passed since its last sample; if so, now
	 * is its last sample.
	 */
	private boolean due(int cid, long now)
	{
		long rate = Math.max(1, value(variable(cid, "SampleRate")).longValue());
		Long last = lastSample.get(cid);
		if (last != null && now - last < rate)
			return false;
		lastSample.put(cid, now);
		return true;
	}

	private static Number value(VariableBase variable)
	{
		if (variable instanceof VariableUInt8)
			return ((VariableUInt8) variable).getValue();
		if (variable instanceof VariableUInt16)
			return ((VariableUInt16) variable).getValue();
		if (variable instanceof VariableUInt32)
			return ((VariableUInt32) variable).getValue();
		if (variable instanceof VariableReal32)
			return ((VariableReal32) variable).getValue();
		return null;
	}

	/**
	 * Each started group whose sample rate has passed since its last sample samples its probes,
	 * each log probe whose sample rate has passed its variable.
	 */
	synchronized void sample(long now)
	{
		for (int cid : groups)
		{
			if (value(variable(cid, "LogStarted")).intValue() != STARTED)
			{
				lastSample.remove(cid);
				continue;
			}
			if (!due(cid, now))
				continue;
			int id = value(variable(cid, "DeviceId")).intValue();
			Device logged = id == 0 || id == device.getDeviceId() ? device : network.get(id);
			for (int slot = 1; logged != null && slot <= PROBES; slot++)
			{
				VariableBase probe = probed(logged, cid, "Cid_" + slot, "Vid_" + slot);
				if (value(probe) != null)
					add(samples, slot + PROBES * (cid - groups.get(0)), new Sample(now, probe, value(probe)));
			}
		}
		for (int cid : probes)
		{
			VariableBase probe = probed(device, cid, "ComponentId", "VariableId");
			if (value(probe) != null && due(cid, now))
				add(probeSamples, cid - probes.get(0) + 1, new Sample(now, probe, value(probe)));
		}
	}

	/**
	 * The samples of the asked probe between the asked times, as blocks of the compressed form at
	 * the rate of its group or log probe, one message each; a probe never sampled is answered with
	 * an error.
	 */
	synchronized void answer(AK2MessageResponse request, List<AK2MessageRequest> replies) throws IOException
	{
		DataInputStream in = new DataInputStream(request.getBodyData());
		in.skipBytes(4);
		int probe = ByteOrder.swapUnsignedShort(in.readUnsignedShort());
		DnTimeStamp start = DnRac.readTimeStamp(in);
		DnTimeStamp end = DnRac.readTimeStamp(in);
		boolean grouped = samples.containsKey(probe);
		List<Sample> logged = grouped ? samples.get(probe) : probeSamples.get(probe);
		List<Sample> span = new ArrayList<Sample>();
		for (Sample sample : logged != null ? logged : new ArrayList<Sample>())
		{
			if (sample.time >= start.getLocalWinterTimeInSeconds() && sample.time <= end.getLocalWinterTimeInSeconds())
				span.add(sample);
		}
		int rated = grouped ? groups.get(0) + (probe - 1) / PROBES : logged != null ? probes.get(0) + probe - 1 : 0;
		long rate = logged == null ? 1 : Math.max(1, value(variable(rated, "SampleRate")).longValue());
		int block = 0;
		int first = 0;
		do
		{
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(data);
			long expected = first < span.size() ? span.get(first).time : start.getLocalWinterTimeInSeconds();
			long pageStart = expected;
			int next = first;
			for (; next < span.size() && data.size() < DATA_PER_MESSAGE; next++)
			{
				Sample sample = span.get(next);
				for (; expected + rate <= sample.time && data.size() < DATA_PER_MESSAGE; expected += rate)
					out.writeByte(MISSING);
				if (data.size() >= DATA_PER_MESSAGE)
					break;
				out.writeByte(VALUE);
				writeValue(sample, out);
				expected = sample.time + rate;
			}
			AK2MessageRequest reply = ControllerStandIn.reply(request, GENERAL_PURPOSE_REPLY);
			DataOutputStream body = reply.getBodyOutputStream();
			body.writeByte(READ_LOG_REPLY);
			body.writeShort(ByteOrder.swapUnsignedShort(block++));
			body.writeByte(next >= span.size() ? 1 : 0);
			body.writeByte(span.isEmpty() && logged == null ? NO_SUCH_PROBE : 0);
			body.writeShort(ByteOrder.swapUnsignedShort(probe));
			timeStamp(pageStart).streamOut(body);
			timeStamp(next > first ? span.get(next - 1).time : pageStart).streamOut(body);
			if (logged != null)
			{
				int type = logged.get(0).variable.getStorageType().getValue();
				body.writeByte(0);
				body.writeShort(ByteOrder.swapUnsignedShort(type));
				body.writeByte(type);
				DnRac.writeUnsignedInteger(rate, body);
				timeStamp(pageStart).streamOut(body);
				body.write(data.toByteArray());
			}
			replies.add(reply);
			first = next;
		}
		while (first < span.size());
	}

	static DnTimeStamp timeStamp(long seconds)
	{
		DnTimeStamp timeStamp = new DnTimeStamp();
		timeStamp.setLocalWinterTimeInSeconds(seconds);
		return timeStamp;
	}

	/**
	 * The value as DnDataBlock.readDataDoubleValue reads its storage type.
	 */
	private static void writeValue(Sample sample, DataOutputStream out) throws IOException
	{
		if (sample.variable instanceof VariableUInt8)
			out.writeByte(sample.value.intValue());
		else if (sample.variable instanceof VariableUInt16)
			out.writeShort(sample.value.intValue());
		else if (sample.variable instanceof VariableUInt32)
			DnRac.writeUnsignedInteger(sample.value.longValue(), out);
		else
			out.writeFloat(sample.value.floatValue());
	}
}
