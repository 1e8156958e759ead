/*
 * Starts the desktop program. It redirects console output to log files, exits if either configured
 * port is taken, and copies the classes jar. A worker thread then refreshes the release data, runs
 * Application.main, swaps the progress frame for the main frame, and opens the login dialog when
 * the saved login is not confirmed. Meanwhile the progress frame is shown through the Swing event
 * queue.
 */
package cn.velmevel.trend;

import cn.velmevel.trend.gui.frame.LoginDialog;
import cn.velmevel.trend.gui.frame.MainFrame;
import cn.velmevel.trend.gui.frame.ProgressFrame;
import cn.velmevel.trend.util.Constant;
import cn.velmevel.trend.util.DownloadUtil;
import cn.velmevel.trend.util.PortUtil;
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

public class Bootstrap {

	public static void main(final String[] args) throws FileNotFoundException {
		
		// With no arguments or a first argument other than exactly "eclipse", output goes to
		// out.log and error.log in the working directory, flushed on each println.
		if(args.length ==0||0 !=  args[0].compareTo("eclipse")) {
			System.setOut(new PrintStream(new FileOutputStream("out.log"), true));
			System.setErr(new PrintStream(new FileOutputStream("error.log"), true));
		}

		// Dev mode needs a second argument equal to "dev".
		if(args.length>=2 && 0 == args[1].compareTo("dev"))
				Constant.dev = true;

		// Runs first so a second instance shows its error and exits before anything is copied or
		// downloaded.
		checkPort();
		
		DownloadUtil.copyTrendClassesJar();

		new Thread() {
			@SuppressWarnings("deprecation")
			public void run() {
				try {
					ProgressFrame.instance.setTxt("检测数据是否有更新...", 100);
					File file = DownloadUtil.getReleaseZipFile();
					boolean updated = DownloadUtil.checkDataFileIsUpdated(DownloadUtil.releaseZipUrl, file);
					// Download, unzip and record the update time only when the check returns
					// false.
					if (!updated) {
						ProgressFrame.instance.setTxt("发现数据有更新,准备下载...", 100);
						ProgressFrame.instance.setTxt("开始下载数据...", 100);
						DownloadUtil.download(DownloadUtil.releaseZipUrl, file, ProgressFrame.instance);

						DownloadUtil.unzipReleaseFile(file);
						DownloadUtil.changeFileUpdatedTime(DownloadUtil.releaseZipUrl, file);
					} else {
						ProgressFrame.instance.setTxt("数据已经是最新...", 100);
					}

					ProgressFrame.instance.setTxt("回测引擎开始启动...", 100);
					// The frame swap below runs only after Application.main returns.
					Application.main(args);
					ProgressFrame.instance.setTxt("回测引擎启动完毕...", 200);
					ProgressFrame.instance.setTxt("启动图形界面", 1000);
					ProgressFrame.instance.finishProgress();
					ProgressFrame.instance.setVisible(false);
					MainFrame.instance.setVisible(true);
					if (!checkLogon()) {
						System.out.println("not logon");
						LoginDialog.instance.setVisible(true);
					}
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
				ProgressFrame.instance.setVisible(true);
			}
		});

	}

	public static boolean checkLogon() {
		File loginFile = Constant.getLoginFile();
		// A missing file also has length 0, so both cases return false without a network call.
		if (loginFile.length() == 0)
			return false;
		try {
			JSONObject jo;
			jo = JSONUtil.readJSONObject(loginFile, Charset.forName("utf-8"));
			String unionid = jo.getStr("unionId");
			String url = "https://site.example/frontwxcheck?unionid=" + unionid;
			String html = HttpUtil.get(url);
			// Only an exact "success" body confirms the login. Any other reply, or any read, parse
			// or network failure, deletes the file so later checks return false at once.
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
	 * With occupy false the port is only tested, yet a release hook is still registered, so
	 * realeaseMainPort can run twice at exit.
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
