package com.dalretia.pandabus.protocol.client;

import com.dalretia.pandabus.protocol.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.function.Function;

/**
 * Base of every reply parser; input is the reply payload after "command;timestamp;".
 */
public abstract class BaseRProtocol_V1 implements Serializable {

	private static final long serialVersionUID = 1L;

	protected int command;

	public abstract void createProtocolWithString(String input);

	/**
	 * One item per ';'-separated record, or null when the payload is empty.
	 */
	protected static <T> ArrayList<T> records(String input, Function<String, T> item) {
		if (Utils.isEmptyString(input)) {
			return null;
		}
		ArrayList<T> list = new ArrayList<T>();
		for (String r : input.split(";")) {
			list.add(item.apply(r));
		}
		return list;
	}
}
