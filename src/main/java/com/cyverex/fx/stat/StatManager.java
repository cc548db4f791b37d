/*
 * Screens a game statistics request. It reads "stat_type" and the "stat_parm" object from the
 * given JSON and probes the known parameter keys one by one. It prints an error line when the type
 * is none of the twenty STAT_TYPE constants. The method returns an empty string in every case. The
 * class holds only constants and static methods, and its private constructor keeps it from being
 * instantiated.
 */
package com.cyverex.fx.stat;

import org.json.JSONException;
import org.json.JSONObject;

public class StatManager
{
	/**
	 * Type names are matched exactly and case-sensitively, so callers must send these strings
	 * verbatim. The purchase success names drop the underscore after "buy", e.g. "buyitem_success"
	 * against "buy_item_start".
	 */
	public static final String STAT_TYPE_GAME_START = "game_start";
	public static final String STAT_TYPE_STAGE_LOGIN = "stage_login";
	public static final String STAT_TYPE_UPDATE_END = "update_end";
	public static final String STAT_TYPE_UPDATE_START = "update_start";

	public static final String STAT_TYPE_STAT_LOGIN_TRAIL_CLICK = "login_trail_click";
	public static final String STAT_TYPE_STAT_LOGIN_TRAIL_SUCCESS = "login_trail_success";
	public static final String STAT_TYPE_STAT_LOGIN_SDK_CLICK = "login_sdk_click";
	public static final String STAT_TYPE_STAT_LOGIN_SDK_SUCCESS = "login_sdk_success";
	public static final String STAT_TYPE_STAT_LOGIN_OTHER_CLICK = "login_other_click";
	public static final String STAT_TYPE_STAT_LOGIN_OTHER_SUCCESS = "login_other_success";

	public static final String STAT_TYPE_STAT_LOGIN_GAME_START = "login_game_start";
	public static final String STAT_TYPE_STAT_LOGIN_GAME_SUCCESS = "login_game_success";
	public static final String STAT_TYPE_STAT_GAME_ROLE_CREATE_START = "game_role_create_start";
	public static final String STAT_TYPE_STAT_GAME_ROLE_CREATE_SUCCESS = "game_role_create_success";

	public static final String STAT_TYPE_STAT_ROLE_LEVEL_UP = "role_level_up";
	public static final String STAT_TYPE_STAT_VIP_LEVEL_UP = "vip_level_up";

	// 商品明细为buyitem，金币为buycoin
	public static final String STAT_TYPE_STAT_START_BUY_ITEM_START = "buy_item_start";
	public static final String STAT_TYPE_STAT_START_BUY_ITEM_SUCCESS = "buyitem_success";
	public static final String STAT_TYPE_STAT_START_BUY_COIN_START = "buy_coin_start";
	public static final String STAT_TYPE_STAT_START_BUY_COIN_SUCCESS = "buycoin_success";

	private StatManager()
	{
	};

	/**
	 * A null argument throws NullPointerException at the first optString.
	 */
	public static String sendRayStatCommon(JSONObject jObject)
	{
		// optString returns "" when stat_type is missing; that matches no constant and so reaches
		// the error line.
		String statType = jObject.optString("stat_type");
		// A missing or non-object stat_parm is read as an empty one, so only the type is checked.
		JSONObject statParmObject = jObject.optJSONObject("stat_parm");
		if (statParmObject == null)
		{
			statParmObject = new JSONObject();
		}

		// 服务器组和昵称
		if (statParmObject.has("zoneid") == true)
		{
			statParmObject.optString("zoneid");
		}

		// 玩家等级
		if (statParmObject.has("ulvl") == true)
		{
			statParmObject.optString("ulvl");
		}

		// VIP等级
		if (statParmObject.has("viplvl") == true)
		{
			statParmObject.optString("viplvl");
		}
		// 金币
		if (statParmObject.has("owngold") == true)
		{
			statParmObject.optString("owngold");
		}

		// 以下为物品购买的记录
		// 商品ID
		if (statParmObject.has("itemid") == true)
		{
			statParmObject.optString("itemid");
		}
		// 商品数量
		if (statParmObject.has("itemcount") == true)
		{
			statParmObject.optString("itemcount");
		}

		// 充值货币类型
		if (statParmObject.has("currency") == true)
		{
			statParmObject.optString("currency");
		}
		// 充值总货币量
		if (statParmObject.has("pricemoney") == true)
		{
			statParmObject.optString("pricemoney");
		}

		if (statParmObject.has("pricegold") == true)
		{
			statParmObject.optString("pricegold");
		}

		// cp订单号
		if (statParmObject.has("orderid") == true)
		{
			statParmObject.optString("orderid");
		}

		// The negated equals chain is true only when the type differs from all twenty constants.
		// For example, "buy_item_success" fails every test and is reported, while
		// "buyitem_success" passes.
		if (!STAT_TYPE_GAME_START.equals(statType) && !STAT_TYPE_STAGE_LOGIN.equals(statType) && !STAT_TYPE_UPDATE_START.equals(statType) && !STAT_TYPE_UPDATE_END.equals(statType) && !STAT_TYPE_STAT_LOGIN_TRAIL_CLICK.equals(statType) && !STAT_TYPE_STAT_LOGIN_TRAIL_SUCCESS.equals(statType) && !STAT_TYPE_STAT_LOGIN_SDK_CLICK.equals(statType) && !STAT_TYPE_STAT_LOGIN_SDK_SUCCESS.equals(statType) && !STAT_TYPE_STAT_LOGIN_OTHER_CLICK.equals(statType) && !STAT_TYPE_STAT_LOGIN_OTHER_SUCCESS.equals(statType)
				&& !STAT_TYPE_STAT_ROLE_LEVEL_UP.equals(statType) && !STAT_TYPE_STAT_VIP_LEVEL_UP.equals(statType) && !STAT_TYPE_STAT_LOGIN_GAME_START.equals(statType) && !STAT_TYPE_STAT_LOGIN_GAME_SUCCESS.equals(statType) && !STAT_TYPE_STAT_GAME_ROLE_CREATE_START.equals(statType) && !STAT_TYPE_STAT_GAME_ROLE_CREATE_SUCCESS.equals(statType) && !STAT_TYPE_STAT_START_BUY_COIN_START.equals(statType) && !STAT_TYPE_STAT_START_BUY_COIN_SUCCESS.equals(statType) && !STAT_TYPE_STAT_START_BUY_ITEM_START.equals(statType) && !STAT_TYPE_STAT_START_BUY_ITEM_SUCCESS.equals(statType))
		{
			// Unknown types are only printed to standard output; nothing is thrown and the return
			// value does not change.
			System.out.println("error,no this stat type :" + statType);
		}

		// Returned for valid and unknown types alike, so callers cannot tell them apart from the
		// result.
		return "";
	}

	// 获取格式化的Json对象
	private static JSONObject getFormatJsonObj(String data)
	{
		// Returns null for null, empty or malformed input, printing the JSONException stack trace
		// in the last case; callers must check for null.
		JSONObject object = null;
		if (data != null && !"".equals(data))
		{
			try
			{
				object = new JSONObject(data);
			} catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		return object;
	}
}
