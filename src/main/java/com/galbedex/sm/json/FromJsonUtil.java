/*
 * Turns JSON text into Java objects with Gson, choosing the target type by comparing a plain
 * class-name string against a fixed set of names instead of taking a Class. The list, nested-list
 * and map methods share one default Gson instance and turn any parse failure into a BearException
 * with a user-facing message. Of the single-object methods, one returns null on failure and the
 * other lets the exception escape. The two date methods build their own Gson from a shared
 * GsonBuilder field, which they both configure with DateDeserializerUtils for Date values. A name
 * that no branch matches gives null rather than an error, so callers must check the result.
 */
package com.galbedex.sm.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.galbedex.sm.FactoryManager;
import com.galbedex.sm.db.entity.Account;
import com.galbedex.sm.db.entity.ActivePackageJson;
import com.galbedex.sm.dao.entity.AppActivityJson;
import com.galbedex.sm.dao.entity.AppTj;
import com.galbedex.sm.db.entity.BankType;
import com.galbedex.sm.db.entity.CashOrderTemp;
import com.galbedex.sm.dao.entity.DetailsHoroscope;
import com.galbedex.sm.db.entity.ExamTopic;
import com.galbedex.sm.db.entity.ExamTopicOption;
import com.galbedex.sm.db.entity.LotteryRecord;
import com.galbedex.sm.db.entity.MasterEvaluation;
import com.galbedex.sm.dao.entity.PayTips;
import com.galbedex.sm.dao.entity.Record;
import com.galbedex.sm.dao.entity.ShareCollectionJson;
import com.galbedex.sm.dao.entity.ShareNewsJson;
import com.galbedex.sm.dao.entity.ShareReplyJson;
import com.galbedex.sm.db.entity.SmAskQuestionJson;
import com.galbedex.sm.db.entity.SmAskQuestionType;
import com.galbedex.sm.db.entity.SmAskReplyJson;
import com.galbedex.sm.db.entity.SmTestType;
import com.galbedex.sm.db.entity.Tarot;
import com.galbedex.sm.db.entity.TheUser;
import com.galbedex.sm.dao.entity.TopAd;
import com.galbedex.sm.db.entity.TotalRank;
import com.galbedex.sm.db.entity.TurntablePrizeJson;
import com.galbedex.sm.db.entity.UserFriends;
import com.galbedex.sm.db.entity.UserSystem;
import com.galbedex.sm.dao.entity.UsersShareJson;
import com.galbedex.sm.db.entity.VirtualGoodsGosn;
import com.galbedex.sm.json.bean.CustomerPhotoKindGson;
import com.galbedex.sm.json.bean.PiazzaSocialChatGosn;
import com.galbedex.sm.db.entity.PointHistory;
import com.galbedex.sm.json.bean.QuestionJson;
import com.galbedex.sm.json.bean.SmAskTypeJson;
import com.galbedex.sm.json.bean.SmFtJson;
import com.galbedex.sm.json.bean.SmFtReplyJson;
import com.galbedex.sm.json.bean.SmSelfTestingJson;
import com.galbedex.sm.db.entity.SmSelfTestingValuesJson;
import com.galbedex.sm.json.bean.SysparGosn;
import com.galbedex.sm.json.bean.VirtualGoodsBuyGosn;
import com.galbedex.sm.sf.SfPzG;
import com.galbedex.sm.util.BearException;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

/***
 * 类说明 	 : 用于解析从服务器段返回过来的json为相对应的解析对象
 */
public class FromJsonUtil {
	/**
	 * Default Gson shared by every method except the two date methods; no custom adapters are
	 * registered on it here.
	 */
	private final Gson gson = new Gson();
	/**
	 * Builder kept as state across calls: fromJsonDate and fromJsonDateList both register the Date
	 * adapter and the LONG date style on this same instance before calling create, so each Gson
	 * they get reflects everything registered on it so far.
	 */
	private final GsonBuilder gsonBuilder = new GsonBuilder();
	
	/**
	 * @param json
	 * @param classname
	 * @return
	 * @throws BearException
	 * @category 把json转换成List集合
	 */
	public List fromJson(String json,String className)throws BearException{
		// Everything, including className.equals, sits inside the try, so a null className and
		// malformed JSON both surface as the same BearException.
		try {
			// Stays null when no branch matches, so any name outside the list below returns null
			// without an exception; "Bookmark" matches a branch that assigns nothing, with the
			// same result.
			List ps = null;
			// 根据提供的类名把json转换成 List集合。
			if(className.equals("String")){
				// Each branch uses the same pattern: the anonymous TypeToken subclass keeps the
				// full generic List type at runtime despite erasure, and Gson uses it to build
				// each element as the named class.
				ps = gson.fromJson(json, new TypeToken<List<String>>() {}.getType());
			}else if(className.equals("DateBean")){
				// With a bare List target, Gson would fill the list with its own map objects, and
				// reading an element as DateBean would fail with ClassCastException. This branch
				// uses the shared default gson, so DateBean's Date fields are not read through
				// DateDeserializerUtils; fromJsonDateList is the path that applies it.
				ps = gson.fromJson(json, new TypeToken<List<DateBean>>() {}.getType());
			}else if(className.equals("Bookmark")){
			}else if (className.equals("UserFriends")) {
				ps = gson.fromJson(json, new TypeToken<List<UserFriends>>() {}.getType());
			}else if(className.equals("PiazzaSocialChatGosn")){
				ps = gson.fromJson(json, new TypeToken<List<PiazzaSocialChatGosn>>() {}.getType());
			}else if(className.equals("SysparGosn")){
				ps = gson.fromJson(json, new TypeToken<List<SysparGosn>>(){}.getType());
			}else if(className.equals("CustomerPhotoKindGson")){
				ps = gson.fromJson(json, new TypeToken<List<CustomerPhotoKindGson>>(){}.getType());
			}else if(className.equals("VirtualGoodsGosn")){
				ps = gson.fromJson(json, new TypeToken<List<VirtualGoodsGosn>>() {}.getType());
			}else if(className.equals("VirtualGoodsBuyGosn")){
				ps = gson.fromJson(json, new TypeToken<List<VirtualGoodsBuyGosn>>() {}.getType());
			}else if(className.equals("SmAskQuestionJson")){
				ps = gson.fromJson(json, new TypeToken<List<SmAskQuestionJson>>() {}.getType());
			}else if(className.equals("SmAskReplyJson")){
				ps = gson.fromJson(json, new TypeToken<List<SmAskReplyJson>>() {}.getType());
			}else if(className.equals("PointHistory")){
				ps = gson.fromJson(json, new TypeToken<List<PointHistory>>(){}.getType());
			}else if(className.equals("MessagesDesc")){
				// The cast to List<MessagesDesc> has no effect at runtime; ps still holds the same
				// raw List as in every other branch.
				ps =( List<MessagesDesc>) gson.fromJson(json, new TypeToken<List<MessagesDesc>>(){}.getType());
			}else if(className.equals("SfPzG")){
				ps = gson.fromJson(json, new TypeToken<List<SfPzG>>(){}.getType());
			}else if(className.equals("SmAskTypeJson")){
				ps = gson.fromJson(json, new TypeToken<List<SmAskTypeJson>>(){}.getType());
			}else if(className.equals("SmSelfTestingJson")){
				ps = gson.fromJson(json, new TypeToken<List<SmSelfTestingJson>>(){}.getType());
			}else if(className.equals("SmSelfTestingValuesJson")){
				ps = gson.fromJson(json, new TypeToken<List<SmSelfTestingValuesJson>>(){}.getType());
			}else if(className.equals("UserSystem")){
				ps = gson.fromJson(json, new TypeToken<List<UserSystem>>(){}.getType());
			}else if(className.equals("SmFtJson")){
				ps = gson.fromJson(json, new TypeToken<List<SmFtJson>>(){}.getType());
			}else if(className.equals("SmFtReplyJson")){
				ps = gson.fromJson(json, new TypeToken<List<SmFtReplyJson>>(){}.getType());
			}else if(className.equals("QuestionJson")){
				ps = gson.fromJson(json, new TypeToken<List<QuestionJson>>(){}.getType());
			}else if(className.equals("AppTj")){
				ps = gson.fromJson(json, new TypeToken<List<AppTj>>(){}.getType());
			}else if(className.equals("Record")){
				ps = gson.fromJson(json, new TypeToken<List<Record>>(){}.getType());
			}else if(className.equals("TheUser")){
				ps = gson.fromJson(json, new TypeToken<List<TheUser>>(){}.getType());
			}else if(className.equals("SmAskQuestionType")){
				ps = gson.fromJson(json, new TypeToken<List<SmAskQuestionType>>(){}.getType());
			}else if(className.equals("TopAd")){
				ps = gson.fromJson(json, new TypeToken<List<TopAd>>(){}.getType());
			}else if(className.equals("PayTips")){
				ps = gson.fromJson(json, new TypeToken<List<PayTips>>(){}.getType());
			}else if(className.equals("DetailsHoroscope")){
				ps = gson.fromJson(json, new TypeToken<List<DetailsHoroscope>>(){}.getType());
			}else if(className.equals("Account")){
				ps = gson.fromJson(json, new TypeToken<List<Account>>(){}.getType());
			}else if(className.equals("BankType")){
				ps = gson.fromJson(json, new TypeToken<List<BankType>>(){}.getType());
			}else if(className.equals("CashOrderTemp")){
				ps = gson.fromJson(json, new TypeToken<List<CashOrderTemp>>(){}.getType());
			}else if(className.equals("TotalRank")){
				ps = gson.fromJson(json, new TypeToken<List<TotalRank>>(){}.getType());
			}else if(className.equals("MasterEvaluation")){
				ps = gson.fromJson(json, new TypeToken<List<MasterEvaluation>>(){}.getType());
			}else if(className.equals("AppActivityJson")){
				ps = gson.fromJson(json, new TypeToken<List<AppActivityJson>>(){}.getType());
			}else if(className.equals("ActivePackageJson")){
				ps = gson.fromJson(json, new TypeToken<List<ActivePackageJson>>(){}.getType());
			}else if(className.equals("UsersShareJson")){
				ps = gson.fromJson(json, new TypeToken<List<UsersShareJson>>(){}.getType());
			}else if(className.equals("ShareReplyJson")){
				ps = gson.fromJson(json, new TypeToken<List<ShareReplyJson>>(){}.getType());
			}else if(className.equals("ShareCollectionJson")){
				ps = gson.fromJson(json, new TypeToken<List<ShareCollectionJson>>(){}.getType());
			}else if(className.equals("ShareNewsJson")){
				ps = gson.fromJson(json, new TypeToken<List<ShareNewsJson>>(){}.getType());
			}else if(className.equals("TurntablePrizeJson")){
				ps = gson.fromJson(json, new TypeToken<List<TurntablePrizeJson>>(){}.getType());
			}else if(className.equals("LotteryRecord")){
				ps = gson.fromJson(json, new TypeToken<List<LotteryRecord>>(){}.getType());
			}else if(className.equals("SmTestType")){
				ps = gson.fromJson(json, new TypeToken<List<SmTestType>>(){}.getType());
			}else if(className.equals("Tarot")){
				ps = gson.fromJson(json, new TypeToken<List<Tarot>>(){}.getType());
			}else if(className.equals("ExamTopic")){
				ps = gson.fromJson(json, new TypeToken<List<ExamTopic>>(){}.getType());
			}else if(className.equals("ExamTopicOption")){
				// To support another type, add its import and an else-if branch. Matching is exact
				// and case-sensitive, so "userfriends" would fall through and return null.
				ps = gson.fromJson(json, new TypeToken<List<ExamTopicOption>>(){}.getType());
			}
			// Returned as a raw List, and the caller casts it to the element type it asked for. If
			// className and that cast disagree, nothing fails until an element is read.
			return ps ;
		} catch (Exception e) {
			e.printStackTrace() ;
			// The stack trace is printed first because this BearException is built from the
			// message text alone, without the caught exception as its cause.
			throw new BearException("数据解析出错，请稍后再试！") ;
		}
	}
	
	/**
	 * @param json
	 * @return
	 * @throws BearException
	 * @category 把json转换成集合
	 */
	public List fromNoticeJson(String json) throws BearException{
		try {
			// Targets a list of lists, so a top-level array of arrays becomes outer groups, each
			// holding SmAskQuestionJson objects. A null json throws on trim inside the try and is
			// reported as a BearException.
			List ps = gson.fromJson(json.trim(), new TypeToken<List<List<SmAskQuestionJson>>>() {}.getType());
			return ps ;
		} catch (Exception e) {
			e.printStackTrace();
			 throw new BearException("数据解析出错了，请稍后再试！") ;
		}
	}
	
	/**
	 * @param json
	 * @param classname
	 * @return
	 * @throws BearException
	 * @category 把json转换成map集合
	 */
	public Map fromMapJson(String json,String classname)throws BearException{
		try {
			Map map =null;
			// Only this name produces a map whose JSON object keys lead to arrays of
			// VirtualGoodsGosn. For example, {"a":[{...}],"b":[]} gives two entries, the second an
			// empty list; any other name returns null.
			if(classname.equals("VirtualGoodsGosn")){//直接赋值
				map = gson.fromJson(json, new TypeToken<Map<String,List<VirtualGoodsGosn>>>(){}.getType());
			}
			return map;
		} catch (Exception e) {
			e.printStackTrace();
			throw new BearException("数据解析出错，请稍后再试！") ;
		}
	}
	
	/**
	 * @param json
	 * @param clas
	 * @return
	 * @category 把json转换成对象
	 */
	public Object fromJsonIm(String json,Class clas){
		Object obj = null;
		try {
			// Unlike the list methods, failures here are swallowed: the stack trace is printed and
			// null is returned. A null result can therefore mean bad JSON as well as a JSON null
			// literal.
			obj = gson.fromJson(json, clas);
		} catch (Exception e) {
			obj=null;
			e.printStackTrace();
		}
		return obj;
	}
	
	/**
	 * Same single-object parse as fromJsonIm, but any Gson exception reaches the caller, so a
	 * parse failure can be told apart from a null result.
	 */
	public Object fromJsonIm1(String json,Class clas) throws Exception{
		return  gson.fromJson(json, clas);
	}
	
	
	/**
	 * @param json
	 * @param classname
	 * @return
	 * @category 把日期的字符串json转换成对象
	 */
	public Object fromJsonDate(String json,String classname){
		// Registers DateDeserializerUtils for java.util.Date on the shared builder and sets the
		// LONG DateFormat style, then creates a Gson that carries both settings.
		Gson gs = gsonBuilder.registerTypeAdapter(Date.class, new DateDeserializerUtils())
			     .setDateFormat(DateFormat.LONG).create();
		Type type =null;
		// Nothing in this method is inside a try. A null classname throws NullPointerException,
		// and malformed json lets Gson's exception reach the caller, unlike fromJson.
		Object obj = null;
		// Only "DateBean" sets a target type; any other classname leaves type null.
		if(classname.equals("DateBean")){//直接赋值
			type = new TypeToken<DateBean>(){}.getType();
		}else if(classname.equals("Bookmark")){
			
		}
		// When type is null no parse is attempted, so names other than "DateBean" return null.
		if(type != null){
			// Uses gs rather than the shared default gson, so DateBean's Date fields are read
			// through DateDeserializerUtils.
			obj = gs.fromJson(json,type);
		}
		return obj; 
	}
	
	/**
	 * @param json
	 * @param classname
	 * @return
	 * @category 把日期的字符串json转换成对象
	 */
	public List fromJsonDateList(String json,String classname){
		List list = null;
		Type type =null;
		// Same builder setup as fromJsonDate, done before the name is checked, so the shared
		// builder is configured even when classname matches nothing.
		Gson gs = gsonBuilder.registerTypeAdapter(Date.class, new DateDeserializerUtils())
			     .setDateFormat(DateFormat.LONG).create();
		// Parsing happens only inside this branch, so any other classname, including "Bookmark",
		// returns null. A null classname throws NullPointerException because nothing here is
		// caught.
		if(classname.equals("DateBean")){//直接赋值
			type = new TypeToken<List<DateBean>>(){}.getType();
			// toString on a String returns the same text, so a null json throws
			// NullPointerException here, before Gson is reached. Parse errors from gs also
			// propagate to the caller.
			list = gs.fromJson(json.toString(), type);
		}else if(classname.equals("Bookmark")){
			
		}
		// Null for unmatched names. For "DateBean" it is the list Gson built, with each element's
		// Date fields read by DateDeserializerUtils.
		return list;
	}
	
	public static void main(String[] args) throws BearException {
		// Sample input shaped as an outer array of inner arrays of question objects, matching the
		// list-of-lists target of fromNoticeJson.
		String jsonString = "[[{\"askTime\":\"2013-12-27 10:30:00\",\"smAskQuestionId\":4701,\"photoUrl\":\"smphotos/131226/lianaiceshi.jpg\",\"askTitle\":\"看你的恋爱能力！请问你是恋爱操盘手吗？\",\"week\":\"星期5\",\"kind\":\"2\",\"userHeadUrl\":\"users/131023/p1992627914.jpg\",\"weekNum\":5},{\"askTime\":\"2013-12-27 09:30:00\",\"smAskQuestionId\":4700,\"photoUrl\":\"smphotos/131226/1227.jpg\",\"askTitle\":\"12月27日星座运势，\",\"week\":\"星期5\",\"kind\":\"2\",\"userHeadUrl\":\"users/131023/p1992627914.jpg\",\"weekNum\":5},{\"askTime\":\"2013-12-27 09:00:00\",\"smAskQuestionId\":4699,\"photoUrl\":\"smphotos/131226/27.jpg\",\"askTitle\":\"十一月廿四黄历：属相狗的小心控制吉数\",\"week\":\"星期5\",\"kind\":\"2\",\"userHeadUrl\":\"users/131023/p1992627914.jpg\",\"weekNum\":5}],[{\"askTime\":\"2013-12-26 17:00:14\",\"smAskQuestionId\":4709,\"photoUrl\":\"smphotos/131226/17mm1227.jpg\",\"askTitle\":\"八字看未来老公会爱你多一点吗？\",\"week\":\"星期4\",\"kind\":\"2\",\"userHeadUrl\":\"users/131106/%E8%AE%A4%E8%AF%81%E6%A8%A1%E6%9D%BF.png\",\"weekNum\":4},{\"askTime\":\"2013-12-26 16:00:43\",\"smAskQuestionId\":4706,\"photoUrl\":\"smphotos/131226/16mm1227.jpg\",\"askTitle\":\"健康密码——德美素食：一品香锅（香锅茶树菇）\",\"week\":\"星期4\",\"kind\":\"2\",\"userHeadUrl\":\"users/131106/%E8%AE%A4%E8%AF%81%E6%A8%A1%E6%9D%BF.png\",\"weekNum\":4},{\"askTime\":\"2013-12-26 15:00:35\",\"smAskQuestionId\":4704,\"photoUrl\":\"smphotos/131226/15mm1226.jpg\",\"askTitle\":\"灵异故事系列之14年猎鬼人——第二十八章水渍（上）\",\"week\":\"星期4\",\"kind\":\"2\",\"userHeadUrl\":\"users/131106/%E8%AE%A4%E8%AF%81%E6%A8%A1%E6%9D%BF.png\",\"weekNum\":4},{\"askTime\":\"2013-12-26 14:00:38\",\"smAskQuestionId\":4688,\"photoUrl\":\"smphotos/131226/1226_138809664.jpg\",\"askTitle\":\"咔嚓！拍照闪出你的心底秘密！\",\"week\":\"星期4\",\"kind\":\"2\",\"userHeadUrl\":\"users/131106/%E8%AE%A4%E8%AF%81%E6%A8%A1%E6%9D%BF.png\",\"weekNum\":4}],[{\"askTime\":\"2013-12-26 12:00:59\",\"smAskQuestionId\":4693,\"photoUrl\":\"smphotos/131226/12mm1226.jpg\",\"askTitle\":\"你是永远不败的女人吗？\",\"week\":\"星期4\",\"kind\":\"2\",\"userHeadUrl\":\"users/131106/%E8%AE%A4%E8%AF%81%E6%A8%A1%E6%9D%BF.png\",\"weekNum\":4},{\"askTime\":\"2013-12-26 11:00:25\",\"smAskQuestionId\":4691,\"photoUrl\":\"smphotos/131226/1226_138809915.jpg\",\"askTitle\":\"命理故事：三条忠告\",\"week\":\"星期4\",\"kind\":\"2\",\"userHeadUrl\":\"users/131106/%E8%AE%A4%E8%AF%81%E6%A8%A1%E6%9D%BF.png\",\"weekNum\":4},{\"askTime\":\"2013-12-26 09:50:02\",\"smAskQuestionId\":4687,\"photoUrl\":\"smphotos/131226/1226.jpg\",\"askTitle\":\"12月26日星座运势：双子在经济上会有意外收获\",\"week\":\"星期4\",\"kind\":\"2\",\"userHeadUrl\":\"users/131023/p1992627914.jpg\",\"weekNum\":4},{\"askTime\":\"2013-12-26 09:03:37\",\"smAskQuestionId\":4685,\"photoUrl\":\"smphotos/131226/26.jpg\",\"askTitle\":\"十一月廿四黄历:属相马是日不宜赌博投机\",\"week\":\"星期4\",\"kind\":\"2\",\"userHeadUrl\":\"users/131023/p1992627914.jpg\",\"weekNum\":4}],[{\"askTime\":\"2013-12-25 17:00:07\",\"smAskQuestionId\":4666,\"photoUrl\":\"smphotos/131225/17mm1225.jpg\",\"askTitle\":\"必知：风水球的摆放禁忌及其作用\",\"week\":\"星期3\",\"kind\":\"2\",\"userHeadUrl\":\"users/131106/%E8%AE%A4%E8%AF%81%E6%A8%A1%E6%9D%BF.png\",\"weekNum\":3},{\"askTime\":\"2013-12-25 16:03:35\",\"smAskQuestionId\":4664,\"photoUrl\":\"smphotos/131225/16mm1225.jpg\",\"askTitle\":\"健康密码——圣诞节吃什么？吃货的养生菜单\",\"week\":\"星期3\",\"kind\":\"2\",\"userHeadUrl\":\"users/131106/%E8%AE%A4%E8%AF%81%E6%A8%A1%E6%9D%BF.png\",\"weekNum\":3},{\"askTime\":\"2013-12-25 15:00:56\",\"smAskQuestionId\":4580,\"photoUrl\":\"smphotos/131225/15mm1225.jpg\",\"askTitle\":\"灵异故事系列之14年猎鬼人——第二十七章猫眼（下）\",\"week\":\"星期3\",\"kind\":\"2\",\"userHeadUrl\":\"users/131106/%E8%AE%A4%E8%AF%81%E6%A8%A1%E6%9D%BF.png\",\"weekNum\":3},{\"askTime\":\"2013-12-25 14:00:18\",\"smAskQuestionId\":4653,\"photoUrl\":\"smphotos/131225/1225_138801039.jpg\",\"askTitle\":\"温馨测试，从选花看出你对家庭的依赖程度\",\"week\":\"星期3\",\"kind\":\"2\",\"userHeadUrl\":\"users/131106/%E8%AE%A4%E8%AF%81%E6%A8%A1%E6%9D%BF.png\",\"weekNum\":3}],[{\"askTime\":\"2013-12-25 12:00:15\",\"smAskQuestionId\":4656,\"photoUrl\":\"smphotos/131225/12mm1222.jpg\",\"askTitle\":\"圣诞节！推倒十二星座攻略\",\"week\":\"星期3\",\"kind\":\"2\",\"userHeadUrl\":\"users/131106/%E8%AE%A4%E8%AF%81%E6%A8%A1%E6%9D%BF.png\",\"weekNum\":3},{\"askTime\":\"2013-12-25 10:59:28\",\"smAskQuestionId\":4654,\"photoUrl\":\"smphotos/131225/1225_138801237.jpg\",\"askTitle\":\"命理故事：点一盏心灯\",\"week\":\"星期3\",\"kind\":\"2\",\"userHeadUrl\":\"users/131106/%E8%AE%A4%E8%AF%81%E6%A8%A1%E6%9D%BF.png\",\"weekNum\":3},{\"askTime\":\"2013-12-25 09:42:57\",\"smAskQuestionId\":4652,\"photoUrl\":\"smphotos/131225/1225_138800760.jpg\",\"askTitle\":\"12月25日星座运势：射手可能遇上有趣的新桃花\",\"week\":\"星期3\",\"kind\":\"2\",\"userHeadUrl\":\"users/131023/p1992627914.jpg\",\"weekNum\":3},{\"askTime\":\"2013-12-25 09:00:55\",\"smAskQuestionId\":4651,\"photoUrl\":\"smphotos/131225/1225.jpg\",\"askTitle\":\"十一月廿三黄历:羊饮食不要过度\",\"week\":\"星期3\",\"kind\":\"2\",\"userHeadUrl\":\"users/131023/p1992627914.jpg\",\"weekNum\":3}],[{\"askTime\":\"2013-12-24 17:00:50\",\"smAskQuestionId\":4630,\"photoUrl\":\"smphotos/131224/17mm1224.jpg\",\"askTitle\":\"圣诞节风水漫谈：饰品招财纳福，兴旺发达\",\"week\":\"星期2\",\"kind\":\"2\",\"userHeadUrl\":\"users/131106/%E8%AE%A4%E8%AF%81%E6%A8%A1%E6%9D%BF.png\",\"weekNum\":2}]]";
		FromJsonUtil fj = new FromJsonUtil();
		// Parses through the object FactoryManager.getFromJson returns. The raw List from
		// fromNoticeJson is assigned to the nested generic type without a runtime check, which
		// holds because that method parses to exactly this shape.
		List<List<SmAskQuestionJson>> mdss = FactoryManager.getFromJson().fromNoticeJson(jsonString);
		// Prints the outer list size, which is the number of groups. The sample holds six
		// bracketed inner arrays with 3, 4, 4, 4, 4 and 1 elements, so it prints 6.
		System.out.println(mdss.size());
	}
	
}
