/*
 * Runs DownloadUtil against a local HTTPS server. Before each test keytool makes a key for
 * localhost in a PKCS12 store that backs both the server and the process-wide default socket
 * factory of HttpsURLConnection, and a zip of a small index folder is served at /release.zip with
 * a Last-Modified header taken from a field the test can change. The test then checks the update
 * check before and after marking the file, the progress messages of a download and the unzipped
 * content. After each test the server stops, the earlier default factory is put back and the
 * folder is removed.
 */
package cn.velmevel.trend.util;

import cn.velmevel.trend.gui.frame.ProgressAware;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.io.FileUtil;
import cn.hutool.core.util.ZipUtil;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The data update of Bootstrap and Shell against an HTTPS server of the test's own, with a key
 * made by keytool for localhost.
 */
public class DownloadUtilTest {
    private File folder = new File(Constant.getUserDirFolder(), "downloadTest");
    private HttpsServer server;
    /**
     * Read when the instance is built, before startServer replaces the default, so stopServer can
     * restore it; JUnit builds a new instance for each test method.
     */
    private SSLSocketFactory defaultFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
    private byte[] zip;
    /**
     * Written by the test thread and read by the server's handler thread, hence volatile.
     */
    private volatile Date lastModified = DateUtil.parse("2026-01-02 03:04:05");

    @Before
    public void startServer() throws Exception {
        // Clears leftovers first, since keytool -genkeypair fails on an alias already in an
        // existing store.
        FileUtil.del(folder);
        File keyStoreFile = new File(folder, "localhost.p12");
        folder.mkdirs();
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "localhost",
                "-keyalg", "RSA", "-dname", "CN=localhost", "-ext", "SAN=dns:localhost", "-validity", "2", "-storetype", "PKCS12",
                "-keystore", keyStoreFile.getPath(), "-storepass", "changeit").inheritIO().start();
        // A failing keytool stops the setup here instead of at loading a missing store.
        assertEquals(0, keytool.waitFor());
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        keyStore.load(new FileInputStream(keyStoreFile), "changeit".toCharArray());
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, "changeit".toCharArray());
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // The same store serves as trust store, so the self-signed key is accepted by clients
        // using this context.
        tmf.init(keyStore);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        // Clients that rely on the default HttpsURLConnection factory now trust the local server.
        HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());

        File source = new File(folder, "source");
        FileUtil.writeUtf8String("[{\"code\":\"399006\",\"name\":\"创业板指\"}]", new File(source, "index.json"));
        FileUtil.writeUtf8String("[{\"date\":\"2024-01-02\",\"closePoint\":2000}]", new File(source, "index/399006.txt"));
        // With withSrcDir false the entries are index.json and index/399006.txt without the source
        // folder, which is what the unzip check expects.
        zip = FileUtil.readBytes(ZipUtil.zip(new File(folder, "served.zip"), false, source));

        // Port 0 takes a free port, read back when the URL is built.
        server = HttpsServer.create(new InetSocketAddress("localhost", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(context));
        server.createContext("/release.zip", exchange -> {
            // Sent on each request, so a change of lastModified shows up on the next check.
            exchange.getResponseHeaders().add("Last-Modified", DateUtil.formatHttpDate(lastModified));
            // The length is given up front, so the client knows the total for its percentage.
            exchange.sendResponseHeaders(200, zip.length);
            exchange.getResponseBody().write(zip);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
        HttpsURLConnection.setDefaultSSLSocketFactory(defaultFactory);
        FileUtil.del(folder);
    }

    @Test
    public void testUpdateCheckDownloadAndUnzip() throws Exception {
        String url = "https://localhost:" + server.getAddress().getPort() + "/release.zip";
        File file = new File(folder, "download/release.zip");
        file.getParentFile().mkdirs();
        // A fresh file not yet marked with the server time counts as not up to date.
        assertFalse(DownloadUtil.checkDataFileIsUpdated(url, file));

        List<String> progress = new ArrayList<>();
        ProgressAware pa = progress::add;
        DownloadUtil.download(url, file, pa);
        assertArrayEquals(zip, FileUtil.readBytes(file));
        // The last message doubles as the failure text if it does not report 100%.
        assertTrue(progress.get(progress.size() - 1), progress.get(progress.size() - 1).startsWith("下载数据中... 进度:100% "));

        // Marking the file with the server's Last-Modified makes the check true until the server's
        // time moves on.
        DownloadUtil.changeFileUpdatedTime(url, file);
        assertTrue(DownloadUtil.checkDataFileIsUpdated(url, file));
        lastModified = DateUtil.parse("2026-02-03 04:05:06");
        assertFalse(DownloadUtil.checkDataFileIsUpdated(url, file));

        DownloadUtil.unzip(file);
        // The zip is unpacked into a folder named after it without the extension, beside it.
        assertEquals("[{\"date\":\"2024-01-02\",\"closePoint\":2000}]", FileUtil.readUtf8String(new File(folder, "download/release/index/399006.txt")));
    }
}
