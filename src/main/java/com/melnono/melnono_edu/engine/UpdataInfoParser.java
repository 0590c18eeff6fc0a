/*
 * Reads an update-check response stream into an UpdataInfo holding the version string and the
 * download link found under the response's data object.
 */
package com.melnono.melnono_edu.engine;

import com.melnono.melnono_edu.doamin.UpdataInfo;
import com.melnono.melnono_edu.utils.InputSteam2byte;

import java.io.InputStream;

import org.json.JSONObject;

public class UpdataInfoParser {
	
	/**
	 * 传递的是JSON数据流
	 * @param is
	 * @return
	 * @throws Exception
	 * 对JSON解析，返回updataInfo实例
	 */
	public static UpdataInfo getUpdataInfo(InputStream is)throws Exception{
		//把JSON数据流转化成String
		byte[] buffer = InputSteam2byte.load(is);
		String json = new String(buffer);
		//解析数据所在的JSONObject（data）对象
		JSONObject object = new JSONObject(json);
		// The response must contain a data object; otherwise jsonData is null and the next call
		// throws, ending the parse.
		JSONObject jsonData = object.optJSONObject("data");
		//实例化对象并存储
		UpdataInfo updataInfo = new UpdataInfo();
		updataInfo.setVersion(jsonData.optString("version"));//服务器json数据中name——value对
		updataInfo.setApkurl(jsonData.optString("download_url"));
		
		return updataInfo;
	}
}
