/*
 * Helpers for the Lua scripts. parseHtml cleans HTML into a DOM with HtmlCleaner. It then walks a
 * JSON template whose string values are XPath expressions and returns the extracted values as a
 * JSON string. The other methods build the common request parameter map and set a "uid" field in a
 * JSON parameter string.
 */
package com.mirono;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evvenix.GlobalDefine;
import com.evvenix.base.AppEngine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.htmlcleaner.CleanerProperties;
import org.htmlcleaner.DomSerializer;
import org.htmlcleaner.HtmlCleaner;
import org.htmlcleaner.TagNode;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class LuaUtils {
	public static String parseHtml(String html, String json) throws ParserConfigurationException {
        HtmlCleaner hc = new HtmlCleaner();
        TagNode tn = hc.clean(html);
        Document dom = new DomSerializer(new CleanerProperties()).createDOM(tn);
        XPath xPath = XPathFactory.newInstance().newXPath();
		// Example: template {"title":"//h1"} over "<h1> Hi </h1>" returns {"title":"Hi"}.
		return JSON.toJSONString(parseTreeXpath(xPath, dom, JSONObject.parseObject(json)));
	}
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static Object parseTreeXpath(XPath xPath, Object dom, JSONObject jsonObj) {
		Object output = null;
		// A template object with an "xpath" key becomes a list with one map per matched node.
		// Example: {"xpath":"//li","t":"text()"} over two li items gives [{"t":"x"},{"t":"y"}].
		String xpathexp = jsonObj.getString("xpath");
		if (xpathexp != null) {
			// ======== 如果这一层存在xpath属性，说明要过滤出一批实体（肯定在外层有name，表示这一批数据是同一种。）
			output = new ArrayList();
			try {
				// An exception anywhere in this block leaves the list with only the items added so
				// far.
				Object xpathobj = xPath.evaluate(xpathexp, dom, XPathConstants.NODESET);
				if (xpathobj instanceof NodeList) {
					NodeList nodeList = (NodeList) xpathobj;
					
					for (int i = 0; i < nodeList.getLength(); i++) {
						Node node = nodeList.item(i);
						HashMap<String, Object> child = new HashMap<>();
						for (Map.Entry<String, Object> entry : jsonObj.entrySet()) {
							if (entry.getKey().equals("xpath")) {
								continue;
							}
							// 有子节点
							Object value = entry.getValue();
							if (value instanceof JSONObject) {
								// A nested object is resolved with the matched node as its
								// context, so its expressions can be relative.
								child.put(entry.getKey(), parseTreeXpath(xPath, node, (JSONObject) value));
							} else {
								// 没有子节点了。说明entry.getValue() 就是该属性的xpath表达式，child直接存储对应的属性值
								Object xpathResult = xPath.evaluate((String) entry.getValue(), node, XPathConstants.NODESET);
								if(xpathResult instanceof NodeList && ((NodeList)xpathResult).getLength() > 0) {
									Node n = ((NodeList) xpathResult).item(0);
									// Only the first match is used. Attribute and text nodes give
									// their node value; elements have a null node value, so their
									// trimmed text content is used.
									child.put(entry.getKey(), (n.getNodeValue() == null) ? n.getTextContent().trim() 
											: n.getNodeValue().trim());
								} else {
									child.put(entry.getKey(), ""); // 当前项在当前页面没有找到，则赋空处理。
								}
							}
						}
						((ArrayList) output).add(child);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// Without "xpath", the object becomes a single map whose keys are all evaluated
			// against the same context.
			output = new HashMap<String, Object>();
			for (Map.Entry<String, Object> entry : jsonObj.entrySet()) {
				Object value = entry.getValue();
				if (value instanceof JSONObject) {
					((HashMap<String, Object>) output).put(entry.getKey(), parseTreeXpath(xPath, dom, (JSONObject) entry.getValue()));
				} else {
					try {
						Object xpathResult = xPath.evaluate((String) entry.getValue(), dom, XPathConstants.NODESET);
						if(xpathResult instanceof NodeList && ((NodeList)xpathResult).getLength() > 0) {
							Node n = ((NodeList) xpathResult).item(0);
							((HashMap<String, Object>) output).put(entry.getKey(), (n.getNodeValue() == null) ? n.getTextContent().trim() 
									: n.getNodeValue().trim());
						} else {
							((HashMap<String, Object>) output).put(entry.getKey(), ""); // 当前项在当前页面没有找到，则赋空处理。
						}
					} catch (Exception e) {
						// Here a failing key is just left out of the map, and the other keys are
						// still processed.
						e.printStackTrace();
					}
				}
			}
		}
		return output;
	}
    
	/**
	 * The "api" key is left out when api is null. The user fields have their own try, so a failure
	 * there still returns the base fields.
	 */
	public static HashMap<String, String> getLuaRequestParams(String api) {
		HashMap<String, String> params = new HashMap<String, String>();
		try {
			if(api != null) {
				params.put("api", api);
			}
			params.put("apiVersion", "v1");
			params.put("game", GlobalDefine.APP_NAME);
			params.put("os", "android");
			params.put("osVersion", String.valueOf(GlobalDefine.APP_VERSION_CODE));
			try {
				params.put("userId", AppEngine.getInstance().getUserInfoHelper().getUserIdDefaultZero());
				params.put("userToken", AppEngine.getInstance().getUserInfoHelper().getToken());
			} catch(Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			
		}
		
		return params;
	}
	
	public static String addCommonLuaParams(String luaParams) {
		JSONObject jsonObject = JSON.parseObject(luaParams);
		//uid 暂为空
		jsonObject.put("uid", "");
		return jsonObject.toJSONString();
	}
	
	public static String addCommonLuaParams(String luaParams, String uid) {
		JSONObject jsonObject = JSON.parseObject(luaParams); 
		
		// The given uid replaces any "uid" already in the JSON.
		jsonObject.put("uid", uid);
		
		return jsonObject.toJSONString();
	}
}
