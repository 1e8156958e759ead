/*
 * Keeps a disk cache of Map results under Constant.getFileCacheFolder(), one Java-serialized
 * <key>.obj file per key. put writes an entry, while get and contain read it, and the useCache
 * switch turns all three into no-ops that report a miss. Entries are removed all at once by
 * clearAll, by id substring through clear, or by cleanCausedByNewDataDownloaded, which clears the
 * folder and then sweeps old files on a separate thread.
 */
package cn.velmevel.trend.web;

import cn.velmevel.trend.util.Constant;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.date.TimeInterval;
import cn.hutool.core.io.FileUtil;
import cn.hutool.json.JSONUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;
import java.util.Map;

/**
 * 本地保持缓存管理类
 *
 */
public class FileCacheUtil {
    /**
     * When false, put stores nothing, get returns null and contain returns false, so every lookup
     * is a miss.
     */
    public static boolean useCache =true;

    public static void main(String[] args) {

        String key1 = "ma_single_param_favor-f7c34d09-6ab8-4d9d-84a7-4813a21b6e15_1.03_1.0_null_null_20";
        String key2 = "ma_single_param_stock_1.01_1.0_null_null_20";
        String key =key1;
        Map m = get(key);
        List results = (List) m.get("results");
        System.out.println(results.size());
        String fc = JSONUtil.toJsonPrettyStr(results);
        File file= new File("D:/project/trend/fileCache",key+".json");


        FileUtil.writeUtf8String(fc,file);
    }
    /**
     *  清除所有文件
     */
    public static void clearAll(){
        File[] files = Constant.getFileCacheFolder().listFiles();
        // listFiles returns null when the folder is missing or unreadable, and the null check
        // keeps the loop from failing in that case.
        if(null!=files){
            for (File file : files) {
                file.delete();
            }
        }
    }

    /**
     * 因为发现了新的数据，所以抛弃原来的缓存
     */
    public static void cleanCausedByNewDataDownloaded(){
        clearAll();
        // The sweep runs on its own thread after clearAll and creates the folder if absent. It
        // deletes files last modified more than 70 minutes ago, with minutes found by integer
        // division: a gap of 4,199,999 ms is 69 minutes and the file is kept, while 4,260,000 ms
        // is 71 and it is deleted.
        new Thread(){
            public void run(){
                File folder = Constant.getFileCacheFolder();
                if(!folder.exists()){
                    folder.mkdirs();
                }
                for (File file: folder.listFiles()) {
                    long gap =System.currentTimeMillis()-file.lastModified();
                    int minuts = (int) (gap/1000/60);
                    if(minuts>70){
                        System.out.println("file is out of time, delete it!"+file);
                        file.delete();
                    }
                }
            }
        }.start();
    }
    /**
     *  持久化
     */
    public static void put(String key, Map m){
        if(!useCache) {
            return;
        }
        try {
            File file = new File(Constant.getFileCacheFolder(), key+".obj");
            // mkdirs creates the cache folder on first use; any write failure is printed and
            // swallowed, so the caller sees no error.
            file.getParentFile().mkdirs();
            try (FileOutputStream fos=new FileOutputStream(file);
                 ObjectOutputStream oos=new ObjectOutputStream(fos)) {
                oos.writeObject(m);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     *   反序列化对象
     */
    public static Map get(String key){

        if(!useCache) {
            return null;
        }
        File file= new File(Constant.getFileCacheFolder(),key+".obj");
        System.out.println("file:"+file);
        // File.length returns 0 both for a missing file and for an empty one, so either case
        // returns null before any stream is opened.
        if(0==file.length()) {
            return null;
        }

        try {
            System.out.println("cache hit! key ="+key);
            TimeInterval ti = DateUtil.timer();
            try (FileInputStream fis =new FileInputStream(file);
                 ObjectInputStream ois= new ObjectInputStream(fis)) {
                Map m = (Map) ois.readObject();
                System.out.println(ti.intervalRestart());
                return m;
            }
        }
        catch (Exception e) {
            // Read or deserialization failures are printed and fall through to null, the same
            // result as a miss.
            e.printStackTrace();
        }
       return null;
    }

    public static void clear(String id) {
        File folder = Constant.getFileCacheFolder();
        File[] files = folder.listFiles();
        if (null == files) {
            return;
        }
        for (File file : files) {
            // Matches the id anywhere in the file name, so each cached entry whose key text
            // contains the id is removed.
            if (file.getName().contains(id)) {
                file.delete();
            }
        }

    }

    /**
     * 判断是否有某个缓存
     */
    public static boolean contain(String key) {

        if(!useCache) {
            return false;
        }
        File file= new File(Constant.getFileCacheFolder(),key+".obj");
        // Uses the same non-zero length test as get, so a present but empty file counts as absent.
        if(0!=file.length()) {
            return true;
        }

        return false;
    }

}
