/*
 * Builds the preset zoom ranges for a date-based chart, each as a map with desc, start and end
 * keys. The variants without arguments give start and end as calendar dates counted back from
 * today. The variants taking a last day and a list of dates give start as a percentage position in
 * that list and fix end at "100". calcDataZooms turns an ascending list of day strings into
 * integers and derives every preset from its last entry; the two batch methods return the same
 * eleven presets in date form.
 */
package cn.velmevel.trend.util;

import cn.hutool.core.convert.Convert;
import cn.hutool.core.date.DateField;
import cn.hutool.core.date.DateUtil;
import cn.hutool.json.JSONUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataZoomUtil {
	/**
	 * Shares Constant's row-data pattern so these dates match the form of the chart's day strings.
	 */
	private static String format = Constant.row_data_dateFormat;

	public static void main(String[] args) {
		List<Map<String, String>>  dataZooms = calcDataZooms4SameParamBatch();
		System.out.println(JSONUtil.toJsonPrettyStr(dataZooms));		
	}

	public static Map<String, String> getAll() {
		Map<String, String> result = new HashMap<String, String>();
		String desc = "所有";
		// Percentage form covering the whole series: start "0", and the two-argument helper sets
		// end to "100".
		result = makeDataZoomPart("0",desc);
		return result;
	}

	public static Map<String, String> getAllDesc() {
		Date lastDay = new Date();

		Map<String, String> result = new HashMap<String, String>();

	
		// The full range in date form is approximated as one hundred years back from today.
		Date theDay = DateUtil.offset(lastDay,DateField.YEAR, -100);

		String start = DateUtil.format(theDay, format);
		String end = DateUtil.format(lastDay, format);
		String desc = "所有";
		result = makeDataZoomPart(start,end,desc);

		return result;

	}
	
	/**
	 * startDate is passed through unchanged, with no parsing or format check.
	 */
	public static Map<String, String> getAllDesc(String startDate) {
		Date lastDay = new Date();

		Map<String, String> result = new HashMap<String, String>();

		String end = DateUtil.format(lastDay, format);
		String desc = "所有";
		result = makeDataZoomPart(startDate,end,desc);

		return result;

	}


	public static Map<String, String> getThisYear() {
		Map<String, String> result = new HashMap<String, String>();

		// Jumps to January 1 of the current year; the time of day is kept but dropped by
		// formatting.
		Calendar c = Calendar.getInstance();
		c.set(Calendar.MONTH, Calendar.JANUARY);
		c.set(Calendar.DATE, 1);
		Date theDay = c.getTime();

		String start = DateUtil.format(theDay, format);
		String end = DateUtil.format(new Date(), format);
		String desc = "今年以来";
		result = makeDataZoomPart(start,end,desc);
		return result;
	}

	public static Map<String, String> getThisYear(String lastDayString, List<Integer> dates) {
		Date lastDay = DateUtil.parse(lastDayString);
		Map<String, String> result = new HashMap<String, String>();

		Calendar c = Calendar.getInstance();
		// Uses the year of the given last day, not the current year.
		c.setTime(lastDay);
		c.set(Calendar.MONTH, Calendar.JANUARY);
		c.set(Calendar.DATE, 1);
		Date theDay = c.getTime();

		String start = getPosRate(theDay,dates);
		String desc = "今年以来";
		result = makeDataZoomPart(start,desc);
		return result;
	}

	public static Map<String, String> getByMonths(int month) {
		Date lastDay = new Date();
		Map<String, String> result = new HashMap<String, String>();


		Date theDay = DateUtil.offset(lastDay, DateField.MONTH, 0-month);

		String start = DateUtil.format(theDay, format);
		String end = DateUtil.format(lastDay, format);
		String desc = month + "月";
		result = makeDataZoomPart(start,end,desc);
		return result;

	}


	/**
	 * Same month offset as above, but counted from the series' last day and turned into a
	 * percentage position.
	 */
	public static Map<String, String> getByMonths(int month, String lastDayString, List<Integer> dates) {
		Date lastDay = DateUtil.parse(lastDayString);
		Map<String, String> result = new HashMap<String, String>();

		Date theDay = DateUtil.offset(lastDay, DateField.MONTH, 0-month);

		String start = getPosRate(theDay,dates);
		String desc = month + "月";
		result = makeDataZoomPart(start,desc);
		return result;

	}

	public static Map<String, String> getByYears(int year) {
		Date lastDay = new Date();

		Map<String, String> result = new HashMap<String, String>();
		Date theDay = DateUtil.offset(lastDay, DateField.YEAR, 0-year);

		String start = DateUtil.format(theDay, format);
		String end = DateUtil.format(lastDay, format);
		String desc = year + "年";
		result = makeDataZoomPart(start,end,desc);

		return result;
	}
	

	public static Map<String, String> getByYears(int year, String lastDayString, List<Integer> dates) {
		Date lastDay = DateUtil.parse(lastDayString);

		Map<String, String> result = new HashMap<String, String>();
		Date theDay = DateUtil.offset(lastDay, DateField.YEAR, 0-year);

		String start = getPosRate(theDay,dates);
		String desc = year + "年";
		result = makeDataZoomPart(start,desc);

		return result;
	}


	
	

	private static Map<String, String> makeDataZoomPart(String start, String end,String desc) {
		Map<String, String> result = new HashMap<String, String>();
		result.put("desc", desc);
		result.put("start", start);
		result.put("end", end);
		return result;
	}
	
	/**
	 * End "100" means the end of the data in percentage form.
	 */
	private static Map<String, String> makeDataZoomPart(String start,String desc) {
		Map<String, String> result = new HashMap<String, String>();
		result.put("desc", desc);
		result.put("start", start);
		result.put("end", "100");
		return result;
	}
	
	private static int day2Integer(Date day) {
		// yyyyMMdd digits make numeric order match calendar order, so days can be compared as
		// ints.
		String s = DateUtil.format(day, "yyyyMMdd");
		return Convert.toInt(s);
	}
	
	public static List<Integer> dates2Integers(List<String> dates) {
		List<Integer> result = new ArrayList<Integer>();
		for (String day : dates) {
			// Stripping dashes puts yyyy-MM-dd strings into the same yyyyMMdd integer form that
			// day2Integer produces.
			String s = day.replaceAll("-","");
			int i = Convert.toInt(s);
			result.add(i);
		}
		return result;
	}
	
	/**
	 * Finds the index of the first date on or after theDay and returns it as a percentage of the
	 * list size; with 250 dates and a match at index 200 the result is "80.0". If no date
	 * qualifies, pos stays 0 and the result is "0.0", which is the full range.
	 */
	private static String getPosRate(Date theDay, List<Integer> dates) {
		int dayNumber = day2Integer(theDay);
		int pos = 0;
		for (int i = 0; i < dates.size(); i++) {
			int day = dates.get(i);
			if(dayNumber<=day)
				{
					pos = i;
					break;
				}
		}
		// Multiplying by 1.0 forces floating-point division so fractions survive; an empty list
		// makes this 0.0/0, which is NaN.
		return Convert.toStr(pos*1.0*100/dates.size());
	}

	
	/**
	 * Presets are added in this fixed order, longest range first and year-to-date last.
	 */
	public static List<Map<String, String>> calcDataZooms4SameParamBatch() {
		List<Map<String, String>> result = new ArrayList<>();
		result.add(getAllDesc());
		result.add(getByYears(10));
		result.add(getByYears(6));
		result.add(getByYears(5));
		result.add(getByYears(3));
		result.add(getByYears(2));
		result.add(getByYears(1));
		result.add(getByMonths(6));
		result.add(getByMonths(3));
		result.add(getByMonths(1));
		result.add(getThisYear());
		return result;
	}
	
	/**
	 * Differs from the batch above only in the first entry, which starts at the given date instead
	 * of one hundred years back.
	 */
	public static List<Map<String, String>> calcDataZooms4SameTargetBatch(String startDate) {
		List<Map<String, String>> result = new ArrayList<>();
		result.add(getAllDesc(startDate));
		result.add(getByYears(10));
		result.add(getByYears(6));
		result.add(getByYears(5));
		result.add(getByYears(3));
		result.add(getByYears(2));
		result.add(getByYears(1));
		result.add(getByMonths(6));
		result.add(getByMonths(3));
		result.add(getByMonths(1));
		result.add(getThisYear());
		return result;
	}

	public static List<Map<String, String>> calcDataZooms(List<String> dates) {
		List<Map<String, String>> result = new ArrayList<>();
		List<Integer> dateNumbers = dates2Integers(dates);
		// The last list entry is the reference day for every preset, so an empty list throws here.
		String lastDayString =dates.get(dates.size()-1);
		result.add(getAll());
		result.add(getByYears(10,lastDayString,dateNumbers));
		result.add(getByYears(6,lastDayString,dateNumbers));
		result.add(getByYears(5,lastDayString,dateNumbers));
		result.add(getByYears(3,lastDayString,dateNumbers));
		result.add(getByYears(2,lastDayString,dateNumbers));
		result.add(getByYears(1,lastDayString,dateNumbers));
		result.add(getByMonths(6,lastDayString,dateNumbers));
		result.add(getByMonths(3,lastDayString,dateNumbers));
		result.add(getByMonths(1,lastDayString,dateNumbers));
		result.add(getThisYear(lastDayString,dateNumbers));
		return result;
	}
}
