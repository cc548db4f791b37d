package com.cyverex.gameapi.util;

import org.json.JSONObject;

/** Receives the answer of a job: its response code and data. */
public interface ActionListener {
	/**
	 * actionType is the job's response code, the same code outputResponse passes on.
	 */
	void callback(int actionType, JSONObject data);
}
