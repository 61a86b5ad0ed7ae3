/*
 * Sends HTTP requests for the app and returns the responses as text, a first line, a raw stream, a
 * saved file, or gunzipped bytes. Requests are GETs, form POSTs, a file download and a multipart
 * upload, and each request URL first gets client identification parameters appended. A request
 * method checks that the network is available, calls checkInit so that a change in the reported
 * network type discards the cached client, and then takes that client from getHttpClient or
 * getHttpClientLong. Both of those methods lazily build the client into customHttpClient. Failures
 * become a BearException with a fixed message, and several methods also clear the cached client so
 * that the next call builds a new one.
 */
package com.galbedex.sm.net.base;

import android.content.Context;
import android.net.Uri;

import com.galbedex.sm.FactoryManager;
import com.galbedex.sm.SmBackService;
import com.galbedex.sm.net.util.HttpUtil;
import com.galbedex.sm.ui.util.LoginUtil;
import com.galbedex.sm.util.BearException;
import com.galbedex.sm.util.SDCardUtil;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.List;
import java.util.UUID;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * 网络访问接口
 */
public class HttpClientUtil {
	/**
	 * One cached client shared by the short- and long-timeout factories. It is set to null when a
	 * request fails in several methods or when checkInit sees a new network type, and the next
	 * factory call then rebuilds it.
	 */
	private HttpClient customHttpClient;
	/**
	 * 读去网络数据超时时间 毫秒
	 */
	public static final int READ_TIMEOUT = 5000;

	/**
	 * 连接服务器超时时间 毫秒
	 */
	private static final int CONNECTION_TIMEOUT = 2000;

	/**
	 * 20 * 60 * 1000 = 1,200,000 ms, which is 20 minutes. The long paths use it as the wait for a
	 * pooled connection, and use TIME_OUT / 20 = 60,000 ms as their socket read timeout.
	 */
	private static final int TIME_OUT = 20 * 60 * 1000;

	/**
	 * The last network type that checkInit saw. It is compared with the current value of apnType()
	 * to decide whether the cached client is stale.
	 */
	private String netType = "";

	/**
	 * The context is resolved only to decide the starting value of netType. Nothing else is
	 * stored, and no client is built until the first request.
	 */
	public HttpClientUtil(Context context) {
		Context ct = context;
		if (context == null && SmBackService.deskService != null) {
			ct = SmBackService.deskService;
		}
		if (ct == null) {
			netType = "wifi";
		}
	}

	/**
	 * 根据URL返回网页内容
	 * 
	 * @param url
	 * @param context
	 * @return
	 * @throws BearException
	 */
	public String getHtml(String url, Context context) throws BearException {
		// A null context falls back to the background service instance, which may itself be null.
		if (context == null)
			context = SmBackService.deskService;
		if (!FactoryManager.getNetCheckUtil().isNetWorkAvailable(context)) {
			throw new BearException("网络连接出错,请您检查网络!");
		}
		// checkInit must run before getHttpClient, or a client built for the previous network type
		// would be reused.
		checkInit(context);
		HttpClient hClient = getHttpClient(context);
		BufferedReader in = null;
		// The parameters are appended before the is_zip=1 check, so that check sees the final URL
		// string.
		String str = addAndroidCheck(url);
		HttpGet getRequest = new HttpGet(str);
		StringBuffer sb = new StringBuffer(200);
		try {
			HttpResponse res = hClient.execute(getRequest);
			// When the URL asks for a zipped reply, the whole body is gunzipped and decoded with
			// the platform default charset, and no line reading happens. The finally block still
			// runs, with in still null.
			if (str.contains("is_zip=1")) {
				return new String(GZIPUtil.unzip(res.getEntity().getContent()));
			}
			in = new BufferedReader(new InputStreamReader(res.getEntity()
					.getContent()));
			// readLine drops line terminators, so the lines are joined with no separator: a body
			// of "a\nb" gives "ab".
			while (true) {
				String line = in.readLine();
				if (line == null)
					break;
				sb.append(line);
			}
			in.close();
		} catch (Exception e) {
			// Dropping the client here makes the next request build a fresh one with a new
			// connection manager.
			customHttpClient = null;
			e.printStackTrace();
			throw new BearException("网络连接出错,请您检查网络!");
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return sb.toString();
	}

	/**
	 * 根据URL返回网页内容
	 * 
	 * @param url
	 * @param context
	 * @return
	 * @throws BearException
	 */
	public String getHtmlToString(String url, Context context)
			throws BearException {
		if (context == null)
			context = SmBackService.deskService;
		if (!FactoryManager.getNetCheckUtil().isNetWorkAvailable(context)) {
			throw new BearException("网络连接出错,请您检查网络!");
		}
		checkInit(context);
		HttpClient hClient = getHttpClient(context);
		BufferedReader in = null;
		String str = addAndroidCheck(url);
		HttpGet getRequest = new HttpGet(str);
		StringBuffer sb = new StringBuffer(200);
		try {
			HttpResponse res = hClient.execute(getRequest);
			if (str.contains("is_zip=1")) {
				return new String(GZIPUtil.unzip(res.getEntity().getContent()));
			}
			in = new BufferedReader(new InputStreamReader(res.getEntity()
					.getContent()));
			while (true) {
				String line = in.readLine();
				if (line == null)
					break;
				// Unlike getHtml, each line is also trimmed before it is appended, so "  a \n b "
				// gives "ab".
				line = line.replace("\r", "").replace("\n", "");
				sb.append(line.trim());
			}
			in.close();
		} catch (Exception e) {
			customHttpClient = null;
			e.printStackTrace();
			throw new BearException("网络连接出错,请您检查网络!");
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return sb.toString();
	}

	/**
	 * 获取返回的JSON字串 ,但是不去掉所有转行,空格,制表符
	 * 
	 * @param url
	 * @param context
	 * @return
	 * @throws BearException
	 */
	public String getStringLight(String url, Context context)
			throws BearException {
		if (context == null)
			context = SmBackService.deskService;
		if (!FactoryManager.getNetCheckUtil().isNetWorkAvailable(context)) {
			throw new BearException("网络连接出错,请您检查网络!");
		}
		checkInit(context);
		HttpClient hClient = getHttpClient(context);
		BufferedReader in = null;
		// Uses HttpUtil's context-aware version of the parameter appending instead of the private
		// addAndroidCheck below. This path also has no gzip branch.
		String str = HttpUtil.addAndroidCheck(context, url);
		HttpGet getRequest = new HttpGet(str);
		String param = "";
		try {
			HttpResponse res = hClient.execute(getRequest);
			in = new BufferedReader(new InputStreamReader(res.getEntity()
					.getContent()));
			// Only the first line of the body is returned. An empty body makes readLine return
			// null, and null is what the caller gets.
			param = in.readLine();
			in.close();
		} catch (Exception e) {
			customHttpClient = null;
			e.printStackTrace();
			throw new BearException("网络连接出错,请您检查网络!");
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return param;
	}

	/**
	 * 发送数据不返回JSON字串
	 */
	public void postObject(List<NameValuePair> postParameters, String url,
			Context context) throws BearException {
		if (context == null)
			context = SmBackService.deskService;
		if (!FactoryManager.getNetCheckUtil().isNetWorkAvailable(context)) {
			throw new BearException("网络连接出错,请您检查网络!");
		}
		checkInit(context);
		HttpClient client = getHttpClient(context);
		try {
			String str = addAndroidCheck(url);
			HttpPost httpPost = new HttpPost(str);
			UrlEncodedFormEntity e = new UrlEncodedFormEntity(postParameters,
					"UTF-8");
			httpPost.setEntity(e);
			// The reply is discarded, but consumeContent reads the entity to the end so the pooled
			// connection is released back to the connection manager.
			HttpEntity ent = client.execute(httpPost).getEntity();
			if (ent != null) {
				ent.consumeContent();
			}
		} catch (Exception e) {
			// Unlike the other methods, this catch does not print the stack trace; the cause is
			// lost once it is wrapped.
			customHttpClient = null;
			throw new BearException("网络连接出错,请您检查网络!");
		}
	}

	/**
	 * 发送一个POST请求并且取得返回的数据
	 * 
	 * @param postParameters
	 * @param url
	 * @return
	 * @throws BearException
	 */
	public String postObjectWithResponse(List<NameValuePair> postParameters,
			String url, Context context) throws BearException {
		if (context == null)
			context = SmBackService.deskService;
		if (!FactoryManager.getNetCheckUtil().isNetWorkAvailable(context)) {
			throw new BearException("网络连接出错,请您检查网络!");
		}
		checkInit(context);
		HttpClient client = getHttpClient(context);
		BufferedReader in = null;
		String param = "";
		StringBuffer sb = new StringBuffer(200);
		try {
			String str = addAndroidCheck(url);
			HttpPost httpPost = new HttpPost(str);
			UrlEncodedFormEntity e = new UrlEncodedFormEntity(postParameters,
					"UTF-8");
			httpPost.setEntity(e);
			HttpResponse res = client.execute(httpPost);
			// The zipped reply is returned untrimmed, while the text path below trims the joined
			// result.
			if (str.contains("is_zip=1")) {
				return new String(GZIPUtil.unzip(res.getEntity().getContent()));
			}
			in = new BufferedReader(new InputStreamReader(res.getEntity()
					.getContent()));

			while (true) {
				String line = in.readLine();
				if (line == null)
					break;
				sb.append(line);
			}
			in.close();
			param = sb.toString().trim();
		} catch (Exception e) {
			customHttpClient = null;
			e.printStackTrace();
			throw new BearException("网络连接出错,请您检查网络!");
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return param;
	}

	/**
	 * 发送一个POST请求并且取得返回数据的第一行
	 * 
	 * @param postParameters
	 * @param url
	 * @param context
	 * @return
	 * @throws BearException
	 */
	public String postObjectWithResponseLight(
			List<NameValuePair> postParameters, String url, Context context)
			throws BearException {
		if (context == null)
			context = SmBackService.deskService;
		if (!FactoryManager.getNetCheckUtil().isNetWorkAvailable(context)) {
			throw new BearException("网络连接出错,请您检查网络!");
		}
		checkInit(context);
		HttpClient client = getHttpClient(context);
		BufferedReader in = null;
		String param = "";
		try {
			String str = addAndroidCheck(url);
			HttpPost httpPost = new HttpPost(str);
			UrlEncodedFormEntity e = new UrlEncodedFormEntity(postParameters,
					"UTF-8");
			httpPost.setEntity(e);
			HttpResponse res = client.execute(httpPost);
			in = new BufferedReader(new InputStreamReader(res.getEntity()
					.getContent()));

			// The same as postObjectWithResponse except that only the first line is returned,
			// which is null when the body is empty.
			param = in.readLine();
			in.close();
		} catch (Exception e) {
			customHttpClient = null;
			e.printStackTrace();
			throw new BearException("网络连接出错,请您检查网络!");
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return param;
	}

	/**
	 * 发送一个POST请求并且取得返回数据的第一行(长超时)
	 * 
	 * @param postParameters
	 * @param url
	 * @param context
	 * @return
	 * @throws BearException
	 */
	public String postObjectWithResponseLightLong(
			List<NameValuePair> postParameters, String url, Context context)
			throws BearException {
		if (context == null)
			context = SmBackService.deskService;
		if (!FactoryManager.getNetCheckUtil().isNetWorkAvailable(context)) {
			throw new BearException("网络连接出错,请您检查网络!");
		}
		checkInit(context);
		HttpClient client = getHttpClientLong(context);
		BufferedReader in = null;
		String param = "";
		try {
			String str = addAndroidCheck(url);
			HttpPost httpPost = new HttpPost(str);
			// Request-level parameters take precedence over the client's, so this POST waits up to
			// 60,000 ms for data even when the shared client was built with the 5,000 ms
			// READ_TIMEOUT.
			HttpConnectionParams.setSoTimeout(httpPost.getParams(), TIME_OUT / 20);
			UrlEncodedFormEntity e = new UrlEncodedFormEntity(postParameters,
					"UTF-8");
			httpPost.setEntity(e);
			HttpResponse res = client.execute(httpPost);
			in = new BufferedReader(new InputStreamReader(res.getEntity()
					.getContent()));

			param = in.readLine();
			in.close();
		} catch (Exception e) {
			customHttpClient = null;
			e.printStackTrace();
			throw new BearException("网络连接出错,请您检查网络!");
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return param;
	}

	/**
	 * 下载文件到SDCard
	 * 
	 * @param url
	 * @param saveFileName
	 * @param context
	 * @throws Exception
	 */
	public void downloadFileToSdk(String url, String saveFileName,
			Context context) throws Exception {
		if (context == null)
			context = SmBackService.deskService;
		if (!FactoryManager.getNetCheckUtil().isNetWorkAvailable(context)) {
			throw new BearException("网络连接出错,请您检查网络!");
		}
		checkInit(context);
		HttpClient hClient = getHttpClient(context);
		InputStream in = null;
		RandomAccessFile saveFile = null;
		int compeleteSize = 0;
		HttpResponse res = null;
		try {
			String str = addAndroidCheck(url);
			HttpGet getRequest = null;
			if (isProxy()) {
				URL u = new URL(str);
				HttpHost httpHost = new HttpHost(u.getHost(),
						u.getPort() != -1 ? u.getPort() : 80, "http");
				String path = u.getFile();
				if (!path.startsWith("/")) {
					path = "/" + path;
				}
				getRequest = new HttpGet(path);
				res = hClient.execute(httpHost, getRequest);
			} else {
				getRequest = new HttpGet(str);
				res = hClient.execute(getRequest);
			}

			in = res.getEntity().getContent();
			// The file is placed under the SD card's zhiming/imagesCache directory with the name
			// the caller gives. The SDCardUtil call returns the File that is opened below.
			File savePic = SDCardUtil.getInstance().writeFileToSDCard(
					SDCardUtil.getInstance().getSDCardPath()
							+ "/zhiming/imagesCache/" + saveFileName);
			String fileName = savePic.getPath();
			// Mode "rwd" makes each write of file content go straight to storage. Writing starts
			// at offset 0, so an older, longer file with this name keeps its trailing bytes.
			saveFile = new RandomAccessFile(fileName, "rwd");
			byte[] buffer = new byte[1024];
			int length = -1;
			while ((length = in.read(buffer)) != -1) {
				saveFile.write(buffer, 0, length);
				compeleteSize += length;
			}
			in.close();
			saveFile.close();
		} catch (IOException e) {
			e.printStackTrace();
			throw new BearException("网络连接出错,请您检查网络!");
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (saveFile != null) {
				saveFile.close();
			}
		}
	}

	/**
	 * 获取网络文件的流
	 * 
	 * @param url
	 * @return
	 */
	public InputStream getInputStream(String url, Context context)
			throws BearException {
		InputStream i = null;
		if (context == null)
			context = SmBackService.deskService;
		// A null URL returns null before any network check or request is made.
		if (url == null) {
			return i;
		}
		if (!FactoryManager.getNetCheckUtil().isNetWorkAvailable(context)) {
			throw new BearException("网络连接出错,请您检查网络!");
		}
		checkInit(context);
		try {
			HttpClient hClient = getHttpClient(context);
			String str = addAndroidCheck(url);
			HttpGet getRequest = new HttpGet(str);
			HttpEntity ent = hClient.execute(getRequest).getEntity();
			// The caller receives the live entity stream and must read and close it; the pooled
			// connection stays in use until then.
			i = ent.getContent();
		} catch (ClientProtocolException e) {
			customHttpClient = null;
			e.printStackTrace();
			throw new BearException("网络连接出错,请您检查网络!");
		} catch (IOException e) {
			e.printStackTrace();
			throw new BearException("网络连接出错,请您检查网络!");
		}
		return i;
	}

	/**
	 * @param url
	 * @param outstream
	 * @param context
	 * @return
	 * @throws ClientProtocolException
	 * @throws IOException
	 */
	public String writeTo(String url, OutputStream outstream, Context context)
			throws ClientProtocolException, IOException {
		if (context == null)
			context = SmBackService.deskService;
		if (!FactoryManager.getNetCheckUtil().isNetWorkAvailable(context)) {
			// This method reports the offline case as ClientProtocolException("net_error") rather
			// than BearException, and it lets request failures propagate unwrapped.
			throw new ClientProtocolException("net_error");
		}
		String str = addAndroidCheck(url);
		checkInit(context);
		HttpClient hClient = getHttpClient(context);
		HttpGet getRequest = new HttpGet(str);
		HttpResponse res2 = hClient.execute(getRequest);
		HttpEntity entity = res2.getEntity();
		// The whole response entity is copied into the caller's stream, which this method neither
		// flushes nor closes.
		entity.writeTo(outstream);
		StringBuffer sb = new StringBuffer(30);
		String res = sb.toString();
		return res;
	}

	/**
	 * 提交文件
	 * 
	 * @param url
	 * @param filePath
	 * @param context
	 * @return
	 * @throws BearException
	 */
	public String writeFileToServer(String url, String filePath,
			Context context) throws BearException {
		if (context == null)
			context = SmBackService.deskService;
		if (!FactoryManager.getNetCheckUtil().isNetWorkAvailable(context)) {
			throw new BearException("网络连接出错,请您检查网络!");
		}
		FileInputStream fStream = null;
		String result = "";
		try {
			String str = addAndroidCheck(url);
			File file = new File(filePath);
			file.exists();
			fStream = new FileInputStream(filePath);
			// uploadFile closes fStream itself in its own finally block.
			result = uploadFile(str, fStream, context);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			throw new BearException("文件不存在");
		} catch (Exception e) {
			e.printStackTrace();
			throw new BearException("网络连接出错,请您检查网络!");
		} finally {
			if (fStream != null) {
				try {
					fStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	/**
	 * 提交流文件
	 * 
	 * @param actionUrl
	 * @param fStream
	 * @param context
	 * @return
	 * @throws BearException
	 */
	public String uploadFile(String actionUrl, InputStream fStream,
			Context context) throws BearException {
		if (context == null)
			context = SmBackService.deskService;
		if (!FactoryManager.getNetCheckUtil().isNetWorkAvailable(context)) {
			throw new BearException("网络连接出错,请您检查网络!");
		}
		checkInit(context);
		// A fresh random boundary is made for each upload, so it differs from call to call.
		String BOUNDARY = UUID.randomUUID().toString();
		String result = "";
		DataOutputStream ds = null;
		try {
			String str = addAndroidCheck(actionUrl);

			// The upload uses HttpURLConnection rather than the cached HttpClient, so the client
			// reset in checkInit and in the catch blocks does not apply here.
			URL url = new URL(str);
			HttpURLConnection con;
			
			// On proxy networks the connection goes through a fixed HTTP proxy address on port 80
			// instead of connecting directly.
			if (isProxy()) {
				Proxy proxy = new Proxy(Proxy.Type.HTTP,
						new InetSocketAddress("10.0.0.172", 80));
				con = (HttpURLConnection) url.openConnection(proxy);
			} else {
				con = (HttpURLConnection) url.openConnection();
			}
			/* 允许Input、Output，不使用Cache */
			con.setDoInput(true);
			con.setDoOutput(true);
			con.setUseCaches(false);
			/* 设置传送的method=POST */
			con.setRequestMethod("POST");
			/* setRequestProperty */
			con.setRequestProperty("Connection", "Keep-Alive");
			con.setRequestProperty("Charset", "UTF-8");
			con.setRequestProperty("Content-Type",
					"multipart/form-data;boundary=" + BOUNDARY);

			/* 设置DataOutputStream */
			ds = new DataOutputStream(con.getOutputStream());

			/* 设置每次写入1024bytes */
			int bufferSize = 1024;
			byte[] buffer = new byte[bufferSize];

			int length = -1;
			// The stream goes as the "file" part, named as the url's fileName saves it, between
			// its headers and the closing boundary.
			ds.write(("--" + BOUNDARY + "\r\n"
					+ "Content-Disposition: form-data; name=\"file\"; filename=\""
					+ Uri.parse(str).getQueryParameter("fileName") + "\"\r\n"
					+ "Content-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
			// The stream is copied 1,024 bytes at a time until read returns -1. A stream of 2,500
			// bytes takes three writes: 1024, 1024 and 452.
			while ((length = fStream.read(buffer)) != -1) {
				/* 将资料写入DataOutputStream中 */
				ds.write(buffer, 0, length);
			}
			// The closing delimiter is the boundary with a trailing "--", which ends the single
			// multipart part.
			ds.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
			ds.flush();
			/* 取得相应的HttpURLConnection 返回资讯 */
			InputStream is = con.getInputStream();
			// The is_zip=1 test is on the final URL. When it is present, the reply is gunzipped
			// instead of being read line by line.
			if (str.contains("is_zip=1")) {
				result = new String(GZIPUtil.unzip(is));
			} else {
				BufferedReader in = new BufferedReader(
						new InputStreamReader(is));
				StringBuffer sb = new StringBuffer();
				while (true) {
					String line = in.readLine();
					if (line == null)
						break;
					sb.append(line);
				}
				in.close();
				result = sb.toString();
				is.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new BearException("网络连接出错,请您检查网络!");
		} finally {
			// Both the output stream and the caller's input stream are closed here, so uploadFile
			// takes ownership of fStream.
			try {
				if (ds != null)
					ds.close();
				if (fStream != null)
					fStream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * 获取HTTPCLIENT
	 * 
	 * @param context
	 * @return
	 */
	public synchronized HttpClient getHttpClient(Context context) {
		if (context == null)
			context = SmBackService.deskService;
		// On proxy networks the APN utility is called on every request, even when a cached client
		// already exists.
		if (isProxy()) {
			ApnUtil.getInstance().changeCurrentAPN(context);
		}
		// The client is built only when none is cached. synchronized keeps two threads from both
		// building one at the same moment.
		if (customHttpClient == null) {
			final HttpParams params = new BasicHttpParams();

			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, "UTF-8");
			HttpProtocolParams.setUseExpectContinue(params, true);

			HttpProtocolParams
					.setUserAgent(
							params,
							"Mozilla/5.0 (Linux; U; Android 2.2.1; en-us; Nexus One Build/FRG83) "
									+ "AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1");

			// Waits up to 5,000 ms for a pooled connection, 2,000 ms to connect and 5,000 ms
			// between reads.
			ConnManagerParams.setTimeout(params, READ_TIMEOUT);
			HttpConnectionParams.setConnectionTimeout(params,
					CONNECTION_TIMEOUT);
			HttpConnectionParams.setSoTimeout(params, READ_TIMEOUT);

			SchemeRegistry schReg = new SchemeRegistry();
			schReg.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));
			schReg.register(new Scheme("https", SSLSocketFactory
					.getSocketFactory(), 443));
			// The thread-safe connection manager lets requests on different threads share the one
			// client.
			ClientConnectionManager conMgr = new ThreadSafeClientConnManager(
					params, schReg);
			customHttpClient = new DefaultHttpClient(conMgr, params);
		}
		return customHttpClient;
	}

	/**
	 * 发送一个POST请求并且取得返回的数据(长超时)
	 * 
	 * @param postParameters
	 * @param url
	 * @return
	 * @throws BearException
	 */
	public String postObjectWithResponseLong(
			List<NameValuePair> postParameters, String url, Context context)
			throws BearException {
		if (context == null)
			context = SmBackService.deskService;
		if (!FactoryManager.getNetCheckUtil().isNetWorkAvailable(context)) {
			throw new BearException("网络连接出错,请您检查网络!");
		}
		checkInit(context);
		HttpClient client = getHttpClientLong(context);
		BufferedReader in = null;
		String param = "";
		StringBuffer sb = new StringBuffer(200);
		try {
			String str = addAndroidCheck(url);
			HttpPost httpPost = new HttpPost(str);
			// This per-request override sets a 60,000 ms socket timeout in the same way as
			// postObjectWithResponseLightLong. Unlike that method, this catch leaves the cached
			// client in place.
			HttpConnectionParams.setSoTimeout(httpPost.getParams(), TIME_OUT / 20);
			UrlEncodedFormEntity e = new UrlEncodedFormEntity(postParameters,
					"UTF-8");
			httpPost.setEntity(e);
			HttpResponse res = client.execute(httpPost);
			// As in postObjectWithResponse, a zipped reply is returned untrimmed.
			if (str.contains("is_zip=1")) {
				return new String(GZIPUtil.unzip(res.getEntity().getContent()));
			}
			in = new BufferedReader(new InputStreamReader(res.getEntity()
					.getContent()));

			while (true) {
				String line = in.readLine();
				if (line == null)
					break;
				sb.append(line);
			}
			in.close();
			param = sb.toString().trim();
		} catch (Exception e) {
			e.printStackTrace();
			throw new BearException("网络连接出错,请您检查网络!");
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return param;
	}

	/**
	 * 获取HTTPCLIENT
	 * 
	 * @param context
	 * @return
	 */
	public synchronized HttpClient getHttpClientLong(Context context) {
		if (context == null)
			context = SmBackService.deskService;
		if (isProxy()) {
			ApnUtil.getInstance().changeCurrentAPN(context);
		}
		// Both factories share the one customHttpClient field, so whichever method builds it first
		// fixes the client's timeouts; the long-timeout posts therefore set their own socket
		// timeout on each request.
		if (customHttpClient == null) {
			final HttpParams params = new BasicHttpParams();

			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, "UTF-8");
			HttpProtocolParams.setUseExpectContinue(params, true);

			HttpProtocolParams
					.setUserAgent(
							params,
							"Mozilla/5.0 (Linux; U; Android 2.2.1; en-us; Nexus One Build/FRG83) "
									+ "AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1");

			// Waits up to 1,200,000 ms for a pooled connection and 60,000 ms between reads; the
			// connect timeout stays at 2,000 ms.
			ConnManagerParams.setTimeout(params, TIME_OUT);
			HttpConnectionParams.setConnectionTimeout(params,
					CONNECTION_TIMEOUT);
			HttpConnectionParams.setSoTimeout(params, TIME_OUT / 20);

			SchemeRegistry schReg = new SchemeRegistry();
			schReg.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));
			schReg.register(new Scheme("https", SSLSocketFactory
					.getSocketFactory(), 443));
			ClientConnectionManager conMgr = new ThreadSafeClientConnManager(
					params, schReg);
			customHttpClient = new DefaultHttpClient(conMgr, params);
		}
		return customHttpClient;
	}

	/**
	 * Called by the request methods before they get the client.
	 */
	public void checkInit(Context context) {
		Context ct = context;
		if (context == null && SmBackService.deskService != null) {
			ct = SmBackService.deskService;
		}
		// A null network type leaves both netType and the cached client unchanged.
		String nwType = FactoryManager.getNetCheckUtil().apnType();
		// netType is updated whenever a new type is reported, whether or not a client exists; the
		// constructor sets it to "wifi" only when no context can be found, otherwise it starts as "".
		if (nwType != null && !nwType.equals(netType)) {
			if (customHttpClient != null) {
				if (customHttpClient.getConnectionManager() != null) {
					// Shutting down the connection manager closes the pooled connections made on
					// the old network. The client is cleared only when it has a manager.
					customHttpClient.getConnectionManager().shutdown();
					customHttpClient = null;
				}
			}
			netType = nwType;
		}
	}

	/**
	 * Returns false for a null type, for "wifi" and for any type ending in "net"; every other
	 * non-null type returns true. For example, "xnet" gives false and "xwap" gives true.
	 */
	public boolean isProxy() {
		String nwType = FactoryManager.getNetCheckUtil().apnType();
		if (nwType != null) {
			if (nwType.endsWith("net") || nwType.equals("wifi")) {
				return false;
			}
		} else {
			return false;
		}
		return true;
	}

	/**
	 * Cloning always throws, so each instance keeps sole hold of its cached client.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		throw new CloneNotSupportedException();
	}

	/**
	 * <p>
	 * 动态添加后缀,如果地址本身没有带任何参数,则默认添加参数?z=1,再补上缺少的clientType、versionCode、uniqueIdentifier参数
	 * <p>
	 * 
	 * @param url
	 * @return
	 */
	private String addAndroidCheck(String url) {
		// Builds the request URL with client identification parameters, appending only the ones
		// the caller did not already supply.
		StringBuffer sBuffer = new StringBuffer(url);
		// indexOf returns -1 when there is no "?", and 0 when the URL starts with "?". Both cases
		// count as having no query, so "?z=1" is added so that the later "&" parameters have a
		// query to join.
		boolean hasParamas = url.indexOf("?") > 0;
		if (!hasParamas) {
			sBuffer.append("?z=1");
		}

		if (!url.contains("clientType=")) {
			sBuffer.append("&clientType=1");
		}
		if (!url.contains("versionCode=")) {
			sBuffer.append("&versionCode=3");
		}
		if (!url.contains("uniqueIdentifier=")) {
			// The device id is appended as it is, with no URL encoding.
			sBuffer.append("&uniqueIdentifier="
					+ LoginUtil.getInstance().getDeviceId(null));
		}
		return sBuffer.toString();
	}
}
