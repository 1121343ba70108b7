/*
 * Stand-in for the boolean logic module of a controller, which cannot be had on these machines:
 * the controller stand-in serves it on the module's AK2 port (22) beside the offline site's
 * servers. It answers the requests of the tool's boolean logic editor (dataAccessLayer
 * booleanLogicAccess) and of its boolean logic backup and restore (DnRacImpl): the module's size,
 * the grids' active flags, the cell types of a grid, the cells and the objects they refer to
 * (inputs, outputs, constants, variables). Changes are applied to the module and written back to
 * its file. The value of a cell or object is the model value it refers to: an input's or output's
 * variable in the site backup, a constant's value; the stand-in computes no function results, so
 * function and variable cells read 0.
 *
 * The module is kept in a file in the tool's own boolean logic backup format
 * (BoolCmdConfigVariables.boolbackupxml): the deftype's ak2:boolean* attributes give its size,
 * the CELL elements the placed cells (cell index from 0), PROPM, PROPS, PROPC and PROPV the
 * inputs, outputs, constants and variables (numbered from 0, the object id less one). The format
 * has no active flag of a grid: grids start active. Grid and cell ids on the wire count from 1,
 * as BLBase and BLGrid number them.
 */
package obronex.servicetool.offlineConfiguration;

import obronex.ak2.dataAccessLayer.AK2MessageResponse;
import obronex.servicetool.offlineConfiguration.servers.AK2OfflineMessageRequest;
import obronex.servicetool.offlineConfiguration.servers.AK2OfflineMessageResponse;
import obronex.servicetool.offlineConfiguration.servers.Helper;
import obronex.servicetool.offlineConfiguration.servers.database.Component;
import obronex.servicetool.offlineConfiguration.servers.database.DatabaseServer;
import obronex.servicetool.offlineConfiguration.servers.database.Device;
import obronex.servicetool.offlineConfiguration.servers.database.variables.VariableBase;
import obronex.util.event.EventListener;
import obronex.util.stream.ExtendedDataInputStream;
import obronex.util.stream.ExtendedDataOutputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class BooleanLogicServer implements EventListener<AK2MessageEvent>
{
	private static final int BOOLEAN_LOGIC_PORT = 22;

	private static final int CONFIG_GET = 101, CONFIG_RESP = 102;
	private static final int GRID_PROP_GET = 103, GRID_PROP_SET = 104, GRID_PROP_RESP = 105;
	private static final int CELL_INFO_GET = 106, CELL_INFO_RESP = 107;
	private static final int CELL_PROP_GET = 108, CELL_PROP_SET = 109, CELL_PROP_RESP = 110;
	private static final int OBJ_PROP_GET = 111, OBJ_PROP_SET = 112, OBJ_PROP_RESP = 113;
	private static final int RELOAD = 116;

	// object types of cells and objects (CellType)
	private static final int INPUT = 1, CONSTANT = 2, INPUT_VARIABLE = 3, OUTPUT = 4, OUTPUT_VARIABLE = 5;

	/** One input, output, constant or variable; the fields its kind does not use stay 0. */
	private static class BooleanObject
	{
		String name = "";
		int unit, deviceId, addressMode, cid, vid, refreshRate;
		float value;
	}

	private final OfflineCommunicationManager commManager;
	private final DatabaseServer dbServer;
	private final File file;
	private final Helper helper = new Helper();

	private int version, rows, columns;
	private boolean[] gridActive;
	/** Per grid and cell index: object type, object id, subtype. */
	private int[][][] cells;
	private BooleanObject[] inputs, outputs, constants, variables;

	public BooleanLogicServer(OfflineCommunicationManager commManager, AK2MessageDispatcher dispatcher,
			DatabaseServer dbServer, File file) throws Exception
	{
		this.commManager = commManager;
		this.dbServer = dbServer;
		this.file = file;
		load();
		dispatcher.register(BOOLEAN_LOGIC_PORT, this);
	}

	private synchronized void load() throws Exception
	{
		Element module = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
		version = Integer.parseInt(module.getAttribute("ak2:booleanversion"));
		rows = Integer.parseInt(module.getAttribute("ak2:booleanrows"));
		columns = Integer.parseInt(module.getAttribute("ak2:booleancols"));
		int grids = Integer.parseInt(module.getAttribute("ak2:booleangrids"));
		gridActive = new boolean[grids];
		Arrays.fill(gridActive, true);
		cells = new int[grids][rows * columns][3];
		NodeList list = module.getElementsByTagName("CELL");
		for (int i = 0; i < list.getLength(); i++)
		{
			Element cell = (Element) list.item(i);
			cells[number(cell, "booleangrid") - 1][number(cell, "booleancell")] =
					new int[] { number(cell, "booleantype"), number(cell, "booleanref"), number(cell, "booleansubtype") };
		}
		inputs = objects(module, "PROPM", number(module, "booleaninputs"));
		outputs = objects(module, "PROPS", number(module, "booleanoutputs"));
		constants = objects(module, "PROPC", number(module, "booleancontants"));
		variables = objects(module, "PROPV", number(module, "booleanvariables"));
	}

	private static int number(Element element, String attribute)
	{
		String value = element.getAttribute("ak2:" + attribute);
		return value.length() == 0 ? 0 : Integer.parseInt(value);
	}

	private static BooleanObject[] objects(Element module, String tag, int count)
	{
		BooleanObject[] objects = new BooleanObject[count];
		for (int i = 0; i < count; i++)
			objects[i] = new BooleanObject();
		NodeList list = module.getElementsByTagName(tag);
		for (int i = 0; i < list.getLength(); i++)
		{
			Element element = (Element) list.item(i);
			BooleanObject object = objects[number(element, "boolpropnumber")];
			object.name = element.getAttribute("ak2:booleanname");
			object.unit = number(element, "booleanunit");
			object.deviceId = number(element, "booleandid");
			object.addressMode = number(element, "booleanadr");
			object.cid = number(element, "booleancid");
			object.vid = number(element, "booleanvid");
			object.refreshRate = number(element, "booleanrefresh");
			String value = element.getAttribute("ak2:booleanvalue");
			object.value = value.length() == 0 ? 0 : Float.parseFloat(value);
		}
		return objects;
	}

	/**
	 * Writes the module as BoolCmdConfigVariables.boolbackupxml writes a backup, with its
	 * checksum (the byte sum of everything after the checksum attribute).
	 */
	private void save() throws IOException
	{
		List<String> data = new ArrayList<String>();
		data.add("ak2:booleanversion=\"" + version + "\" ak2:booleangrids=\"" + gridActive.length + "\" ak2:booleanrows=\"" + rows
				+ "\" ak2:booleancols=\"" + columns + "\" ak2:booleaninputs=\"" + inputs.length + "\" ak2:booleanoutputs=\"" + outputs.length
				+ "\" ak2:booleancontants=\"" + constants.length + "\" ak2:booleanvariables=\"" + variables.length + "\">");
		for (int grid = 0; grid < cells.length; grid++)
			for (int index = 0; index < cells[grid].length; index++)
				if (cells[grid][index][0] != 0)
					data.add("<CELL ak2:booleangrid=\"" + (grid + 1) + "\" ak2:booleancell=\"" + index + "\" ak2:booleantype=\"" + cells[grid][index][0]
							+ "\" ak2:booleanref=\"" + cells[grid][index][1] + "\" ak2:booleansubtype=\"" + cells[grid][index][2] + "\"/>\r\n");
		for (int i = 0; i < inputs.length; i++)
		{
			BooleanObject o = inputs[i];
			data.add("<PROPM ak2:boolpropnumber=\"" + i + "\" ak2:booleanname=\"" + xml(o.name) + "\" ak2:booleandid=\"" + o.deviceId
					+ "\" ak2:booleanadr=\"" + o.addressMode + "\" ak2:booleancid=\"" + o.cid + "\" ak2:booleanvid=\"" + o.vid + "\" ak2:booleanrefresh=\""
					+ o.refreshRate + "\" ak2:booleanuse=\"" + usage(INPUT, i + 1) + "\" ak2:booleantime=\"0\" ak2:booleanunit=\"" + o.unit + "\"/>\r\n");
		}
		for (int i = 0; i < outputs.length; i++)
		{
			BooleanObject o = outputs[i];
			data.add("<PROPS ak2:boolpropnumber=\"" + i + "\" ak2:booleanname=\"" + xml(o.name) + "\" ak2:booleanadr=\"" + o.addressMode
					+ "\" ak2:booleancid=\"" + o.cid + "\" ak2:booleanvid=\"" + o.vid + "\" ak2:booleanuse=\"" + usage(OUTPUT, i + 1)
					+ "\" ak2:booleanunit=\"" + o.unit + "\"/>\r\n");
		}
		for (int i = 0; i < constants.length; i++)
		{
			BooleanObject o = constants[i];
			data.add("<PROPC ak2:boolpropnumber=\"" + i + "\" ak2:booleanname=\"" + xml(o.name) + "\" ak2:booleanuse=\"" + usage(CONSTANT, i + 1)
					+ "\" ak2:booleanvalue=\"" + o.value + "\" ak2:booleanunit=\"" + o.unit + "\"/>\r\n");
		}
		for (int i = 0; i < variables.length; i++)
		{
			BooleanObject o = variables[i];
			data.add("<PROPV ak2:boolpropnumber=\"" + i + "\" ak2:booleanname=\"" + xml(o.name) + "\" ak2:booleanuse=\"" + usage(INPUT_VARIABLE, i + 1)
					+ "\" ak2:booleanunit=\"" + o.unit + "\"/>\r\n");
		}
		data.add("</deftype>");
		long checksum = 0;
		for (String line : data)
			for (byte b : line.getBytes())
				checksum += b;
		OutputStream out = new FileOutputStream(file);
		try
		{
			out.write(("<?xml version=\"1.0\"?><deftype xmlns:ak2=\"http://www.obronex.dk/v2k/dtd/devicesceens.dtd\" ak2:checksum=\""
					+ String.format("%011d", checksum) + "\" ").getBytes());
			for (String line : data)
				out.write(line.getBytes());
		}
		finally
		{
			out.close();
		}
	}

	private static String xml(String text)
	{
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	public void handleEvent(AK2MessageEvent event)
	{
		AK2OfflineMessageRequest request = (AK2OfflineMessageRequest) event.getRequest();
		try
		{
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			int response = answer(request, new ExtendedDataInputStream(new ByteArrayInputStream(request.getBodyDataAsBytes())),
					new ExtendedDataOutputStream(body));
			if (response == AK2OfflineMessageResponse.NACK_MSG_SUBCODE)
				Logger.getLogger(getClass().getName()).warning("Not accepted: sub code " + request.getMsgSubCode() + ", body "
						+ Arrays.toString(request.getBodyDataAsBytes()));
			AK2OfflineMessageResponse reply = new AK2OfflineMessageResponse(response, request,
					response == AK2OfflineMessageResponse.NACK_MSG_SUBCODE ? AK2MessageResponse.AK2MessageResponseType.Nack
							: AK2MessageResponse.AK2MessageResponseType.Data);
			reply.setBodyData(new DataInputStream(new ByteArrayInputStream(body.toByteArray())));
			commManager.sendAK2Response(reply);
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}

	/**
	 * Reads one request, applies it and writes the reply body; returns the reply's sub code, the
	 * NACK code for an unknown device, request, grid, cell or object.
	 */
	synchronized int answer(AK2OfflineMessageRequest request, ExtendedDataInputStream in, ExtendedDataOutputStream out) throws Exception
	{
		if (dbServer.getDevice(helper.getDeviceIdFromRequest(request)) == null)
			return AK2OfflineMessageResponse.NACK_MSG_SUBCODE;
		switch (request.getMsgSubCode())
		{
		case CONFIG_GET:
			out.writeByte(version);
			out.writeByte(gridActive.length);
			out.writeByte(rows);
			out.writeByte(columns);
			out.writeShort(inputs.length);
			out.writeShort(outputs.length);
			out.writeShort(constants.length);
			out.writeShort(variables.length);
			return CONFIG_RESP;
		case GRID_PROP_GET:
		case GRID_PROP_SET:
		{
			int grid = in.readUnsignedByte();
			if (grid < 1 || grid > gridActive.length)
				break;
			if (request.getMsgSubCode() == GRID_PROP_SET)
				gridActive[grid - 1] = in.readUnsignedByte() != 0;
			out.writeByte(grid);
			out.writeByte(gridActive[grid - 1] ? 1 : 0);
			return GRID_PROP_RESP;
		}
		case CELL_INFO_GET:
		{
			int grid = in.readUnsignedByte(), first = in.readUnsignedShort(), count = in.readUnsignedShort();
			if (grid < 1 || grid > gridActive.length || first < 1 || first - 1 + count > rows * columns)
				break;
			out.writeByte(grid);
			out.writeShort(first);
			out.writeShort(count);
			for (int index = first - 1; index < first - 1 + count; index++)
				out.writeByte(cells[grid - 1][index][0]);
			return CELL_INFO_RESP;
		}
		case CELL_PROP_GET:
		case CELL_PROP_SET:
		{
			int grid = in.readUnsignedByte(), cellId = in.readUnsignedShort();
			if (grid < 1 || grid > gridActive.length || cellId < 1 || cellId > rows * columns)
				break;
			int[] cell = cells[grid - 1][cellId - 1];
			if (request.getMsgSubCode() == CELL_PROP_SET)
			{
				int[] placed = { in.readUnsignedByte(), in.readUnsignedShort(), in.readUnsignedByte() };
				if (placed[0] != 0 && isObject(placed[0]) && object(placed[0], placed[1]) == null)
					break;
				cells[grid - 1][cellId - 1] = cell = placed[0] == 0 ? new int[3] : placed;
				save();
			}
			out.writeByte(grid);
			out.writeShort(cellId);
			out.writeByte(cell[0]);
			out.writeShort(cell[1]);
			out.writeByte(cell[2]);
			BooleanObject object = isObject(cell[0]) ? object(cell[0], cell[1]) : null;
			out.writeFloat(object == null ? 0 : value(cell[0], object));
			if (object != null)
				writeObject(cell[0], cell[1], object, out);
			return CELL_PROP_RESP;
		}
		case OBJ_PROP_GET:
		case OBJ_PROP_SET:
		{
			int type = in.readUnsignedByte(), id = in.readUnsignedShort();
			BooleanObject object = isObject(type) ? object(type, id) : null;
			if (object == null)
				break;
			if (request.getMsgSubCode() == OBJ_PROP_SET)
			{
				object.unit = in.readUnsignedByte();
				object.name = in.readUTF16BE();
				if (type == INPUT)
				{
					object.deviceId = in.readUnsignedShort();
					object.addressMode = in.readUnsignedByte();
					object.cid = in.readUnsignedShort();
					object.vid = in.readUnsignedShort();
					object.refreshRate = in.readUnsignedShort();
				}
				else if (type == OUTPUT)
				{
					object.addressMode = in.readUnsignedByte();
					object.cid = in.readUnsignedShort();
					object.vid = in.readUnsignedShort();
				}
				else if (type == CONSTANT)
				{
					object.value = in.readFloat();
				}
				save();
			}
			out.writeByte(type);
			out.writeShort(id);
			out.writeByte(object.unit);
			out.writeFloat(value(type, object));
			writeObject(type, id, object, out);
			return OBJ_PROP_RESP;
		}
		case RELOAD:
			load();
			return RELOAD;
		}
		return AK2OfflineMessageResponse.NACK_MSG_SUBCODE;
	}

	private static boolean isObject(int type)
	{
		return type >= INPUT && type <= OUTPUT_VARIABLE;
	}

	/** The object of a type with an id from 1, or null when there is none. */
	private BooleanObject object(int type, int id)
	{
		BooleanObject[] objects = type == INPUT ? inputs : type == OUTPUT ? outputs : type == CONSTANT ? constants : variables;
		return id >= 1 && id <= objects.length ? objects[id - 1] : null;
	}

	/** The number of cells of all grids that refer to the object (input and output variables share one table). */
	private int usage(int type, int id)
	{
		int usage = 0;
		for (int[][] grid : cells)
			for (int[] cell : grid)
				if (cell[1] == id && (cell[0] == type || (type != INPUT && type != OUTPUT && type != CONSTANT
						&& (cell[0] == INPUT_VARIABLE || cell[0] == OUTPUT_VARIABLE))))
					usage++;
		return usage;
	}

	/** An input's or output's variable in the site backup, a constant's value, else 0. */
	private float value(int type, BooleanObject object)
	{
		if (type == CONSTANT)
			return object.value;
		if (type != INPUT && type != OUTPUT)
			return 0;
		Device device = dbServer.getDevice(type == INPUT ? object.deviceId : 0);
		Component component = device == null ? null : device.getChild(object.cid);
		VariableBase variable = component == null ? null : component.getChild(object.vid);
		try
		{
			return variable == null ? 0 : Float.parseFloat(variable.toString());
		}
		catch (NumberFormatException text)
		{
			return 0;
		}
	}

	/** The object's own fields after its type, id, unit and value (DALInputProperties and its siblings). */
	private void writeObject(int type, int id, BooleanObject object, ExtendedDataOutputStream out) throws IOException
	{
		out.writeUTF16BE(object.name);
		if (type == INPUT)
		{
			out.writeShort(object.deviceId);
			out.writeByte(object.addressMode);
			out.writeShort(object.cid);
			out.writeShort(object.vid);
			out.writeShort(object.refreshRate);
			out.writeShort(usage(type, id));
			out.writeInt((int) (System.currentTimeMillis() / 1000));
		}
		else if (type == OUTPUT)
		{
			out.writeByte(object.addressMode);
			out.writeShort(object.cid);
			out.writeShort(object.vid);
			out.writeShort(usage(type, id));
		}
		else if (type == CONSTANT)
		{
			out.writeShort(usage(type, id));
			out.writeFloat(object.value);
		}
		else
		{
			out.writeShort(usage(type, id));
		}
	}
}
