/*
 * Stores favorite folders, each with an id, a name and a list of metas, as the JSON array in
 * Constant.getFavorFile(). getArray loads that array, and creates it as an empty array when the
 * file has zero length; saveArray writes it back. add, delete and update each do one
 * load-change-save cycle. list() turns the array into Favor objects and adds one default folder
 * when the array is empty. The lookups go through list(), so each call rereads the file and
 * returns new objects, and changes to those objects are kept only through update(Favor). After
 * injection, postConstruct drops metas whose keys dataService no longer contains.
 */
package cn.velmevel.trend.service;

import cn.velmevel.trend.pojo.Favor;
import cn.velmevel.trend.pojo.Meta;
import cn.velmevel.trend.util.Constant;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.date.TimeInterval;
import cn.hutool.core.io.FileUtil;
import cn.hutool.core.lang.UUID;
import cn.hutool.json.JSONArray;
import cn.hutool.json.JSONObject;
import cn.hutool.json.JSONUtil;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Keeps the favorites as one JSON array in a single file; every call reads and rewrites the whole
 * file, and the methods that do so are synchronized, so one request's change does not overwrite
 * another's.
 */
@Service
public class FavorService {
    /**
     * Read only by syncMetaAfterUpdate, to test whether a meta key still exists. Spring injects it
     * before postConstruct runs.
     */
    @Autowired
    DataService dataService;

    // 启动时自动执行
    @PostConstruct
    public void postConstruct(){
        System.out.println("启动时自动执行  @PostConstruct 注解方法"+ dataService);
        // Prunes stale metas once at startup, so every later read of the file starts from keys
        // that dataService knows.
        syncMetaAfterUpdate();
    }

    public static void main1(String[] args) {
        FavorService fs = new FavorService();
        fs.syncMetaAfterUpdate();
    }

    /**
     * File.length() is 0 for a missing file, so after this the next getArray recreates an empty
     * array, and list() then adds the default folder again.
     */
    public void clearAll() {
        File favorFile = Constant.getFavorFile();
        favorFile.delete();
    }

    /*
    用最新的数据更新收藏中的描述。
    因为最新的数据去掉了一些Meta，那么，收藏本身应该也把这些Meta去掉
     */
    public void syncMetaAfterUpdate() {
        // Times the whole pass; the elapsed milliseconds are printed at the end and the timer is
        // reset.
        TimeInterval ti = DateUtil.timer();
        List<Favor> favors = list();
        for (Favor favor : favors) {
            List<Meta> metas = favor.getMetas();
            List<Meta> shouldDeleteMetas = new ArrayList<>();
            for (Meta meta : metas) {
                String key = meta.getKey();
                if (!dataService.contain(key))
                    shouldDeleteMetas.add(meta);
            }
            // Stale metas are collected first and removed after the loop, because removing from
            // metas while iterating it with for-each would throw ConcurrentModificationException.
            metas.removeAll(shouldDeleteMetas);
            // Runs for every favor, even when nothing was removed, and each call rereads and
            // rewrites the whole file, so N favors cost N full reads and writes.
            update(favor);
        }
        System.out.println(ti.intervalRestart());
    }

    // 获取包含了该meta的收藏
    public List<Favor> inList(String key, List<Favor> all) {
        // Works on the caller's list without touching the file, but it clears the metas of every
        // favor it returns, so those objects lose their metas in the caller's list too.
        List<Favor> result = new ArrayList<>();
        for (Favor f : all) {
            List<Meta> ms = f.getMetas();
            for (Meta m : ms) {
                if (m.getKey().equals(key)) {
                    f.setMetas(new ArrayList<>()); //去除meta
                    result.add(f);
                    // Stops at the first matching meta, so a favor that holds the key twice is
                    // still added only once.
                    break;
                }
            }
        }
        return result;
    }

    // 获取没有包含该meta的收藏
    public List<Favor> outList(String key, List<Favor> all) {
        List<Favor> result = new ArrayList<>();
        for (Favor f : all) {
            List<Meta> ms = f.getMetas();
            // Set when any meta matches the key. Only favors that end the scan with it false are
            // returned, with their metas cleared.
            boolean in = false;
            for (Meta m : ms) {
                if (m.getKey().equals(key)) {
                    in = true;
                    break;
                }
            }
            if (!in) {
                f.setMetas(new ArrayList<>()); //去除meta
                result.add(f);
            }
        }
        return result;
    }

    // 获取包含了该meta的收藏
    public List<Favor> inList(String key) {
        // Loads fresh objects from the file, so clearing their metas below does not change stored
        // data unless update is called on them.
        List<Favor> all = list();
        List<Favor> result = new ArrayList<>();
        for (Favor f : all) {
            List<Meta> ms = f.getMetas();
            for (Meta m : ms) {
                if (m.getKey().equals(key)) {
                    f.setMetas(new ArrayList<>()); //去除meta
                    result.add(f);
                    break;
                }
            }
        }
        return result;
    }

    // 获取没有包含该meta的收藏
    public List<Favor> outList(String key) {
        // Same test as the two-argument outList, but on a fresh load. Example: favors A{k1} and
        // B{k2} with key k1 return only B.
        List<Favor> all = list();
        List<Favor> result = new ArrayList<>();
        for (Favor f : all) {
            List<Meta> ms = f.getMetas();
            boolean in = false;
            for (Meta m : ms) {
                if (m.getKey().equals(key)) {
                    in = true;
                    break;
                }
            }
            if (!in) {
                f.setMetas(new ArrayList<>()); //去除meta
                result.add(f);
            }
        }
        return result;
    }

    /**
     * Locks on this service instance. A zero-length or missing file is first written as an empty
     * JSON array, so later reads always find valid JSON.
     */
    private synchronized JSONArray getArray() {
        File favorFile = Constant.getFavorFile();
        if (0 == favorFile.length()) {
            JSONArray ja = new JSONArray();
            String fc = JSONUtil.toJsonPrettyStr(ja);
            FileUtil.writeUtf8String(fc, favorFile);
            return ja;
        }
        JSONArray ja = JSONUtil.readJSONArray(favorFile, Charset.forName("utf-8"));
        return ja;
    }

    /**
     * Returns the first favor with an equal name, or null. add(name, true) and update(id, name)
     * rely on it to keep names unique.
     */
    public Favor get(String name) {
        List<Favor> favors = list();
        for (Favor favor : favors) {
            if (favor.getName().equals(name))
                return favor;
        }
        return null;
    }

    // 新增收藏
    public synchronized void add(Favor favor) {
        // The favor is turned into JSON before the file is read, so the whole object, metas
        // included, is appended as one element.
        JSONObject jo = JSONUtil.parseObj(favor);
        JSONArray ja = getArray();
        ja.add(jo);
        saveArray(ja);
    }

    /**
     * Overwrites the whole file with the pretty-printed array. Its callers add, delete and update
     * hold the instance lock while they call it.
     */
    private void saveArray(JSONArray ja) {
        File favorFile = Constant.getFavorFile();
        String fc = JSONUtil.toJsonPrettyStr(ja);
        FileUtil.writeUtf8String(fc, favorFile);
    }

    /**
     * list() passes false when it adds the default folder. A name check would call get, which
     * calls list() again on the still-empty file and would recurse without end. The lock is
     * reentrant, so this nested call from list() does not block.
     */
    public synchronized void add(String name, boolean checkNameUnique) {
        if (checkNameUnique && null != get(name))
            return;
        // A random UUID becomes the id that delete, update, getById and partOf match on.
        String id = UUID.randomUUID().toString();
        Favor favor = Favor.builder()
                .name(name)
                .id(id)
                .metas(new ArrayList<>())
                .build();
        add(favor);
    }

    // 新增收藏
    public void add(String name) {
        add(name, true);
    }

    public void delete(Favor f) {
        delete(f.getId());
    }

    /**
     * Removes only the first element whose id matches. With no match, the array is written back
     * unchanged.
     */
    public synchronized void delete(String id) {
        JSONArray ja = getArray();
        Object deleteObject = null;
        for (Object object : ja) {
            JSONObject jo = (JSONObject) object;
            String theid = jo.getStr("id");
            if (id.equals(theid)) {
                deleteObject = object;
                break;
            }

        }
        if (null != deleteObject)
            ja.remove(deleteObject);
        saveArray(ja);
    }

    // 修改之后，要调用这个方法，以便保存到本地。
    public synchronized void update(Favor f) {
        // Replaces the element in place at index i, so the order of the array is kept. If no
        // element has f's id, nothing is replaced or added, and the file is rewritten as it was.
        JSONArray ja = getArray();
        JSONObject jo_new = JSONUtil.parseObj(f);
        int i = 0;
        for (Object object : ja) {
            JSONObject jo = (JSONObject) object;
            String theid = jo.getStr("id");
            if (theid.equals(f.getId())) {
                ja.put(i, jo_new);
                break;
            }
            i++;
        }
        saveArray(ja);
    }

    public synchronized void update(String id, String name) {
        // Returns without change when any favor already has this name, including the favor being
        // renamed.
        if (null != get(name)) //名字不能重复
            return;
        Favor f = getById(id);
        f.setName(name);
        update(f);
    }

    // 拿到所有的收藏列表
    public synchronized List<Favor> list() {
        // An empty array is seeded with one default folder before conversion, so callers always
        // get at least one favor.
        JSONArray ja = getArray();
        if (ja.isEmpty()) {
            add("默认收藏夹", false);
            ja = getArray();
        }
        // Rereads the file and converts each element to Favor with hutool's bean mapping.
        return JSONUtil.toList(getArray(), Favor.class);
    }

    public Favor getById(String id) {
        List<Favor> favors = list();
        for (Favor favor : favors) {
            if (favor.getId().equals(id))
                return favor;
        }
        return null;
    }

    /**
     * Matches by id, not identity, because separate list() calls produce distinct objects for the
     * same stored favor.
     */
    public boolean partOf(Favor favor, List<Favor> favors) {
        for (Favor f : favors) {
            if (f.getId().equals(favor.getId()))
                return true;
        }
        return false;
    }

    //创建一个表面克隆的对象, 即将List<Favor>中可能含有的多余属性都清除掉，只留下id,name
    public List<Favor> cloneSurface(List<Favor> originalFavors) {
        List<Favor> result = new ArrayList<>();
        for (Favor favor : originalFavors) {
            Favor f = Favor.builder()
                    .id(favor.getId())
                    .name(favor.getName())
                    .build();
            result.add(f);
        }
        return result;
    }

    public List<Favor> clone(List<Favor> originalFavors) {
        return cloneSurface(originalFavors);
    }

    //返回所有收藏，包含该meta的收藏会被标记为in
    public List<Favor> meta2FavorsMap(String key) {
        // Example: A{k1,k2} and B{k2}. Key k2 marks both, k1 marks only A, and k3 finds no map
        // entry and returns the list unmarked. The file is read once here and again inside
        // meta2FavorsMap_in.
        List<Favor> result = list();
        Map<String, List<Favor>> meta2FavorsMap_in = meta2FavorsMap_in();
        List<Favor> inListFavor = meta2FavorsMap_in.get(key);
        if (null == inListFavor)
            return result;
        for (Favor f : result) {
            if (partOf(f, inListFavor)) {
                f.setIn(true);
            }
        }
        return result;
    }

    /*
    这个函数的作用是，用meta的key，找到所有包含它的收藏夹
     */
    public Map<String, List<Favor>> meta2FavorsMap_in() {
        // Example: A{k1,k2} and B{k2} give k1 to [A] and k2 to [A,B]. A favor holding the same key
        // twice appears twice in that key's list.
        Map<String, List<Favor>> result = new HashMap<>();
        List<Favor> favors = list();
        for (Favor favor : favors) { //每一个收藏夹
            List<Meta> metas = favor.getMetas(); //每一个收藏夹里面的meta
            for (Meta meta : metas) { //依次访问
                String key = meta.getKey();
                List<Favor> fs = result.get(key); //找到原来的收藏夹列表
                if (null == fs) {//第一次遇到这个key
                    fs = new ArrayList<>(); //新列表
                    result.put(key, fs);
                }
                fs.add(favor);
            }
        }
        return result;
    }

    public void emptyMetas(List<Favor> favors) {
        // One list instance is shared by all given favors, so adding a meta to one favor's list
        // afterwards shows up in every favor's metas.
        List<Meta> emptyList = new ArrayList<>();
        for (Favor favor : favors) {
            favor.setMetas(emptyList);
        }
    }


}
