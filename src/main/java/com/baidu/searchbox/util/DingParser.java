/*
 * Turns a Ding XML document into a DingInfo. One shared instance holds a DocumentBuilder that is
 * created once. parseFile and parseStream parse the XML and return null when the document has any
 * "aladdin" element or when anything throws. Otherwise they call parseDing, which resets the
 * shared info field and lets each helper copy the first matching element's text or attribute into
 * it. An element that is missing leaves the matching DingInfo field unset.
 */
package com.baidu.searchbox.util;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * @ClassName: DingParser
 * @Description:解析Ding节点 
 * 
 */
public final class DingParser {
	
	/**
	 * 单例对象
	 */
	private static DingParser instance = null;
	
	/**
	 * Xml解析器
	 */
	private DocumentBuilder builder = null;
	
	/**
	 * 解析时，临时存储Ding信息用的DingInfo
	 */
	private DingInfo info = null;
	
	private DingParser(){
		createBuilder();
	}
	
	/**
	 * @Title:          getInstance
	 * @Description:    获取单例对象    
	 */
	public static DingParser getInstance(){
		if (instance == null) {
			instance = new DingParser();
		}
		return instance;
	}

	/**
	 * @Title:          isMissingAladdin
	 * @Description:    是否缺失Aladdin节点
	 */
	private boolean isMissingAladdin(Document doc) {
		// item(0) is null only when no "aladdin" element exists anywhere in the document.
		return doc.getElementsByTagName("aladdin").item(0) == null;
	}
	
	/**
	 * @Title:          parseDing
	 * @Description:    解析Ding节点，并设置新DingInfo     
	 */
	private DingInfo parseDing(Document doc){
		// A fresh object per parse keeps values from an earlier document out of this result; the
		// helpers write into this field, so they must run after it is set.
		info = new DingInfo();
		
		parseLine1(doc);
		parseLine2(doc);
		parseLine3(doc);
		parseLine4(doc);
		parseKeyword(doc);
		parsePeriod(doc);
		parseWidgetKey(doc);
		parseUpdateTime(doc);
		parseUpdateUrl(doc);
		parseImg(doc);
		parseHtmlUrl(doc);
		return info;
	}
	
	/**
	 * @Title:          createBuilder
	 * @Description:    新建Xml解析器
	 */
	private void createBuilder(){
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		try {
			// 禁止解析外部实体
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException e) {
			// 解析器不支持该特性时忽略
		}
		try {
			// If creation fails, builder stays null, so every later parse throws a
			// NullPointerException that parseFile and parseStream catch, returning null.
			builder = factory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			Log.w("DingParser", "ParserConfigurationException");
		}
	}
	
	/*********************parse Ding节点里的子节点*********************/
	
	/**
	 * @Title:          parseLine1
	 * @Description:    获取line1节点信息
	 */
	private void parseLine1(Document doc) {
		// getElementsByTagName searches the whole document in document order, so only the first
		// line1 counts; an empty element leaves the field unset.
		Element line1 = (Element) doc.getElementsByTagName("line1").item(0);
		if (line1 != null && line1.getFirstChild() != null) {
			// Only the first child's value is taken, e.g. <line1>Title</line1> gives "Title".
			String title = line1.getFirstChild().getNodeValue();
			info.setTitle(title);
		}
	}
	
	/** 
	 * @Title:          parseLine2
	 * @Description:    获取line2节点信息
	 */
	private void parseLine2(Document doc) {
		Element line2 = (Element) doc.getElementsByTagName("line2").item(0);
		if (line2 != null && line2.getFirstChild() != null) {
			String content = line2.getFirstChild().getNodeValue();
			info.setContent(content);
		}
	}
	
	/** 
	 * @Title:          parseLine3
	 * @Description:    获取line3节点信息
	 */
	private void parseLine3(Document doc) {
		Element line3 = (Element) doc.getElementsByTagName("line3").item(0);
		if (line3 != null && line3.getFirstChild() != null) {
			String description = line3.getFirstChild().getNodeValue();
			info.setDescription(description);
		}
	}
	
	/**
	 * @Title:          parseLine4
	 * @Description:    获取line4节点信息
	 */
	private void parseLine4(Document doc) {
		Element line4 = (Element) doc.getElementsByTagName("line4").item(0);
		if (line4 != null && line4.getFirstChild() != null) {
			String time = line4.getFirstChild().getNodeValue();
			info.setTime(time);
		}
	}
	
	/**
	 * @Title:          parseKeyword
	 * @Description:    获取keyword节点信息
	 */
	private void parseKeyword(Document doc) {
		Element keyword = (Element) doc.getElementsByTagName("keyword").item(0);
		if (keyword != null && keyword.getFirstChild() != null) {
			String keyWord = keyword.getFirstChild().getNodeValue();
			info.setKeyWord(keyWord);
		}
	}
	
	/**
	 * @Title:          parsePeriod
	 * @Description:    获取period节点信息
	 */
	private void parsePeriod(Document doc) {
		Element period = (Element) doc.getElementsByTagName("period").item(0);
		if (period != null) {
			String periodText = period.getFirstChild().getNodeValue();
			info.setPeriod(periodText);
		}
	}
	
	/**
	 * @Title:          parseWidgetKey
	 * @Description:    获取widgetkey节点信息
	 */
	private void parseWidgetKey(Document doc) {
		Element widgetKey = (Element) doc.getElementsByTagName("widgetkey").item(0);
		if (widgetKey != null) {
			String dingId = widgetKey.getFirstChild().getNodeValue();
			// The widgetkey text becomes the Ding id.
			info.setDingId(dingId);
		}
	}
	
	/**
	 * @Title:          parseUpdateTime
	 * @Description:    获取updatetime节点信息
	 */
	private void parseUpdateTime(Document doc) {
		Element updateTime = (Element) doc.getElementsByTagName("updatetime").item(0);
		if (updateTime != null) {
			String updateTimeText = updateTime.getFirstChild().getNodeValue();
			info.setUpdateTime(updateTimeText);
		}
	}
	
	/**
	 * @Title:          parseUpdateUrl
	 * @Description:    获取updateurl link属性值
	 */
	private void parseUpdateUrl(Document doc) {
		Element updateUrl = (Element) doc.getDocumentElement()
				.getElementsByTagName("updateurl").item(0);
		if (updateUrl != null) {
			// getAttribute returns an empty string when link is absent, so the URL becomes ""
			// rather than null.
			String link = updateUrl.getAttribute("link");
			info.setUpdateUrl(link);
		}
	}
	
	/**
	 * @Title:          parseImg
	 * @Description:    获取img src属性值
	 */
	private void parseImg(Document doc) {
		Element img = (Element) doc.getDocumentElement().getElementsByTagName(
				"img").item(0);
		if (img != null) {
			String imgUrl = img.getAttribute("src");
			// The src attribute becomes the background image URL, "" when absent.
			info.setBackgroundImageUrl(imgUrl);
		}
	}
	
	/**
	 * @Title:          parseHtmlUrl
	 * @Description:    获取htmlurl link属性值
	 */
	private void parseHtmlUrl(Document doc) {
		Element htmlUrl = (Element) doc.getDocumentElement().getElementsByTagName(
				"htmlurl").item(0);
		if (htmlUrl != null) {
			String link = htmlUrl.getAttribute("link");
			info.setWebviewUrl(link);
		}
	}
	
	/**
	 * @Title:          parseFile
	 * @Description:    解析File
	 */
	public DingInfo parseFile(File file) {
		DingInfo result = null;
		try {
			// Any exception, including one thrown by a helper inside parseDing, is logged and
			// yields null, so callers only need a null check.
			Document doc = builder.parse(file);
			//若含有aladdin节点则不显示
			if (isMissingAladdin(doc)) {
				result = parseDing(doc);
			}
		} catch (SAXException e) {
			Log.w("DingParser", "SAXException");
		} catch (IOException e) {
			Log.w("DingParser", "IOException");
		} catch (Exception e) {
			Log.w("DingParser", "getDingFromXml-method-exception");
		}
		return result;
	}
	
	/**
	 * @Title:          parseStream
	 * @Description:    解析InputStream 
	 */
	public DingInfo parseStream(InputStream ins) {
		DingInfo result = null;
		try {
			// Same flow as parseFile, applied to a stream.
			Document doc = builder.parse(ins);
			//若含有aladdin节点则不显示
			if (isMissingAladdin(doc)) {
				result = parseDing(doc);
			}
		} catch (SAXException e) {
			Log.w("DingParser", "SAXException");
		} catch (IOException e) {
			Log.w("DingParser", "IOException");
		} catch (Exception e) {
			Log.w("DingParser", "getDingFromXml-method-exception");
		}
		return result;
	}
	
}
