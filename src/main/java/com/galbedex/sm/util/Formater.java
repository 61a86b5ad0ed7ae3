/*
 * Formats dates, numbers, distances, city names and head counts into display strings, mostly with
 * Chinese labels, and parses date strings back into Date values. Most date formatters turn their
 * string into a Date with parseAsDateTime and then apply their own SimpleDateFormat pattern. The
 * returnTimes-style helpers first rewrite legacy Date(String) text as "yyyy-MM-dd HH:mm:ss" so it
 * can take that same path. A new formatter is built on every call; the only shared state is the
 * Random used for short codes.
 */
package com.galbedex.sm.util;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class Formater {

	public static final int WEEKDAYS = 7;
	
	/**
	 * Returns true when end is at most five whole minutes after start. The difference is truncated
	 * to minutes by integer division, so 5 min 59 s (359000 ms → 359 s → 5 min) still counts. An
	 * end earlier than start gives a negative value and also returns true.
	 */
	public static boolean getPastHour(Date start,Date end) {
		long date1=end.getTime();
		long date2=start.getTime();
		long dateDifference=date1-date2;
		dateDifference=dateDifference/1000;
		dateDifference=dateDifference/60;
		return dateDifference<=5;
	}
	
	/**
	 * Parses pTime with the legacy Date(String) parser, then maps Calendar.DAY_OF_WEEK, which runs
	 * from 1 for Sunday to 7 for Saturday, to the matching Chinese weekday name.
	 */
	public static String getWeek(String pTime)  throws ParseException{

		      String Week = "";
		       

		       Date date=new Date(pTime);

		       Calendar c = Calendar.getInstance();

		       c.setTime(date);
		       int wek=c.get(Calendar.DAY_OF_WEEK);

		       switch (wek){

		       case 1:

		           Week += "星期天";

		           break;

		       case 2:

		           Week += "星期一";

		           break;

		       case 3:

		           Week += "星期二";

		           break;

		       case 4:

		           Week += "星期三";

		           break;

		       case 5:

		           Week += "星期四";

		           break;

		       case 6:

		           Week += "星期五";

		           break;

		       case 7:

		           Week += "星期六";

		           break;
		       }
		       return Week;

		}
	
	
	
	/**
	 * Uses the same "yyyy-MM-dd HH:mm:ss" pattern that parseAsDateTime reads, which lets
	 * returnNowTimeDes parse this value back.
	 */
	public static String returnNowTime(){
		
		 SimpleDateFormat formatter = new SimpleDateFormat   ("yyyy-MM-dd HH:mm:ss");       
		 Date curDate = new Date(System.currentTimeMillis());//获取当前时间       
		 String str = formatter.format(curDate);  
		return str;
	}
	
	
	/**
	 * Same shape as the re-formatters that follow: str goes through parseAsDateTime, so it may be
	 * "yyyy-MM-dd HH:mm:ss" text, epoch milliseconds, or null for the current time; only the
	 * output pattern differs.
	 */
	public static String returnTimeDes(String str) throws ParseException{
		SimpleDateFormat sdf = new SimpleDateFormat("yy年MM月dd日  HH:mm");
		return sdf.format(Formater.parseAsDateTime(str));
	}
	
	public static String returnTimeToRecord(String str) throws ParseException{
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
		return sdf.format(Formater.parseAsDateTime(str));
	}
	
	public static String returnTimeDesss(String str) throws ParseException{
		SimpleDateFormat sdf = new SimpleDateFormat("yy年MM月dd日");
		return sdf.format(Formater.parseAsDateTime(str));
	}
	
		public static String returnTimeDess(String str) throws ParseException{
			SimpleDateFormat sdf = new SimpleDateFormat("MM月dd");
			return sdf.format(Formater.parseAsDateTime(str));
		}
				public static String returnTimesDess(String str) throws ParseException{
					SimpleDateFormat sdf = new SimpleDateFormat("HH时mm分");
					return sdf.format(Formater.parseAsDateTime(str));
				}		
	
	public static String returnTimeDesStr(String str) throws ParseException{
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd  HH:mm");
		return sdf.format(Formater.parseAsDateTime(str));
	}
	public static String returnTimeDesChange(String str) throws ParseException{
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		return sdf.format(Formater.parseAsDateTime(str));
	}
	/**
	 * The input is read by the legacy Date(String) parser, written as "yyyy-MM-dd HH:mm:ss" and
	 * parsed again. Because that text contains a space, parseAsDateTime takes its pattern branch
	 * rather than the millisecond one.
	 */
	public static String returnTimes(String str) throws ParseException{
		Date date=new Date(str);
		String time=Formater.formatAsDateTime(date);
		return Formater.returnTimeDesChange(time);
		
	}
		public static String returnCollectTime(String str) throws ParseException{
			Date date=new Date(str);
			String time=Formater.formatAsDateTime(date);
			return Formater.returnTime(time);
			
		}
				/**
				 * Builds a two-digit day, a '#', then the month in Chinese numerals from
				 * translate. For example, 5 March gives "05#三月" and 11 November gives "11#十一月";
				 * getMonth is zero-based, hence the +1.
				 */
				public static String returnShareTime(String str){
					Date date=new Date(str);
					int day=date.getDate();
					int month=date.getMonth()+1;
					return (day>9?day:"0"+day)+"#"+translate(month)+"月";
					
				}
		
		public static String newsTime(String str) throws ParseException{
			Date date=new Date(str);
			String time=Formater.formatAsDateTime(date);
			return Formater.changeNewsTime(time);
			
		}		 
	public static String changeNewsTime(String str) throws ParseException{
		SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日  HH:mm");
		return sdf.format(Formater.parseAsDateTime(str));
	}
	//数字转换为中文数字
	      protected static final String[] NUMS   ={ "零","一","二","三","四","五","六","七","八","九"};  
          /**
           * UNITS is indexed by the power of ten, so its twelve entries cover any int, whose
           * decimal form has at most ten digits.
           */
          protected static final String[] UNITS = { "", "十","百","千","万","十","百","千","亿","十","百","千" };  
      
      
          /**
           * Writes a non-negative int in Chinese numerals. For each power of ten i from the
           * highest down, it emits NUMS[r % 10] followed by UNITS[i], then collapses zeros. Trace
           * 105: "一百" + "零十" + "五" becomes "一百零五". A negative value would make r % 10 negative and
           * index NUMS out of range.
           */
          public static  String translate(int value) {  
              String result = "";   
              for (int i = String.valueOf(value).length() - 1; i >= 0; i--) {  
                  int r = (int) (value / Math.pow(10, i));  
                  result += NUMS[ r % 10 ] + UNITS[ i ];  
              }  
              // Order matters: a zero before 十/百/千 is merged first, runs of zeros are then
              // squeezed to one, a zero right before 万 or 亿 is dropped, and "亿万" is reduced when
              // the 万 group is all zeros.
              result = result  
                  .replaceAll("零[十, 百, 千]", "零")  
                  .replaceAll("零+", "零")  
                  .replaceAll("零([万, 亿])", "$1")  
                  .replaceAll("亿万", "亿");  
              // A leading "一十" becomes "十", so 12 reads "十二". The trailing-zero strip runs after
              // it, so 10 goes "一十零" → "十零" → "十".
              if (       result.startsWith("一十") ) result = result.substring(1);  
              if ( result.endsWith("零") ) result = result.substring(0, result.length() - 1);  
              return result;
          }
	 
	//相对当前时间的描述
		public static String returnNowTimeDes(String str){
			
			// Describes str relative to now. Hours above 12 have 12 subtracted, with 13–18
			// labelled afternoon and 19–23 evening; hours 0–6 are early morning and 7–12 morning,
			// so 12:30 reads "上午 12:30". Minutes are zero-padded by hand but hours are not, so
			// 14:05 today gives "下午 2:05".
			String nowTime=returnNowTime();
			String strDes = null;
			try {
				//需要转换的时间
				Date d=Formater.parseAsDateTime(str);
				//当前时间
				Date date=Formater.parseAsDateTime(nowTime);
				// Both the year and the month must match before the day is compared.
				if(d.getYear()==date.getYear()&&d.getMonth()==date.getMonth()){
					if(d.getDate()==date.getDate()){
						if(d.getHours()>12){
							int hour=d.getHours()-12;
							if(hour>0&&hour<=6){
								if(d.getMinutes()<10){
									strDes="下午 "+hour+":0"+d.getMinutes();
								}else{
									strDes="下午 "+hour+":"+d.getMinutes();
								}
							}else{
								if(d.getMinutes()<10){
									strDes="晚上 "+hour+":0"+d.getMinutes();
								}else{
									strDes="晚上 "+hour+":"+d.getMinutes();
								}
							}
						}else{
							if (d.getHours()>=0&&d.getHours()<=6) {
								if(d.getMinutes()<10){
									strDes="凌晨 "+d.getHours()+":0"+d.getMinutes();
								}else{
									strDes="凌晨 "+d.getHours()+":"+d.getMinutes();
								}
							}else {
									if(d.getMinutes()<10){
										strDes="上午 "+d.getHours()+":0"+d.getMinutes();
									}else{
										strDes="上午 "+d.getHours()+":"+d.getMinutes();
									}
							}
						}
					}else if((date.getDate()-d.getDate())==1){
						if(d.getHours()>12){
							int hour=d.getHours()-12;
							if(hour>0&&hour<=6){
								if(d.getMinutes()<10){
									strDes="昨天下午 "+hour+":0"+d.getMinutes();
								}else{
									strDes="昨天下午 "+hour+":"+d.getMinutes();
								}
							}else{
								if(d.getMinutes()<10){
									strDes="昨天晚上 "+hour+":0"+d.getMinutes();
								}else{
									strDes="昨天晚上 "+hour+":"+d.getMinutes();
								}
							}
						}else{
							if (d.getHours()>=0&&d.getHours()<=6) {
								if(d.getMinutes()<10){
									strDes="昨天凌晨 "+d.getHours()+":0"+d.getMinutes();
								}else{
									strDes="昨天凌晨 "+d.getHours()+":"+d.getMinutes();
								}
							}else {
									if(d.getMinutes()<10){
										strDes="昨天上午 "+d.getHours()+":0"+d.getMinutes();
									}else{
										strDes="昨天上午 "+d.getHours()+":"+d.getMinutes();
									}
							}
						}
					}else{
						if(d.getHours()>12){
							int hour=d.getHours()-12;
							if(hour>0&&hour<=6){
								if(d.getMinutes()<10){
									strDes=(d.getMonth()+1)+"月"+d.getDate()+"日  下午"+hour+":0"+d.getMinutes();
								}else{
									strDes=(d.getMonth()+1)+"月"+d.getDate()+"日  下午"+hour+":"+d.getMinutes();
								}
							}else{
								if(d.getMinutes()<10){
									strDes=(d.getMonth()+1)+"月"+d.getDate()+"日  晚上"+hour+":0"+d.getMinutes();
								}else{
									strDes=(d.getMonth()+1)+"月"+d.getDate()+"日  晚上"+hour+":"+d.getMinutes();
								}
							}
						}else{
							if (d.getHours()>=0&&d.getHours()<=6) {
								if(d.getMinutes()<10){
									strDes=(d.getMonth()+1)+"月"+d.getDate()+"日  凌晨"+d.getHours()+":0"+d.getMinutes();
								}else{
									strDes=(d.getMonth()+1)+"月"+d.getDate()+"日  凌晨"+d.getHours()+":"+d.getMinutes();
								}
							}else {
									if(d.getMinutes()<10){
										strDes=(d.getMonth()+1)+"月"+d.getDate()+"日  上午"+d.getHours()+":0"+d.getMinutes();
									}else{
										strDes=(d.getMonth()+1)+"月"+d.getDate()+"日  上午"+d.getHours()+":"+d.getMinutes();
									}
							}
						}
					}
				}else{
					// In a different month or year, the date is always written out with month and day
					// before the time-of-day label.
					if(d.getHours()>12){
						int hour=d.getHours()-12;
						if(hour>0&&hour<=6){
							if(d.getMinutes()<10){
								strDes=(d.getMonth()+1)+"月"+d.getDate()+"日  下午"+hour+":0"+d.getMinutes();
							}else{
								strDes=(d.getMonth()+1)+"月"+d.getDate()+"日  下午"+hour+":"+d.getMinutes();
							}
						}else{
							if(d.getMinutes()<10){
								strDes=(d.getMonth()+1)+"月"+d.getDate()+"日  晚上"+hour+":0"+d.getMinutes();
							}else{
								strDes=(d.getMonth()+1)+"月"+d.getDate()+"日  晚上"+hour+":"+d.getMinutes();
							}
						}
					}else{
						if (d.getHours()>=0&&d.getHours()<=6) {
							if(d.getMinutes()<10){
								strDes=(d.getMonth()+1)+"月"+d.getDate()+"日  凌晨"+d.getHours()+":0"+d.getMinutes();
							}else{
								strDes=(d.getMonth()+1)+"月"+d.getDate()+"日  凌晨"+d.getHours()+":"+d.getMinutes();
							}
						}else {
								if(d.getMinutes()<10){
									strDes=(d.getMonth()+1)+"月"+d.getDate()+"日  上午"+d.getHours()+":0"+d.getMinutes();
								}else{
									strDes=(d.getMonth()+1)+"月"+d.getDate()+"日  上午"+d.getHours()+":"+d.getMinutes();
								}
						}
					}
				}
				// Returns null only on a parse failure.
				return strDes;
			} catch (ParseException e) {
				// After the stack trace is printed, the method falls through to return null.
				e.printStackTrace();
			}
			return null;		 
		}
		public static String returnTime(String str) throws ParseException{	
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			return sdf.format(Formater.parseAsDateTime(str));
		}
	public static String formatAsDateTime(Date date){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sdf.format(date);
	}
	
	/**
	 * A string containing a space is parsed as "yyyy-MM-dd HH:mm:ss". Any other non-null string is
	 * read as epoch milliseconds through Double, so a fraction or exponent such as "1.5E12" is
	 * accepted and truncated, and null yields the current time. Text that fits neither form throws
	 * NumberFormatException from the Double constructor.
	 */
	public static Date parseAsDateTime (String s) throws ParseException {
		Date d;
		if(s != null){
			if(s.contains(" ")){
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				d = sdf.parse(s);
			}else{
				long time = new Double(s).longValue();
				d = new Date(time);
			}
		}else{
			d = new Date();
		}
		return d;
	}
	
	public static Date parseAsDate (String s) throws ParseException {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.parse(s);
	}
	
	public static Date parseAsCnDate (String s) throws ParseException {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
		return sdf.parse(s);
	}
	
	public static String formatAsNumb(Date date){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
		return sdf.format(date);
	}
	
	/**
	 * Appends a random value from 0 to 499 to the current "HHmm" without padding, so the result is
	 * five to seven characters long; for example, "0930" + "7" gives "09307".
	 */
	public static String formatAsNumbShort(){
		SimpleDateFormat sdf = new SimpleDateFormat("HHmm");
		String hhmm=sdf.format(new Date());
		return hhmm+RandomBean.nextInt(500);
	}
	public static String formatAsNumbShort(Date date){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHH");
		return sdf.format(date);
	}
	
	public static String formatAsCnDate(Date date){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
		return sdf.format(date);
	}
	
	/**
	 * A null date yields the fixed default text instead of reaching SimpleDateFormat.
	 * Locale.ENGLISH keeps the month abbreviation in English whatever the device locale.
	 */
	public static String formatAsEnDate(Date date){
		String s = "01 01,1971";
		if(date == null){
			s = "01 01,1971";
		}else{
			SimpleDateFormat sdf = new SimpleDateFormat("MMM dd,yyyy",Locale.ENGLISH);
			s = sdf.format(date);
		}
		return s;
	}
	
	/**
	 * Like formatAsDates and formatAsDateyy_MM_dd, a null date returns the fixed default in the
	 * method's own pattern.
	 */
	public static String formatAsDate(Date date){
		String s = "1971-01-01";
		if(date == null){
			s = "1971-01-01";
		}else{
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			s = sdf.format(date);
		}
		return s;
	}
	
	public static String formatAsDates(Date date){
		String s = "1971.01.01";
		if(date == null){
			s = "1971.01.01";
		}else{
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
			s = sdf.format(date);
		}
		return s;
	}
	
	
	public static String formatAsDateyy_MM_dd(Date date){
		String s = "71-01-01";
		if(date == null){
			s = "71-01-01";
		}else{
			SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd");
			s = sdf.format(date);
		}
		return s;
	}
	
	public static String formatAsTime(Date date){
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
		return sdf.format(date);
	}
	
	public static String formatAsTimeShort(Date date){
		SimpleDateFormat sdf = new SimpleDateFormat("HHmmss");
		return sdf.format(date);
	}
	
	/**
	 * A pattern starting ",##0" groups every three integer digits, and DecimalFormat rounds
	 * half-even, so 1234.5 gives "1,234.500".
	 */
	public static String formatCurrency(double dbl){
		DecimalFormat df = new DecimalFormat(",##0.000");
		return df.format(dbl);
	}
	
	public static String formatCurrency2(double dbl){
		DecimalFormat df = new DecimalFormat(",##0.00");
		return df.format(dbl);
	}
	
	public static String formatCurrency3(double dbl){
		DecimalFormat df = new DecimalFormat(",##0.000");
		return df.format(dbl);
	}
	
	public static String formatCurrency3(BigDecimal dbl){
		DecimalFormat df = new DecimalFormat(",##0.000");
		return df.format(dbl);
	}
	
	public static String formatCurrency4(double dbl){
		DecimalFormat df = new DecimalFormat(",##0.0000");
		return df.format(dbl);
	}
	
	public static String formatCurrency4(BigDecimal bd){
		DecimalFormat df = new DecimalFormat(",##0.0000");
		return df.format(bd);
	}
	/**
	 * Unlike the ",##0" patterns above, "0.000" applies no grouping, so 1234.5 gives "1234.500".
	 */
	public static String formatCurrency(BigDecimal bd){
		DecimalFormat df = new DecimalFormat("0.000");
		return df.format(bd);
	}
	
	public static String formatCurrency4L(BigDecimal bd){
		DecimalFormat df = new DecimalFormat("0.0000");
		return df.format(bd);
	}
	
	public static String formatCurrency4L(double bd){
		DecimalFormat df = new DecimalFormat("0.0000");
		return df.format(bd);
	}
	
	public static String formatCurrency2(BigDecimal bd){
		DecimalFormat df = new DecimalFormat("0.00");
		return df.format(bd);
	}
	
	public static String formatCurrency1(BigDecimal bd){
		DecimalFormat df = new DecimalFormat("0.0");
		return df.format(bd);
	}
	
	public static String formatAsKg(BigDecimal bd){
		DecimalFormat df = new DecimalFormat("0.00");
		return df.format(bd);
	}
	
	public static String formatAsKg(double dbl){
		DecimalFormat df = new DecimalFormat("0.00");
		return df.format(dbl);
	}
	
	public static String formatAsKgs(double dbl){
		DecimalFormat df = new DecimalFormat("0.0");
		return df.format(dbl);
	}
	
	public static String formatAsInt(BigDecimal bd){
		DecimalFormat df = new DecimalFormat("0");
		return df.format(bd);
	}
	
	/**
	 * Half-even rounding means 2.5 gives "2" while 3.5 gives "4".
	 */
	public static String formatAsInt(double dbl){
		DecimalFormat df = new DecimalFormat("0");
		return df.format(dbl);
	}
	/**
	 * Shared by every formatAsNumbShort() call; static initialization runs when the class loads,
	 * before any method can use it.
	 */
	private static Random RandomBean = new Random();

	/**
	 * Values over 1000 are divided by 1000 and shown with two decimals plus 公里 (1500 → "1.50公里").
	 * Values up to 100 collapse to one fixed label. Others are rounded to a whole number with 米
	 * (350.6 → "351米"), and null gives "".
	 */
	public static String formatDistance(Float distance){
		String s = "";
		if(distance != null){
			float fls = distance.floatValue();
			if(fls>1000){
				s = formatAsKg(fls/1000)+"公里";
			}else if(fls<=100){
				s = "100米以内";
			}else{
				s = formatAsInt(fls)+"米";
			}
		}
		return s;
	}
	
	/**
	 * Keeps the text up to and including the first 县, else the first 市, so "A市B县C" gives "A市B县".
	 * Null or empty input gives "", and a name containing neither character gives null.
	 */
	public static String formatCity(String city){
		String s = "";
		if(city!=null&&city.length()>0){
			s = null;
			if(city.contains("县")){
				s = city.substring(0, city.indexOf("县")+1);
			}else if(city.contains("市")){
				s = city.substring(0, city.indexOf("市")+1);
			}
		}
		return s;
	}
	
	/**
	 * Counts above 10000 are divided by 10000.0 and shown with one decimal and 万, so 12345 gives
	 * "1.2万". Exactly 10000 or less is printed as is, and null gives "".
	 */
	public static String formatPeoples(Integer peoples){
		String watchs = "";
		if(peoples != null){
			int people = peoples.intValue();
			if(people>10000){
				double fls = people/10000.0;
				watchs = formatAsKgs(fls)+"万";
			}else{
				watchs = people+"";
			}
		}
		return watchs;
	}

}
