/*
 * Serves the XML service description of a connection-manager service at /api/upnp/cm/desc, built
 * fresh from Scpd model objects on each request. desc() checks authorization, stamps the config id
 * and spec version 2.0, asks three private builders for the action entries, then takes the state
 * table from stateVariables(). Each argument names its related state variable only by a string, so
 * every such string must match a name added in stateVariables() exactly, and no code checks this.
 * The three actions described are the same three SOAP operations that EndpointConnectionManager
 * answers.
 */
package net.alleza.web.upnp.controller;

import net.alleza.web.upnp.model.service.Action;
import net.alleza.web.upnp.model.service.Argument;
import net.alleza.web.upnp.model.service.DataType;
import net.alleza.web.upnp.model.service.DirectionType;
import net.alleza.web.upnp.model.service.Scpd;
import net.alleza.web.upnp.model.service.SpecVersion;
import net.alleza.web.upnp.model.service.StateVariable;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping(value = "/api/upnp/cm")
public class ControllerUpnpServiceCm extends ControllerUpnpService {

	/**
	 * Supplies the fixed label "CM" through the parent's name() hook.
	 */
	@Override
	protected String name() {
		return "CM";
	}

	/**
	 * The authorization check runs before anything is built, and Spring writes the returned Scpd
	 * to the response body as XML with the declared UTF-8 content type.
	 */
	@RequestMapping(value = "/desc", produces = "text/xml; charset=utf-8")
	public @ResponseBody Scpd desc() {
		serviceSecurity.checkAuth();

		Scpd response = new Scpd();
		
		// The config id is the inherited info object's boot value turned into a string by
		// concatenation, so a boot value of 3 gives "3".
		response.setConfigId("" + info.getBoot());

		SpecVersion specVersion = new SpecVersion();
		specVersion.setMajor(2);
		specVersion.setMinor(0);
		response.setSpecVersion(specVersion);
		
		// The list object is set before getActionList() is used on the following lines, and the
		// order of the adds fixes the order of the actions in the output.
		response.setActionList(new Scpd.ActionList());
		response.getActionList().getAction().add(actionGetCurrentConnectionIDs());
		response.getActionList().getAction().add(actionGetProtocolInfo());
		response.getActionList().getAction().add(actionGetCurrentConnectionInfo());

		response.setServiceStateTable(stateVariables());
		
		return response;
	}

	/**
	 * Describes a one-argument action whose single OUT argument, ConnectionIDs, takes its type
	 * from the CurrentConnectionIDs state variable.
	 */
	private Action actionGetCurrentConnectionIDs() {

		Action action = new Action();

		action.setName("GetCurrentConnectionIDs");
		action.setArgumentList(new Action.ArgumentList());
		Argument arg = new Argument();
		arg.setName("ConnectionIDs");
		arg.setDirection(DirectionType.OUT);
		arg.setRelatedStateVariable("CurrentConnectionIDs");
		action.getArgumentList().getArgument().add(arg);

		return action;
	}

	/**
	 * Describes an action with two OUT arguments, Source then Sink, each tied to its own
	 * protocol-info state variable. The arg variable is reused, so a new Argument must be created
	 * before each run of setters, or the object already added would be changed.
	 */
	private Action actionGetProtocolInfo() {

		Action action = new Action();

		action.setName("GetProtocolInfo");
		action.setArgumentList(new Action.ArgumentList());
		Argument arg = null;
		arg = new Argument();
		arg.setName("Source");
		arg.setDirection(DirectionType.OUT);
		arg.setRelatedStateVariable("SourceProtocolInfo");
		action.getArgumentList().getArgument().add(arg);
		arg = new Argument();
		arg.setName("Sink");
		arg.setDirection(DirectionType.OUT);
		arg.setRelatedStateVariable("SinkProtocolInfo");
		action.getArgumentList().getArgument().add(arg);
		return action;
	}

	/**
	 * Describes the action with the most arguments: one IN argument, ConnectionID, followed by
	 * seven OUT arguments in a fixed order. ConnectionID and PeerConnectionID both point to
	 * A_ARG_TYPE_ConnectionID, so both carry its I_4 type.
	 */
	private Action actionGetCurrentConnectionInfo() {

		Action action = new Action();
		action.setName("GetCurrentConnectionInfo");
		action.setArgumentList(new Action.ArgumentList());
		Argument arg = null;

		arg = new Argument();
		arg.setName("ConnectionID");
		arg.setDirection(DirectionType.IN);
		arg.setRelatedStateVariable("A_ARG_TYPE_ConnectionID");
		action.getArgumentList().getArgument().add(arg);

		arg = new Argument();
		arg.setName("RcsID");
		arg.setDirection(DirectionType.OUT);
		arg.setRelatedStateVariable("A_ARG_TYPE_RcsID");
		action.getArgumentList().getArgument().add(arg);

		arg = new Argument();
		arg.setName("AVTransportID");
		arg.setDirection(DirectionType.OUT);
		arg.setRelatedStateVariable("A_ARG_TYPE_AVTransportID");
		action.getArgumentList().getArgument().add(arg);

		arg = new Argument();
		arg.setName("ProtocolInfo");
		arg.setDirection(DirectionType.OUT);
		arg.setRelatedStateVariable("A_ARG_TYPE_ProtocolInfo");
		action.getArgumentList().getArgument().add(arg);

		arg = new Argument();
		arg.setName("PeerConnectionManager");
		arg.setDirection(DirectionType.OUT);
		arg.setRelatedStateVariable("A_ARG_TYPE_ConnectionManager");
		action.getArgumentList().getArgument().add(arg);

		arg = new Argument();
		arg.setName("PeerConnectionID");
		arg.setDirection(DirectionType.OUT);
		arg.setRelatedStateVariable("A_ARG_TYPE_ConnectionID");
		action.getArgumentList().getArgument().add(arg);

		arg = new Argument();
		arg.setName("Direction");
		arg.setDirection(DirectionType.OUT);
		arg.setRelatedStateVariable("A_ARG_TYPE_Direction");
		action.getArgumentList().getArgument().add(arg);

		arg = new Argument();
		arg.setName("Status");
		arg.setDirection(DirectionType.OUT);
		arg.setRelatedStateVariable("A_ARG_TYPE_ConnectionStatus");
		action.getArgumentList().getArgument().add(arg);

		return action;
	}

	/**
	 * Builds the ten state variables, and every one of them is named by at least one argument
	 * above. Only SinkProtocolInfo, CurrentConnectionIDs and SourceProtocolInfo set sendEvents to
	 * "1", and all the others set "0". sendEvents is given as a string rather than a boolean.
	 */
	private Scpd.ServiceStateTable stateVariables() {

		Scpd.ServiceStateTable response = new Scpd.ServiceStateTable();

		StateVariable sv = null;
		sv = new StateVariable();
		sv.setSendEvents("1");
		sv.setName("SinkProtocolInfo");
		sv.setDataType(DataType.STRING);
		response.getStateVariable().add(sv);

		sv = new StateVariable();
		sv.setSendEvents("0");
		sv.setName("A_ARG_TYPE_RcsID");
		sv.setDataType(DataType.I_4);
		response.getStateVariable().add(sv);

		sv = new StateVariable();
		sv.setSendEvents("1");
		sv.setName("CurrentConnectionIDs");
		sv.setDataType(DataType.STRING);
		response.getStateVariable().add(sv);

		sv = new StateVariable();
		sv.setSendEvents("0");
		sv.setName("A_ARG_TYPE_ConnectionManager");
		sv.setDataType(DataType.STRING);
		response.getStateVariable().add(sv);

		sv = new StateVariable();
		sv.setSendEvents("0");
		sv.setName("A_ARG_TYPE_ConnectionStatus");
		sv.setDataType(DataType.STRING);
		// The allowed-value list must be attached before getAllowedValueList() is used; it limits
		// the status string to the five words added below, in this order.
		sv.setAllowedValueList(new StateVariable.AllowedValueList());
		sv.getAllowedValueList().getAllowedValue().add("OK");
		sv.getAllowedValueList().getAllowedValue().add("ContentFormatMismatch");
		sv.getAllowedValueList().getAllowedValue().add("InsufficientBandwidth");
		sv.getAllowedValueList().getAllowedValue().add("UnreliableChannel");
		sv.getAllowedValueList().getAllowedValue().add("Unknown");
		response.getStateVariable().add(sv);

		sv = new StateVariable();
		sv.setSendEvents("0");
		sv.setName("A_ARG_TYPE_Direction");
		sv.setDataType(DataType.STRING);
		// Direction takes only the values Output or Input.
		sv.setAllowedValueList(new StateVariable.AllowedValueList());
		sv.getAllowedValueList().getAllowedValue().add("Output");
		sv.getAllowedValueList().getAllowedValue().add("Input");
		response.getStateVariable().add(sv);

		sv = new StateVariable();
		sv.setSendEvents("0");
		sv.setName("A_ARG_TYPE_ProtocolInfo");
		sv.setDataType(DataType.STRING);
		response.getStateVariable().add(sv);

		// RcsID, ConnectionID and AVTransportID are the three variables typed I_4, which in UPnP
		// is a signed 32-bit integer; all other variables are strings.
		sv = new StateVariable();
		sv.setSendEvents("0");
		sv.setName("A_ARG_TYPE_ConnectionID");
		sv.setDataType(DataType.I_4);
		response.getStateVariable().add(sv);

		sv = new StateVariable();
		sv.setSendEvents("1");
		sv.setName("SourceProtocolInfo");
		sv.setDataType(DataType.STRING);
		response.getStateVariable().add(sv);

		sv = new StateVariable();
		sv.setSendEvents("0");
		sv.setName("A_ARG_TYPE_AVTransportID");
		sv.setDataType(DataType.I_4);
		response.getStateVariable().add(sv);

		return response;
	}

}
