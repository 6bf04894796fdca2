/*
 * Wraps each web-interface action in a method that builds a HttpMessage from the action name and
 * string arguments, puts its encoded form under the single 'msg' parameter and sends a GET through
 * HttpUtil. Requests for cities, districts, domains and the update check go to a fixed store
 * address. All other requests go to the school URL held by the application, with
 * '/webinterface/webcall.action' appended. Responses come back as the text returned by
 * makeHTTPRequest, and no method here catches errors from the request, so they reach the caller.
 */
package com.raltadex.accentz2.data.result;

import com.raltadex.kouyu.TTApplication;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.conn.ConnectTimeoutException;

public class HttpRequestManager implements Constant {

	/**
	 * Created eagerly when the class loads, so getInstance hands out this one object; the manager
	 * has no other fields, so calls through it share no state.
	 */
	private static HttpRequestManager instance = new HttpRequestManager();

	private HttpRequestManager() {

	}

	public static HttpRequestManager getInstance() {
		if (instance == null) {
			instance = new HttpRequestManager();
		}
		return instance;
	}

	/**
	 * 基本的http请求
	 * 
	 * @param httpData
	 *            参数
	 * @param header
	 *            请求头
	 * @return 返回的解码文本数据
	 * @throws ConnectTimeoutException
	 * @throws Exception
	 */
	private String baseHttpRequest(Map<String, String> httpData,
			Map<String, String> header) throws ConnectTimeoutException,
			Exception {
		// A new HttpUtil per request, so no request object is shared between calls made through
		// the single manager.
		HttpUtil httpRequest = new HttpUtil();
		// The school URL is read from the application on every call, so a change to it applies to
		// the next request without recreating the manager.
		String url = TTApplication.getInstance().getSchoolUrl()
				.concat("/webinterface/webcall.action");
		return httpRequest.makeHTTPRequest("get", url, httpData, null);
	}
	/**
	 * Builds the same URL and sends the same GET as baseHttpRequest; in the code shown only
	 * getPersonVoice calls it.
	 */
	private String baseHttpRequestVoice(Map<String, String> httpData,
										Map<String, String> header) throws ConnectTimeoutException,
			Exception {
		HttpUtil httpRequest = new HttpUtil();
		String url = TTApplication.getInstance().getSchoolUrl()
				.concat("/webinterface/webcall.action");
		return httpRequest.makeHTTPRequest("get", url, httpData, null);
	}

	/**
	 * 基本的http请求
	 * 
	 * @param url
	 *            请求地址
	 * @param httpData
	 *            参数
	 * @param header
	 *            请求头
	 * @return 返回的解码文本数据
	 * @throws ConnectTimeoutException
	 * @throws Exception
	 */
	private String baseHttpRequest(String url, Map<String, String> httpData,
			Map<String, String> header) throws ConnectTimeoutException,
			Exception {
		// Sends to the URL supplied by the caller instead of the school URL; the actions that
		// target the fixed store address go through here.
		HttpUtil httpRequest = new HttpUtil();
		return httpRequest.makeHTTPRequest("get", url, httpData, null);
	}

	/**
	 * @param province
	 *            //省id
	 */
	public String getCities(String province)
			throws ConnectTimeoutException, Exception {
		// Only one parameter, 'msg', is sent; the action name and all arguments travel inside its
		// encoded JSON.
		Map<String, String> httpData = new HashMap<String, String>();
		// 可变
		httpData.put("msg", new HttpMessage("getCities", province)
				.getRequestMessage());
		// 不变
		String url = "http://estore.app.example/estore/webinterface/webcall.action";
		// The fixed store address is used regardless of the school URL held by the application.
		return baseHttpRequest(url, httpData, null);

	}

	/**
	 * @param city
	 *            //城市id
	 */
	public String getArea(String city)
			throws ConnectTimeoutException, Exception {
		// The city id is the only element of 'paras' for the getDistrictByCity action.
		Map<String, String> httpData = new HashMap<String, String>();
		// 可变
		httpData.put("msg", new HttpMessage("getDistrictByCity", city)
				.getRequestMessage());
		// 不变
		String url = "http://estore.app.example/estore/webinterface/webcall.action";
		return baseHttpRequest(url, httpData, null);

	}
	/**
	 * @param province
	 *            //城市id,
	 * @param earid
	 *            //区域id,
	 */
	public String getSchools(String province,String earid)
			throws ConnectTimeoutException, Exception {
		// Arguments go into 'paras' in call order, so the first parameter, documented as a city
		// id, is element 0 and earid is element 1.
		Map<String, String> httpData = new HashMap<String, String>();
		// 可变
		httpData.put("msg", new HttpMessage("getDomainsByDistrict", province,earid)
				.getRequestMessage());
		// 不变
		String url = "http://estore.app.example/estore/webinterface/webcall.action";
		return baseHttpRequest(url, httpData, null);

	}


	/**
	 * @param schoolId
	 *            //学校id
	 */
	public String getBooks4School(String schoolId)
			throws ConnectTimeoutException, Exception {
		// From here on, each method except checkAppUpdate resolves the school URL at call time
		// rather than using the store address.
		Map<String, String> httpData = new HashMap<String, String>();
		// 可变
		httpData.put("msg", new HttpMessage("getBooks4Domain",
				schoolId).getRequestMessage());

		return baseHttpRequest(httpData, null);

	}

	/**
	 * @param bookId
	 */
	public String getLessonsByBook(String bookId)
			throws ConnectTimeoutException, Exception {
		Map<String, String> httpData = new HashMap<String, String>();
		// 可变
		httpData.put("msg", new HttpMessage("getLessonsByBook",
				bookId).getRequestMessage());

		return baseHttpRequest(httpData, null);

	}

	/**
	 * @param teacherId
	 *            //老师id
	 */
	public String getClassesByTeacher(String teacherId)
			throws ConnectTimeoutException, Exception {
		Map<String, String> httpData = new HashMap<String, String>();
		// 可变
		httpData.put("msg", new HttpMessage("getClassesByTeacher",
				teacherId).getRequestMessage());

		return baseHttpRequest(httpData, null);

	}

	/**
	 * @param classId
	 *            //班级id
	 * @param classType
	 *            //布置的班级类型
	 * @param lessonId
	 *            //课文id
	 * @param orderBy
	 *            //查询结果的排列方式
	 *            （0：成绩从高到低，1：成绩从低到高，2：提交时间从早到晚，3：提交时间从晚到导致0都未提交在最后）其他值无效
	 * @param teacherId
	 *            //老师id
	 */
	public String getHomeWorkByClassAndLessonForTeacher(String classId,
			String classType, String lessonId, String orderBy, String teacherId)
			throws ConnectTimeoutException, Exception {
		// Sent in this order: classId, classType, lessonId, orderBy, teacherId; orderBy is passed
		// through as text, so a value outside 0 to 3 reaches the server unchanged.
		Map<String, String> httpData = new HashMap<String, String>();
		// 可变
		httpData.put(
				"msg",
				new HttpMessage(
						"getHomeWorkByClassAndLessonForTeacher",
						classId, classType, lessonId, orderBy, teacherId)
						.getRequestMessage());

		return baseHttpRequest(httpData, null);

	}

	/**
	 * @param classId
	 *            //班级id
	 * @param classType
	 *            //班级类型
	 * @param starttime
	 *            //开始日期
	 * @param endTime
	 *            //结束日期
	 */
	public String getStudentLevelByDate(String classId, String classType,
			String starttime, String endTime, String first, String length)
			throws ConnectTimeoutException, Exception {
		// first and length follow the two dates as elements 4 and 5 of 'paras', six elements in
		// all.
		Map<String, String> httpData = new HashMap<String, String>();
		// 可变
		httpData.put("msg", new HttpMessage(
				"getStudentLevelByDate", classId, classType,
				starttime, endTime, first, length).getRequestMessage());

		return baseHttpRequest(httpData, null);

	}

	/**
	 * @param classIds
	 *            //班级ID（多个）
	 * @param sClassIds
	 *            //班级类型（对应班级ID的班级）
	 * @param first
	 *            //起始行)
	 * @param length
	 *            长度
	 */
	public String getMessageByClassIds(String classIds, String sClassIds,
			String first, String length) throws ConnectTimeoutException,
			Exception {
		// Each argument is sent as one string element; no splitting or joining of the id lists
		// happens here.
		Map<String, String> httpData = new HashMap<String, String>();
		// 可变
		httpData.put("msg", new HttpMessage(
				"getMessageByClassIds", classIds, sClassIds,
				first, length).getRequestMessage());

		return baseHttpRequest(httpData, null);

	}

	/**
	 * @param recordId
	 *            //录音记录id
	 * @param type
	 *            //类型
	 */
	public String getPersonVoice(String recordId,
			String type)
			throws ConnectTimeoutException,
			Exception {
		// Same message shape as the other calls, but sent through baseHttpRequestVoice.
		Map<String, String> httpData = new HashMap<String, String>();
		// 可变
		httpData.put("msg", new HttpMessage(
				"getPersonVoice", recordId, type).getRequestMessage());

		return baseHttpRequestVoice(httpData, null);

	}

	/**
	 * @param teacherId
	 * @param uid
	 * @param isPrivacy
	 * @param content
	 * @throws ConnectTimeoutException
	 * @throws Exception
	 */
	public String saveUserMessage(String teacherId, String uid,
			boolean isPrivacy, String content) throws ConnectTimeoutException,
			Exception {
		Map<String, String> httpData = new HashMap<String, String>();
		// HttpMessage takes only strings, so the flag becomes '1' for true and '0' for false, sent
		// as the third element.
		int i = isPrivacy ? 1 : 0;
		httpData.put("msg", new HttpMessage("saveUserMessage",
				teacherId, uid, String.valueOf(i), content)
				.getRequestMessage());

		return baseHttpRequest(httpData, null);
	}

	/**
	 * @param teacherId
	 * @param classid
	 * @param classType
	 * @param endTime
	 */
	public String getHomeworks(String teacherId, String classid,
			String classType, String endTime) throws ConnectTimeoutException,
			Exception {
		Map<String, String> httpData = new HashMap<String, String>();
		// The server action is 'getHomeWorks', which differs in case from this method's name, so
		// searches for the action must use that string.
		httpData.put("msg", new HttpMessage("getHomeWorks",
				teacherId, classid, classType, endTime).getRequestMessage());

		return baseHttpRequest(httpData, null);
	}

	/**
	 * @param teacherId
	 * @param hwId
	 */
	public String removeHomeWork(String teacherId, String hwId)
			throws ConnectTimeoutException, Exception {
		Map<String, String> httpData = new HashMap<String, String>();
		httpData.put("msg", new HttpMessage("removeHomeWork",
				teacherId, hwId).getRequestMessage());

		return baseHttpRequest(httpData, null);
	}

	/**
	 * 检查程序是否需要更新
	 * 
	 * @throws ConnectTimeoutException
	 * @throws Exception
	 */
	public String checkAppUpdate() throws ConnectTimeoutException, Exception {
		// The null below is cast to String[] so the varargs parameter itself is null rather than
		// an array holding one null; HttpMessage then leaves out 'paras' entirely.
		Map<String, String> httpData = new HashMap<String, String>();
		// 可变
		httpData.put("msg",
				new HttpMessage("getLastTerminalVersion", (String[]) null)
						.getRequestMessage());

		String url = "http://estore.app.example/estore/webinterface/webcall.action";
		return baseHttpRequest(url, httpData, null);

	}
	
	/**
	 * @param teacherId
	 * @param orgId
	 * @param orgType
	 * @param lessonId
	 * @param content
	 * @throws ConnectTimeoutException
	 * @throws Exception
	 */
	public String savecheckRecord(String teacherId, String orgId,
			String orgType, String lessonId,String content)
			throws ConnectTimeoutException, Exception {
		// Five string arguments are sent in the order listed, with the content last.
		Map<String, String> httpData = new HashMap<String, String>();
		httpData.put("msg",new HttpMessage("saveCheckRecord",
				teacherId, orgId, orgType, lessonId,content).getRequestMessage());

		return baseHttpRequest(httpData, null);
	}	
}
