/*
 * Keeps track of which keys (Meta entries) are attached to a Favor, and builds display data for a
 * list of Metas. bind and unbind load a Favor by id and change its meta list in place. They then
 * save it through FavorService.update and clear the file cache for that id. fill gives each Meta a
 * details map, built from DataService names and StatisUtil statistics. It also gives each Meta the
 * full favor list, with each favor marked by whether it appears in that meta's in-list or
 * out-list.
 */
package cn.velmevel.trend.service;

import cn.velmevel.trend.pojo.Favor;
import cn.velmevel.trend.pojo.Meta;
import cn.velmevel.trend.util.StatisUtil;
import cn.velmevel.trend.web.FileCacheUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class MetaService {
    
    @Autowired
    FavorService favorService;
    
    @Autowired
    FavorService fs;
    
    @Autowired
    DataService dataService;
    
    /**
     * Only key and name are set here; details and the favor lists are filled later by fill.
     */
    public Meta get(String key,String name){ 	  	
        return Meta.builder()
                .key(key)
                .name(name)
                .build();       
    }
    
    /**
     * Membership is by key equality only, and a Favor whose meta list is null or empty contains
     * nothing. Example: for metas with keys "a_1" and "b_2", contain("b_2", id) returns true at
     * the second element.
     */
    public boolean contain(String key,String id){
        
        Favor favor = fs.getById(id);
        List<Meta> metas = favor.getMetas();
        
        if (null==metas || metas.isEmpty())
            return false;
        
        for (Meta m : metas) {
            if (m.getKey().equals(key))
                return true;
        }
        
        return false;
    }
    
    public void bind(String key,String id){
        
        // Binding an existing key returns at once, with no save and no cache clear, so this method
        // never adds a duplicate key.
        if (contain(key, id))
            return;
        
        // The display name is looked up once, at bind time, and stored with the Meta.
        String name = dataService.getByKey(key);
        Meta meta = get(key, name);
        
        // The read, change and save hold FavorService's lock, so a concurrent change to the
        // favorites is not overwritten.
        synchronized (fs) {
            Favor favor = fs.getById(id);
            List<Meta> metas = favor.getMetas();
            metas.add(meta);
            // The list is changed in place, so this save is what makes the new Meta reach storage;
            // the cache for the id is cleared only after the save.
            fs.update(favor);
        }
        FileCacheUtil.clear(id);
    }
    
    public void unbind(String key,String id){
        
        // An absent key returns early and skips a save and a cache clear that would change
        // nothing.
        if (!contain(key, id))
            return;
        
        synchronized (fs) {
            Favor favor = fs.getById(id);
            List<Meta> metas = favor.getMetas();

            Meta deleteMeta = null;
            // Only the first Meta with this key is removed; since bind keeps keys unique, there is
            // normally just one.
            for (Meta meta : metas) {
                if (meta.getKey().equals(key)) {
                    deleteMeta = meta;
                    break;
                }
            }

            if (deleteMeta!=null) {
                metas.remove(deleteMeta);
            }

            fs.update(favor);
        }
        FileCacheUtil.clear(id);
    }
    
    public void fill(List<Meta> metas){
        
		for (Meta meta : metas) {
		        
		        fillDetails(meta);
		        
		        // The favor list is fetched inside the loop, once per meta, and the in flags set
		        // below are based on this meta's in-list and out-list only.
		        List<Favor> favors = favorService.list();
		        meta.setInlistFavors(favorService.inList(meta.getKey()));
		        meta.setOutlistFavors(favorService.outList(meta.getKey()));
		
		        // A favor in both lists ends with in=false, because the out-list check runs
		        // second. A favor in neither list keeps the in value it had from list().
		        for (Favor favor : favors) {
		            if (partOf(favor, meta.getInlistFavors()))
		                favor.setIn(true);
		            if (partOf(favor, meta.getOutlistFavors()))
		                favor.setIn(false);
		        }
		        meta.setFavors(favors);
		}
		
	}
    
	private boolean partOf(Favor favor, List<Favor> favors) {
        return favorService.partOf(favor, favors);
    }

	/**
	 * Both the name and the key are split on "_" and the first two parts are used, so each must
	 * contain at least one underscore. For example, key "a_b" gives categoryCode "a" and infoCode
	 * "b".
	 */
	private void fillDetails(Meta meta) {
        String key = meta.getKey();
        String name = dataService.getByKey(key);
        String[] segs1 = name.split("_");
        String categoryName = segs1[0];
        String infoName = segs1[1];
        
        String[] segs2 = key.split("_");
        String categoryCode = segs2[0];
        String infoCode = segs2[1];
        
        
        Map<String, Object> m = new HashMap<>();
        
        
        m.put("categoryName", categoryName);
        m.put("infoName", infoName);
        m.put("categoryCode", categoryCode);
        m.put("infoCode", infoCode);
        // The four statistic fields start as "n/a" and are overwritten by any entries with the
        // same names that StatisUtil returns.
        m.put("days", "n/a");
        m.put("years", "n/a");
        m.put("indexIncomeTotal", "n/a");
        m.put("indexIncomeAnnual", "n/a");
        
        meta.setDetails(m);
        Map statisMap = StatisUtil.getDetails(key);
        
        if (null==statisMap)
            return;
            
        Set keys = statisMap.keySet();
        
        // Every statistics entry is copied in by its string key, replacing defaults and adding any
        // extra keys.
        for (Object thekey : keys) {
            Object value = statisMap.get(thekey);
            m.put(thekey.toString(), value);
        }
    }

    
}
