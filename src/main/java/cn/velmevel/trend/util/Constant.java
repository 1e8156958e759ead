/*
 * Holds application-wide settings as public static fields and derives file locations from the JVM
 * working directory. Ports, the local Spring Boot URL, the row-data date pattern, the long/short
 * mode keys, window titles and flags can all be reassigned by any code. springboot_url is built
 * once when the class loads, so later changes to springboot_port or webApp do not reach it. Every
 * path helper resolves against user.dir on each call, with release and statis.json nested under
 * download.
 */
package cn.velmevel.trend.util;

import cn.hutool.core.date.DateUtil;
import cn.hutool.json.JSONUtil;
import cn.hutool.system.SystemUtil;

import java.io.File;

public class Constant {
	public static int application_port = 9941;
	public static int springboot_port = 9888;
	public static String webApp = "/trend/";
	public static String springboot_url = "http://localhost:"+springboot_port+webApp;
	public static String row_data_dateFormat = "yyyy-MM-dd";
	public static String longShortType_onlyLong ="onlyLong";
	public static String longShortType_onlyShort ="onlyShort";
	public static String longShortType_both ="both";
	public static int minDirMa = 30;
	
	public static String wx_login_url;
	
	static {
		// Assigned in the static block, so the value is in place before any static method of the
		// class can run.
		wx_login_url ="https://open.weixin.qq.com/connect/qrconnect?"
				+"appid=YOUR_APP_ID&redirect_uri=https://trend-site.example/frontwx"
				+"&response_type=code&scope=snsapi_login&state=STATE#wechat_redirect";
		
	}
	
	public static String progressTitle = "策略质检员 - 启动加载中，请稍等";
	public static String shellTitle = "策略质检员 - 更新程序中，请稍等";
	public static String mainTitle = "策略质检员 - acmesoft 出品";
	public static String loginTitle = "策略质检员 - 功能仅对会员开放，首次登录赠送24小时使用时长";

	public static boolean dev = false;
	public static boolean vigas = false;
	
	public static int murgeMinNumber = 20;
	
	public static void main(String[] args) {
		// Prints the process environment variables as pretty-printed JSON.
		System.out.println(JSONUtil.toJsonPrettyStr(System.getenv()));
		
	}
	
	public static boolean isDev() {
		return dev;
	}
	
	public static File getUserDirFolder() {
		String dir = SystemUtil.get("user.dir");
		return new File(dir);
	}
	
	public static File getFileCacheFolder() {
		return new File(getUserDirFolder(),"fileCache");
	}
	
	public static File getLoginFile() {
		return new File(getUserDirFolder(),"login.json");
	}
	public static File getFavorFile() {
		return new File(getUserDirFolder(),"favor.json");
	}
	public static File getConfigFile() {
		return new File(getUserDirFolder(),"config.json");
	}
	
	public static File getDownloadFolder() {
		return new File(getUserDirFolder(),"download");
	}
	
	public static File getLocalSaveFolder() {
		return new File(getUserDirFolder(),"localSave");
	}
	public static File getLocalSaveTempFolder() {
		return new File(getUserDirFolder(),"localSaveTemp");
	}
	
	public static File getReleaseFolder() {
		return new File(getDownloadFolder(),"release");
	}
	
	public static File getStatisFile() {
		return new File(getReleaseFolder(),"statis.json");
	}
	
	public static boolean isLinux() {
		// Plain substring tests on os.name; on a system matching neither, isLinux and isWindows
		// both return false.
		return System.getProperty("os.name").contains("Linux");
	}
	
	public static boolean isWindows() {
		return System.getProperty("os.name").contains("Window");
	}
	

	public static String timeStamp() {
		// DateUtil.now gives date, space, then time with colons; the space and colons become
		// underscores so the result can be used in a file name, while the dashes stay.
		String timeStamp = DateUtil.now().replaceAll(" ","_").replaceAll(":","_");
		return timeStamp;
	}

	public static String getLongShortTypeDesc(String longShortType) {
		// Calling equals on the constants makes a null argument fall through to the unknown label
		// instead of throwing.
		if(longShortType_onlyLong.equals(longShortType)) {
			return "只做多";
		}
		else if(longShortType_onlyShort.equals(longShortType)) {
			return "只做空";
		}
		else if(longShortType_both.equals(longShortType)) {
			return "多空都做";
		}
		else {
			return "未知";	
		}
	}

}
