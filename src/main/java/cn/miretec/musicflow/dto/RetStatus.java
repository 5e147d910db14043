/*
 * Carries a request result back to callers as a mutable bag: a numeric status, one object, a list,
 * a map, a JSON object, a count, int flags and a few strings. The fields are public and also have
 * getters and setters, so both routes read and write the same state. Only requestResult is private
 * and must go through its accessors. The list and map are raw types, so their element types are
 * unchecked.
 */
package cn.miretec.musicflow.dto;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class RetStatus implements Serializable {

	/**
	 * Like the other int fields, this reads zero until it is set.
	 */
	public int status;

	public Object obj;
	public List listObj;
	/**
	 * Starts as an empty HashMap, so getMap returns a non-null map until setMap replaces it,
	 * possibly with null.
	 */
	public Map map = new HashMap();
	public int count;
	public String tag;
	public String play_name;
	public String source_id;

	public JSONObject jsonObject;

	private String requestResult;

	public int is_login;
	public int is_favorite;
	public int versionCode;

	public int getCount() {
		return count;
	}

	public int getIs_favorite() {
		return is_favorite;
	}

	public int getIs_login() {
		return is_login;
	}

	public JSONObject getJsonObject() {
		return jsonObject;
	}

	public List getListObj() {
		return listObj;
	}

	public Map getMap() {
		return map;
	}

	public Object getObj() {
		return obj;
	}

	public String getPlay_name() {
		return play_name;
	}

	public String getRequestResult() {
		return requestResult;
	}

	public String getSource_id() {
		return source_id;
	}

	public int getStatus() {
		return status;
	}

	public String getTag() {
		return tag;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public void setCount(final int count) {
		this.count = count;
	}

	public void setIs_favorite(final int isFavorite) {
		is_favorite = isFavorite;
	}

	public void setIs_login(final int isLogin) {
		is_login = isLogin;
	}

	public void setJsonObject(final JSONObject jsonObject) {
		this.jsonObject = jsonObject;
	}

	public void setListObj(final List listObj) {
		this.listObj = listObj;
	}

	public void setMap(final Map map) {
		this.map = map;
	}

	public void setObj(final Object obj) {
		this.obj = obj;
	}

	public void setPlay_name(final String playName) {
		play_name = playName;
	}

	public void setRequestResult(final String requestResult) {
		this.requestResult = requestResult;
	}

	public void setSource_id(final String sourceId) {
		source_id = sourceId;
	}

	public void setStatus(final int status) {
		this.status = status;
	}

	public void setTag(final String tag) {
		this.tag = tag;
	}

	public void setVersionCode(final int versionCode) {
		this.versionCode = versionCode;
	}
}
