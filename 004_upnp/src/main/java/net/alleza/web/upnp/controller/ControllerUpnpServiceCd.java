/*
 * Serves the content directory service description (SCPD) at /api/upnp/cd/desc and, through the
 * inherited handler, its /event subscriptions. desc builds an Scpd with spec version 2.0, five
 * actions and a state table. Each action is built by its own method as an ordered list of named
 * arguments, and each argument names a state variable by its string. Those names must match the
 * entries added in stateVariables, because the state table is where a client finds each argument's
 * data type.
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
@RequestMapping(value = "/api/upnp/cd")
public class ControllerUpnpServiceCd extends ControllerUpnpService {

	@Override
	protected String name() {
		// This label appears in the subscription log lines written by the inherited event handler.
		return "CD";
	}

	@RequestMapping(value = "/desc", produces = "text/xml; charset=utf-8")
	@ResponseBody
	public Scpd desc() {
		// Auth is checked before the description is built, as in the device description.
		this.serviceSecurity.checkAuth();

		Scpd response = new Scpd();
		// Uses the same boot value as the device description's configId, so both change together.
		response.setConfigId(info.getBoot() + "");

		SpecVersion specVersion = new SpecVersion();
		specVersion.setMajor(2);
		specVersion.setMinor(0);

		response.setSpecVersion(specVersion);

		// The action list must be set before actions are added through its getter; actions appear
		// in this order: GetSystemUpdateID, GetSortCapabilities, GetSearchCapabilities, Browse,
		// Search.
		response.setActionList(new Scpd.ActionList());
		response.getActionList().getAction().add(actionGetSystemUpdateID());
		response.getActionList().getAction().add(actionGetSortCapabilities());
		response.getActionList().getAction().add(actionGetSearchCapabilities());
		response.getActionList().getAction().add(actionBrowse());
		response.getActionList().getAction().add(actionSearch());

		// The state table comes from one method, so any state variable name used by an argument
		// must be added there.
		response.setServiceStateTable(stateVariables());

		return response;
	}

	/**
	 * One OUT argument, Id, typed by the evented SystemUpdateID variable.
	 */
	private Action actionGetSystemUpdateID() {
		Action action = new Action();
		action.setName("GetSystemUpdateID");
		action.setArgumentList(new Action.ArgumentList());

		Argument arg = new Argument();
		arg.setName("Id");
		arg.setDirection(DirectionType.OUT);
		arg.setRelatedStateVariable("SystemUpdateID");
		action.getArgumentList().getArgument().add(arg);

		return action;
	}

	/**
	 * One OUT argument, SortCaps, typed by the SortCapabilities string variable.
	 */
	private Action actionGetSortCapabilities() {
		Action action = new Action();
		action.setName("GetSortCapabilities");
		action.setArgumentList(new Action.ArgumentList());

		Argument arg = new Argument();
		arg.setName("SortCaps");
		arg.setDirection(DirectionType.OUT);
		arg.setRelatedStateVariable("SortCapabilities");
		action.getArgumentList().getArgument().add(arg);

		return action;
	}

	/**
	 * One OUT argument, SearchCaps, typed by the SearchCapabilities string variable.
	 */
	private Action actionGetSearchCapabilities() {
		Action action = new Action();
		action.setName("GetSearchCapabilities");
		action.setArgumentList(new Action.ArgumentList());

		Argument arg = new Argument();
		arg.setName("SearchCaps");
		arg.setDirection(DirectionType.OUT);
		arg.setRelatedStateVariable("SearchCapabilities");
		action.getArgumentList().getArgument().add(arg);

		return action;
	}

	/**
	 * Six IN arguments followed by four OUT arguments; the order they are added is the order
	 * listed in the description. A_ARG_TYPE_Count is shared by RequestedCount, NumberReturned and
	 * TotalMatches, so all three are ui4.
	 */
	private Action actionBrowse() {
		Action action = new Action();
		action.setName("Browse");
		action.setArgumentList(new Action.ArgumentList());

		// One variable is reused for each argument; a new Argument is assigned before each add, so
		// no entry is shared.
		Argument arg = null;

		// Arguments
		arg = new Argument();
		arg.setName("ObjectID");
		arg.setDirection(DirectionType.IN);
		arg.setRelatedStateVariable("A_ARG_TYPE_ObjectID");
		action.getArgumentList().getArgument().add(arg);

		arg = new Argument();
		// Its state variable limits the values to BrowseMetadata and BrowseDirectChildren.
		arg.setName("BrowseFlag");
		arg.setDirection(DirectionType.IN);
		arg.setRelatedStateVariable("A_ARG_TYPE_BrowseFlag");
		action.getArgumentList().getArgument().add(arg);

		arg = new Argument();
		arg.setName("Filter");
		arg.setDirection(DirectionType.IN);
		arg.setRelatedStateVariable("A_ARG_TYPE_Filter");
		action.getArgumentList().getArgument().add(arg);

		arg = new Argument();
		// StartingIndex and RequestedCount are both ui4, the first through A_ARG_TYPE_Index and
		// the second through A_ARG_TYPE_Count.
		arg.setName("StartingIndex");
		arg.setDirection(DirectionType.IN);
		arg.setRelatedStateVariable("A_ARG_TYPE_Index");
		action.getArgumentList().getArgument().add(arg);

		arg = new Argument();
		arg.setName("RequestedCount");
		arg.setDirection(DirectionType.IN);
		arg.setRelatedStateVariable("A_ARG_TYPE_Count");
		action.getArgumentList().getArgument().add(arg);

		arg = new Argument();
		arg.setName("SortCriteria");
		arg.setDirection(DirectionType.IN);
		arg.setRelatedStateVariable("A_ARG_TYPE_SortCriteria");
		action.getArgumentList().getArgument().add(arg);

		// Values
		arg = new Argument();
		// Result is typed by A_ARG_TYPE_Result, a string variable.
		arg.setName("Result");
		arg.setDirection(DirectionType.OUT);
		arg.setRelatedStateVariable("A_ARG_TYPE_Result");
		action.getArgumentList().getArgument().add(arg);

		arg = new Argument();
		arg.setName("NumberReturned");
		arg.setDirection(DirectionType.OUT);
		arg.setRelatedStateVariable("A_ARG_TYPE_Count");
		action.getArgumentList().getArgument().add(arg);

		arg = new Argument();
		arg.setName("TotalMatches");
		arg.setDirection(DirectionType.OUT);
		arg.setRelatedStateVariable("A_ARG_TYPE_Count");
		action.getArgumentList().getArgument().add(arg);

		arg = new Argument();
		// UpdateID uses the non-evented A_ARG_TYPE_UpdateID, not the evented SystemUpdateID.
		arg.setName("UpdateID");
		arg.setDirection(DirectionType.OUT);
		arg.setRelatedStateVariable("A_ARG_TYPE_UpdateID");
		action.getArgumentList().getArgument().add(arg);

		return action;
	}

	/**
	 * Same arguments as Browse, except the first two IN arguments: ContainerID, which shares
	 * Browse's ObjectID type, and SearchCriteria in place of BrowseFlag.
	 */
	private Action actionSearch() {
		Action action = new Action();
		action.setName("Search");
		action.setArgumentList(new Action.ArgumentList());

		Argument arg = null;

		// Arguments
		arg = new Argument();
		arg.setName("ContainerID");
		arg.setDirection(DirectionType.IN);
		arg.setRelatedStateVariable("A_ARG_TYPE_ObjectID");
		action.getArgumentList().getArgument().add(arg);

		arg = new Argument();
		arg.setName("SearchCriteria");
		arg.setDirection(DirectionType.IN);
		// A_ARG_TYPE_SearchCriteria is the last entry added to the state table, as a plain string.
		arg.setRelatedStateVariable("A_ARG_TYPE_SearchCriteria");
		action.getArgumentList().getArgument().add(arg);

		arg = new Argument();
		arg.setName("Filter");
		arg.setDirection(DirectionType.IN);
		arg.setRelatedStateVariable("A_ARG_TYPE_Filter");
		action.getArgumentList().getArgument().add(arg);

		arg = new Argument();
		arg.setName("StartingIndex");
		arg.setDirection(DirectionType.IN);
		arg.setRelatedStateVariable("A_ARG_TYPE_Index");
		action.getArgumentList().getArgument().add(arg);

		arg = new Argument();
		arg.setName("RequestedCount");
		arg.setDirection(DirectionType.IN);
		arg.setRelatedStateVariable("A_ARG_TYPE_Count");
		action.getArgumentList().getArgument().add(arg);

		arg = new Argument();
		arg.setName("SortCriteria");
		arg.setDirection(DirectionType.IN);
		arg.setRelatedStateVariable("A_ARG_TYPE_SortCriteria");
		action.getArgumentList().getArgument().add(arg);

		// Values
		arg = new Argument();
		arg.setName("Result");
		arg.setDirection(DirectionType.OUT);
		arg.setRelatedStateVariable("A_ARG_TYPE_Result");
		action.getArgumentList().getArgument().add(arg);

		arg = new Argument();
		arg.setName("NumberReturned");
		arg.setDirection(DirectionType.OUT);
		arg.setRelatedStateVariable("A_ARG_TYPE_Count");
		action.getArgumentList().getArgument().add(arg);

		arg = new Argument();
		arg.setName("TotalMatches");
		arg.setDirection(DirectionType.OUT);
		arg.setRelatedStateVariable("A_ARG_TYPE_Count");
		action.getArgumentList().getArgument().add(arg);

		arg = new Argument();
		arg.setName("UpdateID");
		arg.setDirection(DirectionType.OUT);
		arg.setRelatedStateVariable("A_ARG_TYPE_UpdateID");
		action.getArgumentList().getArgument().add(arg);

		return action;
	}

	/**
	 * Builds the table of 13 state variables. Every name that an argument above refers to appears
	 * here once, and A_ARG_TYPE_URI is listed as well. sendEvents is a string, "0" or "1".
	 */
	private Scpd.ServiceStateTable stateVariables() {
		Scpd.ServiceStateTable response = new Scpd.ServiceStateTable();

		StateVariable sv = null;

		sv = new StateVariable();
		// Counts are ui4, so they cannot be negative.
		sv.setSendEvents("0");
		sv.setName("A_ARG_TYPE_Count");
		sv.setDataType(DataType.UI_4);
		response.getStateVariable().add(sv);

		sv = new StateVariable();
		// SystemUpdateID is the only variable here with sendEvents "1" and the only one with a
		// default value, "0"; GetSystemUpdateID returns it.
		sv.setSendEvents("1");
		sv.setName("SystemUpdateID");
		sv.setDataType(DataType.UI_4);
		sv.setDefaultValue("0");
		response.getStateVariable().add(sv);

		sv = new StateVariable();
		sv.setSendEvents("0");
		sv.setName("A_ARG_TYPE_UpdateID");
		sv.setDataType(DataType.UI_4);
		response.getStateVariable().add(sv);

		sv = new StateVariable();
		sv.setSendEvents("0");
		sv.setName("SortCapabilities");
		sv.setDataType(DataType.STRING);
		response.getStateVariable().add(sv);

		sv = new StateVariable();
		sv.setSendEvents("0");
		sv.setName("A_ARG_TYPE_ObjectID");
		sv.setDataType(DataType.STRING);
		response.getStateVariable().add(sv);

		sv = new StateVariable();
		sv.setSendEvents("0");
		sv.setName("A_ARG_TYPE_Index");
		sv.setDataType(DataType.UI_4);
		response.getStateVariable().add(sv);

		sv = new StateVariable();
		sv.setSendEvents("0");
		sv.setName("A_ARG_TYPE_Result");
		sv.setDataType(DataType.STRING);
		response.getStateVariable().add(sv);

		sv = new StateVariable();
		sv.setSendEvents("0");
		sv.setName("SearchCapabilities");
		sv.setDataType(DataType.STRING);
		response.getStateVariable().add(sv);

		sv = new StateVariable();
		sv.setSendEvents("0");
		sv.setName("A_ARG_TYPE_URI");
		// A_ARG_TYPE_URI has the URI data type; the others are ui4 or string.
		sv.setDataType(DataType.URI);
		response.getStateVariable().add(sv);

		sv = new StateVariable();
		sv.setSendEvents("0");
		sv.setName("A_ARG_TYPE_SortCriteria");
		sv.setDataType(DataType.STRING);
		response.getStateVariable().add(sv);

		sv = new StateVariable();
		sv.setSendEvents("0");
		sv.setName("A_ARG_TYPE_Filter");
		sv.setDataType(DataType.STRING);
		response.getStateVariable().add(sv);

		sv = new StateVariable();
		sv.setSendEvents("0");
		sv.setName("A_ARG_TYPE_BrowseFlag");
		sv.setDataType(DataType.STRING);
		// The allowed value list is created and set before values are added through its getter,
		// the same way the action and argument lists are; only BrowseFlag gets such a list.
		sv.setAllowedValueList(new StateVariable.AllowedValueList());
		sv.getAllowedValueList().getAllowedValue().add("BrowseMetadata");
		sv.getAllowedValueList().getAllowedValue().add("BrowseDirectChildren");
		response.getStateVariable().add(sv);

		sv = new StateVariable();
		sv.setSendEvents("0");
		sv.setName("A_ARG_TYPE_SearchCriteria");
		sv.setDataType(DataType.STRING);
		response.getStateVariable().add(sv);

		return response;
	}


}
