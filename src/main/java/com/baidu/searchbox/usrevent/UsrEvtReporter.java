/*
 * Parses an XML command document into ReportDo entries, applies any usrevt_info command to the
 * user-event preferences, and decides when to upload collected statistics. parseConfig walks the
 * whole stream (through parseCommands, with parseDo, parseDataSet, parseUsrEvtInfo and parsePrompt)
 * and stores one ReportDo per do element in commands. processPending must run after parseConfig
 * because it iterates that list.
 * checkAndUpload gates startUpload on shouldUpdate. startUpload builds a gzipped, Base64-encoded
 * payload from the StatisticManager store and hands it to an upload thread, using the preferences'
 * uploading flag to avoid starting a second upload.
 */
package com.baidu.searchbox.usrevent;

import android.content.Context;
import android.text.TextUtils;
import android.util.Xml;

import com.baidu.searchbox.command.ReportDataSet;
import com.baidu.searchbox.command.ReportDo;
import com.baidu.searchbox.database.SearchDataItem;
import com.baidu.searchbox.database.SearchItemFields;
import com.baidu.searchbox.prompt.PromptItem;
import com.baidu.searchbox.util.Base64;
import com.baidu.searchbox.util.SearchParams;
import com.baidu.searchbox.util.codec.GzipUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class UsrEvtReporter {
	private static UsrEvtReporter instance = null;
	Context context = null;
	/**
	 * Holds the ReportDo objects from the last parseConfig call; it stays null until parseConfig
	 * has read a whole document.
	 */
	private ArrayList commands;
	private StatisticManager store = null;

	private UsrEvtReporter(Context context) {
		this.context = context;
		this.store = StatisticManager.getInstance(context);
	}

	/**
	 * Lazily creates the single instance; the Context passed on any later call is ignored.
	 */
	public static UsrEvtReporter getInstance(Context context) {
		if (instance == null) {
			instance = new UsrEvtReporter(context);
		}
		return instance;
	}

	public InputStream openGzipStream(HttpEntity entity) throws IOException {
		Header header = entity.getContentEncoding();
		if (header != null && header.getValue().toLowerCase().indexOf("gzip") != -1) {
			return new GZIPInputStream(entity.getContent());
		}
		return null;
	}

	/**
	 * Only items labelled usrevt are applied, and each carries a JSON object in its value
	 * field. A master of empty or "0" switches everything off and wipes stored statistics;
	 * otherwise each sub key sets a ue_sub_ flag and the timing limits are read. A JSONException
	 * stops that item part-way, so settings written before the failing key stay in place.
	 */
	private void handleUsrEvt(ReportDo r) {
		ArrayList usrEvtInfoItems = r.getDataSet().getItems();
		Iterator i = usrEvtInfoItems.iterator();
		while (i.hasNext()) {
			SearchDataItem sdi = (SearchDataItem) i.next();
			SearchItemFields fields = (SearchItemFields) sdi;
			if (TextUtils.equals(fields.getLabel(), "usrevt")) {
				String value = fields.getValue();
				try {
					JSONObject jsResult = new JSONObject(value);
					String master = jsResult.getString("master");
					if (TextUtils.isEmpty(master) || master.equals("0")) {
						UsrEvtPreferences prefers = UsrEvtPreferences.getInstance(this.context);
						prefers.disableAll();
						StatisticManager.getInstance(this.context).clear();
						prefers.resetData();
					} else {
						JSONObject sub = jsResult.getJSONObject("sub");
						UsrEvtPreferences prefers = UsrEvtPreferences.getInstance(this.context);
						Iterator keys = UsrEvtPreferences.SUB_KEYS.iterator();
						while (keys.hasNext()) {
							String key = (String) keys.next();
							prefers.setBoolean("ue_sub_" + key, sub.getString(key).equals("1"));
						}
						// Sub key 03 set to "0" also discards collected data and resets stored
						// values, while the flags written just above keep their new values.
						if (sub.getString("03").equals("0")) {
							StatisticManager.getInstance(this.context).clear();
							prefers.resetData();
						}
						long nowTimeMillis = System.currentTimeMillis();
						// Values are given in days and stored in milliseconds
						double timeout = jsResult.getDouble("timeout");
						// Out-of-range timeouts fall back to 7 days; for example, a timeout of 2
						// becomes 7, so the expiry is set to now plus 604800000 ms.
						if (timeout < 4.0d || timeout > 30.0d) {
							timeout = 7.0d;
						}
						prefers.setExpireTime(((long) (86400000.0d * timeout)) + nowTimeMillis);
						double threshold = jsResult.getDouble("threshold");
						// The threshold is kept as a plain number between 1 and 300, defaulting to
						// 10.
						if (threshold < 1.0d || threshold > 300.0d) {
							threshold = 10.0d;
						}
						prefers.setThreshold(threshold);
						double timeup = jsResult.getDouble("timeup");
						// The upload interval is given in days, from 1 to 4 with a default of 2;
						// for example, 3 days is stored as 259200000 ms.
						if (timeup < 1.0d || timeup > 4.0d) {
							timeup = 2.0d;
						}
						prefers.setUploadInterval((long) (timeup * 86400000.0d));
					}
				} catch (JSONException e) {
				}
			}
		}
	}

	/**
	 * An action tag's text becomes the action, and a data_set tag is parsed with that action, so
	 * action must come before data_set for items to be built. The method returns on the closing do
	 * tag.
	 */
	private void parseDo(ReportDo r, XmlPullParser p) throws IOException, XmlPullParserException {
		int eventType = p.getEventType();
		String tag = null;
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
				case XmlPullParser.START_TAG:
					tag = p.getName();
					if (!tag.equalsIgnoreCase("action")) {
						if (tag.equalsIgnoreCase("data_set")) {
							ReportDataSet dataSet = new ReportDataSet();
							r.setDataSet(dataSet);
							parseDataSet(dataSet, p, r.getAction());
							break;
						}
					} else {
						r.setAction(p.nextText());
						break;
					}
					break;
				case XmlPullParser.END_TAG:
					tag = p.getName();
					if (tag.equalsIgnoreCase("do")) {
						return;
					}
					break;
			}
			eventType = p.next();
		}
	}

	/**
	 * Reads the version attribute while the parser is still on the data_set start tag, then
	 * collects one entry per data element until the matching end tag.
	 */
	private void parseDataSet(ReportDataSet dataSet, XmlPullParser p, String appcmd) throws IOException, XmlPullParserException {
		dataSet.setVersion(p.getAttributeValue(null, "version"));
		int eventType = p.getEventType();
		String tag = null;
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
				case XmlPullParser.START_TAG:
					tag = p.getName();
					if (tag.equalsIgnoreCase("data")) {
						SearchDataItem item = null;
						if (TextUtils.equals(appcmd, "usrevt_info") || TextUtils.equals(appcmd, "switch")) {
							SearchItemFields fields = new SearchItemFields();
							parseUsrEvtInfo(fields, p);
							item = fields;
						} else if (TextUtils.equals(appcmd, "prompt")) {
							PromptItem prompt = new PromptItem();
							parsePrompt(prompt, p);
							item = prompt;
						}
						// For any other action a null entry is added, so the list length still
						// matches the number of data elements.
						dataSet.getItems().add(item);
					}
					break;
				case XmlPullParser.END_TAG:
					tag = p.getName();
					if (tag.equalsIgnoreCase("data_set")) {
						return;
					}
					break;
				default:
					break;
			}
			eventType = p.next();
		}
	}

	/**
	 * nextText consumes the element text and moves past it, so both attributes must be read before
	 * it.
	 */
	private void parseUsrEvtInfo(SearchItemFields item, XmlPullParser p) throws IOException, XmlPullParserException {
		item.setLabel(p.getAttributeValue(null, "name"));
		item.setUrl(p.getAttributeValue(null, "url"));
		item.setValue(p.nextText());
	}

	private void parsePrompt(PromptItem item, XmlPullParser p) throws IOException, XmlPullParserException {
		item.setName(p.getAttributeValue(null, "name"));
		item.setTitle(p.getAttributeValue(null, "title"));
		item.setPrompt(p.nextText());
	}

	/**
	 * The list is created on START_DOCUMENT (0), so each call returns a new one. appcommand
	 * tags are passed over and each do element becomes one ReportDo. The stream is closed
	 * whether parsing ends or throws. The list is returned, not kept:
	 * config.SwitchConfig reads its commands here too, and only parseConfig keeps them for
	 * processPending.
	 */
	public ArrayList parseCommands(InputStream in) throws IOException, XmlPullParserException {
		ArrayList commands = null;
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, "UTF-8");
			int eventType = parser.getEventType();
			String tag = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						commands = new ArrayList();
						break;
					case XmlPullParser.START_TAG:
						tag = parser.getName();
						if (!tag.equalsIgnoreCase("appcommand")) {
							if (tag.equalsIgnoreCase("do")) {
								ReportDo command = new ReportDo();
								parseDo(command, parser);
								commands.add(command);
							}
						}
						break;
					case XmlPullParser.END_TAG:
						tag = parser.getName();
						break;
					default:
						break;
				}
				eventType = parser.next();
			}
		} finally {
			in.close();
		}
		return commands;
	}

	void parseConfig(InputStream in) throws IOException, XmlPullParserException {
		this.commands = parseCommands(in);
	}

	/**
	 * Returns false inside the upload interval or after the expire time, unless a data file
	 * already has content inside the interval. Past expiry it also disables everything and clears
	 * data if events were enabled. Once the interval has elapsed with no data file, it flushes the
	 * store to create one and uploads only if the file then has content.
	 */
	private boolean shouldUpdate() {
		boolean result = true;
		UsrEvtPreferences prefers = UsrEvtPreferences.getInstance(this.context);
		File file = new File(this.context.getFilesDir(), UsrEvtPreferences.DATA_FILE_NAME);
		long invalidTime = prefers.getExpireTime();
		long nowTime = System.currentTimeMillis();
		long interval = prefers.getUploadInterval();
		if (nowTime - prefers.getLastUploadTime(this.context) < interval || nowTime > invalidTime) {
			if (file.length() <= 0 || nowTime > invalidTime) {
				if (nowTime > invalidTime && prefers.isEventEnabled(this.context)) {
					prefers.disableAll();
					StatisticManager.getInstance(this.context).clear();
					prefers.resetData();
				}
				result = false;
			}
		} else {
			if (file.length() <= 0) {
				StatisticManager.getInstance(this.context).flush();
				prefers.saveFlushTime();
				if (file.length() <= 0) {
					result = false;
				}
			}
		}
		return result;
	}

	/**
	 * Requires parseConfig to have run first; only entries whose action is usrevt_info are
	 * applied.
	 */
	final void processPending() {
		Iterator i = this.commands.iterator();
		while (i.hasNext()) {
			ReportDo r = (ReportDo) i.next();
			if (TextUtils.equals(r.getAction(), "usrevt_info")) {
				handleUsrEvt(r);
			}
		}
	}

	/**
	 * Keys 01, 02 and 03 are added only when the matching preference is enabled and, for 02 and
	 * 03, the stored JSON is non-empty. A JSONException keeps whatever keys were added before it,
	 * and the JSON text is then gzipped and Base64-encoded.
	 */
	public String buildPayload() {
		JSONObject payload = new JSONObject();
		String output = null;
		UsrEvtPreferences prefers = UsrEvtPreferences.getInstance(this.context);
		try {
			if (prefers.isVersionEnabled(this.context)) {
				payload.put("01", "1.0");
			}
			if (prefers.isStatisticEnabled(this.context)) {
				String statisticJson = this.store.getStatisticJson();
				if (!TextUtils.isEmpty(statisticJson)) {
					payload.put("02", new JSONObject(statisticJson));
				}
			}
			if (prefers.isEventEnabled(this.context)) {
				String eventJson = this.store.getEventJson();
				if (!TextUtils.isEmpty(eventJson)) {
					payload.put("03", new JSONArray(eventJson));
				}
			}
		} catch (JSONException e) {
		}
		byte[] bytes = GzipUtils.gzip(payload.toString().getBytes());
		// Overwrite the first two header bytes
		bytes[0] = 117;
		bytes[1] = 123;
		output = Base64.encodeToString(bytes, 0);
		return output;
	}

	public void checkAndUpload() {
		if (shouldUpdate()) {
			startUpload();
		}
	}

	/**
	 * The uploading flag is set before the thread starts, so later calls do nothing while it stays
	 * set; the payload is built on the calling thread.
	 */
	public void startUpload() {
		UsrEvtPreferences prefers = UsrEvtPreferences.getInstance(this.context);
		if (!prefers.isUploading()) {
			prefers.setUploading(true);
			new UsrEvtUploadThread(this, SearchParams.getInstance(this.context).appendCommonParams("http://m.searchbox.example/searchbox?action=usrevt"), buildPayload()).start();
		}
	}
}
