/*
 * Updates and then launches the main program. After the same log redirection and port check as the
 * normal launcher, a worker thread checks the main zip and then the secondary zip. For each zip
 * whose check returns false, it downloads the zip, unzips it and records its update time. It then
 * hides its frame, frees the held port, starts the program through ShellUtil.startProgramByBat and
 * exits, while the frame is shown via the Swing event queue.
 */
package cn.velmevel.trend;

import cn.velmevel.trend.gui.frame.ShellFrame;
import cn.velmevel.trend.util.Constant;
import cn.velmevel.trend.util.DownloadUtil;
import cn.velmevel.trend.util.PortUtil;
import cn.velmevel.trend.util.ShellUtil;
import cn.hutool.http.HttpUtil;
import cn.hutool.json.JSONObject;
import cn.hutool.json.JSONUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.charset.Charset;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class Shell {

	public static void main(final String[] args) throws FileNotFoundException {
		
		// Without an exact "eclipse" first argument, output goes to out.log and error.log in the
		// working directory.
		if(args.length ==0||0 !=  args[0].compareTo("eclipse")) {
			System.setOut(new PrintStream(new FileOutputStream("out.log"), true));
			System.setErr(new PrintStream(new FileOutputStream("error.log"), true));
		}
		// Exits with an error dialog when either port is in use, before any download starts.
		checkPort();

		new Thread() {
			@SuppressWarnings("deprecation")
			public void run() {
				try {
					
					// The two zips are handled one after the other, main first.
					File file = DownloadUtil.getTrendZipFile();
					File smallfile = DownloadUtil.getSmallTrendZipFile();
					
					ShellFrame.instance.setTxt("检测主程序代码是否有更新", 100);
					boolean updated = DownloadUtil.checkDataFileIsUpdated(DownloadUtil.trendZipUrl, file);
					if (!updated) {
						
						ShellFrame.instance.setTxt("发现数据有更新,准备下载...", 100);
						ShellFrame.instance.setTxt("开始下载主要程序...", 100);
						DownloadUtil.download(DownloadUtil.trendZipUrl, file, ShellFrame.instance,"下载主要程序中");
						
						ShellFrame.instance.setTxt("下载完毕开始解压...", 100);
						DownloadUtil.unzip(file);
						DownloadUtil.changeFileUpdatedTime(DownloadUtil.trendZipUrl, file);
						ShellFrame.instance.setTxt("解压完毕...", 100);
					}
			
					ShellFrame.instance.setTxt("检测次程序代码是否有更新", 100);
					boolean smalllatest = DownloadUtil.checkDataFileIsUpdated(DownloadUtil.smallTrendZipUrl, smallfile);
					if (!smalllatest) {
						ShellFrame.instance.setTxt("数据有更新,准备下载...", 100);
						ShellFrame.instance.setTxt("开始下载次要程序...", 100);
						DownloadUtil.download(DownloadUtil.smallTrendZipUrl, smallfile, ShellFrame.instance,"下载次要程序中");
						
						
						ShellFrame.instance.setTxt("下载完毕开始解压...", 100);
						DownloadUtil.unzip(smallfile);
						DownloadUtil.changeFileUpdatedTime(DownloadUtil.smallTrendZipUrl, smallfile);
						ShellFrame.instance.setTxt("解压完毕...", 100);
						// These copy and delete steps run only when the secondary zip was updated.
						DownloadUtil.copySmallTrend();
						DownloadUtil.deleteSmallTrend();
					}
					
					// Reported whether or not anything was downloaded.
					ShellFrame.instance.setTxt("数据已经是最新...", 100);
					ShellFrame.instance.setTxt("准备启动程序...", 100);
	
					ShellFrame.instance.setVisible(false);
					// Frees the port held since checkPort before the program is started, because
					// System.exit follows at once. The exit status is 1 even on success.
					PortUtil.realeaseMainPort();
					ShellUtil.startProgramByBat();
					System.exit(1);
					
				} catch (Exception ex) {
					ex.printStackTrace();
					JOptionPane.showMessageDialog(null, "发生错误:" + ex.getMessage());
				}
			};
		}.start();

		SwingUtilities.invokeLater(new Runnable() {
			@SuppressWarnings("deprecation")
			@Override
			public void run() {
				ShellFrame.instance.setVisible(true);
			}
		});

	}

	public static boolean checkLogon() {
		File loginFile = Constant.getLoginFile();
		// A missing or empty login file returns false with no network call.
		if (loginFile.length() == 0)
			return false;
		try {
			JSONObject jo;
			jo = JSONUtil.readJSONObject(loginFile, Charset.forName("utf-8"));
			String unionid = jo.getStr("unionId");
			String url = "https://site.example/frontwxcheck?unionid=" + unionid;
			String html = HttpUtil.get(url);
			// Only an exact "success" body returns true. Any other reply or any exception deletes
			// the login file.
			if ("success".equals(html)) {
				return true;
			} else {
				loginFile.delete();
				return false;
			}
		} catch (Exception e) {
			loginFile.delete();
			return false;
		}
	}
	
	
	private static void checkPort() {
		checkPort(Constant.application_port,true);
		checkPort(Constant.springboot_port,false);
	}
	
	
	/**
	 * A release hook is registered for each free port, including the one only tested with occupy
	 * false.
	 */
	private static void checkPort(int port, boolean occupy) {
		boolean available = PortUtil.isPortAvailable(port);
		if(available) {
			if(occupy)
				PortUtil.occupyMainPort(port);
    		Runtime.getRuntime().addShutdownHook(new Thread(){
                @Override
                public void run() {
                	PortUtil.realeaseMainPort();
                }
             });
    	}
    	else {
    		JOptionPane.showMessageDialog(null,"程序已启动","启动失败",JOptionPane.ERROR_MESSAGE);
    		System.exit(1);
    	}
	}

}
